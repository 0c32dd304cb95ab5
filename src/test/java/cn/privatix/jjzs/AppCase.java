package cn.privatix.jjzs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.UserBean;
import cn.privatix.jjzs.sqlite.UserDBManager;

import com.shoudu.utils.HttpUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tests' base: the stand-in server, and waiting for the app's threads and handlers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /** After Robolectric's set-up, which puts Conscrypt first among the security providers. */
    @Before
    public void startStandIn() throws Exception {
        standin.StandIn.start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception notYet) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's start from its launcher, which with no splash placement goes on to the main screen. */
    static MainActivity launch() {
        LaunchActivity launcher = Robolectric.setupActivity(LaunchActivity.class);
        assertTrue(launcher.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** A GET to the stand-in, e.g. "/standin/sms?tel=...". */
    public static String standIn(String path) {
        return HttpUtils.get("http://app.backend.example" + path);
    }

    static int hits(String ev, String ad) {
        return Integer.parseInt(standIn("/standin/hits?ev=" + ev + "&ad=" + ad));
    }

    static String post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url("https://app.backend.example" + path).post(body.build()).build();
        try (Response response = HttpUtils.CLIENT.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** A new number, logged in at the stand-in and kept as the app keeps its user. */
    static UserBean login() throws Exception {
        String mobile = "138" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000);
        post("/api/send_sms", "tel", mobile);
        UserBean user = BeantUtils.genBean(post("/member/auth", "username", mobile,
                "verifycode", standIn("/standin/sms?tel=" + mobile)));
        new UserDBManager(RuntimeEnvironment.getApplication()).addSafity(user);
        MyApplication.mUserBean = user;
        return user;
    }
}
