/*
 * A title bar built in code from a left TextView, a centered container holding a title and an
 * optional subtitle, a right LinearLayout of action views, and a 1 px bottom divider. Setters
 * return the bar so calls can be chained. Each action view carries its BarAction as its tag, and
 * the bar's own onClick forwards taps to it. onMeasure and onLayout keep the title centered by
 * reserving the wider side's width on both sides, and push all content down by a status-bar offset
 * when that is enabled.
 */
package com.dalvebex.gongkao.upgrade.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * <pre>
 *      desc   : 自定义标题栏
 * </pre>
 */
public class TitleBar extends ViewGroup implements View.OnClickListener {

    private Context context;

    /** 左标题 */
    private TextView leftView;
    /** 中间标题 */
    private LinearLayout titleContainer;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView iconView;
    /** 右边标题 */
    private LinearLayout actionLayout;

    private View divider;

    /**
     * Read once at construction; layout places the right side and the title against this value
     * rather than the view's own width.
     */
    private int screenWidth;
    /** 标题栏的高度 */
    private int barHeight;
    /** 状态栏偏移量 */
    private int statusBarOffset;
    /** 右边标题的边距 */
    private int actionPadding;
    /** 左、右两边的边距 */
    private int sidePadding;
    private boolean showStatusBar;
    /**
     * Zero means "not set", so a fully transparent black cannot be applied; it also reaches only
     * actions created afterwards.
     */
    private int actionTextColor;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // showStatusBar is still false at construction, so the offset starts at 0 until
        // setStatusBarEnabled is called.
        if (showStatusBar) {
            statusBarOffset = getStatusBarHeight();
        }
        // At density 1.5 these come to 8, 12 and 72 px.
        actionPadding = dpToPx( 5);
        sidePadding = dpToPx(8);
        barHeight = dpToPx(48);
        // 创建标题栏的子View
        createViews(context);
    }

    private void createViews(Context context) {
        leftView = new TextView(context);
        titleContainer = new LinearLayout(context);
        actionLayout = new LinearLayout(context);
        divider = new View(context);
        // 左右两侧的宽度是WRAP_CONTENT，高度是MATCH_PARENT
        LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // 标题栏内部左侧TextView
        leftView.setTextSize(16);
        leftView.setSingleLine();
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(sidePadding, 0, sidePadding, 0);

        // 标题栏内部中间主标题
        titleText = new TextView(context);
        iconView = new ImageView(context);
        // 标题栏内部中间副标题
        subtitleText = new TextView(context);
        titleContainer.addView(titleText);
        titleContainer.addView(subtitleText);
        titleContainer.setGravity(Gravity.CENTER);
        titleText.setTextSize(20);
        titleText.setSingleLine();
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSize(12);
        subtitleText.setSingleLine();
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        // 标题栏内部右侧Button容器
        actionLayout.setPadding(sidePadding, 0, sidePadding, 0);
        addView(leftView, wrapParams);
        // Added without params, so it gets the default WRAP_CONTENT; onMeasure then forces its
        // width exactly.
        addView(titleContainer);
        addView(actionLayout, wrapParams);
        // 底部分割线是MATCH_PARENT
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 是否需要状态栏偏移<br/>
     * 在标题栏上面增加一个状态栏的高度
     *
     * @param show
     * @return
     */
    public TitleBar setStatusBarEnabled(boolean show) {
        // Only stores the offset; it is applied at the next measure and layout pass.
        this.showStatusBar = show;
        if (showStatusBar) {
            statusBarOffset = getStatusBarHeight();
        } else {
            statusBarOffset = 0;
        }
        return this;
    }

    /**
     * 设置左侧leftView左侧的icon
     *
     * @param resId
     * @return
     */
    public TitleBar setLeftIcon(int resId) {
        // Passing 0 clears the left icon.
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    /**
     * 设置左侧的点击事件
     *
     * @param onClickListener
     * @return
     */
    public TitleBar setLeftClickListener(OnClickListener onClickListener) {
        leftView.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 设置左侧标题文字
     *
     * @param text
     * @return
     */
    public TitleBar setLeftText(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    /**
     * 设置左侧字体颜色
     *
     * @param color
     * @return
     */
    public TitleBar setLeftTextColor(int color) {
        leftView.setTextColor(color);
        return this;
    }

    /**
     * 设置中间标题文字
     *
     * @param text
     * @return
     */
    public TitleBar setTitle(CharSequence text) {
        // A separator counts only after index 0, and a newline is checked before a tab.
        // "Title\nSub" stacks two lines, "A\tB" shows "A" and " B" side by side, and a leading
        // separator is shown as plain text. Null text throws.
        int newLineIndex = text.toString().indexOf("\n");
        if (newLineIndex > 0) {
            setTitleLines(text.subSequence(0, newLineIndex), text.subSequence(newLineIndex + 1, text.length()),
                          LinearLayout.VERTICAL);
        } else if ((newLineIndex = text.toString().indexOf("\t")) > 0) {
            setTitleLines(text.subSequence(0, newLineIndex), " " + text.subSequence(newLineIndex + 1, text.length()),
                          LinearLayout.HORIZONTAL);
        } else {
            titleText.setText(text);
            subtitleText.setVisibility(GONE);
        }
        return this;
    }

    /**
     * 设置中间主标题和副标题
     *
     * @param title
     * @param subTitle
     * @param orientation
     */
    private void setTitleLines(CharSequence title, CharSequence subTitle, int orientation) {
        // Splits across the two views; anything after the first separator, later separators
        // included, stays in the subtitle.
        titleContainer.setOrientation(orientation);
        titleText.setText(title);
        subtitleText.setText(subTitle);
        subtitleText.setVisibility(VISIBLE);
    }

    /**
     * 设置中间标题文字
     *
     * @param resId
     * @return
     */
    public TitleBar setTitleRes(int resId) {
        setTitle(getResources().getString(resId));
        return this;
    }

    /**
     * 设置中间标题颜色
     *
     * @param color
     * @return
     */
    public TitleBar setTitleTextColor(int color) {
        titleText.setTextColor(color);
        return this;
    }

    /**
     * 设置中间子标题颜色
     *
     * @param color
     * @return
     */
    public TitleBar setSubtitleTextColor(int color) {
        subtitleText.setTextColor(color);
        return this;
    }

    /**
     * 设置分隔线颜色
     *
     * @param color
     * @return
     */
    public TitleBar setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置右侧字体颜色
     *
     * @param color
     * @return
     */
    public TitleBar setActionTextColor(int color) {
        // Text actions already on the bar keep their old color.
        this.actionTextColor = color;
        return this;
    }

    /**
     * 设置右侧Button标题和点击事件
     *
     * @param textId
     * @param listener
     * @return
     */
    public TitleBar setRightTextRes(int textId, @NonNull final OnClickListener listener) {
        return setRightTextAction(getResources().getText(textId), listener);
    }

    /**
     * 设置右侧的文字和点击事件
     *
     * @param text
     * @param listener
     * @return
     */
    public TitleBar setRightTextAction(CharSequence text, @NonNull final OnClickListener listener) {
        // The listener is wrapped in a TextAction whose text is read when the view is created, so
        // null text fails there.
        addAction(new TextAction(text) {
            @Override
            public void onAction(View view) {
                listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * 设置右侧的Icon图标和点击事件
     *
     * @param drawableId
     * @param listener
     * @return
     */
    public TitleBar setRightIconAction(@DrawableRes int drawableId, @NonNull final OnClickListener listener) {
        addAction(new IconAction(drawableId) {
            @Override
            public void onAction(View view) {
                listener.onClick(view);
            }
        });
        return this;
    }

    @Override
    public void onClick(View view) {
        // Views without a BarAction tag are ignored.
        Object tag = view.getTag();
        if (tag instanceof BarAction) {
            ((BarAction) tag).onAction(view);
        }
    }

    /**
     * 添加右侧区域的内容
     *
     * @param action
     * @return
     */
    public View addAction(BarAction action) {
        // Appends after the existing actions; the indexed overload throws if the index is outside
        // 0..count.
        return addAction(action, actionLayout.getChildCount());
    }

    public View addAction(BarAction action, int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        View view = createActionView(action);
        actionLayout.addView(view, index, params);
        return view;
    }

    public int getActionCount() {
        return actionLayout.getChildCount();
    }

    private View createActionView(BarAction action) {
        View view;
        // Null or empty text picks an icon, so every IconAction becomes an ImageView, and a
        // TextAction with empty text shows an image of resource 0.
        if (TextUtils.isEmpty(action.getText2())) {
            view = new ImageView(getContext());
            ((ImageView) view).setImageResource(action.getIconRes());
        } else {
            view = new TextView(getContext());
            ((TextView) view).setGravity(Gravity.CENTER);
            ((TextView) view).setText(action.getText2());
            ((TextView) view).setTextSize(16);
            if (actionTextColor != 0) {
                ((TextView) view).setTextColor(actionTextColor);
            }
        }
        view.setPadding(actionPadding, 0, actionPadding, 0);
        // The tag links the view back to its action for onClick.
        view.setTag(action);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        // Without an exact height the bar is barHeight plus the offset, while children get exactly
        // barHeight: 144 + 72 gives 216 with 144 px children. With an exact height the offset is
        // still added on top.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = barHeight + statusBarOffset;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec) + statusBarOffset;
        }
        // 调整标题栏中左、中、右三个部分的宽度限制
        measureChild(leftView, widthMeasureSpec, heightMeasureSpec);
        measureChild(actionLayout, widthMeasureSpec, heightMeasureSpec);
        // The center width is the screen width minus twice the wider side, which keeps the title
        // centered, and 0 when a side is wider than half the screen. Example: screen 1080, left
        // 200, right 150 gives 1080 - 400 = 680.
        if (leftView.getMeasuredWidth() > actionLayout.getMeasuredWidth()) {
            titleContainer.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, screenWidth - leftView.getMeasuredWidth() * 2), MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        } else {
            titleContainer.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, screenWidth - actionLayout.getMeasuredWidth() * 2), MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
        // 测量底部分割线
        measureChild(divider, widthMeasureSpec, heightMeasureSpec);
        // 标题栏的宽度由widthMeasureSpec决定
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child's top is moved down by the offset, leaving that band empty.
        leftView.layout(0, statusBarOffset, leftView.getMeasuredWidth(),
                         leftView.getMeasuredHeight() + statusBarOffset);
        actionLayout.layout(screenWidth - actionLayout.getMeasuredWidth(), statusBarOffset, screenWidth,
                            actionLayout.getMeasuredHeight() + statusBarOffset);
        if (leftView.getMeasuredWidth() > actionLayout.getMeasuredWidth()) {
            // The title spans from the wider side's width to the screen width minus it, ending at
            // the full measured height.
            titleContainer.layout(leftView.getMeasuredWidth(), statusBarOffset,
                                  screenWidth - leftView.getMeasuredWidth(), getMeasuredHeight());
        } else {
            titleContainer.layout(actionLayout.getMeasuredWidth(), statusBarOffset,
                                  screenWidth - actionLayout.getMeasuredWidth(), getMeasuredHeight());
        }
        // Sits on the bottom edge, so it is covered by the last pixel row.
        divider.layout(0, getMeasuredHeight() - +divider.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Uses the system density and rounds half up: 5 dp at 1.5 is 7.5 + 0.5, which gives 8.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取状态栏的高度
     *
     * @return
     */
    public static int getStatusBarHeight() {
        return getSystemDimen(Resources.getSystem(), "status_bar_height");
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, and this then yields 0 px.
     */
    private static int getSystemDimen(Resources res, String key) {
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Whether getText2 returns text decides if the action shows as a text view or an icon.
     */
    public interface BarAction {
        void onAction(View view);

        int getIconRes();

        String getText2();
    }

    public static class ActionList extends LinkedList<BarAction> {
    }

    public static abstract class TextAction implements BarAction {

        private final CharSequence text;

        public TextAction(CharSequence text) {
            this.text = text;
        }

        @Override
        public int getIconRes() {
            return 0;
        }

        @Override
        public String getText2() {
            // Null text throws here, when the action view is created.
            return text.toString();
        }
    }

    public static abstract class IconAction implements BarAction {

        private int iconRes;

        public IconAction(int icon) {
            this.iconRes = icon;
        }

        @Override
        public int getIconRes() {
            return iconRes;
        }

        @Override
        public String getText2() {
            // Null text makes createActionView build an ImageView from iconRes.
            return null;
        }
    }

}
