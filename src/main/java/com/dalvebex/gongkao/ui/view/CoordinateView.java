/*
 * Draws a score chart: six horizontal grid lines spaced a sixth of the view's height apart,
 * labelled 100 down to 0 in steps of 20. When points are present it adds a smooth curve through
 * scorePoints. init converts fixed dp sizes to pixels and builds the paints, and onDraw recomputes
 * the band height from the laid-out height on every draw. Points are drawn at the pixel
 * coordinates given, with no scaling to the labels, and setScorePoints does not redraw by itself.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// 坐标
public class CoordinateView extends View {

    private Paint paint;
    private Paint baseLinePaint;
    private Paint circlePaint;
    private int top_margin;
    private int end_Yline;
    private int text_start;
    private int text_size;
    private int radio;
    private int bandHeight;
    private int height;
    private int baseY;
    private int bottom_margin;
    private int text_width;

    /**
     * Number of grid lines and labels drawn by onDraw.
     */
    int count = 6;
    private String tempValue = "";
    private String salivaValue = "";
    /**
     * Pixel positions in view coordinates, joined in list order.
     */
    private List<Point> scorePoints = new ArrayList<Point>();

    public CoordinateView(Context context) {
        super(context);
        init(context);
    }

    public CoordinateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoordinateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Chart with six labeled horizontal grid lines and a smooth curve through scorePoints.
     */
    private void init(Context context) {
        getResources().getDisplayMetrics();
        // Before the first measure pass this is 0, so bandHeight starts at 0; onDraw
        // recomputes it from the laid-out height.
        height = this.getMeasuredHeight();
        baseY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        bandHeight = height / 6;
        // 文字的宽度
        text_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources()
                .getDisplayMetrics());
        // 约束最下面的高度
        bottom_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82, getResources()
                .getDisplayMetrics());
        // 约束最上面的高度
        top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                .getDisplayMetrics());
        // 坐标的高度文字初始位置
        text_start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics());
        // 最大y轴是的位置
        end_Yline = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                .getDisplayMetrics());
        // 文字大小
        text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources()
                .getDisplayMetrics());

        // 文字大小
        int record_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources()
                .getDisplayMetrics());
        // 半径
        radio = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                .getDisplayMetrics());
        paint = new Paint();
        // Gray paint shared by the axis labels and the grid lines.
        paint.setColor(Color.parseColor("#999999"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setTextSize(text_size);
        paint.setTextAlign(Paint.Align.LEFT);

        baseLinePaint = new Paint();
        // Green 3-pixel stroke used for the score curve; drawCurve sets its style to STROKE.
        baseLinePaint.setStrokeWidth(3);
        baseLinePaint.setColor(Color.parseColor("#00c15c"));
        baseLinePaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setStrokeWidth(1);
        circlePaint.setColor(Color.parseColor("#ffffff"));
        circlePaint.setTextSize(record_text_size);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // A 600-pixel-high view gives bands of 100.
        bandHeight = height / 6;
        int i = getHeight() - bottom_margin + text_width;
        int wt = getWidth();
        // 横线的颜色
        int color2 = paint.getColor();
        paint.setColor(Color.DKGRAY);
        paint.setColor(color2);
        int color1 = paint.getColor();
        // With bandHeight 100, x runs 0 to 5, drawing lines at y 100 to 600 and labels 100, 80,
        // 60, 40, 20 and 0, so the last line lies on the bottom edge.
        for (int x = 0; x < count; x++) {
            String y = String.valueOf(100 - x * 20);
            // The label baseline sits text_start above its line, and the label is drawn text_size
            // pixels from the left edge.
            int posY = bandHeight * (x + 1) - text_start;

            // 画坐标的纵坐标
            canvas.drawText(y, text_size, posY, paint);
            // 画坐标纵坐标的横线
            canvas.drawLine(0, bandHeight * (x + 1), wt, bandHeight * (x + 1), paint);
        }

        // setScorePoints accepts null, so both null and an empty list skip the curve.
        if (scorePoints != null && scorePoints.size() > 0) {

            drawCurve(canvas, baseLinePaint);

        }
        // Restores the colour read before the loop.
        paint.setColor(color1);
    }

    public void updateText(String temp, String salivary) {
        this.tempValue = temp;
        this.salivaValue = salivary;
        invalidate();
    }

    public List<Point> getScorePoints() {
        return scorePoints;
    }

    public void setScorePoints(List<Point> scorePoints) {
        // Stores the caller's list itself without redrawing; call invalidate afterwards to show
        // it.
        this.scorePoints = scorePoints;
    }

    /**
     * Each neighbouring pair gets its own cubic Bézier whose two control points sit at the pair's
     * horizontal midpoint, one at each end's height, so the curve leaves and enters every point
     * horizontally; for (0,100) to (100,200) they are (50,100) and (50,200). A single point draws
     * nothing.
     */
    private void drawCurve(Canvas canvas, Paint paint) {
        List<Point> ps = scorePoints;
        // The style change persists on the passed paint; without STROKE each path would be filled.
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < ps.size() - 1; i++) {
            Point startp = ps.get(i);
            Point endp = ps.get(i + 1);
            // Integer midpoint, rounded down for odd sums.
            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;
            Path path = new Path();
            path.moveTo(startp.x, startp.y);
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
            canvas.drawPath(path, paint);
        }

    }
}
