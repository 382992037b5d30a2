/*
 * Single-method callback that is handed a Bitmap through RoundedImageViewDidGetImage.
 */
package com.mitavo.app.view.roundImage;

import android.graphics.Bitmap;

public  interface RoundedImageViewDelegate {
    void RoundedImageViewDidGetImage(Bitmap bitmap);
}
