/*
 * Opens VideoMeetActivity to pick meeting attendees and hands the chosen result back to the page
 * as JSON. execute records the current activity and starts the picker for request code 2.
 * onActivityResult then sends the "json" extra to FirstCallBack in that recorded activity. execute
 * must therefore run before the result arrives.
 */
package com.vc.plugin;

import android.content.Intent;

import com.mitavo.app.activity.VideoMeetActivity;
import com.mitavo.app.u.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWSelectAttendees extends CordovaPlugin {
    CordovaActivity pCurActivity;
    CallbackContext mCallbackContext=null;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        Logger.tag("调用 " + action);
        pCurActivity = (CordovaActivity) cordova.getActivity();
        mCallbackContext = callbackContext;
        switch (action) {
            case "SelectAttendees"://与会人员
                String arg = data.getString(0);
                // The argument is expected as "uid,token": "u1,t9" sets uid u1 and token t9, "u1"
                // sets neither, and parts beyond the second are ignored.
                String[] parts = arg.trim().split(",");
                Intent intent = new Intent(cordova.getActivity(), VideoMeetActivity.class);
                intent.putExtra("xuanze",2);
                if (parts.length >= 2){
                    intent.putExtra("uid",parts[0]);
                    intent.putExtra("token",parts[1]);
                }
                // Passing this makes the plugin receive the result; request code 2 must match the
                // check in onActivityResult.
                cordova.startActivityForResult(this, intent, 2);
                Logger.tag("数据 " + arg);
                break;
            default:
                break;
        }
        return true;
    }
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        Logger.tag("onActivityResult");
            // Any result code is accepted as long as a data intent came back; a missing "json"
            // extra reaches the page as the string "null".
            if ((requestCode == 2) && (intent != null)) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        String json = intent.getStringExtra("json");
                        HWSelectAttendees.this.pCurActivity.appView.sendJavascript("FirstCallBack(" + jsString(json) + ")");
                        Logger.tag(json);
                    }
                });

            }
    }
}
