// Stand-in for TUIKit-live's CircleImageView (not served): a round button image; drawn as a plain
// ImageView.
package com.tencent.qcloud.tim.tuikit.live.component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
