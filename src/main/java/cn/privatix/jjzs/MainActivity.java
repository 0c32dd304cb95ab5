/*
 * Hosts the app's tab screen and drives startup work in onCreate: it asks for storage permissions,
 * compares the channel record stored on this device with the installed version code to offer an
 * update download, and, when that record is missing or older than a day, refreshes it and the ad
 * rows from Api.load_channel_info on a background thread. initView then binds the footer tabs,
 * registers the package-install receiver and starts a delayed popup-ad request whose JSON response
 * reaches popupAdHandler on the main thread. Tab clicks swap fragments inside R.id.fragment
 * through setTabsSelectedImg and showFragment, which track the visible fragment in
 * currentFragment.
 */
package cn.privatix.jjzs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.privatix.jjzs.bean.AdBean;
import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.ChannelBean;
import cn.privatix.jjzs.sqlite.AdDBManager;
import cn.privatix.jjzs.sqlite.ChannelDBManager;
import cn.privatix.jjzs.task.UpdateTask;
import cn.privatix.jjzs.view.CustomDialog;
import cn.privatix.jjzs.view.HomeFragment;
import cn.privatix.jjzs.view.RecommendFragment;
import cn.privatix.jjzs.view.UseInfoFragment;

import com.shoudu.cms.Api;
import com.shoudu.utils.DeviceUtils;
import com.shoudu.utils.HttpUtils;
import com.shoudu.utils.NetworkUtils;
import com.shoudu.utils.StringUtils;
import com.shoudu.utils.SystemManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    protected LinearLayout footerIndexLinearLayout;
    protected ImageView footerIndexImageView;
    protected TextView footerIndexTextView;
    protected LinearLayout footerHotLinearLayout;
    protected ImageView footerHotImageView;
    protected TextView footerHotTextView;
    protected LinearLayout footerCollectLinearLayout;
    protected ImageView footerCollectImageView;
    protected TextView footerCollectTextView;
    protected LinearLayout footerUserLinearLayout;
    protected ImageView userImageView;
    protected TextView userTextView;
    protected LinearLayout footerbifenLinearLayout;
    protected ImageView footerbifenImageView;
    protected TextView footerbifenTextView;

    /**
     * Set to false when onCreate offers an update download.
     */
    boolean gotoMain=true;




    private LinearLayout categoryLinearLayout;
    private HorizontalScrollView categoryScrollView;
    private ImageView mHot;
    private Context context;
    private TextView nodataTextView;
    private ProgressBar loadingBar;


    private WebView webView;
    private ViewPager viewPager;

    private FragmentManager manager;
    private IntentFilter intentFilter;
    private ApkInstallReceiver apkInstallReceiver;
    private String pkgname;

    String ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Runs only on API level 22 and above; when write access is missing, both permissions in
        // PERMISSIONS_STORAGE are requested and the answer arrives in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT > 21) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 请求申请权限。
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            }
        }


        // permitAll lifts every StrictMode thread check for the main thread, so disk or network
        // work done there, such as the device lookups while building the ad URL, is not flagged.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);



        String apkRoot="chmod 644 "+this.getPackageCodePath();
        SystemManager.RootCommand(apkRoot);

        // The version check reads the row stored by an earlier launch; a newer version code
        // fetched by the refresh thread below is only compared on a later onCreate.
        ChannelDBManager vm=new ChannelDBManager(MainActivity.this);
        int thisCode= DeviceUtils.getVersionCode(MainActivity.this);
        ChannelBean bean=vm.getOne();
        // With no stored row there is nothing to compare, so no update prompt appears.
        if(bean != null && thisCode<bean.getVersionCode())
        {
            downloadApk(bean);
            gotoMain=false;
        }



        boolean updateJson=false;
        if(bean != null)
        {

            Date now = new Date();
            long time=now.getTime();
            long inputtime=bean.getInputtime();

            // The record counts as stale after 86,400,000 ms, which is one day: a row stored 25
            // hours ago gives a difference of 90,000,000 ms and triggers a refresh, while one
            // stored 23 hours ago does not.
            if (time-inputtime>1000*60*60*24)
                updateJson=true;

        }
        else
            updateJson=true;


        if(updateJson)
        {

            // The refresh runs off the main thread and has no link back to the UI; its results
            // only show up through the two databases.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String json = Api.load_channel_info();
                    List<AdBean> beans=null;
                    try {
                        JSONObject jo = new JSONObject(json);
                        String downloadUrl = jo.getString("downaddr");


                        ChannelBean bean=new ChannelBean();
                        bean.setDownloadUrl(downloadUrl);
                        bean.setInputtime(new Date().getTime());
                        bean.setAdview(jo.getString("adview"));
                        // A missing or non-integer "version" is caught here on its own, so the
                        // channel row is still saved with whatever version code the bean holds by
                        // default.
                        try
                        {
                            bean.setVersionCode(jo.getInt("version"));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        ChannelDBManager vm = new ChannelDBManager(MainActivity.this);
                        vm.addSafity(bean);
                        // The channel row is saved before the ad list is built, so a failure in
                        // genAdBeans still keeps the new row but leaves beans null and stores no
                        // ads.
                        beans= BeantUtils.genAdBeans(jo.getString("adview"));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // beans stays null when any earlier step threw, for example on a response
                    // without "downaddr", and then the ad table is left untouched.
                    if(beans!=null)
                    {
                        try {
                            AdDBManager am= new AdDBManager(MainActivity.this);
                            for(AdBean bean:beans) {
                                Log.i("init","--------------"+bean.getUnion()+"-----"+bean.getPosition());
                                am.addSafity(bean);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();;
                        }
                    }
                }
            }).start();
        }

        initView();



    }
    /**
     * Requested together whenever write access is missing; REQUEST_PERMISSION_CODE identifies the
     * answer in onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static int REQUEST_PERMISSION_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs each permission with its result; nothing else depends on whether access was
        // granted.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
        }
    }

    /**
     * Order matters: the footer views and manager must be assigned before ResetTabsImg and
     * setTabsSelectedImg use them, otherwise those calls throw NullPointerException. The popup-ad
     * request started through init runs before tab 0 is shown, but its result only arrives after
     * the request thread's eight-second wait.
     */
    private void initView() {
        initBroadcast();
        init();
        footerIndexLinearLayout=(LinearLayout)findViewById(R.id.footer_index_linearlayout);
        footerIndexImageView=(ImageView)findViewById(R.id.footer_index_imageview);
        footerIndexTextView=(TextView)findViewById(R.id.footer_index_textview);
        footerHotLinearLayout=(LinearLayout)findViewById(R.id.footer_hot_linearlayout);
        footerHotImageView=(ImageView)findViewById(R.id.footer_hot_imageview);
        footerHotTextView=(TextView)findViewById(R.id.footer_hot_textview);
        footerUserLinearLayout=(LinearLayout)findViewById(R.id.footer_user_linearlayout);
        userImageView=(ImageView)findViewById(R.id.footer_user_imageview);
        userTextView=(TextView)findViewById(R.id.footer_user_textview);

        nodataTextView=(TextView)findViewById(R.id.category_nodata_textview);
        loadingBar=(ProgressBar)findViewById(R.id.category_loading_progressbar);


        manager=getSupportFragmentManager();
        ResetTabsImg();
        setTabsSelectedImg(0);



    }

    /**
     * context is assigned here because the ad threads use it to read the user agent, so
     * showPopupWindow must run after this assignment.
     */
    private void init() {
        context = this;
        showPopupWindow();
    }

    /**
     * Listens for newly installed packages; the "package" data scheme is needed because
     * PACKAGE_ADDED broadcasts carry a package URI, and a filter without it would not match them.
     * The receiver is unregistered in onDestroy.
     */
    private void initBroadcast() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        apkInstallReceiver = new ApkInstallReceiver();
        registerReceiver(apkInstallReceiver, intentFilter);
    }
    /**
     * Read by the thread started in showPopupWindow after its eight-second pause, so that thread
     * sends whatever the latest call stored.
     */
    String url;
    @SuppressLint("NewApi")
    private void showPopupWindow() {
        String appid="YOUR_ADINALL_APP_ID";


        String appname;
        // carrier stays "4" unless the operator name contains one of the three checked substrings,
        // which give "1", "2" or "3"; the first matching check wins.
        String operatorName=DeviceUtils.getNetworkOperatorName(this);
        String carrier="4",density="1";

        if(operatorName.contains("移动"))
        {
            carrier="1";
        }else if(operatorName.contains("联通"))
        {
            carrier="2";
        }else if(operatorName.contains("电信"))
        {
            carrier="3";
        }

        DeviceUtils.NetworkType networkType= DeviceUtils.getNetworkType(this);
        boolean isTablet= DeviceUtils.isTabletDevice(this);
        // devicetype is "1" for phones and "2" when isTabletDevice reports a tablet.
        String devicetype="1";
        if(isTablet)
            devicetype="2";

        // A null network type means no request is made at all, and the user only sees the
        // no-network toast.
        if(networkType==null)
        {
            Toast.makeText(getBaseContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();

        } else  {

            // URLEncoder.encode without a charset uses the platform default encoding; free-text
            // values such as the app name, user agent and model are encoded, while the other
            // values are appended as they are.
            appname = URLEncoder.encode(getString(R.string.app_name));

            // width and height are fixed at 600 and 500 and os at 0, lon and lat are sent empty,
            // and pw and ph carry the display size.
            url = "https://app.adinall.com/api.m?adid=" + appid + "&adtype=4" + "&width=" + 600 + "&height=" + 500
                    + "&pkgname=" + URLEncoder.encode(DeviceUtils.getPackageName(this)) + "&appname=" + appname
                    + "&ua=" + URLEncoder.encode(DeviceUtils.getUserAgent(this))
                    + "&os=0&osv=" + DeviceUtils.getOsVersion(this) + "&carrier=" + carrier
                    + "&conn=" + networkType.getIndex() + "&ip=" + HttpUtils.getRemoveIp() + "&density=" + density
                    + "&brand=" + DeviceUtils.getBrand(this) + "&model=" + URLEncoder.encode(DeviceUtils.getModel(this)) + "&uuid=" + DeviceUtils.getImei(this)
                    + "&anid=" + DeviceUtils.getAndroidId(this) + "&mac=" + DeviceUtils.getMacAddress(this)+ "&lon=&lat="
                    + "&pw=" + DeviceUtils.getDisplay_widht(this)+"&ph="+DeviceUtils.getDisplay_height(this)
            +"&devicetype="+devicetype;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Delays the request by 8000 ms; an interrupt ends the wait early, and the
                        // request still goes out.
                        Thread.sleep(8000);
                    }catch (Exception ex){

                    }
                    System.out.println(url);
                    String json= HttpUtils.get(url,DeviceUtils.getUserAgent(context));
                    System.out.println(json);
                    // The response, which may be null or not JSON, is handed over as it is; any
                    // parse failure is caught in popupAdHandler.
                    Message msg=popupAdHandler.obtainMessage();
                    msg.obj=json;
                    msg.what=1;
                    msg.sendToTarget();
                }
            }).start();


        }
    }
    /**
     * Runs on the main thread because it is created there, so it may show dialogs. Each entry of
     * the "ads" array gets its own CustomDialog with its adm markup and click URLs, and then its
     * impression URLs are reported on a new thread. A JSON error in any entry stops the loop, and
     * the remaining ads are not shown.
     */
    Handler popupAdHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what=msg.what;
            String json;
            if(what==1)
            {
                {
                    json=(String)msg.obj;

                    try
                    {
                        JSONObject obj=new JSONObject(json);
                        // getJSONArray throws when "ads" is missing, so a response without that
                        // key shows nothing.
                        JSONArray ja=obj.getJSONArray("ads");
                        for(int i=0;i<ja.length();i++)
                        {
                            JSONObject joi=ja.getJSONObject(i);
                            String adm=joi.getString("adm");
                            adm=adm.replaceAll("\\\"", "\"");
                            CustomDialog dialog = new CustomDialog(MainActivity.this,R.style.dialog);
                            dialog.adm=adm;
                            dialog.show();
                            JSONArray thclkurlArray=joi.getJSONArray("thclkurl");
                            if(thclkurlArray!=null) {

                                {
                                    int len=thclkurlArray.length();
                                    // thclkurl is cleared and refilled for each ad; blank entries
                                    // are kept here, unlike in the impression list below.
                                    thclkurl.clear();
                                    for(int j=0;j<len;j++)
                                    {
                                        String _url=thclkurlArray.getString(j);

                                        thclkurl.add(_url);
                                    }
                                }
                            }
                            dialog.thclkurl=thclkurl;

                            JSONArray imtrackArray=joi.getJSONArray("imgtracking");
                            if(imtrackArray!=null)
                            {
                                int len=imtrackArray.length();
                                imgtracking.clear();
                                for(int j=0;j<len;j++)
                                {
                                    String _url=imtrackArray.getString(j);

                                    // Blank impression URLs are skipped, so an array of ["", "u1"]
                                    // yields a single report, for "u1".
                                    if(StringUtils.isNotNullOrBlank(_url)) {
                                        System.out.println("imgtracking _url=" + _url);
                                        imgtracking.add(_url);
                                    }
                                }
                            }



                            if(imtrackArray!=null)
                            {
                                int len=imtrackArray.length();
                                imgtracking.clear();
                                for(int j=0;j<len;j++)
                                {
                                    String _url=imtrackArray.getString(j);

                                    if(StringUtils.isNotNullOrBlank(_url)) {
                                        imgtracking.add(_url);
                                    }
                                }
                            }

                            if(imgtracking!=null)
                            {
                                // The list is copied before the thread starts, so clearing
                                // imgtracking for the next ad does not change what this thread
                                // reports.
                                final List<String> _track= new ArrayList<String>(imgtracking);
                                final String _pkgname=pkgname;
                                Thread thread=new Thread()
                                {
                                    @Override
                                    public void run() {
                                        for(int i=0;i<_track.size();i++) {
                                            String _url = _track.get(i);
                                            System.out.println("show 上报开始=" + i);
                                            // The package name is passed as an extra argument only
                                            // when it is not blank; otherwise only the user agent
                                            // is sent.
                                            if (StringUtils.isNotNullOrBlank(_pkgname)) {
                                                HttpUtils.get(_url, DeviceUtils.getUserAgent(context), _pkgname);
                                            } else {

                                                HttpUtils.get(_url, DeviceUtils.getUserAgent(context));
                                            }
                                        }
                                    }
                                };
                                thread.start();

                            }





                        }
                    }
                    catch (Exception e)
                    {

                        e.printStackTrace();

                    }



                }
            }
        }
    };

    /**
     * Shared across the ads handled in popupAdHandler; each ad refills both lists before they are
     * used.
     */
    private List<String> thclkurl=new ArrayList<String>();
    private List<String> imgtracking=new ArrayList<String>();








    /**
     * 0 means no recent back press; 1 means one arrived within the last two seconds.
     */
    private int mBackKeyPressedTimes = 0;

    @Override
    public void onBackPressed(){

        // Two presses within 2000 ms exit the app: the first press shows a hint and arms the
        // counter, a helper thread resets the counter to 0 after the wait, and a second press
        // before then finishes the activity and ends the process with System.exit.
        if (mBackKeyPressedTimes == 0) {
            Toast.makeText(this, "再按一次退出程序 ", Toast.LENGTH_SHORT).show();
            mBackKeyPressedTimes = 1;
            new Thread() {
                public void run() {
                    try
                    {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mBackKeyPressedTimes = 0;
                    }
                }
            }.start();          } else {
            Log.i("dddd","logout -----");

            // 结束Activity&从栈中移除该Activity
            finish();
            System.exit(0);
            super.onBackPressed();
          }
    }

    /**
     * Clears the selected state of the icons and labels of the three bound tabs, so the next
     * setTabsSelectedImg call leaves only its own tab marked.
     */
    private void ResetTabsImg(){
        footerIndexImageView.setSelected(false);
        footerHotImageView.setSelected(false);
        userImageView.setSelected(false);
        footerIndexTextView.setSelected(false);
        footerHotTextView.setSelected(false);
        userTextView.setSelected(false);
    }
    /**
     * Offers the update: confirming runs UpdateTask with the stored download URL, and cancelling
     * just closes the dialog. Nothing is remembered either way, so the prompt returns on each
     * launch while the stored version stays newer.
     */
    private void downloadApk(final ChannelBean bean){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("检测到新版本,点击确定进行下载!")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                UpdateTask task=new UpdateTask(MainActivity.this);
                                task.execute(bean.getDownloadUrl());
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }




    /**
     * Any of a tab's icon, label or container selects that tab; a view that belongs to no group
     * leaves every tab cleared, because ResetTabsImg runs first.
     */
    public void onClick(View v) {
        ResetTabsImg();
        if(v.equals(footerIndexImageView)||v.equals(footerIndexTextView)||v.equals(footerIndexLinearLayout)){
            setTabsSelectedImg(0);
        }else if(v.equals(footerHotImageView)||v.equals(footerHotTextView)||v.equals(footerHotLinearLayout)){
            setTabsSelectedImg(1);
        }else if(v.equals(footerUserLinearLayout)||v.equals(userImageView)||v.equals(userTextView)){
            setTabsSelectedImg(2);
        }
    }
    private int mItemWidth = 0;
    private int mScreenWidth = 0;
    /**
     * Tabs 0 and 1 reuse the fragment found by their tag and add a new one only when none exists;
     * tab 2 adds a new UseInfoFragment on each call. Tab 0 also warns when the network is down.
     */
    private void setTabsSelectedImg(int i){
        Fragment fragment=null;
        switch (i){
            case 0:
                footerIndexImageView.setSelected(true);
                footerIndexTextView.setSelected(true);
                if(manager.findFragmentByTag("HomeFragment")==null){
                    fragment=HomeFragment.newInstance(null);
                    manager.beginTransaction().add(R.id.fragment, fragment, "HomeFragment").commit();
                }else{
                    fragment=manager.findFragmentByTag("HomeFragment");;
                }
                showFragment(fragment);
                if(!NetworkUtils.isNetworkConnected(this)){

                    Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                footerHotImageView.setSelected(true);
                footerHotTextView.setSelected(true);

                if(manager.findFragmentByTag("RecommendFragment")==null){
                    fragment=RecommendFragment.newInstance(null);
                    manager.beginTransaction().add(R.id.fragment, fragment, "RecommendFragment").commit();
                }else{
                    fragment=manager.findFragmentByTag("RecommendFragment");
                }
                showFragment(fragment);
                break;
            case 2:
                userImageView.setSelected(true);
                userTextView.setSelected(true);


                fragment = UseInfoFragment.newInstance(null);
                manager.beginTransaction().add(R.id.fragment, fragment, "UseInfoFragment").commit();

                showFragment(fragment);
                break;
        }
    }
    private Fragment currentFragment=null;
    /**
     * The first call only records the fragment, which is already visible once added; later calls
     * show the new fragment and hide the previous one in a single transaction, and choosing the
     * current fragment again does nothing.
     */
    private void showFragment(Fragment fragment){
        if(currentFragment!=null&&currentFragment!=fragment){
            manager.beginTransaction().show(fragment).hide(currentFragment).commit();
            currentFragment=fragment;
        }else{
            currentFragment=fragment;
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initBroadcast.
        unregisterReceiver(apkInstallReceiver);

    }
}
