/*
 * Static helpers that reach the app through MainApplication.getInstance() rather than a passed
 * Context. They show toasts from any thread, check connectivity, and store strings in the shared
 * preferences file named mitavo. They also write scaled JPEG copies of bitmaps into a fixed
 * folder, which deleteAllFiles can empty.
 */
package com.mitavo.app.u;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mitavo.app.MainApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 常用工具：提示、网络状态、本地存储、图片文件
 */
public class U {
    /** 图片临时目录，上传插件从这里取压缩后的图片 */
    private static final String IMAGE_DIR = "/sdcard/Mitavo/";

    public static void ShowToast(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {   // 上传回调等在后台线程：到主线程提示
            // Re-posting the same call makes the looper check pass on the main thread, since a
            // Toast must be shown from a thread with a looper.
            new Handler(Looper.getMainLooper()).post(() -> ShowToast(msg));
            return;
        }
        Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 是否有可用的网络连接 */
    public static boolean CheckNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void savePreferences(String key, String value) {
        // apply writes to disk in the background, but getPreferences sees the new value in memory
        // at once.
        MainApplication.getInstance().getSharedPreferences("mitavo", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPreferences(String key, String defValue) {
        return MainApplication.getInstance().getSharedPreferences("mitavo", Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** 按比例缩放、按质量压缩后存为 IMAGE_DIR 下的 fileName */
    public static void saveBitmapToSD(Bitmap bitmap, String fileName, int quality, float scale) {
        try {
            File dir = new File(IMAGE_DIR);
            dir.mkdirs();
            // A scale of exactly 1.0 reuses the bitmap as it is; for example, scale 0.5 on an
            // 800x600 bitmap gives 400x300, and the int cast truncates any fraction.
            Bitmap out = scale == 1.0f ? bitmap : Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
            // quality runs from 0 to 100 for JPEG; any failure along the way, including a folder
            // that could not be created, is only logged.
            out.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
        } catch (Exception e) {
            Logger.e("saveBitmapToSD", e.toString());
        }
    }

    /** 删除目录下的所有文件 */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Subdirectories are emptied first because File.delete removes a directory only when
            // it is empty; dir itself is kept.
            if (f.isDirectory()) deleteAllFiles(f);
            f.delete();
        }
    }
}
