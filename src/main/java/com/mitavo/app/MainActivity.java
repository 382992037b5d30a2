/*
 * Runs the app's main screen on top of a Cordova activity: a four-page fragment pager driven by a
 * row of tab views, a no-network overlay and a publish button. onCreate binds views, registers
 * with EventBus, builds the pager, selects the first tab, starts the video-conference SDK, checks
 * connectivity, starts a version check and routes any deep-link URI. Other screens steer it by
 * posting plain strings on EventBus, and onEventMainThread maps these to tab switches, tab-bar
 * visibility, a network recheck or a manual version check. When the server reports a newer build,
 * upVersion shows an upgrade dialog whose cancel choice is remembered per app version.
 */
package com.mitavo.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.mitavo.app.adapter.NoScrollViewPager;
import com.mitavo.app.adapter.ViewPAdapter;
import com.mitavo.app.fragment.Fm_Find;
import com.mitavo.app.fragment.Fm_Home;
import com.mitavo.app.fragment.Fm_MyInfo;
import com.mitavo.app.fragment.Fm_Service;
import com.mitavo.app.im.TCIMInitMgr;
import com.mitavo.app.model.VersionEntity;
import com.mitavo.app.okhttp.BeanCallBack;
import com.mitavo.app.u.Logger;
import com.mitavo.app.u.U;
import com.mitavo.videoconf.LogFile;
import com.mitavo.videoconf.SwSdkConfig;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.cordova.CordovaActivity;

/**
 * 主界面
 */
public class MainActivity extends CordovaActivity {

    @Bind(R.id.tv_load)
    TextView m_tvLoad;          //页面加载失败-重新加载
    @Bind(R.id.rl_net_conn)
    RelativeLayout m_rlNetConn; //页面加载失败（异常处理）
    @Bind(R.id.tv_fabu)
    TextView m_tvFabu;
    @Bind(R.id.tv_zhuye)
    TextView m_tvZhuye;
    @Bind(R.id.tv_fuwu)
    TextView m_tvFuwu;
    @Bind(R.id.tv_faxian)
    TextView m_tvFaxian;
    @Bind(R.id.tv_wode)
    TextView m_tvWode;
    @Bind(R.id.ll_content)
    LinearLayout m_llContent;

    /**
     * Tab views in pager order, so entry i is page i: home, service, find, my info.
     */
    List<TextView> mViewList = new ArrayList<TextView>();
    Fm_Home fmHome;
    Fm_Service fm_service;
    Fm_Find fmFaXian;
    Fm_MyInfo fmWoDe;
    ViewPAdapter mVPAdapter;
    NoScrollViewPager m_vpMain;

    /**
     * Index of the page last reported selected. It is written only by the page-change listener and
     * read by onClick.
     */
    private int currentPage = 0;
    private String uid, nickname, token;

    private SwSdkConfig swSdkConfig = SwSdkConfig.getInstance();

    /**
     * Download link of the newer build. It is set by the version response just before upVersion
     * runs, and read when the user confirms.
     */
    String mUrl;

    String[] myVer, newVer;
    double myVersion, newVersion;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Becomes true once a "VERSION" event asks for a manual check. Up-to-date results are then
     * toasted and the stored cancel flag is skipped. Nothing in this class sets it back to false.
     */
    boolean shoudong = false;   //是安卓更新状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        LogFile.i("MainActivity MainApplication", "onCreate begin");

        // 解析页面内容
        ButterKnife.bind(this);

        //恢复JPush推送
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }

        // 初始化广播接收
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard matters because EventBus throws when an already-registered subscriber
            // registers again.
            EventBus.getDefault().register(this);
        }

        //配置进度条
        initProgress();
        //ViewPager控件
        m_vpMain = (NoScrollViewPager) findViewById(R.id.vp_main);
        // tab页列表
        mViewList.add(m_tvZhuye);
        // The list is filled after binding, since the tab fields are null before it. The order
        // here fixes the tab-to-page mapping.
        mViewList.add(m_tvFuwu);
        mViewList.add(m_tvFaxian);
        mViewList.add(m_tvWode);


        // 后台启动时移到后台
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // initView must run before the click below, because it installs the adapter and the
        // page-change listener that onClick relies on.
        initView();     // 初始化pager

        Log.e("nihao ", "haha");
        // The pager is already on page 0, so no page change fires and currentPage stays 0, which
        // highlights the home tab.
        m_tvZhuye.performClick();   // 默认进入主体页面

        //初始化视频会议
        swSdkConfig.init(this, 0);
        swSdkConfig.zoomInit(this);
        swSdkConfig.bindingLocalService();

        //检查网络连接状态
        if (!U.CheckNetworkConnected()) {
            // With no connection the error overlay replaces the pager. The reload button and the
            // "REF" event repeat this same toggle.
            m_rlNetConn.setVisibility(View.VISIBLE);
            m_vpMain.setVisibility(View.GONE);
        } else {
            m_rlNetConn.setVisibility(View.GONE);
            m_vpMain.setVisibility(View.VISIBLE);
        }

        //网络中断后重新加载点击事件
        m_tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查网络连接状态
                if (!U.CheckNetworkConnected()) {
                    m_rlNetConn.setVisibility(View.VISIBLE);
                    m_vpMain.setVisibility(View.GONE);
                } else {
                    m_rlNetConn.setVisibility(View.GONE);
                    // Every String subscriber on EventBus receives "REF", including this activity,
                    // whose handler rechecks the network.
                    m_vpMain.setVisibility(View.VISIBLE);
                    //发送刷新页面广播
                    EventBus.getDefault().post("REF");
                }
            }
        });

        Version();
        // A deep link in the launching intent is routed here; onNewIntent routes links that arrive
        // in a later intent for this same instance.
        doUrlScheme(getIntent());
        LogFile.i("MainActivity MainApplication", "onCreate end");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LogFile.i("MainActivity MainApplication", "onPostCreate begin");
        // 初始化IM即时通讯插件
        TCIMInitMgr.init(getApplicationContext());
        LogFile.i("MainActivity MainApplication", "onPostCreate end");
    }

    /**
     * URL跳转
     *
     * @param intent
     */
    private void doUrlScheme(Intent intent) {
        // The "type" query value picks a Cordova page, and the other query values are appended to
        // its relative URL, which is passed as the "url" extra. With no URI or no type nothing
        // happens; an unknown type returns without starting anything.
        Uri uri = intent.getData();
        if (uri != null) {
            String dataString = intent.getDataString();
            Logger.tag(" 链接所有数据 " + dataString);
            String value = uri.getQueryParameter("type");
            Intent starWeb = new Intent();
            starWeb.setClass(this, CordovaVCActivity.class);
            if (value != null) {
                switch (value) {
                    case "1":   //课程商城
                        String productId = uri.getQueryParameter("productId");
                        // A missing query value is concatenated as the text "null". For example,
                        // type=1&productId=42 gives "product_details.html?productId=42".
                        starWeb.putExtra("url", "product_details.html?productId=" + productId);
                        break;
                    case "2":   //直播
                        String liveId = uri.getQueryParameter("liveId");
                        starWeb.putExtra("url", "live_details.html?liveId=" + liveId);
                        break;
                    case "3":   //服务
                        String companyId = uri.getQueryParameter("companyId");
                        String serviceId = uri.getQueryParameter("serviceId");
                        starWeb.putExtra("url", "service_provider_details31.html?companyId=" + companyId + "&serviceId=" + serviceId);
                        break;
                    case "4":
                        String courseId = uri.getQueryParameter("courseId");
                        starWeb.putExtra("url", "sourse_detail_36.html?courseId=" + courseId);
                        break;
                    case "5":   //活动
                        String activityId = uri.getQueryParameter("activityId");
                        String mode = uri.getQueryParameter("mode");
                        starWeb.putExtra("url", "activity_detail47.html?activityId=" + activityId + "&mode=" + mode);
                        break;
                    case "6":   //机构
                        String companyId1 = uri.getQueryParameter("companyId");
                        starWeb.putExtra("url", "companyhome_62.html?companyId=" + companyId1);
                        break;
                    case "7":   //动态
                        String topicId = uri.getQueryParameter("topicId");
                        starWeb.putExtra("url", "dynamic_detail68.html?dynamicId=" + topicId);
                        break;
                    case "8":   //跳转个人中心
                        String target = uri.getQueryParameter("target");
                        starWeb.putExtra("url", "user_info_page.html?target=" + target);
                        break;
                    default:
                        return;
                }
                startActivity(starWeb);
            }
        }
    }

    /**
     * url跳转 进入重复页面
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to this existing instance is routed the same way as at creation.
        doUrlScheme(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            // On destroy, push is stopped and notifications are cleared; any exception from the
            // push library here is ignored.
            JPushInterface.stopPush(this);             //停止极光推送
            JPushInterface.clearAllNotifications(this);    //清除消息通知栏内容
        } catch (Exception x) {
        }
    }

    /**
     * 版本检测
     */
    private void Version() {
        // Only version names with at least eight parts are checked, and shorter names skip even a
        // manual check without a message. Part 5 is sent as typeId and part 3 as distinction, and
        // parts 0, 3 and 5 must later match the server's version.
        myVer = MainApplication.getInstance().getAppVersionName(this).replace("_", ".").split("\\.");
        if (myVer.length >= 8) {  //检查是否是标准APP
            OkHttpUtils.post("https://sys.vendor.example:8080/AppServer/ws/rest/phone/sys/checkAppVersion.do")
                    .params("typeId", myVer[5]).params("distinction", myVer[3])
                    .tag(this).cacheKey("cacheKey").cacheMode(CacheMode.DEFAULT).execute(new BeanCallBack<VersionEntity>() {
                @Override
                public void onSuccess(VersionEntity model, Call call, Response response) {
                    // A non-zero state code or an empty data list counts as up to date, and only
                    // the first data entry is used.
                    if (model.getStateCode() == 0 && model.getData() != null && model.getData().size() != 0) {
                        try {
                            Logger.tag("最新版本" + model.getData().get(0).getvNumber());
                            Logger.tag("当前版本" + MainApplication.getInstance().getAppVersionName(MainActivity.this));
                            // An empty server version number is reported as up to date during a
                            // manual check. When parts 0, 3 or 5 differ, no prompt and no message
                            // appear.
                            if (!model.getData().get(0).getvNumber().isEmpty()) {
                                newVer = model.getData().get(0).getvNumber().replace("_", ".").split("\\.");
                                if (newVer != null) {
                                    if (myVer[0].equals(newVer[0]) && myVer[3].equals(newVer[3]) && myVer[5].equals(newVer[5])) {
                                        // A non-numeric part, or a server version with fewer than
                                        // eight parts, throws here and is only logged by the catch
                                        // below.
                                        long nV1 = Long.parseLong(newVer[1]);
                                        long nV2 = Long.parseLong(newVer[2]);
                                        long nV6 = Long.parseLong(newVer[6]);
                                        long nV7 = Long.parseLong(newVer[7]);

                                        long mV1 = Long.parseLong(myVer[1]);
                                        long mV2 = Long.parseLong(myVer[2]);
                                        long mV6 = Long.parseLong(myVer[6]);
                                        long mV7 = Long.parseLong(myVer[7]);

                                        // Parts 1, 2, 6 and 7 are weighted 10^12, 10^8, 10^4 and
                                        // 1, which orders versions correctly while parts 2, 6 and
                                        // 7 stay below 10000. For example, parts 3, 5, 10, 4 give
                                        // 3000500100004, which beats 3, 5, 10, 3 at 3000500100003.
                                        double newVersion = nV1 * Math.pow(10, 12) + nV2 * Math.pow(10, 8) + nV6 * Math.pow(10, 4) + nV7;    //输入最新版本数值
                                        double myVersion = mV1 * Math.pow(10, 12) + mV2 * Math.pow(10, 8) + mV6 * Math.pow(10, 4) + mV7;      //输入当前版本数值
                                        // An equal or older server version shows nothing, even
                                        // during a manual check.
                                        if (newVersion > myVersion) {
                                            mUrl = model.getData().get(0).getAndroidDownload();
                                            Logger.tag("mUrl=" + mUrl);
                                            upVersion();
                                        }
                                        Logger.tag("newVersion " + newVersion + " nowVersion " + myVersion);
                                    }
                                }
                            } else {
                                if (shoudong) {
                                    Logger.tag("已是最新版本");
                                    U.ShowToast("已是最新版本");
                                }
                            }
                        } catch (Exception e) {
                            Logger.tag("版本检测异常----->>>>>>>>>>>>>>>>>>>>---- " + e.toString() + " ------------<<<<<<<<<<<<<<<<<--------");
                        }
                    } else {
                        if (shoudong) {
                            U.ShowToast("已是最新版本");
                        }
                    }
                }
            });
        }
    }

    /**
     * 提示更新版本
     */
    private void upVersion() {

        // Automatic checks honour a remembered cancel. If the stored "recordVersion" equals the
        // current version name and "bCancel" is "TRUE", the dialog is skipped. A new version name
        // is stored and bCancel is reset to "FALSE", so a cancel only silences prompts until the
        // installed version changes.
        if (!shoudong) {
            String nowVersion = MainApplication.getInstance().getAppVersionName(this);
            String recordVersion = swSdkConfig.readSharedPreferences("INFO", "recordVersion");
            if (!TextUtils.isEmpty(recordVersion) && recordVersion.equals(nowVersion)) {
                String bCancel = swSdkConfig.readSharedPreferences("INFO", "bCancel");
                if ("TRUE".equals(bCancel)) {
                    return;
                }
            } else {
                swSdkConfig.writeSharedPreferences("INFO", "recordVersion", nowVersion);
                swSdkConfig.writeSharedPreferences("INFO", "bCancel", "FALSE");
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("发现新本版是否升级？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Without a link the user gets only a toast. Otherwise the link is opened through
                // an ACTION_VIEW intent, and the download is left to whichever app handles it.
                if (TextUtils.isEmpty(mUrl)) {
                    Toast.makeText(MainActivity.this, "下载地址不可为空！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mUrl);
                    intent.setData(content_url);

                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A cancel during a manual check is not remembered, so later automatic checks can
                // still prompt.
                if (!shoudong) {
                    swSdkConfig.writeSharedPreferences("INFO", "bCancel", "TRUE");
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * 空方法
     *
     * @param v
     */
    public void onClickNull(View v) {
    }

    /**
     * eventBus 方法接收广播
     *
     * @param str
     */
    @Subscribe
    public void onEventMainThread(final String str) {

        // @Subscribe without a thread mode delivers on the posting thread, so the view changes are
        // moved onto the UI thread. Unknown strings fall through, and any exception is printed
        // rather than thrown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (str) {
                        case "HideTabbar":    /**隐藏Tabbar*/
                            m_llContent.setVisibility(View.GONE);
                            break;
                        case "ShowTabbar":    /**显示Tabbar*/
                            m_llContent.setVisibility(View.VISIBLE);
                            break;
                        case "ONEPAGE":    /**打开第一页*/
                            // Switching goes through the tab's click so the highlight follows. It
                            // is skipped when the pager already shows that page.
                            if (m_vpMain.getCurrentItem() != 0) {
                                m_tvZhuye.performClick();
                            }
                            break;
                        case "THREEPAGE":    /**打开第三页*/
                            if (m_vpMain.getCurrentItem() != 2) {
                                m_tvFaxian.performClick();
                                m_llContent.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "REF":    //重新加载时，检查一次网络状态
                            //检查网络连接状态
                            if (!U.CheckNetworkConnected()) {
                                m_rlNetConn.setVisibility(View.VISIBLE);
                                m_vpMain.setVisibility(View.GONE);
                            } else {
                                m_rlNetConn.setVisibility(View.GONE);
                                m_vpMain.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "VERSION":    //手动检查版本
                            // The flag is set before the check so that up-to-date results are
                            // toasted and the remembered cancel is ignored.
                            shoudong = true;
                            Version();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /** 初始化 viewpager*/
    private void initView() {

        // Fragment order must match mViewList order, since onClick maps tab i to page i.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fmHome = new Fm_Home();
        fm_service = new Fm_Service();
        fmFaXian = new Fm_Find();
        fmWoDe = new Fm_MyInfo();

        fragments.add(fmHome);
        fragments.add(fm_service);
        fragments.add(fmFaXian);
        fragments.add(fmWoDe);
        mVPAdapter = new ViewPAdapter(getSupportFragmentManager(), fragments);
        m_vpMain.setAdapter(mVPAdapter);
        // A limit of 3 with four pages keeps every page loaded, whichever tab is shown.
        m_vpMain.setOffscreenPageLimit(3);

        m_vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setCurrentItem without smooth scrolling calls this before returning, but only
                // when the page actually changes.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        m_tvFabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CordovaVCActivity.class);
                intent.putExtra("url", "post_Content.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);      //极光

        // The user's id, nickname and token are re-read from UserManager on every resume, so
        // changes made while another screen was in front are picked up.
        uid = UserManager.getInstent().userData.uid;
        nickname = UserManager.getInstent().userData.nickname;
        token = UserManager.getInstent().userData.token;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);       //极光
    }

    @OnClick({R.id.tv_zhuye, R.id.tv_fuwu, R.id.tv_faxian, R.id.tv_wode})
    public void onClick(View view) {
        // All tabs are reset to unselected with color_99 before one is highlighted. The loop
        // assumes mViewList holds exactly four views.
        for (int i = 0; i < 4; i++) {
            mViewList.get(i).setSelected(false);
            mViewList.get(i).setTextColor(getResources().getColorStateList(R.color.color_99));
        }

        switch (view.getId()) {
            case R.id.tv_zhuye:
                m_vpMain.setCurrentItem(0, false);
                break;
            case R.id.tv_fuwu:
                m_vpMain.setCurrentItem(1, false);
                break;
            case R.id.tv_faxian:
                m_vpMain.setCurrentItem(2, false);
                break;
            case R.id.tv_wode:
                m_vpMain.setCurrentItem(3, false);
                break;
        }
        // Tapping the service tab on page 0 sets the page to 1, the listener stores 1, and the
        // second entry is highlighted with color_33.
        mViewList.get(currentPage).setSelected(true);
        mViewList.get(currentPage).setTextColor(getResources().getColorStateList(R.color.color_33));
    }


    /**
     * 页面销毁
     */
    @Override
    public void finish() {
        super.finish();
        // Leaving through finish unregisters from EventBus and unbinds the local service bound in
        // onCreate.
        EventBus.getDefault().unregister(this);
        swSdkConfig.unBindingLocalService();
    }
}
