/*
 * Shows pending and accepted friend entries in one list and lets the user accept a request or open
 * a search screen. onCreate reads uid and token from the intent, wires up the views and attaches
 * the adapter. Each onResume then clears the shared list, fires two list requests that append into
 * it, and posts a request to reset the unread count. An adapter button posts an accept request and
 * reloads the list. A generation counter keeps responses from an earlier reload out of the current
 * list.
 */
package com.mitavo.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.R;
import com.mitavo.app.adapter.FriendAdapter;
import com.mitavo.app.model.BaseBeanModel;
import com.mitavo.app.model.UserBeanFriend;
import com.mitavo.app.model.UserData;
import com.mitavo.app.okhttp.BeanCallBack;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 添加好友activity
 *
 */

public class AddFriendActivity extends CordovaVCActivity {
    private ImageView m_ivSearchBtn;
    private TextView m_etInputMobile;
    private ListView m_lvListView;
    /**
     * Both values come from intent extras and are null if the launcher did not supply them. They
     * are sent with every request made here.
     */
    private String token, uid;
    private RelativeLayout m_backBtn;
    /**
     * handleMessage does nothing, so whatever reaches this handler, including the outcome of
     * read(), is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    FriendAdapter adapter;
    /**
     * This list is shared by the adapter and by both list callbacks. It is cleared at the start of
     * every reload.
     */
    ArrayList<UserData> arrUserList = new ArrayList<>();
    /**
     * Counts reloads. Each reload's callbacks compare their captured value against it.
     */
    int loads;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_add_friend);
        uid = getIntent().getStringExtra("uid");
        token = getIntent().getStringExtra("token");
        // initView must run first because the listener setup and setData dereference the view
        // fields. setData creates the adapter before onResume, so the adapter exists by the time
        // any reload callback uses it.
        initView();
        onClickListener();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, which also refreshes it after the user returns
        // from the search screen.
        initData();
        read();
    }

    private void read() {
        //消除未读新朋友消息
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);

        getOkHttpJsonRequest("https://app.example:8080/AppService/ws/rest/phone/user/updateUnreadNewFriendsCount.do",
                map, new BaseBeanModel(), handler, 1);

    }

    private void onClickListener() {
        //返回按钮点击事件
        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索好友点击事件
        m_etInputMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same uid and token are forwarded so the search screen can make its own
                // requests.
                Intent intent = new Intent(AddFriendActivity.this, SearchFriendActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("token", token);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        m_etInputMobile = (TextView) findViewById(R.id.et_input_mobile);
        m_ivSearchBtn = (ImageView) findViewById(R.id.iv_search_btn);
        m_lvListView = (ListView) findViewById(R.id.lv_listView);
        m_backBtn = (RelativeLayout) findViewById(R.id.back_button);

    }

    /**
     * The list is emptied before the requests go out. The two responses then append in the order
     * they arrive, not the order they were sent.
     */
    private void initData() {
        arrUserList.clear();
        // Captures this reload's generation. Suppose a resume sets loads to 1 and an accept then
        // sets it to 2. Responses tagged 1 that arrive late fail load == loads and add nothing, so
        // the entries are not shown twice.
        final int load = ++loads;
        OkHttpUtils.post("https://app.example:8080/AppService/ws/rest/phone/user/getAgreeFriend.do")
                .params("uid", uid)
                .params("token", token)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new BeanCallBack<UserBeanFriend>() {


                    @Override
                    public void onSuccess(UserBeanFriend friendDataBean, Call call, Response response) {
                        // friendDataBean.data is passed straight to addAll, so a response with a
                        // null data list would throw here.
                        if (friendDataBean != null && load == loads) {
                            arrUserList.addAll(friendDataBean.data);
                        }

                        // The adapter is refreshed even when the data was skipped, so the list
                        // always reflects its current contents.
                        adapter.notifyChange(arrUserList);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request only logs. The list then holds whatever the other
                        // request added.
                        Log.e("lt", "cccccccccccccccccc");
                    }
                });


        OkHttpUtils.post("https://app.example:8080/AppService/ws/rest/phone/user/getApplyFriend.do")
                .params("uid", uid)
                .params("token", token)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new BeanCallBack<UserBeanFriend>() {


                    @Override
                    public void onSuccess(UserBeanFriend friendDataBean, Call call, Response response) {
                        if (friendDataBean != null && load == loads) {

                            arrUserList.addAll(friendDataBean.data);
                        }

                        adapter.notifyChange(arrUserList);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.e("lt", "cccccccccccccccccc");
                    }
                });

    }

    private void setData() {
        // The adapter is created once and reused if setData runs again.
        if (adapter == null) {
            adapter = new FriendAdapter(this, arrUserList);
        }
        m_lvListView.setAdapter(adapter);
        adapter.setIonClick(new FriendAdapter.IonClick() {
            // The type argument is ignored, so every adapter button leads to an accept request.
            @Override
            public void IonBtnClick(String id, String friendUid, int type) {
                addFriend(id, friendUid);
            }
        });
    }

    /**
     * Posts the entry's id and friendUid together with the current credentials.
     */
    private void addFriend(String id, String friendUid) {
        OkHttpUtils.post("https://app.example:8080/AppService/ws/rest/phone/user/agreeFriend.do")
                .params("uid", uid)
                .params("id", id)
                .params("token", token)
                .params("friendUid", friendUid)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new BeanCallBack<UserBeanFriend>() {


                    @Override
                    public void onSuccess(UserBeanFriend friendDataBean, Call call, Response response) {
                        // The toast appears only when the status is "0". The reload below runs on
                        // any successful response, whatever its status.
                        if (friendDataBean != null && "0".equals(friendDataBean.status)) {
                            Toast.makeText(AddFriendActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
                        }
                        initData();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure nothing is shown and the list is not reloaded.
                        super.onError(call, response, e);
                    }
                });
    }
}
