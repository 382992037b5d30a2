package com.mitavo.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.R;
import com.mitavo.app.UserManager;
import com.mitavo.app.adapter.ExpandableFriendAdapter;
import com.mitavo.app.model.FriendDataBean;
import com.mitavo.app.model.LiveListModel;
import com.mitavo.app.model.UserBean;
import com.mitavo.app.model.UserData;
import com.mitavo.app.model.UserList;
import com.mitavo.app.okhttp.BeanCallBack;
import com.mitavo.app.u.Logger;
import com.mitavo.app.u.U;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FriendActivity extends CordovaVCActivity {

	private String uid;
	private String token ;
	private RelativeLayout m_backBtn;
	@Bind(R.id.img_addfr)ImageView m_imgAddfr;
	@Bind(R.id.tv_queren)TextView m_tvQueren;
	@Bind(R.id.tv_num)TextView m_tvNum;
	@Bind(R.id.rl_xinde)RelativeLayout m_rlXinde;
	@Bind(R.id.tv_load)TextView m_tvLoad;
	@Bind(R.id.rl_net_conn)RelativeLayout m_rlNetConn;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					LiveListModel listModel= (LiveListModel) msg.obj;
					boolean noData=dataIsNull(listModel,listModel.getData());
					if (noData){
						m_tvNum.setVisibility(View.GONE);
					}else {
						int num=listModel.getData().get(0).getNewFriendCount();
						if (num>0){
							m_tvNum.setVisibility(View.VISIBLE);
							m_tvNum.setText(num+"");
						}else {
							m_tvNum.setVisibility(View.GONE);
						}
					}
					break;
			}
		}
	};
	private ExpandableListView mListView;
	ExpandableFriendAdapter adapter;
	ArrayList<String> arrTypeList = new ArrayList<String>();
	Map<String,ArrayList<UserData>> arrUserList = new HashMap<String,ArrayList<UserData>>();
	public int xuanze;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		ButterKnife.bind(this);

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		if(!U.CheckNetworkConnected())
		{
			m_rlNetConn.setVisibility(View.VISIBLE);
		}
		else
		{
			m_rlNetConn.setVisibility(View.GONE);
		}

		Intent intent = getIntent();
		xuanze = intent.getIntExtra("xuanze",0);
		if(xuanze == 1 )
		{
			m_tvQueren.setVisibility(View.VISIBLE);
			m_imgAddfr.setVisibility(View.GONE);
		}
		else
		{
			m_tvQueren.setVisibility(View.GONE);
			m_imgAddfr.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(UserManager.getInstent().userData.uid) && !"null".equals(UserManager.getInstent().userData.uid)) {

			uid = UserManager.getInstent().userData.uid;
			token = UserManager.getInstent().userData.token;
		}
		else
		{
			uid = intent.getStringExtra("uid");
			token = intent.getStringExtra("token");

			UserManager.getInstent().userData.uid = uid;
			UserManager.getInstent().userData.token = token;
			EventBus.getDefault().post("OnUpdateCookie");
		}
		U.savePreferences("uid", uid);
		initView();

		m_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		m_imgAddfr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FriendActivity.this,AddFriendActivity.class);
				intent.putExtra("uid",uid);
				intent.putExtra("token",token);
				startActivity(intent);
			}
		});
		initProgress();
		m_rlXinde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_imgAddfr.performClick();
			}
		});
		m_tvLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!U.CheckNetworkConnected())
				{
					m_rlNetConn.setVisibility(View.VISIBLE);
				}
				else
				{
					m_rlNetConn.setVisibility(View.GONE);
					initData();
				}
			}
		});
	}
	@Subscribe
	@Override
	public void onEventMainThread(String event) {
		if("REF".equals(event))
		{
			if(!U.CheckNetworkConnected())
			{
				m_rlNetConn.setVisibility(View.VISIBLE);
			}
			else
			{
				m_rlNetConn.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		unread();
	}

	private void unread() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		getOkHttpJsonRequest("https://api.example:8080/server/ws/rest/phone/user/getUnreadNewFriendsCount.do",map,new LiveListModel(),handler,1);
	}

	private void initData() {
		OkHttpUtils.post("https://api.example:8080/server/ws/rest/phone/user/getMyFriend.do")//
				.params("uid", uid)//
				.params("token", token)//
				.tag(this)//
				.cacheKey("cacheKey")//
				.cacheMode(CacheMode.DEFAULT)//
				.execute(new BeanCallBack<FriendDataBean>() {

					@Override
					public void onSuccess(FriendDataBean friendDataBean, Call call, Response response) {
						arrTypeList.clear();
						arrUserList.clear();
						Log.e("lt", friendDataBean.toString());
						for (UserBean bean : friendDataBean.data) {
							arrTypeList.add(bean.groupName);
							arrUserList.put(bean.groupName,bean.result);
						}
						setData();

					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						Log.e("lt", "cccccccccccccccccc");
					}
				});

	}

	private void setData() {
		if (adapter == null) {
			adapter = new ExpandableFriendAdapter(this, arrTypeList, arrUserList,xuanze);
		}
		mListView.setAdapter(adapter);

		for (int i=0;i<adapter.getGroupCount();i++){
			mListView.expandGroup(i);
		}
	}

	private void initView() {
		m_backBtn = (RelativeLayout)findViewById(R.id.back_button);
		mListView = (ExpandableListView) findViewById(R.id.elv_list_view);
		mListView.setGroupIndicator(null);
		// Consume group clicks so the groups stay expanded
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
				Logger.tag("123");
				return true;
			}
		});
		if(xuanze == 1)
		{
			mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
					ImageView button = (ImageView) view.findViewById(R.id.btn_xuznze);
					if (button!=null){
						if (map.containsKey(groupPosition+","+childPosition)){
							button.setVisibility(View.GONE);
							map.remove(groupPosition+","+childPosition);
							userDatas.remove(arrUserList.get(arrTypeList.get(groupPosition)).get(childPosition));
							mUser.data.remove(arrUserList.get(arrTypeList.get(groupPosition)).get(childPosition));
						}else {
							button.setVisibility(View.VISIBLE);
							userDatas.add(arrUserList.get(arrTypeList.get(groupPosition)).get(childPosition));
							mUser.data.add(arrUserList.get(arrTypeList.get(groupPosition)).get(childPosition));
							map.put(groupPosition+","+childPosition,childPosition);
						}
					}

					Logger.tag("点击  --- "+groupPosition+"-----"+childPosition);
					return false;
				}
			});
		}
	}
	ArrayList<UserData>userDatas=new ArrayList<>();
	Map<String,Integer>map=new HashMap<>();
	UserList mUser=new UserList();
	@OnClick(R.id.tv_queren)
	@Override
	public void onClick() {
		if (mUser.data.size()!=0){
			Intent intent =new Intent();
			intent.putExtra("json",new Gson().toJson(mUser));
			setResult(2,intent);
			finish();
		}
	}
}
