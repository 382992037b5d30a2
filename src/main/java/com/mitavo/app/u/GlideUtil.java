/*
 * Loads an image from a URL into an ImageView through Glide, bound to the view's context; the
 * background variant also center-crops so the image fills the whole view.
 */
package com.mitavo.app.u;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class GlideUtil {

    /** 头像等图片 */
    public static void getBitmap(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** 铺满的背景图 */
    public static void getBackGround(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).centerCrop().into(imageView);
    }
}
