/*
 * Shows either a web page or a live stream, chosen by intent extras, and offers collect, follow,
 * sync and share actions for the item named by the "id" extra. onCreate reads the extras and
 * configures the WebView. The "vis" extra then picks which item-id field, collect endpoint and
 * action type later requests use, and targetIdKey recovers that choice as a parameter name. Each
 * request goes through getOkHttpJsonRequest together with the shared handler and a what code: 1
 * for status, 2 for collect, 3 for sync and 4 for follow. handleMessage casts msg.obj to the model
 * for that code and refreshes the icons. Shares to QQ, WX and Weibo all reuse title, mShareText
 * and shareUrl. onActivityResult routes file-chooser results back to the WebView and all other
 * results to the share SDKs.
 */
package com.mitavo.app.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitavo.app.Constant;
import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.R;
import com.mitavo.app.UserManager;
import com.mitavo.app.model.BaseBeanModel;
import com.mitavo.app.model.LiveListModel;
import com.mitavo.app.okhttp.OkHttpListener;
import com.mitavo.app.u.Logger;
import com.mitavo.app.u.U;
import com.mitavo.app.u.Util;
import com.lzy.okhttputils.OkHttpUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaActivity;
import org.zy.yuancheng.weibo.AccessTokenKeeper;

public class WebActivity extends CordovaActivity implements IWeiboHandler.Response {

    @Bind(R.id.back_button)
    RelativeLayout m_backButton;
    @Bind(R.id.tv_title)
    TextView m_tvTitle;
    @Bind(R.id.web_view)
    WebView m_webView;
    @Bind(R.id.img_sc)
    ImageView m_imgSc;
    @Bind(R.id.ll_shoucnag)
    LinearLayout m_llShoucnag;
    @Bind(R.id.img_share)
    ImageView m_imgShare;
    @Bind(R.id.ll_share)
    LinearLayout m_llShare;
    @Bind(R.id.img_tb)
    ImageView m_imgTb;
    @Bind(R.id.ll_tongbu)
    LinearLayout m_llTongbu;
    @Bind(R.id.ll_content)
    LinearLayout m_llContent;
    @Bind(R.id.img_weibo)
    ImageView m_imgWeibo;
    @Bind(R.id.rl_share)
    RelativeLayout m_rlShare;
    @Bind(R.id.img_wx)
    ImageView m_imgWx;
    @Bind(R.id.img_qq)
    ImageView m_imgQq;
    @Bind(R.id.back)
    RelativeLayout m_back;
    @Bind(R.id.rl_title)
    RelativeLayout m_rlTitle;
    @Bind(R.id.tv_quxiao)
    TextView tvQuxiao;
    @Bind(R.id.video_view)
    TXCloudVideoView m_videoView;
    @Bind(R.id.img_gz)
    ImageView imgGz;
    @Bind(R.id.ll_guanzhu)
    LinearLayout ll_guanzhu;

    Tencent mTencent;
    BaseUiListener mUiListener;
    private IWXAPI api;
    WXWebpageObject webpageObject;
    String title;
    String url;
    /**
     * These start empty and are reloaded from UserManager in both onCreate and onResume. An empty
     * uid or "0" counts as not logged in in onClick.
     */
    String uid = "";
    String token = "";
    String mId = "";
    /**
     * Holds the "videoHtml" extra. 1 plays html as a live stream, 2 renders html as page markup,
     * and any other value loads url.
     */
    int vh;
    String html;
    TXLivePlayer mLivePlayer;
    /**
     * Holds the "vis" extra, which picks the item kind 1–6 in onCreate. It is forced to 0 when the
     * id is missing, which hides the action bar.
     */
    int isVis;
    String mCompanyId = "";
    String mProductId = "";
    String mCourseId = "";
    String mActivityId = "";
    String mServerId = "";
    String mLiveId = "";
    /**
     * Mirrors isAlreadyCollect from the latest status or collect response. 1 means the item is
     * already collected.
     */
    int isCollect;
    String mShareText;
    /**
     * mType is isVis as text and is sent as "type" in the status query. mSType is sent as
     * "actionType" in sync. Both stay empty when isVis is outside 1–6.
     */
    String mType = "";
    String mSType = "";
    /**
     * Holds the collect endpoint for the current item kind, chosen in onCreate's switch.
     */
    String netUrl = "";
    /**
     * Set from the status response. It stays null until that response arrives, and sync is refused
     * while it is empty or "0".
     */
    String deviceId;
    /**
     * Each WX button sets this just before shareWX reads it.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    /**
     * Built only when url is non-empty. Otherwise every share carries an empty link.
     */
    String shareUrl = "";

    /**
     * The no-argument Handler binds to the thread that creates the activity, which is the main
     * thread. That is why handleMessage may touch views directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            LiveListModel model;
            switch (msg.what) {
                // The status response. Only the first element of data is read.
                case 1:
                    model = (LiveListModel) msg.obj;
                    if (!modelIsNull(model)) {
                        isCollect = model.getData().get(0).getIsAlreadyCollect();
                        deviceId = model.getData().get(0).getDeviceId();
                        // Only an empty or "0" device id changes the icon. A bound device leaves
                        // the layout's default image in place.
                        if (TextUtils.isEmpty(deviceId)||"0".equals(deviceId)){
                            m_imgTb.setImageResource(R.mipmap.tbzh);
                        }

                        if (isCollect == 1) {
                            m_imgSc.setImageResource(R.mipmap.yscicon);
                        } else {
                            m_imgSc.setImageResource(R.mipmap.scicon);
                        }
                        int guanzhu = model.getData().get(0).getIsAlreadyFollow();
                        if (guanzhu == 1) {
                            imgGz.setImageResource(R.mipmap.gzxz);
                        } else {
                            imgGz.setImageResource(R.mipmap.gzwxz);
                        }
                    }

                    break;
                // The collect response returns the new collect state, so only the collect icon is
                // refreshed.
                case 2:
                    model = (LiveListModel) msg.obj;
                    if (!modelIsNull(model)) {
                        isCollect = model.getData().get(0).getIsAlreadyCollect();
                        if (isCollect == 1) {
                            m_imgSc.setImageDrawable(getResources().getDrawable(R.mipmap.yscicon));
                        } else {
                            m_imgSc.setImageDrawable(getResources().getDrawable(R.mipmap.scicon));
                        }
                    }

                    break;
                // Sync needs no UI state from its response. Success is signalled only by a toast.
                case 3:
                    BaseBeanModel beanModel = (BaseBeanModel) msg.obj;
                    if (!modelIsNull(beanModel)) {
                        U.ShowToast("同步成功");
                    }
                    break;

                // The follow response is not read for state. Instead a fresh status query runs,
                // and case 1 redraws both icons.
                case 4:
                    model = (LiveListModel) msg.obj;
                    if (!modelIsNull(model)) {
                        queryFollowAndCollectStatus();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must follow setContentView so the bound fields exist before any code below uses them.
        ButterKnife.bind(this);
        uid = UserManager.getInstent().userData.uid;
        token = UserManager.getInstent().userData.token;
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        mId = getIntent().getStringExtra("id");
        // A missing "vis" extra gives 0, which hides the action bar further down.
        isVis = getIntent().getIntExtra("vis", 0);

        // The player is created in every mode because onResume and onPause call it
        // unconditionally.
        mLivePlayer = new TXLivePlayer(this);           //创建player对象
        WebSettings settings = m_webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);

        vh = getIntent().getIntExtra("videoHtml", 0);
        html = getIntent().getStringExtra("html");
        // Both video modes hide the title bar, show the back overlay and force landscape.
        if (vh == 1 || vh == 2) {
            m_back.setVisibility(View.VISIBLE);
            m_rlTitle.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (vh == 1) {
                mLivePlayer.setPlayerView(m_videoView);
                // In this mode html holds the stream address rather than markup.
                mLivePlayer.startPlay(html, 4);
                m_videoView.setVisibility(View.VISIBLE);
                m_webView.setVisibility(View.GONE);
            } else {
                // A null base URL means relative links in the html have no origin to resolve
                // against.
                m_webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        } else {
            // Only this branch installs the WebViewClient. The two video modes keep the default
            // client.
            if (!TextUtils.isEmpty(title)) {
                m_tvTitle.setText(title);
            }

            if (!TextUtils.isEmpty(url)) {
                Logger.tag("m_webView " + url.replace("\"", ""));
                if (!url.contains("http")) {
                    url = "http://" + url;
                }
                Logger.tag(" url " + url);
                m_webView.loadUrl(url.replace("\"", ""));
                // The page url is URL-encoded so that its own '?' and '&' stay inside the single
                // url parameter of the share link.
                shareUrl = "http://info.backend.example/index.php/Home/Index/fenxiang?uid=" + uid + "&url=" + URLEncoder.encode(url);
            }

            m_webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After a matching page finishes loading, a javascript: URL runs a script that
                    // hides the element with id menu_caption if the page has one.
                    if (!TextUtils.isEmpty(url) && url.contains("qy.partner.example")) {
                        String javascript = "javascript:function hideMenu(){\n" +
                                "        var a = document.getElementById('menu_caption');\n" +
                                "\tif(a!=null)\n" +
                                "\t\ta.style.display=\"none\";\n" +
                                "}\n" +
                                "hideMenu();";
                        view.loadUrl(javascript);
                    }
                }
            });
        }

        // The literal "undefined" is treated like a missing id. The resulting isVis of 0 skips the
        // switch, so mType, mSType and netUrl stay empty.
        if (isNull(mId) || mId.equals("undefined")) {
            isVis = 0;
        }
        if (isVis > 0) {
            m_llContent.setVisibility(View.VISIBLE);
        } else {
            m_llContent.setVisibility(View.GONE);
        }
        // Each case copies mId into exactly one item-id field, and targetIdKey later turns that
        // field into the parameter name. For example, vis 5 sets mCourseId and mSType "10", so
        // collect posts courseId=mId to the course endpoint.
        switch (isVis) {
            case 1:
                mProductId = mId;
                mType = isVis + "";
                mSType = "2";
                netUrl = "https://sys.backend.example:8080/AppServer/ws/rest/phone/user/addProductCollect.do";
                break;
            case 2:
                mServerId = mId;
                mType = isVis + "";
                mSType = "12";
                netUrl = "https://sys.backend.example:8080/AppServer/ws/rest/phone/user/addServiceCollect.do";
                // The service kind hides the follow button, so companyFollow cannot run for it.
                ll_guanzhu.setVisibility(View.GONE);
                break;
            case 3:
                mCompanyId = mId;
                mType = isVis + "";
                mSType = "1";
                netUrl = "https://sys.backend.example:8080/AppServer/ws/rest/phone/user/addCompanyCollect.do";
                // mShareText is set only for kinds 3 and 5. Shares for other kinds send a null
                // description.
                mShareText = "公司分享";
                break;
            case 4:
                mActivityId = mId;
                mType = isVis + "";
                mSType = "8";
                netUrl = "https://sys.backend.example:8080/AppServer/ws/rest/phone/company/addCompanyActivityCollection.do";
                break;
            case 5:
                mCourseId = mId;
                mType = isVis + "";
                mSType = "10";
                netUrl = "https://sys.backend.example:8080/AppServer/ws/rest/phone/course/addCourseCollection.do";
                mShareText = "课程分享";
                break;
            case 6:
                mLiveId = mId;
                mType = isVis + "";
                mSType = "11";
                netUrl = "https://sys.backend.example:8080/AppServer/ws/rest/phone/user/addLiveCollect.do";
                break;
        }


        // onResume runs right after onCreate and repeats this query, so a logged-in start sends
        // the status request twice.
        if (!TextUtils.isEmpty(uid)) {
            queryFollowAndCollectStatus();
        }

        //创建一个实例提供接口调用
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // The same listener instance is passed to shareToQQ and to Tencent.onActivityResultData,
        // so results reach it through either path.
        mUiListener = new BaseUiListener();

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // This one object is reused by every shareWX call, which only overwrites its webpageUrl.
        webpageObject = new WXWebpageObject();


        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        // 注册第三方应用到微博
        mWeiboShareAPI.registerApp();

        // Installed in all three modes, unlike the WebViewClient.
        m_webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                final WebView newWebView = new WebView(WebActivity.this);
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                m_webView.addView(newWebView);
                newWebView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onCloseWindow(WebView window) {
                        if (newWebView != null) {
                            m_webView.removeView(newWebView);
                        }
                    }
                });
                WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
                webViewTransport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            //For Android 5.0+
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                boolean isAllowed = true;
                if (mFilePathCallbackArr != null) {
                    mFilePathCallbackArr.onReceiveValue(null);
                    mFilePathCallbackArr = null;
                }
                mFilePathCallbackArr = filePathCallback;
                Log.e("FileCooserParams => ", filePathCallback.toString());
                try {
                    Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    innerIntent.setType("*/*");
                    Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                    startActivityForResult(wrapperIntent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    mFilePathCallbackArr = null;
                    Toast.makeText(WebActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    isAllowed = false;
                }
                return isAllowed;
            }

            // These three openFileChooser overloads carry no @Override because they are not part
            // of the public WebChromeClient API. Older WebViews call them by name. All of them
            // store the single-Uri callback and use FILECHOOSER_RESULTCODE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mFilePathCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mFilePathCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mFilePathCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("警告").setMessage(message).setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                //禁用响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("警告").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // 屏蔽按键事件
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("警告").setMessage(message);
                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);
                builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(et.getText().toString());
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // 屏蔽按键事件
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

                return super.onJsBeforeUnload(view, url, message, result);
            }
        });

    }

    /**
     * The user may have logged in through the login page that onClick opens, so credentials and
     * status are reloaded here. The stream is restarted because onPause stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        uid = UserManager.getInstent().userData.uid;
        token = UserManager.getInstent().userData.token;
        if (!TextUtils.isEmpty(uid)) {
            queryFollowAndCollectStatus();
        }
        if (vh == 1 && !mLivePlayer.isPlaying()) {
            mLivePlayer.startPlay(html, 4);
        }
    }


    @Override
    protected void onPause() {
        // The stream is stopped in every mode. In web mode the player was never started.
        mLivePlayer.stopPlay(true);
        super.onPause();

    }

    /**
     * The result reaches mUiListener, either directly or through Tencent.onActivityResultData in
     * onActivityResult.
     */
    public void shareQQ() {
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", shareUrl);
        bundle.putString("title", title);
        bundle.putString("imageUrl", Constant.shareLogo);
        bundle.putString("summary", mShareText);
        bundle.putString("appName", "示例应用YOUR_QQ_APP_ID");
        mTencent.shareToQQ(this, bundle, mUiListener);
    }

    /**
     * Sends shareUrl, title and mShareText as a web-page message to the scene last chosen in
     * mTargetScene.
     */
    public void shareWX() {
        webpageObject.webpageUrl = shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = mShareText;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // A 150×150 thumbnail is made from the logo, and the full-size bitmap is recycled once it
        // has been scaled.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        message.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millisecond time, which keeps
        // successive requests distinct.
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    /**
     * Completion and cancel both close the share panel. An error only logs the code, message and
     * detail.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            U.ShowToast("分享成功");
            m_rlShare.setVisibility(View.GONE);
        }

        @Override
        public void onError(UiError e) {
            Logger.tag("onError: code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            m_rlShare.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {
        Logger.tag(" 分享后回调 " + baseResponse.errCode);
        switch (baseResponse.errCode) {
            case 0:

                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * A null type gives only the millisecond time. Otherwise the time is appended to the type.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void back(View view) {
        finish();
    }

    @OnClick({R.id.img_wx, R.id.img_wxpyq, R.id.img_qq, R.id.img_weibo, R.id.tv_quxiao,
            R.id.ll_shoucnag, R.id.ll_tongbu, R.id.ll_share, R.id.ll_guanzhu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_weibo:     //直接打开微博
                m_rlShare.setVisibility(View.GONE);
                shareToWeibo();
                break;
            case R.id.img_wx:        //微信分享给好友
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                shareWX();
                m_rlShare.setVisibility(View.GONE);
                break;
            case R.id.img_wxpyq:     //微信分享到朋友圈
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                shareWX();
                m_rlShare.setVisibility(View.GONE);
                break;
            case R.id.img_qq:
                shareQQ();
                m_rlShare.setVisibility(View.GONE);
                break;
            case R.id.tv_quxiao:
                m_rlShare.setVisibility(View.GONE);
                break;
            case R.id.ll_shoucnag:
                if (TextUtils.isEmpty(uid) || TextUtils.equals("0", uid)) {
                    Intent intent = new Intent(this, CordovaVCActivity.class);
                    intent.putExtra("url", "login.html");
                    startActivity(intent);
                } else {
                    collect();
                }
                break;

            case R.id.ll_guanzhu:
                if (TextUtils.isEmpty(uid) || TextUtils.equals("0", uid)) {
                    Intent intent = new Intent(this, CordovaVCActivity.class);
                    intent.putExtra("url", "login.html");
                    startActivity(intent);
                } else {
                    companyFollow();
                }
                break;
            case R.id.ll_share:
                m_rlShare.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_tongbu:
                if (TextUtils.isEmpty(uid) || TextUtils.equals("0", uid)) {
                    Intent intent = new Intent(this, CordovaVCActivity.class);
                    intent.putExtra("url", "login.html");
                    startActivity(intent);
                } else {
                    // deviceId comes only from a status response. Before that response, or when no
                    // device is bound, the user gets a toast and no request is sent.
                    if (TextUtils.isEmpty(deviceId)||"0".equals(deviceId)){
                        U.ShowToast("您当前没有绑定展示屏");
                    }else {
                        sync();
                    }
                }
                break;

        }
    }


    //查询关注和收藏状态
    private void queryFollowAndCollectStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("type", mType);
        map.put("targetId", mId);
        getOkHttpJsonRequest("https://sys.backend.example:8080/AppServer/ws/rest/phone/company/getFollowAndCollectStatus.do", map, new LiveListModel(), handler, 1);
    }

    //点击收藏
    private void collect() {
        Map<String, String> map = new HashMap<>();

        map.put("uid", uid);
        map.put("token", token);
        map.put(targetIdKey(), mId);
        getOkHttpJsonRequest(netUrl, map, new LiveListModel(), handler, 2);
    }

    //点击关注
    private void companyFollow() {
        Map<String, String> map = new HashMap<>();

        map.put("uid", uid);
        map.put("token", token);
        map.put(targetIdKey(), mId);
        getOkHttpJsonRequest("https://sys.backend.example:8080/AppServer/ws/rest/phone/company/addCompanyFollow.do", map, new LiveListModel(), handler, 4);
    }

    //同步
    private void sync() {
        Map<String, String> map = new HashMap<>();

        map.put("uid", uid);
        map.put("token", token);
        map.put("actionType", mSType);
        map.put(targetIdKey(), mId);
        getOkHttpJsonRequest("https://sys.backend.example:8080/AppServer/ws/rest/phone/user/syncUserDevice.do", map, new BaseBeanModel(), handler, 3);
    }

    /**
     * Returns the name of the first non-empty item-id field, checked in the order company,
     * product, course, activity, live, service. Only one is set in onCreate, so the order does not
     * change the result. With none set (isVis 0) it returns "0".
     */
    private String targetIdKey() {
        String key = "0";
        if (!isNull(mCompanyId)) {
            key = "companyId";
        } else if (!isNull(mProductId)) {
            key = "productId";
        } else if (!isNull(mCourseId)) {
            key = "courseId";
        } else if (!isNull(mActivityId)) {
            key = "activityId";
        } else if (!isNull(mLiveId)) {
            key = "liveId";
        } else if (!isNull(mServerId)) {
            key = "serviceId";
        }

        return key;
    }

    /**
     * Treats both null and "" as empty.
     */
    private boolean isNull(String string) {
        return TextUtils.isEmpty(string);
    }

    /**
     * Always a POST. obj is the model instance the listener fills, and the handler and what select
     * the handleMessage case. A null map sends no parameters. Only the parameter names are logged,
     * not the values.
     */
    public void getOkHttpJsonRequest(String url, Map<String, String> map, Object obj, Handler handler, int what) {

        if (map != null) {
            OkHttpUtils.post(url)
                    .params(map)
                    .execute(new OkHttpListener(handler, what, obj));
            Logger.tag("请求参数 " + map.keySet());
        } else {
            OkHttpUtils.post(url)
                    .execute(new OkHttpListener(handler, what, obj));
        }
    }

    /**
     * 判断数据
     */
    public boolean modelIsNull(BaseBeanModel model) {
        if (model == null || model.getStateCode() != 0) {
            Logger.tag("---model---为空或code不等于0" + model);
            return true;
        }
        return false;
    }

    /**
     * Static, so one instance is shared across activity instances. shareToWeibo replaces it on
     * every share.
     */
    public static IWeiboShareAPI mWeiboShareAPI = null;
    SsoHandler mSsoHandler;
    AuthInfo mAuthInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_SELECT_FILE answers the Uri[] callback, FILECHOOSER_RESULTCODE answers the
        // single-Uri callback, and every other code goes to the QQ and Weibo SDKs.
        if (requestCode == REQUEST_SELECT_FILE) {
            // When no callback is pending, this returns without calling super.
            if (mFilePathCallbackArr == null) return;
            Uri[] results = null;

            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    // Only the single Uri in getDataString is returned. A cancelled pick, or one
                    // with no data string, returns null to the page.
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            mFilePathCallbackArr.onReceiveValue(results);
            mFilePathCallbackArr = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mFilePathCallback) return;
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // QQ share results return through this path, which is why mUiListener is passed in.
            Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The API is created and registered again on each Weibo share before the message is sent.
     */
    private void shareToWeibo() {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博
        mWeiboShareAPI.registerApp();
        sendSingleMessage();
    }

    private void sendSingleMessage() {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                mWeiboShareAPI.sendRequest(this, request);
            }
        } else {
            sendSingleMsgWithOutClient(request);
        }
    }

    //没有装客户端的分享
    private void sendSingleMsgWithOutClient(SendMessageToWeiboRequest request) {
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // 获取上一次保存的token
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String weiboToken = "";
        if (accessToken != null) {
            weiboToken = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(this, request, authInfo, weiboToken, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                Logger.tag("异常 " + e.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                // A token from a successful authorization is saved, so the next share without a
                // client can reuse it.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);

            }

            @Override
            public void onCancel() {
                U.ShowToast("取消分享");
            }
        });
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is generated for each share object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = mShareText;
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = mShareText;
        return mediaObject;
    }


    /**
     * These codes keep the two file-chooser results apart from each other and from the SDK request
     * codes handled in onActivityResult's final branch.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mFilePathCallback;
    private ValueCallback<Uri[]> mFilePathCallbackArr;

    /**
     * The WebView is blanked, stopped and stripped of any child windows added by onCreateWindow
     * before it is destroyed. The video view is released before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        // 释放WebView资源
        if (m_webView != null) {
            m_webView.loadUrl("about:blank");
            m_webView.stopLoading();
            m_webView.removeAllViews();
            m_webView.destroy();
        }
        m_videoView.onDestroy();
        super.onDestroy();
    }

}
