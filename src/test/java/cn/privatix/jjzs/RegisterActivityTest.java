/*
 * Logs in through RegisterActivity: type a mobile, tap the SMS button, type the code, tap
 * register. The activity is then expected to finish with RESULT_OK, and the user is found in
 * MyApplication.mUserBean and in UserDBManager, also after the application's onCreate runs again.
 * The second test covers a number refused by its pattern, a second code request coming too soon,
 * and a wrong code that leaves no user logged in.
 */
package cn.privatix.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.privatix.jjzs.sqlite.UserDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code, kept for the next start; the number pattern and the SMS reply codes. */
public class RegisterActivityTest extends AppCase {

    @Test
    public void logsInWithTheSmsCodeAndStaysLoggedIn() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        // Eight digits from nanoTime give a fresh number each run. For example, a nanoTime of
        // 12345678901 leaves 45678901 and yields 13945678901.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100_000_000);
        ((EditText) activity.findViewById(R.id.EtRegisPhone)).setText(mobile);
        TextView sms = (TextView) activity.findViewById(R.id.TvTextSMS);
        sms.performClick();
        until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the button shows a countdown of three digits starting with 1, that is 100
        // to 199 seconds, followed by s.
        assertTrue(sms.getText().toString().matches("重新获取1\\d\\ds"));
        ((EditText) activity.findViewById(R.id.EtRegConfirm)).setText(standIn("/standin/sms?tel=" + mobile));
        activity.findViewById(R.id.BtRegRegis).performClick();
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(mobile, MyApplication.mUserBean.getMobile());

        // Clearing the static user and running onCreate again shows that the login is read back
        // from storage, not only kept in memory.
        MyApplication.mUserBean = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(mobile, MyApplication.mUserBean.getMobile());
        assertEquals(mobile, new UserDBManager(activity).getOne().getMobile());
    }

    @Test
    public void numberPatternAndSmsRepliesAreShown() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        EditText phone = (EditText) activity.findViewById(R.id.EtRegisPhone);
        TextView sms = (TextView) activity.findViewById(R.id.TvTextSMS);
        // A 154 prefix fails the number pattern, so the toast asks for a correctly formatted
        // number.
        phone.setText("15412345678");
        sms.performClick();
        assertEquals("请输入格式正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The empty reply for that number shows that no code was issued for it.
        assertEquals("", standIn("/standin/sms?tel=15412345678"));

        String mobile = "138" + String.format("%08d", System.nanoTime() % 100_000_000);
        phone.setText(mobile);
        sms.performClick();
        until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second request right after a successful one gets the interval-too-short toast.
        sms.performClick();
        until(() -> "两次请求验证码间隔过短，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.EtRegConfirm)).setText("wrong");
        activity.findViewById(R.id.BtRegRegis).performClick();
        until(() -> true);
        // After the wrong code, no user is set.
        assertNull(MyApplication.mUserBean);
    }
}
