/*
 * Load-more footer for a pull-to-refresh layout that shows a spinning indicator and a status line.
 * The noMoreData flag gates every callback. While it is set, the indicator stays hidden, no
 * animation starts and onFinish reports 0. onReleased hands off to onStartAnimator, and onFinish
 * undoes that animation.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;


public class CommRefreshFooter extends RelativeLayout implements RefreshFooter {

    public boolean noMoreData;

    public ImageView arrowView;
    public TextView titleView;

    public String pullUpText;
    public String releaseText;
    public String finishText;

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change updates the views; the call returns true either way.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                // With no more data the text switches to releaseText and the indicator is removed
                // from layout.
                titleView.setText(releaseText);
                arrowView.setVisibility(View.GONE);
            } else {
                titleView.setText(pullUpText);
                arrowView.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    protected CommRefreshFooter(Context context) {
        super(context);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        onStartAnimator(refreshLayout, height, extendHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        if (!noMoreData) {
            final View arrowView = this.arrowView;
            // The spin starts only from a hidden indicator, so repeated calls do not restart it.
            if (arrowView.getVisibility() != VISIBLE) {
                arrowView.setVisibility(VISIBLE);
                Drawable drawable = this.arrowView.getDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                } else {
                    // Fallback spin for a drawable that cannot animate itself: 36000 degrees over
                    // 100000 ms is 100 turns at one turn per second.
                    arrowView.animate().rotation(36000).setDuration(100000);
                }
            }
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (!noMoreData) {
            titleView.setText(finishText);
            //动画进度归零
            ImageView progressView = this.arrowView;
            Drawable drawable = progressView.getDrawable();
            if (drawable instanceof Animatable) {
                Animatable animatable = (Animatable) drawable;
                if (animatable.isRunning()) {
                    animatable.stop();
                }
            } else {
                // Rotation is reset with zero duration, so the indicator is back at 0 degrees when
                // it is next shown.
                progressView.animate().rotation(0).setDuration(0);
            }

            progressView.setVisibility(GONE);
            // 500 is returned while more data may load, and 0 once none remains.
            return 500;
        }
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (!noMoreData) {
            // Loading states show pullUpText and leave the indicator to onStartAnimator; refreshing
            // brings the indicator back with pullUpText; other states leave the views untouched.
            switch (newState) {
                case Loading:
                case LoadReleased:
                    titleView.setText(pullUpText);
                    break;
                case Refreshing:
                    arrowView.setVisibility(VISIBLE);
                    titleView.setText(pullUpText);
                    break;
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
