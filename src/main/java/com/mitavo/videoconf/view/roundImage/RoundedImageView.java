package com.mitavo.videoconf.view.roundImage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round head image of the meeting screens: the app's own RoundedImageView under the meeting package.
 */
public class RoundedImageView extends com.mitavo.app.view.roundImage.RoundedImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
