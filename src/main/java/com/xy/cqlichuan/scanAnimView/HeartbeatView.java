/*
 * Draws one white circle that grows from half to full size while fading out over one second, and
 * tells a listener each time a run ends on its own. startAnim replaces any running animator, and
 * mFraction carries that animator's progress into onDraw. stopAnim cancels quietly and resets the
 * drawing to its starting state.
 */
package com.xy.cqlichuan.scanAnimView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描时的心跳动画: 一次扩散约一秒, 每次结束时通知监听者
 */
public class HeartbeatView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Animation progress from 0 to 1; at 0, including when idle, a half-size circle is drawn at
     * alpha 120.
     */
    private float mFraction = 0f;
    private HeartBeatAnimImpl mListener;

    public interface HeartBeatAnimImpl {
        void onAnimFinished();
    }

    public HeartbeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setHeartBeatAnimListener(HeartBeatAnimImpl listener) {
        mListener = listener;
    }

    public void startAnim() {
        // The old animator is cancelled first, so only one run updates mFraction at a time.
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator: cancel() also fires onAnimationEnd, and without this flag
            // stopAnim or a restart would notify the listener.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && mListener != null) {
                    mListener.onAnimFinished();
                }
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Resetting to 0 and redrawing returns the view to its idle circle.
        mFraction = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Example: at fraction 0.5 alpha is 60 and the radius is 0.75 of half the smaller side.
        mPaint.setAlpha((int) (120 * (1 - mFraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (0.5f + 0.5f * mFraction), mPaint);
    }
}
