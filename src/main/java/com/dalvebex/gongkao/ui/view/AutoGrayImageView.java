/*
 * An ImageView that tints its background while pressed and dispatches its own click. On
 * ACTION_DOWN it applies a colour matrix filter to the background drawable, grayscale or dimmed
 * depending on colorMode. On ACTION_UP it restores the identity matrix and calls the listener
 * stored by the overridden setOnClickListener. enableAutoGray(false) turns off the tinting but not
 * the click.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class AutoGrayImageView extends ImageView {

    public enum ColorMode {
        Color, B_and_W
    }

    private ColorMode colorMode = ColorMode.B_and_W;
    private boolean canAutoGray = true;

    public void enableAutoGray(boolean enabled) {
        canAutoGray = enabled;
    }

    /**
     * Weight placed on R, G and B in each of the three colour rows of the gray matrix, so each
     * channel becomes grayscale*(R+G+B); with 0.2 a white pixel (255,255,255) becomes 153 in every
     * channel.
     */
    private float grayscale = 0.2f;
    /**
     * Per-channel multiplier for Color mode; 0.6 turns a channel value of 200 into 120. Its setter
     * applies no range check.
     */
    private float dimmyScale = 0.6f;

    public AutoGrayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGrayscale(float grayscale) {
        // Values outside 0 to 0.5 are ignored silently, keeping the previous weight.
        if (grayscale > 0.5f || grayscale < 0f)
            return;
        this.grayscale = grayscale;
    }

    private OnClickListener onclickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here and not passed to the superclass, so it runs only from the
        // ACTION_UP branch below.
        onclickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (canAutoGray)
                {
                    switch (colorMode) {
                        case B_and_W:
                            float[] gray_matrix = new float[]{
                                    this.grayscale, this.grayscale, this.grayscale, 0, 0, this.grayscale, this.grayscale,
                                    this.grayscale, 0, 0, this.grayscale, this.grayscale, this.grayscale, 0, 0,
                                    0, 0, 0, 1, 0};
                            // The filter goes on the background drawable, not on the image
                            // content, so the view needs a background set.
                            getBackground().setColorFilter(new ColorMatrixColorFilter(gray_matrix));
                            break;
                        case Color:
                            float dimmy_matrix[] = new float[]{this.dimmyScale, 0, 0, 0, 0, 0, this.dimmyScale, 0, 0, 0,
                                    0, 0, this.dimmyScale, 0, 0, 0, 0, 0, 1, 0};
                            getBackground().setColorFilter(new ColorMatrixColorFilter(dimmy_matrix));
                            break;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canAutoGray) {
                    // Identity matrix: each channel is passed through unchanged, undoing either
                    // press tint.
                    getBackground().setColorFilter(new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0,
                            0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0}));
                    invalidate();
                }

                // Fires on every ACTION_UP while the view is clickable, including a release after
                // the finger has moved off the view.
                if (onclickListener != null && isClickable()) {
                    onclickListener.onClick(this);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public ColorMode getColorMode() {
        return colorMode;
    }

    public void setColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
    }

    public float getDimmyScale() {
        return dimmyScale;
    }

    public void setDimmyScale(float dimmyScale) {
        this.dimmyScale = dimmyScale;
    }
}
