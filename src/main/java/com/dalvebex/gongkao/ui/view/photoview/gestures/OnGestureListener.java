/*
 * Callbacks for drag deltas, fling start point and velocity, and scale factor with its focus
 * point.
 */
package com.dalvebex.gongkao.ui.view.photoview.gestures;

public interface OnGestureListener {
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
