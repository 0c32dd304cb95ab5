/*
 * onCreateView inflates the layout and wires three buttons: login opens RegisterActivity, upload
 * opens an image picker, and password change starts UserChangePwdRunnable on a new thread.
 * onResume switches between the login entry and the user layout according to
 * MyApplication.mUserBean. For a logged-in user it also starts UpdateUserRunnable. Each background
 * runnable reports through the shared handler, which stores any returned user with UserDBManager
 * and redraws the number and avatar. The avatar path runs from the picker to onActivityResult,
 * which copies the picture to a file and starts UploadProfileRunnable.
 */
package cn.privatix.jjzs.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.privatix.jjzs.MyApplication;
import cn.privatix.jjzs.R;
import cn.privatix.jjzs.RegisterActivity;
import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.UserBean;
import cn.privatix.jjzs.handler.runnable.UpdateUserRunnable;
import cn.privatix.jjzs.handler.runnable.UploadProfileRunnable;
import cn.privatix.jjzs.handler.runnable.UserChangePwdRunnable;
import cn.privatix.jjzs.sqlite.UserDBManager;

import com.shoudu.utils.HttpUtils;

import java.io.File;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;

/**
 * The Me tab: a login entry when nobody is logged in; otherwise the user's number and avatar,
 * refreshed from the server, an avatar upload of a chosen picture and a password change.
 */
public class UseInfoFragment extends Fragment {
    /**
     * Request code that lets onActivityResult recognise the picker's answer among other results.
     */
    private static final int PICK_AVATAR = 1;
    private View mView;
    private View mLogin, mInfoLayout;
    private ImageView mAvatar;
    private TextView mMobile, mMessage;
    private EditText mPwd, mPwdNew, mPwdAgain;

    /**
     * The argument is ignored; every call returns a new fragment.
     */
    public static Fragment newInstance(Object object) {
        return new UseInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.user_info_fragment, container, false);
        mLogin = mView.findViewById(R.id.user_login);
        mInfoLayout = mView.findViewById(R.id.user_info_layout);
        mAvatar = (ImageView) mView.findViewById(R.id.user_avatar);
        mMobile = (TextView) mView.findViewById(R.id.user_mobile);
        mMessage = (TextView) mView.findViewById(R.id.user_message);
        mPwd = (EditText) mView.findViewById(R.id.user_pwd);
        mPwdNew = (EditText) mView.findViewById(R.id.user_pwd_new);
        mPwdAgain = (EditText) mView.findViewById(R.id.user_pwd_again);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });
        mView.findViewById(R.id.user_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen picture comes back to onActivityResult under PICK_AVATAR.
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_AVATAR);
            }
        });
        mView.findViewById(R.id.user_change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three fields are read here on the main thread and passed as typed, together
                // with the token of the user held in MyApplication. The reply reaches handler's
                // default branch, so any arg1 other than 1 or 2 is treated as a password reply.
                new Thread(new UserChangePwdRunnable(handler, mPwd.getText().toString(),
                        mPwdNew.getText().toString(), mPwdAgain.getText().toString(),
                        MyApplication.mUserBean.getToken())).start();
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume, so returning from RegisterActivity after a login swaps
        // the login entry for the user layout without rebuilding the view.
        boolean loggedIn = MyApplication.mUserBean != null;
        mLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        mInfoLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (loggedIn) {
            // The stored user appears at once. The server's fresh copy arrives later as arg1 1 and
            // redraws the same views.
            showUser(MyApplication.mUserBean);
            new Thread(new UpdateUserRunnable(handler)).start();
        }
    }

    /** Copies the chosen picture to the file that UploadProfileRunnable sends, then uploads it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or an answer without a URI returns without
        // touching the file or starting an upload.
        if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Every pick overwrites this one path, so only the latest picture is uploaded.
        File file = new File("/sdcard/jjzs/profile.jpg");
        file.getParentFile().mkdirs();
        // Both streams close even when the copy fails. A failure shows the upload message and
        // returns before any upload starts.
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
             BufferedSink out = Okio.buffer(Okio.sink(file))) {
            out.writeAll(Okio.source(in));
        } catch (Exception e) {
            mMessage.setText(R.string.upload_failed);
            return;
        }
        new Thread(new UploadProfileRunnable(handler)).start();
    }

    private void showUser(UserBean user) {
        mMobile.setText(user.getMobile());
        // A null avatar leaves whatever image the view already shows.
        if (user.getAvatar() != null) {
            HttpUtils.setImage(mAvatar, user.getAvatar());
        }
    }

    /**
     * arg1 1 brings the refreshed user, 2 the upload's reply, 0 the password change's reply.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies can arrive after the view is destroyed or the fragment is detached. Without
            // this check, UserDBManager would get a null context and the texts would be set on
            // dead views.
            if (mView == null || getActivity() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                case 2:
                    // arg1 1 carries a UserBean that is already parsed. arg1 2 carries the raw
                    // reply text, which BeantUtils.updateUserInfo turns into a user starting from
                    // the current one.
                    UserBean user = msg.arg1 == 1 ? (UserBean) msg.obj
                            : BeantUtils.updateUserInfo((String) msg.obj, MyApplication.mUserBean);
                    // A null user, from a failed refresh or a failed upload, leaves both the
                    // stored row and the screen as they were.
                    if (user != null) {
                        new UserDBManager(getActivity()).addSafity(user);
                        showUser(user);
                    }
                    if (msg.arg1 == 2) {
                        // Only the upload reports its outcome in the message line; a refresh stays
                        // silent.
                        mMessage.setText(user != null ? R.string.avatar_uploaded : R.string.upload_failed);
                    }
                    break;
                default:
                    // Only a code of exactly "0" from sendSucess counts as a changed password;
                    // every other code shows the failure text.
                    boolean changed = BeantUtils.sendSucess((String) msg.obj).equals("0");
                    mMessage.setText(changed ? R.string.pwd_changed : R.string.pwd_failed);
                    break;
            }
        }
    };
}
