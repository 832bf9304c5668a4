/*
 * ScrollView that lets its first child be dragged past the top or bottom edge and springs it back
 * on release. The drag is applied by scrolling the child's own content, separate from the
 * ScrollView's scroll. touchY holds the last finger Y and is shared by the intercept and touch
 * handlers. On release a Handler shrinks the child's offset step by step until it reaches zero, or
 * until a new drag sets handleStop to false.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyMainScrollView extends ScrollView {

    /**
     * Limit in pixels of child offset beyond which further drag steps are ignored.
     */
    private static final int MAX_SCROLL_HEIGHT = 250;//最大拖动距离
    /**
     * Fraction of finger travel applied while overscrolling: 50 px of movement moves the child 20
     * px.
     */
    private static final float SCROLL_DRAG = 0.4f;

    private float touchY = 0;
    View mChildView;
    boolean handleStop;
    private OnBorderListener onBorderListener;

    private float RESET_RADIO = 0.9f;
    private float childScrollY = 0;
    /**
     * Each message scales the child's offset by RESET_RADIO and reposts itself after 3 ms. From
     * 100 px the offset goes 90, 81, 72, and so on, truncated to int, and it snaps to 0 once it is
     * within 2 px.
     */
    Handler resetChildViewPositionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            childScrollY = mChildView.getScrollY();
            if (childScrollY != 0 && handleStop) {
                childScrollY = childScrollY * RESET_RADIO;
                if (Math.abs(childScrollY) <= 2) {
                    childScrollY = 0;
                }
                mChildView.scrollTo(0, (int) childScrollY);
                sendEmptyMessageDelayed(0, 3);
            }
        }
    };

    public MyMainScrollView(Context context) {
        super(context);

    }

    public MyMainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMainScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void setListener(OnBorderListener listener) {
        this.onBorderListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Set only for views inflated from XML that have a child; when it is null,
            // onTouchEvent skips the bounce and behaves as a plain ScrollView.
            mChildView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the down position here also covers gestures whose DOWN goes to a child, so the
        // first MOVE delta starts from the right point.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            touchY = ev.getY();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mChildView!=null){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false for a press above the child's visible top declines the
                    // gesture instead of scrolling.
                    if(ev.getY()<mChildView.getY()-getScrollY()){
                        return false;
                    }
                    break;
            }
            commonOnTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void setBgAlpha(){
        float rate = (float)getScrollY() / mChildView.getY();
        if(rate <= 1){
            int color = Color.argb((int)(rate*255),248,248,248);
            setBackgroundColor(color);
        }
    }

    private void commonOnTouchEvent(MotionEvent ev){

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if(mChildView.getScrollY() != 0){
                    handleStop = true;
                    startAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                // Positive when the finger moves up. Dragging down at the top gives a negative
                // step, which scrolls the child's content down and leaves empty space above it.
                int deltaY = (int) (touchY - nowY);
                touchY = nowY;
                if (isEdge()) {
                    int offset = mChildView.getScrollY();
                    // The bound is checked on the offset before this step, so the final step can
                    // pass 250 by up to one move.
                    if (offset < MAX_SCROLL_HEIGHT && offset > -MAX_SCROLL_HEIGHT) {
                        mChildView.scrollBy(0, (int) (deltaY * SCROLL_DRAG));
                        handleStop = false;
                    }
                }
                break;
        }
    }

    private void doOnBorderListener() {
        View contentView = getRootView();

        if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            if (onBorderListener != null) {
                onBorderListener.onBottom();
            }
        } else if (getScrollY() == 0 && onBorderListener != null) {
            onBorderListener.onTop();
        }

    }


    /**
     * True only when the ScrollView sits exactly at its top, or exactly at its bottom, taken as
     * the child's measured height minus this view's height.
     */
    private boolean isEdge(){
        int tempOffset = mChildView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == tempOffset;
    }

    private void startAnimation(){
        resetChildViewPositionHandler.sendEmptyMessage(0);
    }


    public interface OnBorderListener {
        public void onBottom();

        public void onTop();
    }
}
