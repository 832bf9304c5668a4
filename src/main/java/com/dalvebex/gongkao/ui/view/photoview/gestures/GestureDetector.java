/*
 * Contract for touch-gesture detectors: consume MotionEvents, report scaling or dragging, and
 * notify an OnGestureListener.
 */
package com.dalvebex.gongkao.ui.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public boolean isDragging();

    public void setOnGestureListener(OnGestureListener listener);
}
