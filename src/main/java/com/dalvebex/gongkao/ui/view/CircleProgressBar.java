/*
 * Draws a circular progress ring: an optional white disc, an arc in the progress colour sweeping
 * angle degrees from the top, and the rest of the circle in the unfinished colour. onMeasure
 * derives the centre, radius and arc rectangle from the view's shorter side, and onDraw only reads
 * that geometry. Progress enters through the public setProgress(float), which turns a value into
 * an angle. setAngle turns the angle back into a percentage and a rounded progress, and the
 * private setProgress(int) stores it and notifies the OnSeekChangeListener. The CALLED_FROM_ANGLE
 * flag keeps those two from calling each other in a loop.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtLog;

public class CircleProgressBar extends View {
    private Paint mProgressedPaint;
    private Paint mUnfinishedPaint;
    /**
     * Sweep of the progressed arc in degrees, set through setAngle.
     */
    private float angle = 0;
    /**
     * Canvas arc angles count clockwise from three o'clock, so 270 starts the ring at twelve
     * o'clock.
     */
    private int startAngle = 270;
    /**
     * Static, so the last measured size is shared by every instance; the redraw check in onMeasure
     * compares against whichever bar measured last.
     */
    private static int mPreviousSize = 0;
    private int barWidth = 2;
    private int maxProgress = 100;
    private int progressPercent;
    private float adjustmentFactor = 3.0f;
    private Paint bgPaint = new Paint();
    /**
     * Set by setAngle just before it calls setProgress(int), which then skips recomputing the
     * angle and clears the flag.
     */
    private boolean CALLED_FROM_ANGLE = false;
    private Bitmap mBmMarker;
    private int progress;
    private float cx, cy, gx, gy;
    private float MARKER_OFFSET = 0.0f;
    /**
     * Inset subtracted from half the shorter side to get the ring radius.
     */
    private float SMALLERSIZE = getResources().getDimension(R.dimen.three_dip);
    private float BOUND_OFFSET = 0.0f;
    private float outerRadius;
    private float startPointX, startPointY, markPointX, markPointY, left, right, top, bottom;
    private Context mContext;
    private float strokeWidth = getResources().getDimension(R.dimen.one_dip) * 2;
    private boolean drawBg = true;

    public CircleProgressBar(Context context) {
        super(context);

        mContext = context;
        initDrawable();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initDrawable();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        initDrawable();
    }

    private OnSeekChangeListener mListener;

    private RectF rect = null;

    public void initDrawable() {
        mBmMarker = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sub_item_sharp);
        rect = new RectF();
        // A no-op default so setProgress can call the listener without a null check until a real
        // one is set.
        mListener = new OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircleProgressBar view, int newProgress) {
            }
        };
        mProgressedPaint = new Paint();
        mUnfinishedPaint = new Paint();

        mProgressedPaint.setColor(mContext.getResources().getColor(R.color.main_theme));
        mUnfinishedPaint.setColor(mContext.getResources().getColor(R.color.default_line_color));

        mProgressedPaint.setAntiAlias(true);
        mUnfinishedPaint.setAntiAlias(true);

        mProgressedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);

        mProgressedPaint.setStrokeWidth(strokeWidth);
        mUnfinishedPaint.setStrokeWidth(strokeWidth);

        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setAntiAlias(true);

    }

    private int width, height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The ring fits the shorter side, e.g. a 300 by 200 view gives size 200.
        final int size = (width > height) ? height : width;
        HtLog.i("size =" + size);
        if (size != mPreviousSize) {
            postInvalidate();
        }
        mPreviousSize = size;

        // Integer division happens before the float assignment, so an odd width of 101 gives cx
        // 50.0.
        cx = width / 2;
        cy = height / 2;
        // Half of size, rounded down, minus SMALLERSIZE; it goes negative for a view narrower than
        // twice that inset, which onDraw checks.
        outerRadius = size / 2 - SMALLERSIZE;
        left = cx - outerRadius + BOUND_OFFSET;
        right = cx + outerRadius - BOUND_OFFSET;
        top = cy - outerRadius + BOUND_OFFSET;
        bottom = cy + outerRadius - BOUND_OFFSET;
        startPointX = cx;
        // Top point of the ring; markPoint starts here and is not moved elsewhere in this class.
        startPointY = cy - outerRadius;
        markPointX = startPointX;
        markPointY = startPointY;

        // Arc bounds reused by both drawArc calls in onDraw.
        rect.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outerRadius < 0)
            return;
        // A full 360-degree sweep resets to 0, so the whole ring is then drawn in the unfinished
        // colour.
        if (angle >= 360.0f) {
            angle = 0.0f;
        }
        // Half of size again; the disc is centred at (finalRadius, finalRadius), which is the ring
        // centre when the view is square.
        float finalRadius = outerRadius + SMALLERSIZE;

        if (drawBg)
            canvas.drawCircle(finalRadius, finalRadius, finalRadius, bgPaint);
        // The progressed arc is skipped at 0 and at 100 or above; the bounds are the literal 100,
        // not maxProgress.
        if (progress < 100 && progress > 0) {
            canvas.drawArc(rect, startAngle, angle, false, mProgressedPaint);
        }
        // The unfinished arc starts where the progressed one ends and covers the remaining
        // degrees, e.g. angle 90 gives a 270-degree arc starting at 360.
        canvas.drawArc(rect, startAngle + angle, 360 - angle, false, mUnfinishedPaint);
        super.onDraw(canvas);
    }

    /**
     * Rotates the marker bitmap by the current angle about its top-left corner, then moves that
     * corner to the point computed by getGuidePosition.
     */
    public void drawMarkerAtProgress(Canvas canvas) {
        getGuidePosition();
        Matrix markerMatrix = new Matrix();
        markerMatrix.postRotate(angle);
        markerMatrix.postTranslate(gx, gy);
        canvas.drawBitmap(mBmMarker, markerMatrix, null);
    }

    public void setDrawBg(boolean drawBg) {
        this.drawBg = drawBg;
    }

    public float getXFromAngle() {
        int size = mBmMarker.getWidth();
        // Shifts left by half the marker width, rounded down, so the bitmap is centred on the top
        // point of the ring.
        float x = markPointX - size / 2;
        return x;
    }

    public float getYFromAngle() {
        int size = mBmMarker.getHeight();
        float y = markPointY - size / 2;
        return y;

    }

    public float getAngle() {
        return angle;
    }

    /**
     * For example angle 90 with maxProgress 100 gives percent 25 and progress 25; rounding lets
     * nearby fractional angles map to the same progress.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        float progressPercent = (this.angle / 360.0f) * 100f;
        float progress = (progressPercent / 100f) * getMaxProgress();

        this.setProgressPercent(Math.round(progressPercent));
        CALLED_FROM_ANGLE = true;
        this.setProgress(Math.round(progress));
    }

    private void getGuidePosition() {
        /*
         * Plot a right-angled triangle with the hypotenuse being the vector to
         * the mid point of the marker bitmap. Its angle from the vertical axis,
         * found with arc-tangent, is needed to position the bitmap on the ring.
         */
        float hypLength = mBmMarker.getWidth();

        // factor in any offset for the position the marker is rendered when at 0 degrees
        float pointRadius = outerRadius + ((hypLength / 2) + MARKER_OFFSET);

        // using atan to get offsets for angle of vector relative to the y-axis
        double triangle_angle = Math.atan(0.5 * hypLength / (double) pointRadius)
                * 180 / Math.PI;

        // With angle equal to triangle_angle the sine is 0, so gx is cx and gy is cy minus
        // pointRadius.
        gx = cx
                + (float) (pointRadius * Math.sin((angle - triangle_angle) * Math.PI / 180));

        gy = cy
                - (float) (pointRadius * Math.cos((angle - triangle_angle) * Math.PI / 180));
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    public void setSeekBarChangeListener(OnSeekChangeListener mListener) {
        this.mListener = mListener;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(float angle) {
        // Values above maxProgress are treated as 0; with maxProgress 100, 40 becomes 144 degrees
        // and 150 becomes 0.
        float tempProgress = angle > this.maxProgress ? 0 : angle;
        float temp = tempProgress / this.maxProgress;
        float curAngle = 360.0f * temp;
        setAngle(curAngle);
        invalidate();
    }

    private void setProgress(int progress) {
        // Only a changed value is stored and reported, so repeating the same progress does not
        // notify the listener.
        if (this.progress != progress) {
            this.progress = progress;
            if (!CALLED_FROM_ANGLE) {
                final int percent = this.progress / this.maxProgress * 100;
                final int newAngle = percent / 100 * 360;
                setAngle(newAngle);
                setProgressPercent(percent);
            }
            // Notifies after every change, whichever path set it, then clears the flag for the
            // next call.
            mListener.onProgressChange(this, this.getProgress());
            CALLED_FROM_ANGLE = false;
        }
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setRingBackgroundColor(int color) {
        // Changes only the paint; the new colour shows at the next draw, since no invalidate is
        // made here.
        mUnfinishedPaint.setColor(color);
    }

    public void setProgressColor(int color) {
        mProgressedPaint.setColor(color);
    }

    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    public void setAdjustmentFactor(float adjustmentFactor) {
        this.adjustmentFactor = adjustmentFactor;
    }

    public static interface OnSeekChangeListener {
        void onProgressChange(CircleProgressBar view, int newProgress);
    }
}
