/*
 * Holds one lazily created shared instance that copies login fields from the application's map
 * into a UserData and pushes the identity fields on to the SwSdkConfig singleton. save() reads
 * MainApplication's map, so it must run after that map has been filled. clearData() drops those
 * fields and leaves a fresh UserData with uid "0" and Constant.TOKEN.
 */
package com.mitavo.app;

import android.text.TextUtils;

import com.mitavo.app.model.UserData;
import com.mitavo.app.u.Logger;
import com.mitavo.videoconf.SwSdkConfig;

import java.net.URLDecoder;
import java.util.Map;

/**
 * 保存当前用户登录信息
 */
public class UserManager {
	public static UserManager userManger;
	public UserData userData = new UserData();
	Map<String, String> map;
	String nick="";

	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static UserManager getInstent() {
		if (userManger == null) {
			userManger = new UserManager();
		}
		return userManger;
	}

	/**
	 * 保存用户登录信息
	 */
	public void save() {
		map = MainApplication.getInstance().map;
		userData.uid = MainApplication.getInstance().map.get("uid");
		userData.token = MainApplication.getInstance().map.get("token");
		nick = MainApplication.getInstance().map.get("nickname");
		// The nickname is URL-decoded only when it is non-empty, so "a%20b" becomes "a b". If
		// decoding throws, for example on a malformed % escape, the raw map value is kept instead.
		try {
			if (!TextUtils.isEmpty(nick)) {
				nick = URLDecoder.decode(nick, "utf-8");
			} else {
				nick = MainApplication.getInstance().map.get("nickname");
			}
		} catch (Exception e) {
			nick = MainApplication.getInstance().map.get("nickname");
		}

		Logger.tag(" ------------解码-------1-------" + nick);

		userData.nickname = nick;

		userData.headImage = MainApplication.getInstance().map.get("headImage");
		userData.did = MainApplication.getInstance().map.get("deviceId");
		userData.serviceDefine = MainApplication.getInstance().map.get("serviceDefine");
		userData.serviceShowOnMobile = MainApplication.getInstance().map.get("serviceShowOnMobile");
		userData.liveDefine = MainApplication.getInstance().map.get("liveDefine");
		userData.liveShowOnMobile = MainApplication.getInstance().map.get("liveShowOnMobile");
		userData.courseDefine = MainApplication.getInstance().map.get("courseDefine");
		userData.courseShowOnMobile = MainApplication.getInstance().map.get("courseShowOnMobile");

		SwSdkConfig sc = SwSdkConfig.getInstance();
		// The SDK is reinitialised only when the new uid is a real value that differs from the
		// SDK's current uid. Null, empty and the literal string "null" all count as absent.
		if (userData.uid != null && !userData.uid.isEmpty() && !userData.uid.equals("null") && !userData.uid.equals(sc.uid))
		{
			SwSdkConfig.getInstance().reinit();
		}

		// These fields are assigned after any reinit call, so the SDK always ends up holding the
		// values just saved.
		SwSdkConfig.getInstance().did = userData.did;
		SwSdkConfig.getInstance().uid = userData.uid;
		SwSdkConfig.getInstance().token = userData.token;
		SwSdkConfig.getInstance().nickname = userData.nickname;
		SwSdkConfig.getInstance().headImage = userData.headImage;
	}

	/**
	 * 清空用户登录信息
	 */
	public void clearData() {
		userData = null;
		// The field points to a new object, so any code still holding the previous UserData keeps
		// the old values.
		userData = new UserData();
		userData.uid="0";
		userData.token=Constant.TOKEN;
		MainApplication.getInstance().alertMsg = 0;
	}

	/**
	 * Unicode解码
	 */
	public static String unicode2String(String unicode) {
		StringBuffer string = new StringBuffer();
		String[] hex = unicode.split("\\\\u");
		for (int i = 1; i < hex.length; i++) {
			String uStr = hex[i].substring(0, 4);
			String zimuStr = hex[i].substring(4);
			int data = Integer.parseInt(uStr, 16);
			string.append((char) data);
			string.append(zimuStr);
		}
		return hex[0] + string.toString();
	}

}
