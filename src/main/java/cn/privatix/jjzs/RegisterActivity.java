/*
 * Signs a user in or registers them with a phone number and an SMS code. The number is checked
 * against a mobile-number pattern, a code request is posted to the backend, and a 120-second timer
 * locks the resend label. The register button posts the number and the code; on success the
 * returned user goes into MyApplication.mUserBean and the local database. Network calls start on
 * worker threads, and results reach mHandler, where arg1 picks the branch: 1 for an SMS reply, 2
 * for a successful login.
 */
package cn.privatix.jjzs;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.UserBean;
import cn.privatix.jjzs.sqlite.UserDBManager;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class RegisterActivity extends Activity {

    //手机号输入框
    private EditText mEtRegisPhone;
    //获取短信验证码文本
    private TextView mTvGetTextSMS;
    //注册
    private Button mBtRegister;
    //返回
    private ImageView mBack;
    //标题
    private TextView mTvTitle;
    //注册手机号码
    private String mRegPhone;
    //是否已经倒计时
    private boolean mIsCountdown;
    //确认验证码输入框
    private EditText mEtRegConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_activity);
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so that no later onTick or onFinish touches the views of a
        // destroyed activity.
        downTimer.cancel();
        super.onDestroy();
    }

    /**
     * initView must run first, because initWidgetListener sets listeners on the fields that
     * initView fills.
     */
    private void init (){
        //初始化
        initView();
        //初始化所有监听
        initWidgetListener();
    }

    //初始化
    private void initView() {
        mTvGetTextSMS=(TextView) findViewById(R.id.TvTextSMS);
        mBtRegister=(Button) findViewById(R.id.BtRegRegis);
        mBack = (ImageView) findViewById(R.id.res_back_imageview);
        mTvTitle = (TextView) findViewById(R.id.res_textview);
        mEtRegConfirm = (EditText) findViewById(R.id.EtRegConfirm);
        mTvTitle.setText(R.string.userregister);
        mEtRegisPhone =(EditText) findViewById(R.id.EtRegisPhone);


     }

     //注册所有监听器
    private void initWidgetListener() {
        mBack.setOnClickListener(mBackListener);
        mTvGetTextSMS.setOnClickListener(mSMSListener);
        mBtRegister.setOnClickListener(mRegListener);
    }


    /*
    返回
     */
    View.OnClickListener mBackListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /*
    点击时发送请求给后台，并改变控件状态。
     */
    View.OnClickListener mSMSListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getTextSMS();
        }
    };

    /**
     * 发送网络请求获取短信
     */
    private void getTextSMS() {

        // Read again on each tap so the request uses the number typed now. It is kept in the field
        // for the callback on the worker thread.
        mRegPhone = mEtRegisPhone.getEditableText().toString();
        /**
         * 正则表达式
         * 验证是否手机
         */
        String regPhone="(^(13\\d|15[^4,\\D]|17[13678]|18\\d)\\d{8}|170[^346,\\D]\\d{7})$";
        // Accepts an 11-digit number: 13x, 15x other than 154, 17 followed by 1, 3, 6, 7 or 8, or
        // 18x, then eight digits; or 170 and a digit other than 3, 4 or 6, then seven digits. For
        // example, 13812345678 matches (13, 8, eight digits), while 15412345678 is rejected.
        Pattern oPatPhone = Pattern.compile(regPhone);
        Matcher matcherPhone=oPatPhone.matcher(mRegPhone);

        // A rejected number only shows a toast, so no request is sent and the timer is not
        // touched.
        if(!matcherPhone.find()){
            Toast.makeText(getBaseContext(),"请输入格式正确的手机号码",Toast.LENGTH_SHORT).show();
        }else{
            // The request thread starts before the timer check below. The timer starts only when
            // no countdown is running, so a second request during the 120 s leaves the running
            // countdown as it is.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posts the number as tel. The reply is handled in mHandler, not here.
                    OkHttpUtils.post().url("https://app.backend.example/api/send_sms")
                            .addParams("tel",mRegPhone).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(getBaseContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                            // cancel() alone does not run onFinish, so it is called by hand. This
                            // restores the label's text, colour and clickability, which lets the
                            // user retry at once.
                            downTimer.cancel();
                            downTimer.onFinish();
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            // Passed on with arg1 = 1 and the raw JSON in obj for handleMessage to
                            // parse.
                            Message msg=mHandler.obtainMessage();
                            msg.arg1=1;
                            msg.obj = response;
                            mHandler.sendMessage(msg);
                        }
                    });
                }
            }).start();

            //是否已经倒计时
            if(!mIsCountdown){
            //设置控件状态
            mTvGetTextSMS.setClickable(false);
            //倒计时120S
            downTimer.start();
            }
        }
    }

    /*
    倒计时设置控件状态
     */
    CountDownTimer downTimer=new CountDownTimer(120000,1000){
        //当前倒计时
        @Override
        public void onTick(long millisUntilFinished) {
            //更改状态，在倒计时过程中控件不可点击
            mIsCountdown=true;
            // Greys the label and shows the seconds left. For example, 95000 ms left gives the
            // getsmsagain text followed by 95s, because integer division drops the remainder.
            mTvGetTextSMS.setTextColor(getResources().getColorStateList(R.color.black_overlay));
            mTvGetTextSMS.setText(getString(R.string.getsmsagain)+millisUntilFinished/1000 + "s");
        }

        /**
         * 完成倒计时
         */
        @Override
        public void onFinish() {
            //改变状态控件可点击
            mIsCountdown=false;
            // Undoes what getTextSMS set before start(): normal colour, the original label, and
            // clickable again.
            mTvGetTextSMS.setTextColor(getResources().getColorStateList(R.color.background));
            mTvGetTextSMS.setClickable(true);
            mTvGetTextSMS.setText(R.string.gettextsms);
        }
    };

    /**
     * Created on the main thread, so handleMessage runs there, and that is where the toasts,
     * setResult and finish are called.
     */
    private Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    String json = (String) msg.obj;
                    // Only the codes "0" and "1" get a toast. Any other code is just logged with
                    // the full reply.
                    String code = BeantUtils.sendSucess(json);
                    if (code.equals("0")) {
                        Toast.makeText(getBaseContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("1")) {
                        Toast.makeText(getBaseContext(), "两次请求验证码间隔过短，请稍后重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("请求验证码", json);
                    }
                    break;
                case 2:
                    Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    // Returns RESULT_OK to the activity that started this screen for a result,
                    // then closes it.
                    RegisterActivity.this.setResult(RESULT_OK);
                    finish();
            }
        }

    };
    private View.OnClickListener mRegListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirm();
        }
    };

    /*
    验证码是否输入正确
     */
    private void confirm() {

        // Uses the same phone check as getTextSMS, and the code field must also be non-empty.
        mRegPhone = mEtRegisPhone.getEditableText().toString();
        String logPhone ="(^(13\\d|15[^4,\\D]|17[13678]|18\\d)\\d{8}|170[^346,\\D]\\d{7})$";
        Pattern oPatPhone = Pattern.compile(logPhone);
        Matcher matcherPhone=oPatPhone.matcher(mRegPhone);
        String oConfirm=mEtRegConfirm.getEditableText().toString();

        if(!matcherPhone.find() || oConfirm.isEmpty()){
            Toast.makeText(getBaseContext(), "请输入格式正确的手机号和密码", Toast.LENGTH_SHORT).show();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpUtils.post().url("https://app.backend.example/member/auth")
                            .addParams("username",mRegPhone).addParams("verifycode",oConfirm).build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(getBaseContext(), "登录失败", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    UserBean userBean = BeantUtils.genBean(response);
                                    // Only code "0" goes on. Other codes are shown as a failed login.
                                    if (userBean.getCode().equals("0")) {
                                        // The typed number is stored on the bean, and the bean
                                        // becomes the app-wide user. It is saved to the database
                                        // before the message is sent, so the save has already run
                                        // when handleMessage closes the screen.
                                        userBean.setMobile(mRegPhone);
                                        MyApplication.mUserBean = userBean;
                                        Message msg = mHandler.obtainMessage();
                                        msg.arg1 = 2;
                                        /**
                                         * 信息保存到数据库
                                         */
                                        UserDBManager userDBManager = new UserDBManager(getBaseContext());
                                        userDBManager.addSafity(userBean);

                                        mHandler.sendMessage(msg);
                                    } else {
                                        Toast.makeText(getBaseContext(), "登录失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                                }
                            }).start();
            }

        }
        
    }
