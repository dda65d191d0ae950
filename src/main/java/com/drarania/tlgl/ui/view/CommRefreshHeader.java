/*
 * Pull-to-refresh header that inflates its own layout and drives an arrow, a spinner and a title
 * from the refresh layout's callbacks. The constructor loads the four status texts and gives the
 * arrow and spinner drawables the same grey as the title; setPrimaryColors may recolor them later.
 * onStateChanged moves the text and arrow through the pull, release and refreshing states.
 * onReleased starts the spinner through onStartAnimator, and onFinish stops and hides it.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drarania.tlgl.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.classics.ArrowDrawable;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import unnamed.ScreenUtils;

public class CommRefreshHeader extends RelativeLayout implements RefreshHeader {

    public final String pullText;
    public final String releaseText;
    public final String refreshingText;
    public final String finishText;

    public ImageView arrowView;
    public ImageView progressView;
    public final ArrowDrawable arrowDrawable;
    public final ProgressDrawable progressDrawable;
    public TextView titleView;

    public CommRefreshHeader(Context context) {
        this(context, null);
    }

    public CommRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.view_comm_refresh_header, this);
        // One color is shared by title, arrow and spinner until setPrimaryColors overrides it.
        int mPaintColor = ContextCompat.getColor(context, R.color.color_666666);

        Resources resources = context.getResources();
        this.pullText = resources.getString(R.string.pull_to_refresh);
        this.releaseText = resources.getString(R.string.release_to_refresh);
        this.refreshingText = resources.getString(R.string.refreshing);
        this.finishText = resources.getString(R.string.refresh_finish);

        // Views are looked up after the inflate above attaches the layout to this view; the arrow
        // and spinner drawables are created here, not taken from the layout.
        final ImageView arrowView = this.arrowView = findViewById(R.id.img_header_arrow);
        final ArrowDrawable arrowDrawable = this.arrowDrawable = new ArrowDrawable();
        arrowDrawable.setColor(mPaintColor);
        arrowView.setImageDrawable(arrowDrawable);

        final ImageView progressView = this.progressView = findViewById(R.id.img_header_progress);
        final ProgressDrawable progressDrawable = this.progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(mPaintColor);
        progressView.setImageDrawable(progressDrawable);
        // A null interpolator gives linear timing, so the fallback rotation in onStartAnimator
        // turns at a steady rate.
        progressView.animate().setInterpolator(null);

        final TextView titleView = this.titleView = findViewById(R.id.tv_header_title);
        titleView.setTextColor(mPaintColor);

        // 20dp of padding above and below the content, and none at the sides.
        int padding = ScreenUtils.dpToPx(20.0F);
        setPadding(0, padding, 0, padding);
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        onStartAnimator(refreshLayout, height, extendHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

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
        // Colors apply by position: the first to the title, the second to the arrow, the third to
        // the spinner. An empty array changes nothing, and extra entries are ignored.
        if (colors.length > 0) {
            titleView.setTextColor(colors[0]);
            if (colors.length > 1) {
                arrowDrawable.setColor(colors[1]);
                if (colors.length > 2) {
                    progressDrawable.setColor(colors[2]);
                }
            }
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        final View progressView = this.progressView;
        // Visibility serves as the running flag: the spin starts only when the spinner was hidden,
        // so a second call does not restart it.
        if (progressView.getVisibility() != VISIBLE) {
            progressView.setVisibility(VISIBLE);
            Drawable drawable = this.progressView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                // Used only when the drawable cannot animate itself: 36000 degrees in 100000 ms is
                // one turn per second for 100 seconds.
                progressView.animate().rotation(36000).setDuration(100000);
            }
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        ImageView progressView = this.progressView;
        Drawable drawable = progressView.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        } else {
            // Resetting rotation with zero duration leaves the fallback spinner at 0 degrees for
            // the next refresh.
            progressView.animate().rotation(0).setDuration(0);
        }
        // Hiding the spinner also re-arms onStartAnimator, which starts only from a hidden
        // spinner.
        progressView.setVisibility(GONE);

        titleView.setText(finishText);
        // Always 500, whatever success is.
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        ImageView arrowView = this.arrowView;
        // States not listed here leave the header as it is.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleView.setText(pullText);
                arrowView.setVisibility(VISIBLE);
                // Rotation 0 points the arrow in its pulling direction, and 180 flips it once a
                // release would refresh; both turns are animated rather than set at once.
                arrowView.animate().rotation(0);
                break;
            case ReleaseToRefresh:
                titleView.setText(releaseText);
                arrowView.animate().rotation(180);
                break;
            case Refreshing:
            case RefreshReleased:
                titleView.setText(refreshingText);
                // The arrow stays hidden while refreshing and returns on the next None or
                // PullDownToRefresh state.
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToTwoLevel:
                // Moving to the second level only resets the arrow; the title keeps its previous
                // text.
                arrowView.animate().rotation(0);
                break;
            case RefreshFinish:
                titleView.setText(finishText);
                break;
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
