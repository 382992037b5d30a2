/*
 * Encodes a bitmap as lossless PNG bytes, where the quality of 100 has no effect, and can recycle
 * the bitmap after compression, after which it must not be drawn again.
 */
package com.mitavo.app.u;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /** 图片转字节数组（分享缩略图），needRecycle 时回收原图 */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
