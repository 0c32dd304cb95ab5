package cn.privatix.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.privatix.jjzs.sqlite.UserDBManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 8: the Me tab, logged out and logged in. */
public class UseInfoFragmentTest extends AppCase {

    private View meTab(MainActivity activity) {
        activity.findViewById(R.id.footer_user_linearlayout).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("UseInfoFragment").isResumed());
        return activity.getSupportFragmentManager().findFragmentByTag("UseInfoFragment").getView();
    }

    @Test
    public void loggedOutOffersTheLogin() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View me = meTab(activity);
        assertEquals(View.GONE, me.findViewById(R.id.user_info_layout).getVisibility());
        me.findViewById(R.id.user_login).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsTheUserUploadsTheAvatarAndChangesThePassword() throws Exception {
        String mobile = login().getMobile();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View me = meTab(activity);
        assertEquals(mobile, ((TextView) me.findViewById(R.id.user_mobile)).getText().toString());
        TextView message = (TextView) me.findViewById(R.id.user_message);

        File avatar = new File("/sdcard/jjzs/profile.jpg");
        avatar.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/img/teal.png"), avatar.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        me.findViewById(R.id.user_upload).performClick();
        until(() -> message.getText().toString().equals("头像已更新"));
        assertTrue(new UserDBManager(activity).getOne().getAvatar().startsWith("http://api.newsapp.example/avatar/"));
        MyApplication.mUserBean.setAvatar(null);
        View refreshed = meTab(activity);
        until(() -> MyApplication.mUserBean.getAvatar() != null);
        TextView result = (TextView) refreshed.findViewById(R.id.user_message);

        ((EditText) refreshed.findViewById(R.id.user_pwd_new)).setText("abc123");
        ((EditText) refreshed.findViewById(R.id.user_pwd_again)).setText("abc123");
        refreshed.findViewById(R.id.user_change_pwd).performClick();
        until(() -> result.getText().toString().equals("密码已修改"));
        refreshed.findViewById(R.id.user_change_pwd).performClick();
        until(() -> result.getText().toString().equals("密码修改失败"));
        avatar.delete();
    }
}
