/*
 * A vertical LinearLayout that shows a question's solution inside a draggable drawer, with an
 * optional reading-material pane above it. init inflates the drag panel, puts a SolutionPageView
 * into the drawer container, and sizes the layout from the screen height. When the question has
 * material, fillData shows the material pane and its handle and opens the drawer at 300dp. A touch
 * that goes down on the handle is intercepted. Later move events pass the finger's raw Y to
 * moveDrawer, which sets the drawer's top margin and height and resizes the material pane to fill
 * the space above it. Theme and text-size calls reach both the page view and the material widgets.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.ImagePagerActivity;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;
import com.dalvebex.gongkao.utils.HtmlParser;

import java.util.ArrayList;

public class SolutionDragParentView extends LinearLayout implements IThemePlugin {

    private SolutionPageView pageView;
    /**
     * Static, so every instance shares the value that the latest init read from the ten_dip
     * dimension. It is the hit slack above the handle, the minimum material height, and an offset
     * in moveDrawer.
     */
    private static int TOLERATE = 30;
    private TextView materialDragger;
    private RichText materialView;
    private UniQuestionScrollView materialScroll;
    private boolean measured;
    private Context context;
    /**
     * Reusable output buffer for getLocationOnScreen, holding x at index 0 and y at index 1.
     */
    private int[] handlerLocation = new int[2];
    /**
     * maxContentHeight is the largest raw Y that a drag move may reach.
     */
    private int minContentHeight = 30, maxContentHeight;
    private LinearLayout draggerContainer;
    private int screenHeight = 0;
    /**
     * Static, so the height a user drags to is shared across instances until the next init resets
     * it. fillData gives the material pane this height.
     */
    private static int contentHeight;
    private int titleTop = 0;// drawer距离屏幕顶部的距离，也不能拉的超过的高度

    public SolutionDragParentView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SolutionDragParentView(Context context) {
        this(context, null);
    }

    public SolutionDragParentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.drag_panel, this);
        setBackgroundColor(getResources().getColor(
                android.R.color.transparent));

        //判断滑动的最小距离
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // A paging touch slop scaled for the screen density. The drag code uses fractions of it as
        // movement thresholds.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        materialScroll = (UniQuestionScrollView) findViewById(R.id.question_material_view);
        materialDragger = (TextView) findViewById(R.id.handle);
        draggerContainer = (LinearLayout) findViewById(R.id.content);
        materialView = (RichText) findViewById(R.id.tv_test_question_material);

        titleTop = getResources().getDimensionPixelSize(R.dimen.drawer_top);
        TOLERATE = getResources().getDimensionPixelSize(R.dimen.ten_dip);
        // The material pane never becomes shorter than the handle's hit slack.
        minContentHeight = TOLERATE;

        pageView = new SolutionPageView(this.context);
        draggerContainer.addView(pageView);

        screenHeight = HtApplication.getApplication().getScreenHeight();

        // For example, a 1920px screen starts with a material height of 960 - 150 = 810px.
        contentHeight = (screenHeight / 2) - 150;
        // Applies the current global font size and theme, so a new view matches the rest of the
        // screen.
        changeTextSize(HtConstant.currentFontSize);
        setBgMode(HtConstant.currentMode);
    }

    /**
     * Binds the question to the inner page. Material is shown only when its text is not empty.
     */
    public void fillData(TestQuestion question) {
        pageView.fillData(question);

        String material = question.getMaterial();

        if (!TextUtils.isEmpty(material)) {
            materialView.setVisibility(VISIBLE);
            materialDragger.setVisibility(VISIBLE);

            // The material pane starts at the shared contentHeight, which is either the initial
            // default or the height of the last drag.
            ViewGroup.LayoutParams params = materialScroll.getLayoutParams();
            params.height = contentHeight;
            materialScroll.setLayoutParams(params);
            materialView.setMovementMethod(ScrollingMovementMethod.getInstance());
            materialView.setRichText(HtmlParser.replaceTag(material));

            materialView.setOnImageClickListener(new RichText.OnImageClickListener() {
                @Override
                public void imageClicked(ArrayList<String> imageUrls, int index) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrls);
                    intent.putExtra("image_index", index);
                    context.startActivity(intent);
                }
            });
            setMaxHeight(screenHeight - materialDragger.getMeasuredHeight());
            // Before the first layout pass the measured height is 0, so the fallback applies. For
            // example, with a 1920px screen and a 60px handle the limit is 1860.
            maxContentHeight = materialView.getMeasuredHeight() > 0 ? materialView.getMeasuredHeight() : (screenHeight - materialDragger.getHeight());

            // Converts 300dp to pixels (900px at density 3) and uses that as the drawer's top
            // position on screen.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            moveDrawer((int) px);
        } else {
            // With no material, the pane and the handle are removed from layout, so the drawer
            // cannot be dragged from them.
            materialScroll.setVisibility(GONE);
            materialDragger.setVisibility(GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        pageView.setTitle(title);
    }

    public void setIndexAndCount(int index, int count) {
        pageView.setIndexAndCount(index, count);
    }

    @Override
    public void setBgMode(int mode) {
        pageView.setBgMode(mode);
        switch (mode) {
            case 1:
                materialView.setTextColor(HtConstant.nightTextColor);
                materialView.setBackgroundColor(Color.BLACK);
                materialScroll.setBackgroundColor(Color.BLACK);
                materialDragger.setBackgroundResource(R.drawable.ic_draw_hander_single_night);
                break;
            default:
                materialView.setTextColor(Color.DKGRAY);
                materialView.setBackgroundColor(
                        getResources().getColor(R.color.main_list_divide));
                materialScroll.setBackgroundColor(
                        getResources().getColor(R.color.main_list_divide));
                materialDragger.setBackgroundResource(R.drawable.ic_draw_hander_single);
        }
    }

    @Override
    public void changeTextSize(float size) {
        materialView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        pageView.changeTextSize(size);
    }

    private int contentHeight() {
        return materialScroll.getLayoutParams().height;
    }

    private float lastMotionY;
    private boolean isBeingDragged;
    private int touchSlop;

    /**
     * Marks a drag once the finger has moved more than a quarter of touchSlop from lastMotionY.
     * With integer division, a slop of 24 gives a 6px threshold.
     */
    private void determineDrag(MotionEvent ev) {
        final float y = ev.getY();
        final float yDiff = Math.abs(y - lastMotionY);
        if (yDiff > touchSlop / 4) {
            startDrag();
            lastMotionY = y;
        }
    }

    /**
     * 开始拖动的时候
     */
    private void startDrag() {
        isBeingDragged = true;
    }

    /**
     * 拖动完毕
     */
    private void endDrag() {
        isBeingDragged = false;
    }

    /**
     * 手势是否允许
     */
    private boolean thisTouchAllowed(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return touchInHandler(ev);
        }
        return touchInHandler(ev);
    }

    /**
     * Compares raw screen coordinates with the handle's on-screen rectangle, extended TOLERATE
     * pixels upward. For example, a handle at y 800 with height 40 and TOLERATE 30 accepts raw Y
     * from 770 to 840.
     */
    private boolean touchInHandler(MotionEvent ev) {
        materialDragger.getLocationOnScreen(handlerLocation);

        return ev.getRawX() >= handlerLocation[0]
                && ev.getRawX() <= (handlerLocation[0] + materialDragger.getWidth())
                && ev.getRawY() >= handlerLocation[1] - TOLERATE
                && ev.getRawY() <= (handlerLocation[1] + materialDragger.getHeight());
    }

    /**
     * @param height 滑动条下滑的距离，也是材料查看器的高度
     */
    private void setContentHeight(int height) {
        ViewGroup.LayoutParams params = materialScroll.getLayoutParams();
        if (height < minContentHeight) {
            height = minContentHeight;
        }
        params.height = height;
        contentHeight = height;
        materialScroll.setLayoutParams(params);
    }

    private void setMaxHeight(int height) {
        maxContentHeight = height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            return thisTouchAllowed(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Raw Y of the last processed move, used to compute the next delta.
     */
    float ty = 0;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("drag", "ACTION_DOWN");
                startDrag();
                determineDrag(event);
                ty = event.getRawY();
                // If DOWN returns false, the view receives no further events for that gesture.
                return thisTouchAllowed(event);
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                int delta = (int) (rawY - ty);
                Log.i("drag", "ACTION_MOVE y =" + rawY + ",delta =" + delta);
                // Moves above titleTop or below maxContentHeight are consumed without moving the
                // drawer, and ty is left unchanged.
                if (rawY <= titleTop) {
                    return true;
                } else if (rawY > maxContentHeight) {
                    return true;
                } else if (Math.abs(delta) >= (touchSlop / 16)) {
                    // true means the position was out of range. The event is consumed and ty is
                    // not updated.
                    if (moveDrawer((int) rawY))
                        return true;
                    Log.i("drag", "contain Y =" + draggerContainer.getY() + ",material Y =" + materialScroll.getMeasuredHeight());
                }
                // ty is updated only after an in-range move, so deltas are measured from the last
                // processed point.
                ty = rawY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("drag", "ACTION_UP");
                endDrag();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * @param y 抽屉顶部在屏幕上的位置
     * @return true则超出可拖动范围、不移动，false则已移动
     */
    private boolean moveDrawer(int y) {
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) draggerContainer.getLayoutParams();
        int h = screenHeight + TOLERATE - y;
        // The container is never shorter than titleTop.
        containerParams.height = h < titleTop ? titleTop : h;

        int margin = y - titleTop;

        if (margin > screenHeight + TOLERATE - titleTop - materialDragger.getMeasuredHeight()) {
            return true;
        }
        containerParams.topMargin = margin;
        draggerContainer.setLayoutParams(containerParams);
        // When h is not positive (y past the screen bottom plus TOLERATE), the material pane gets
        // the full screen height.
        setContentHeight(h > 0 ? y - TOLERATE : screenHeight);
        return false;
    }

    public void setNoteAddBtnClickedListener(SolutionPageView.NoteAddBtnClickedListener listener) {
        pageView.setNoteAddBtnClickedListener(listener);
    }
}
