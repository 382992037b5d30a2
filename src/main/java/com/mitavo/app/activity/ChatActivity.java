/*
 * Chat screen between the current uid and a target id taken from the intent. onCreate binds the
 * views, registers with EventBus, sets up the message list and loads the history. Sending adds the
 * message to the local list at once and posts it to the server. Handler message 1 replaces the
 * whole list with the server's history, and a "REFCHAT" string on the bus triggers the same
 * reload. Tapping a message opens the target's profile page in CordovaVCActivity.
 */
package com.mitavo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.R;
import com.mitavo.app.adapter.MsgAdapter;
import com.mitavo.app.adapter.ViewOnItemClick;
import com.mitavo.app.adapter.ViewOnItemLongClick;
import com.mitavo.app.model.ChatListModel;
import com.mitavo.app.model.ChatMsg;
import com.mitavo.app.u.Logger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity implements ViewOnItemClick, ViewOnItemLongClick {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.msg_recycler_view)
    XRecyclerView msgRecyclerView;
    @Bind(R.id.input_text)
    EditText inputText;
    @Bind(R.id.send)
    Button send;
    private MsgAdapter msgAdapter;
    private List<ChatMsg> msgList = new ArrayList<>();
    public String uid;
    String token;
    String tid;
    String name;
    String content;
    /**
     * Sent as the page size with page 1. It changes only in onRefresh, which adds one before
     * reloading.
     */
    int count = 1000;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1, the history reload, is handled. sendData uses what 2, so send responses
            // are dropped.
            switch (msg.what) {
                case 1:

                    msgRecyclerView.refreshComplete();
                    ChatListModel model = (ChatListModel) msg.obj;

                    // When modelIsNull reports false, the list is replaced rather than appended
                    // to. For example, a reply with 5 messages leaves exactly those 5 and scrolls
                    // to position 4.
                    if (!modelIsNull(model)) {
                        msgList.clear();
                        msgList.addAll(model.getData());
                        msgAdapter.upData(msgList);
                        msgRecyclerView.scrollToPosition(msgList.size() - 1);

                    }


                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_layout);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        tid = intent.getStringExtra("targetId");
        name = intent.getStringExtra("name");
        // The title is set only when isNull2 rejects the name. Otherwise it keeps the layout's
        // text.
        if (!isNull2(name)) {
            tvTitle.setText(name);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        msgRecyclerView.setLayoutManager(layoutManager);
        // The activity is passed as both the click and the long-click handler.
        msgAdapter = new MsgAdapter(msgList, this, this, this);
        msgRecyclerView.setAdapter(msgAdapter);

        // Both loading-more and pull-to-refresh are switched off, so the listener below is not
        // started by a pull gesture.
        msgRecyclerView.setLoadingMoreEnabled(false);
        msgRecyclerView.setPullRefreshEnabled(false);

        msgRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                count++;
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        /**
         * 发送聊天
         */
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is read into the content field because sendData reads that field.
                // sendData must therefore run before content is cleared below.
                content = inputText.getText().toString();
                if (!isNull2(content)) {
                    // The local copy holds only content and uid. The next history reload replaces
                    // it with the server's version.
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setContent(content);
                    chatMsg.setUid(uid);
                    msgList.add(chatMsg);
                    msgAdapter.upData(msgList);
                    msgRecyclerView.scrollToPosition(msgList.size() - 1);
                    inputText.setText("");
                    sendData();
                    content = "";
                }
            }
        });

        getData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown to pair with the register call in onCreate, so events stop
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(String s) {
        // Any String posted on the bus arrives here, but only "REFCHAT" causes a reload.
        switch (s) {
            case "REFCHAT":
                getData();
                break;
        }
    }

    /**
     * Always asks for page 1 with count as the size, so each reload fetches the latest block of
     * messages between uid and the target.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("toUid", tid);
        map.put("count", "" + count);
        map.put("page", "1");
        getOkHttpJsonRequest("https://app.example:8080/AppService/ws/rest/phone/chat/getChatMessages.do", map,
                new ChatListModel(), handler, 1);
    }

    private void sendData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("toUid", tid);
        map.put("content", content);
        getOkHttpJsonRequest("https://app.example:8080/AppService/ws/rest/phone/chat/sendChatMessage.do", map,
                new ChatListModel(), handler, 2);
    }

    @Override
    public void setOnItemClickListener(View view, int position) {
        Logger.tag("点击 " + position);
        // The position is only logged. Every item opens the profile of the target id, not of the
        // message's sender.
        Intent intent = new Intent(this, CordovaVCActivity.class);
        intent.putExtra("url", "user_info_page.html?target=" + tid);
        startActivity(intent);
    }

    @Override
    public void setOnItemLongClickListener(View view, int position) {

    }
}
