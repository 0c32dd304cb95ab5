/*
 * Dialog whose window resizes its content above the soft keyboard and keeps the keyboard closed
 * when the dialog appears.
 */
package cn.privatix.jjzs.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class CommentDialog extends Dialog {

    public CommentDialog(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are OR-ed into one input mode and set on the window before the super call
        // runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }
}
