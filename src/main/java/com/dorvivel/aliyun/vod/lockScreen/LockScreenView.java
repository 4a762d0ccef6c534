/*
 * Makes the layout's first child follow a rightward horizontal drag while the background fades in
 * step with the offset. On release or cancel, a drag of more than 40% of the child's width
 * animates the child off to the right and reports onSlideUnlock. Any shorter drag animates it back
 * and reports onSlideLock. onLayout records the child and its width, and ACTION_DOWN records the
 * start X; the move and release handling depends on both.
 */
package com.dorvivel.aliyun.vod.lockScreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 锁定屏幕的View，步骤： 初始化当前位置 手指滑动时计算view的距离 移动距离超过宽度的40%时，执行开锁动作，不足时，执行锁屏动作
 */
public class LockScreenView extends FrameLayout {

    /**
     * This is the first child's width, taken at each layout. It serves both as the unlock
     * threshold base and as the alpha scale.
     */
    private int mWidth;
    private View mMoveView;
    private float mStartX;
    private OnLockTouchListener mListener;

    public LockScreenView(Context context) {
        super(context);
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            // Only the first child moves; any other children stay in place.
            mMoveView = getChildAt(0);
            mWidth = mMoveView.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float nowX = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Offsets for the whole gesture are measured from this press point.
                mStartX = nowX;
                onAnimationEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveView(nowX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doTriggerEvent(nowX);
                break;
        }
        // Returning true for every event keeps the move, up and cancel events coming after the
        // down.
        return true;
    }

    /**
     * 跟随手指向右移动view，并按位移调整背景透明度
     */
    private void handleMoveView(float nowX) {
        float offsetX = nowX - mStartX;
        if (offsetX < 0) {
            // Leftward drags are clamped to zero, so the child never moves left of its resting
            // place.
            offsetX = 0;
        }
        mMoveView.setTranslationX(offsetX);
        if (getBackground() != null) {
            // Alpha goes linearly from 200 at rest to 0 at full width; for width 1000 and
            // translation 250, (750 / 1000) * 200 = 150.
            getBackground().setAlpha((int) ((mWidth - mMoveView.getTranslationX()) / mWidth * 200));
        }
    }

    /**
     * 判断触发事件，将view移动到边界
     *
     * @param nowX 手指抬起时的坐标
     */
    private void doTriggerEvent(float nowX) {
        // The test uses the raw, unclamped offset. With width 1000, a 401px drag unlocks and a
        // 400px drag snaps back.
        if ((nowX - mStartX) > mWidth * .4) {
            // A translation of mWidth minus left puts the child's left edge at mWidth in this
            // layout's coordinates.
            move(mWidth - mMoveView.getLeft(), true);
        } else {
            // A translation of minus left moves the child's left edge to x = 0. For a child laid
            // out at left 0, this is its resting position.
            move(-mMoveView.getLeft(), false);
        }
    }

    private void move(float translation, final boolean exit) {
        // With only an end value given, the animation starts from the child's current translation,
        // wherever the finger left it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMoveView, "translationX", translation);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getBackground() != null) {
                    // Uses the same formula as handleMoveView, so the fade continues smoothly
                    // while the child animates.
                    getBackground()
                            .setAlpha((int) ((mWidth - mMoveView.getTranslationX()) / mWidth * 200));
                }
            }
        });

        animator.setDuration(250).start();
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // exit is true only on the unlock path, so each animation reports exactly one of
                // the two callbacks.
                if (exit) {
                    if (mListener != null) {
                        mListener.onSlideUnlock();
                    }
                } else {
                    if (mListener != null) {
                        mListener.onSlideLock();
                    }
                }
                super.onAnimationEnd(animation);
            }
        });
    }

    public void setOnLockTouchListener(OnLockTouchListener listener) {
        // Passing null is allowed; both callbacks are skipped while no listener is set.
        this.mListener = listener;
    }

    public interface OnLockTouchListener {

        /**
         * view从右侧划出
         */
        public void onSlideUnlock();

        /**
         * view回到原位
         */
        public void onSlideLock();

    }

}
