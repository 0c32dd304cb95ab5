/*
 * Gives the app's screens a shared base with a keyboard helper; the helper flips the soft keyboard
 * through the given activity's input method service.
 */
package cn.privatix.jjzs;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

public class BaseActivity extends FragmentActivity {

    /**
     * The activity passed in supplies the service, so any activity can be used, not only this one.
     */
    public void hideKeyboard(Activity activity) {
        // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }
}
