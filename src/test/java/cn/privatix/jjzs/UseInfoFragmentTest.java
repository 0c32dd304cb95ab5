/*
 * Checks the Me tab of MainActivity. meTab taps the footer and waits for UseInfoFragment to be
 * resumed before returning its view. Logged out, the user block is gone and the login button
 * starts RegisterActivity. Logged in through login(), the tab shows the mobile, a cancelled pick
 * writes no avatar file, and a picked PNG is uploaded and served back byte for byte. The avatar is
 * then shown again as a bitmap, and a password change succeeds once and fails when repeated with
 * the same value.
 */
package cn.privatix.jjzs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.privatix.jjzs.sqlite.UserDBManager;

import com.shoudu.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Me tab, logged out and logged in. */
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

        // The avatar file is removed first, so its absence after the cancel shows nothing was
        // written.
        File avatar = new File("/sdcard/jjzs/profile.jpg");
        avatar.delete();
        me.findViewById(R.id.user_upload).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick returns no data intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(avatar.exists());

        // A 32 by 32 magenta PNG in a temp file is handed back as the picked image by file URI.
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.MAGENTA);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        me.findViewById(R.id.user_upload).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> message.getText().toString().equals("头像已更新"));
        // The stored avatar URL is fetched with HttpUtils.CLIENT and must return exactly the
        // picked file's bytes.
        String url = new UserDBManager(activity).getOne().getAvatar();
        try (Response served = HttpUtils.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.body().bytes());
        }
        // With the avatar cleared in memory, reopening the tab must set it again and show it as a
        // BitmapDrawable.
        MyApplication.mUserBean.setAvatar(null);
        View refreshed = meTab(activity);
        until(() -> MyApplication.mUserBean.getAvatar() != null
                && ((ImageView) refreshed.findViewById(R.id.user_avatar)).getDrawable() instanceof BitmapDrawable);
        TextView result = (TextView) refreshed.findViewById(R.id.user_message);

        ((EditText) refreshed.findViewById(R.id.user_pwd_new)).setText("abc123");
        ((EditText) refreshed.findViewById(R.id.user_pwd_again)).setText("abc123");
        refreshed.findViewById(R.id.user_change_pwd).performClick();
        until(() -> result.getText().toString().equals("密码已修改"));
        // Repeating the change with the same two fields is expected to report failure.
        refreshed.findViewById(R.id.user_change_pwd).performClick();
        until(() -> result.getText().toString().equals("密码修改失败"));
        // Both files are removed so later runs start without them.
        avatar.delete();
        picture.delete();
    }
}
