/*
 * Animates a thin strip of four colored bars that grow outward from the horizontal center and wrap
 * back to zero. Each bar's current width lives in barWidths, keyed by its color; every frame draws
 * the bars widest first so narrower ones paint over it, and each draw widens its bar by 5 px. The
 * refresh handler drives the frames, and the attach and detach hooks start and stop it.
 */
package com.dalvebex.gongkao.upgrade.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CustomLoadingView extends View {

    /**
     * Pixels, not dp; the bar spans y 10 to 20 inside a 30 px tall view.
     */
    int barHeight = 10;
    /**
     * Colors also serve as map keys, so a repeated color would share one width and one Paint.
     */
    int[] colors = new int[]{0xff00ffff,0xff00ff00,0xffffff00,0xffff00ff};

    int screenWidth;
    /**
     * Width at which a bar wraps to 0, set to a third more than the screen: 4*1080/3 gives 1440.
     */
    int cycleWidth;


    Map<Integer,Paint> paints = new HashMap<>();
    Map<Integer,Integer> barWidths = new HashMap<>();


    /**
     * Redraws about every 16 ms, roughly 60 frames a second. Each message schedules the next, so
     * the loop runs from construction on until the view leaves its window, and again once it is
     * attached again.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
            this.sendEmptyMessageDelayed(0, 16);
        }
    };

    public CustomLoadingView(Context context) {
        super(context);
        init(context,null);
    }

    public CustomLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public CustomLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private void init(Context context, @Nullable AttributeSet attrs){
        screenWidth =  context.getResources().getDisplayMetrics().widthPixels;
        // Queues the first frame only; it runs later on the looper, after init has finished
        // filling barWidths.
        refreshHandler.sendEmptyMessage(0);
        cycleWidth = colors.length*screenWidth/(colors.length-1);
        for (int i = 0; i < colors.length; i++){
            // Staggers start widths by thirds of the screen: on 1080 px they are 1080, 720, 360
            // and 0.
            int barWidth = (int)(screenWidth*(1-i/3.));
            barWidths.put(colors[i],barWidth);
            Log.i("CustomLoadingView","init: "+barWidth);
        }

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing starts at the widest bar and wraps round the array, so each narrower bar covers
        // the center of the one before.
        int indexStart = getMaxWithIndex();
        for (int i =indexStart; i < colors.length+indexStart; i ++){
            drawBar(canvas,colors[i%colors.length]);
        }

    }

    private int getMaxWithIndex(){
        int max =0; int index = 0 ;
        for (int i =0; i < colors.length; i++){
            // Strict comparison keeps the first index on ties, and returns 0 when every width is
            // 0.
            if (barWidths.get(colors[i])> max){
                max = barWidths.get(colors[i]);
                index = i;
            }
        }
        return index;
    }

    private void drawBar(Canvas canvas, int barColor) {
        if (!paints.containsKey(barColor)){
            Paint newPaint = new Paint();
            newPaint.setStyle(Paint.Style.FILL);
            newPaint.setStrokeWidth(1);
            newPaint.setColor(barColor);
            paints.put(barColor,newPaint);
        }
        int currentWidth = barWidths.get(barColor);
        Paint currentPaint = paints.get(barColor);
        int l = (screenWidth-currentWidth)/2 ;
        int r = (screenWidth+currentWidth)/2 ;
        // The rectangle uses the width from before this step, and the widened value is stored for
        // the next frame; above screen width the rectangle runs past both edges.
        currentWidth+=5;
        canvas.drawRect(l,barHeight,r,2*barHeight,currentPaint);
        // With a 1440 cycle, a bar at 1435 grows to 1440 and restarts from 0.
        if (currentWidth>= cycleWidth){
            currentWidth = 0;
        }
        barWidths.put(barColor,currentWidth);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always takes the full screen width and three bar
        // heights.
        setMeasuredDimension(screenWidth,barHeight*3);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop again only if no frame is pending, so a second chain cannot double the
        // redraw rate.
        if (!refreshHandler.hasMessages(0)) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refreshHandler.removeMessages(0);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
    }


}
