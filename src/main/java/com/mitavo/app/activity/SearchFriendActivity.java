package com.mitavo.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitavo.app.R;
import com.mitavo.app.adapter.FriendAdapter;
import com.mitavo.app.model.UserBeanFriend;
import com.mitavo.app.model.UserData;
import com.mitavo.app.okhttp.BeanCallBack;
import com.mitavo.app.u.U;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.cordova.CordovaActivity;

public class SearchFriendActivity extends CordovaActivity {

	private EditText m_etInputMobile;
	private ImageView m_ivSearchBtn;
	private ListView m_lvListView;
	private String uid;
	private String token;
	FriendAdapter adapter;
	private RelativeLayout m_backBtn;
	ArrayList<UserData> arrUserList = new ArrayList<UserData>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_search_friend);
        Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		token = intent.getStringExtra("token");
		initView();
		setData();

		onClickListener();
	}

	private void onClickListener() {
		m_ivSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search();
			}
		});
		m_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initView() {
		m_etInputMobile = (EditText)findViewById(R.id.et_input_mobile);
		m_ivSearchBtn = (ImageView)findViewById(R.id.iv_search_btn);
		m_lvListView = (ListView)findViewById(R.id.lv_listView);
		m_backBtn = (RelativeLayout)findViewById(R.id.back_button);

	}

	private void search() {
		if (TextUtils.isEmpty(m_etInputMobile.getText().toString())) {
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		OkHttpUtils.post("https://api.example:8080/server/ws/rest/phone/user/selectUserByMobile.do")//
				.params("mobile", m_etInputMobile.getText().toString())//
				.params("uid", uid)//
				.params("token", token)//
				.tag(this)//
				.cacheKey("cacheKey")//
				.cacheMode(CacheMode.DEFAULT)//
				.execute(new BeanCallBack<UserBeanFriend>() {

					@Override
					public void onSuccess(UserBeanFriend friendDataBean, Call call, Response response) {
						arrUserList.clear();
						if (friendDataBean == null || friendDataBean.data == null || friendDataBean.data.size() == 0)
							U.ShowToast("该用户不存在");
						else
							arrUserList.addAll(friendDataBean.data);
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
		if (adapter == null) {
			adapter = new FriendAdapter(this, arrUserList,1);
		}
		m_lvListView.setAdapter(adapter);
		adapter.setIonClick(new FriendAdapter.IonClick() {
			@Override
			public void IonBtnClick(final String id, final String friendUid, int type) {
				switch (type) {
					case 1:
						addFriend(id,friendUid);
						break;
					case 2:
						OkHttpUtils.post("https://api.example:8080/server/ws/rest/phone/user/agreeFriend.do")//
								.params("uid", uid)//
								.params("id", id)//
								.params("token", token)//
								.params("friendUid", friendUid)//
								.tag(this)//
								.cacheKey("cacheKey")//
								.cacheMode(CacheMode.DEFAULT)//
								.execute(new BeanCallBack<UserBeanFriend>() {

									@Override
									public void onSuccess(UserBeanFriend friendDataBean, Call call, Response response) {
										if (friendDataBean != null && "0".equals(friendDataBean.status)) {
											U.ShowToast("添加好友成功");
											m_ivSearchBtn.performClick();
										}
									}

									@Override
									public void onError(Call call, Response response, Exception e) {
										super.onError(call, response, e);
									}
								});
						break;
				}

			}
		});
	}

	private void addFriend(final String id, String friendUid) {
		Log.e("lt", "friendUid===" + friendUid);
		Log.e("lt", "id===" + id);
		OkHttpUtils.post("https://api.example:8080/server/ws/rest/phone/user/addFriend.do")//
				.params("uid", uid)//
				.params("toUid", friendUid)//
				.params("token", token)//
				.tag(this)//
				.cacheKey("cacheKey")//
				.cacheMode(CacheMode.DEFAULT)//
				.execute(new BeanCallBack<UserBeanFriend>() {

					@Override
					public void onSuccess(UserBeanFriend friendDataBean, Call call, Response response) {
						if (friendDataBean != null && "0".equals(friendDataBean.status)) {
							U.ShowToast("发送成功");
							search();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
					}
				});

	}
}
