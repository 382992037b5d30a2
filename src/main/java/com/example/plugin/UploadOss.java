/*
 * Uploads images chosen in the web layer to an OSS bucket and returns their public URLs to JS as
 * one comma-separated string. execute resets the per-call state, picks a key prefix from the
 * request type and hands the image list to setInfo. For type "8", setInfo downloads a remote image
 * to local storage. For other types it trims local paths, then runs saveImg and uploadImg on the
 * UI thread. uploadImg sends one file at a time and starts the next only from the success
 * callback, with mCount as the cursor into mImgList and mCallBackImg as the growing result. These
 * fields are shared, so a new execute during an upload resets the state that pending callbacks
 * use.
 */
package com.example.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.mitavo.app.MainApplication;
import com.mitavo.app.UserManager;
import com.mitavo.app.model.Images;
import com.mitavo.app.u.Logger;
import com.mitavo.app.u.U;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UploadOss extends CordovaPlugin {
    List<String> mImgList= new ArrayList<>();//上传所有图片
    String uploadPath;
    String  uid =  "";
    public OSS oss;
    CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        //获取本地应用缓存的uid
        try {
            // If reading the cached uid throws, a random int from 0 up to Integer.MAX_VALUE is
            // used in the object names instead.
            uid = UserManager.getInstent().userData.uid;

        }catch (Exception e){
            uid = String.valueOf((int)(Math.random()*Integer.MAX_VALUE));
        }
        Logger.tag(data.getString(0));
        // The first argument is a JSON object parsed into Images, which supplies the type code and
        // the image array.
        mDataImages=new Gson().fromJson(data.getString(0),mDataImages.getClass());
        mCallBackImg = "";

        Logger.tag("点击了js");
        mCallbackContext = callbackContext;
        oss = MainApplication.getInstance().oss;//获取oss连接对象
        mImgList.clear();
        mCount = 0;
        // The type picks the folder prefix of the object key, so type "5" gives keys starting with
        // live/; "7", "8" and any unknown value fall through to other/.
        switch (mDataImages.getType()) {
            case "1":
                uploadPath = "company/";
                break;
            case "2":
                uploadPath = "user/";
                break;
            case "3":
                uploadPath="product/";
                break;
            case "4":
                uploadPath = "topic/";
                break;
            case "5":
                uploadPath = "live/";
                break;
            case "6":
                uploadPath = "activity/";
                break;
            case "7":
            default:
                uploadPath="other/";
                break;
        }
        setInfo(mDataImages.getImage());


        return true;
    }

    /**
     * Index of the next mImgList entry to upload; uploadImg increments it before each upload, so
     * after the last one starts it equals the list size.
     */
    private int mCount = 0;             //记录oss上传图片时遍历使用

    /**
     * Needs at least one entry, because data[0] is decoded before either branch; any exception
     * thrown here ends the call with an error to JS.
     */
    private void setInfo(String[] data) {
        Logger.tag("imgpath 未解码" + data.toString());
        try {
            Logger.tag("imgpath 已解码" + URLDecoder.decode(data.toString(), "UTF-8"));
            String img = URLDecoder.decode(data[0], "UTF-8");
            // For type "8" only the first entry is used: the URL, with its quotes removed, is
            // loaded through Glide as a bitmap and saved as a millisecond-named jpg at quality 70.
            if (mDataImages.getType().equals("8")){//如果是js传过来的跨域图片
                String url = img.replace("\"", "");
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(cordova.getActivity())
                                .load(url)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        String copyPath = System.currentTimeMillis() + ".jpg";
                                        String savePath = "/sdcard/Mitavo/" + copyPath;
                                        Log.e("lt--","uploadPath=="+savePath);
                                        mImgList.add(savePath);
                                        U.saveBitmapToSD(bitmap, copyPath, 70, 1.0f);
                                        // The upload starts only once the bitmap is ready; if the
                                        // load fails, the call ends with an error instead.
                                        uploadImg(mImgList.get(0));
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        mCallbackContext.error("图片异常");
                                    }
                                });
                    }
                });
            }else {
                for (int i = 0; i < data.length; i++) {
                    String url = URLDecoder.decode(data[i], "UTF-8");

                    mImgList.add(url.substring(8, url.length()));
                    Logger.tag("imgpath " + mImgList.get(i));
                }

                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With one image the path is passed directly; with several, an empty path
                        // makes uploadImg take mImgList.get(mCount), starting at index 0.
                        if (mImgList.size() == 1) {
                            saveImg();
                            uploadImg(mImgList.get(0));

                        } else {
                            saveImg();
                            uploadImg("");
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.tag("图片异常");
            mCallbackContext.error("图片异常");
        }

    }
    String imgName;
    String mCallBackImg = "";//返回给js的上传之后的url集合
    private void uploadImg(final String imgpath) {

        // Finishes once every entry has been started and some URL was collected, removing the
        // trailing comma before success.
        if (mCount >= mImgList.size() && !TextUtils.isEmpty(mCallBackImg)) {
            mCallBackImg = mCallBackImg.substring(0, mCallBackImg.length() - 1);
            mCallbackContext.success(mCallBackImg);
        } else {

            String filePath = imgpath;
            if (TextUtils.isEmpty(imgpath)) {
                filePath = mImgList.get(mCount);
            }

            mCount++;
            //生成唯一性的图片名称 以及图片属性
            imgName = uploadPath + System.currentTimeMillis() + uid + "mitavo" +".jpg";
            // Paths already on the bucket host are not uploaded again, because saveImg already
            // added their URL; a single image returns at once, and with several the chain moves to
            // the next entry.
            if(filePath.contains("works.oss-cn-beijing.aliyuncs.com")){
                if (mImgList.size() == 1) {
                    mCallbackContext.success(mCallBackImg);
                }else {
                    uploadImg("");
                }
            }else {
                // The arguments are the bucket name, the object key just built and the local file
                // path.
                PutObjectRequest put = new PutObjectRequest("mitavo", imgName, filePath);//上传图片
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                    }
                });

                  oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Logger.e("oss 1", "UploadSuccess" + request.getUploadFilePath());
                        Logger.e("oss 2", result.getETag());
                        Logger.e("oss 3", result.getRequestId());
                        Logger.e("oss 4", result.toString());
                        Logger.tag("图片上传成功" + "http://mitavo.oss-cn-beijing.aliyuncs.com/" + imgName);
                        // A single image returns its URL at once, clears the local image folder
                        // and resets mCount.
                        if (mImgList.size() == 1) {
                            mCallBackImg += "http://mitavo.oss-cn-beijing.aliyuncs.com/" + imgName;
                            mCallbackContext.success(mCallBackImg);
                            U.deleteAllFiles(new File(Environment.getExternalStorageDirectory() + "/Mitavo/"));
                            mCount = 0;
                        } else {
                            mCallBackImg += "http://mitavo.oss-cn-beijing.aliyuncs.com/" + imgName + ",";
                            // With three local images, mCount reaches 1, 2 and then 3 as each
                            // upload starts; after the third success it equals the size, so
                            // "urlA,urlB,urlC," is trimmed to "urlA,urlB,urlC" and returned.
                            if (mCount == mImgList.size()) {
                                mCallBackImg = mCallBackImg.substring(0, mCallBackImg.length() - 1);
                                mCallbackContext.success(mCallBackImg);
                                Logger.tag("mCallBackImg 多图回调" + mCallBackImg);
                                U.deleteAllFiles(new File(Environment.getExternalStorageDirectory() + "/Mitavo/"));
                                mCount = 0;
                            } else if (mCount < mImgList.size()) {
                                uploadImg("");
                            }
                        }

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        if (clientException != null) {
                            U.ShowToast("网络异常请重新上传");
                        }
                        if (serviceException != null) {
                            Logger.e("oss 5", serviceException.getErrorCode());
                            Logger.e("oss 6", serviceException.getRequestId());
                            Logger.e("oss 7", serviceException.getHostId());
                            Logger.e("oss 8", serviceException.getRawMessage());

                        }
                        // Any failure ends the chain with an error, so remaining images are not
                        // attempted; mCount stays as it is until the next execute resets it.
                        mCallbackContext.error("上传失败");

                    }
                });
            }

        }

    }
    /**
     * Collects the paths of the compressed copies and is not cleared by execute; uploads read
     * their paths from mImgList, not from this list.
     */
    List<String> mComImgList = new ArrayList<>();//压缩之后的图片的目录


    private void saveImg() {
        if (this.mImgList.size() == 1) {

            if(mImgList.get(0).contains("works.oss-cn-beijing.aliyuncs.com")) {
                mCallBackImg += "http://h" + mImgList.get(0) ;
            }else {
                Bitmap orgBitmap = BitmapFactory.decodeFile(mImgList.get(0));
                String copyPath = System.currentTimeMillis() + ".jpg";
                String savePath = "/sdcard/Mitavo/" + copyPath;
                Log.e("lt--","uploadPath=="+savePath);
                mComImgList.add(savePath);
                U.saveBitmapToSD(orgBitmap, copyPath, 70, 1.0f);
            }
        } else if (this.mImgList.size() > 1) {

            for (int i = 0; i < mImgList.size(); i++) {

                if(mImgList.get(i).contains("works.oss-cn-beijing.aliyuncs.com")) {
                    mCallBackImg += "http://h" + mImgList.get(i)+",";
                }else {
                    Bitmap orgBitmap = BitmapFactory.decodeFile(mImgList.get(i));
                    String copyPath = System.currentTimeMillis() + ".jpg";
                    String savePath = "/sdcard/Mitavo/" + copyPath;
                    Log.e("lt--","uploadPath=="+savePath);
                    mComImgList.add(savePath);
                    U.saveBitmapToSD(orgBitmap, copyPath, 70, 1.0f);
                }

            }
        }
    }


    Images mDataImages = new Images();
}
