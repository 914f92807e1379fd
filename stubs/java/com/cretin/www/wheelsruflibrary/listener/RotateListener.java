// Stand-in for the cretin wheel library's RotateListener: the "go" tap, each spin frame, and the prize landed on.
package com.cretin.www.wheelsruflibrary.listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {
    void rotating(ValueAnimator valueAnimator);

    void rotateEnd(int position, String des);

    void rotateBefore(ImageView goImg);
}
