/*
 * Question page with a drawer of reading material that the user drags up and down by a handle.
 * fillData builds a TestPageView into the container and applies the current font size and colour
 * mode. It then either shows the parsed rich-text material and places the drawer at 300 dp, or
 * hides the material and the handle when the question has none. Touch handling starts only on a
 * DOWN inside the handle's screen rectangle, and later moves pass the finger's raw Y to
 * moveDrawer, which sets the container's top margin and height and resizes the scroll view that
 * holds the material. The setters that delegate to pageView need fillData to run first, because
 * pageView is created only there.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.ImagePagerActivity;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;
import com.dalvebex.gongkao.ui.view.question.HtLinearLayout;
import com.dalvebex.gongkao.utils.HtmlParser;

import java.util.ArrayList;

public class DragParentView extends HtLinearLayout implements IThemePlugin {
	/**
	 * Static, so it is shared by every instance; init and setContentHeight write it as the
	 * material height before the 50 px of padding is added.
	 */
	private static int contentHeight;// 底部内容显示的高度
	private UniQuestionScrollView materialScroll;
	private TextView materialDragger;// 底部拖动的按钮
	private RichText materialView;// 底部内容的显示
	private TestPageView pageView;// 上边页内容
	private float lastMotionY;// 上次触摸事件的Y坐标
	private boolean isBeingDragged;// 手指的滑动的标记
	private int minContentHeight;// 底部显示内容的最小高度
	private int maxContentHeight;// 底部显示内容的最大高度
	private int touchSlop;// 判断手势是否可以认为是滑动的阀值
	/**
	 * Reassigned from the ten_dip dimension on each init; it widens the handle's hit area upward
	 * and also serves as minContentHeight and as the margin in moveDrawer.
	 */
	private static int TOLERATE = 30;// 拖动手柄触摸区域的容差
	private boolean measured;
	private LinearLayout draggerContainer;// 主控层
	private int[] handlerLocation = new int[2];// 抽屉的位置
	private int arrayIndex = -1;
	private Handler handler = new Handler();
	private Context context;
	private int screenHeight = 0;
	/**
	 * Pixel limit at the top: the container's top margin is offset minus this value, and touches
	 * above it are ignored.
	 */
	private int titleTop = 0;
	/**
	 * Raw Y of the last handled touch, used to measure how far the finger has moved.
	 */
	float ty = 0;

	public DragParentView(Context context) {
		this(context, null);
	}

	public DragParentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragParentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.drag_panel, this);
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(configuration);
		materialScroll = (UniQuestionScrollView) findViewById(R.id.question_material_view);
		materialDragger = (TextView) findViewById(R.id.handle);
		draggerContainer = (LinearLayout) findViewById(R.id.content);
		materialView = (RichText) findViewById(R.id.tv_test_question_material);
		titleTop = getResources().getDimensionPixelSize(R.dimen.drawer_top);
		TOLERATE = getResources().getDimensionPixelSize(R.dimen.ten_dip);
		minContentHeight = TOLERATE;
		screenHeight = HtApplication.getApplication().getScreenHeight();
		// The initial height is half the screen less 150 px; for example, a height of 1920 gives
		// 810.
		contentHeight = screenHeight / 2 - 150;
		ViewGroup.LayoutParams layoutParams = materialScroll.getLayoutParams();
		layoutParams.height = contentHeight;
		materialScroll.setLayoutParams(layoutParams);
		materialView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void fillData(TestQuestion testQuestion) {
		pageView = new TestPageView(context);
		pageView.fillData(testQuestion);
		// Each call adds another page view to the container, and pageView keeps the newest one.
		draggerContainer.addView(pageView);
		float currentFontSize = HtConstant.currentFontSize;
		int currentMode = HtConstant.currentMode;
		changeTextSize(currentFontSize);
		setBgMode(currentMode);
		String material = testQuestion.getMaterial();
		if (!TextUtils.isEmpty(material)) {
			materialView.setVisibility(VISIBLE);
			materialDragger.setVisibility(VISIBLE);
			String richText = HtmlParser.replaceTag(material);
			HtLog.i("richtext = " + richText);
			materialView.setRichText(richText);
			materialView
					.setOnImageClickListener(new RichText.OnImageClickListener() {
						@Override
						public void imageClicked(ArrayList<String> urls,
								int index) {
							// image_urls and image_index carry the tapped image list and its
							// position to the pager screen.
							Intent intent = new Intent(context,
									ImagePagerActivity.class);
							intent.putExtra("image_urls", urls);
							intent.putExtra("image_index", index);
							context.startActivity(intent);
						}
					});
			// maxContentHeight is set here and then replaced just below. It becomes the material's
			// measured height if that height is above 0, or otherwise the screen height less the
			// handle's height, which is 0 before layout. It is the lowest raw Y that MOVE events
			// accept.
			setMaxHeight(screenHeight - materialDragger.getMeasuredHeight());
			maxContentHeight = materialView.getMeasuredHeight() > 0 ? materialView
					.getMeasuredHeight() : screenHeight
					- materialDragger.getHeight();
			moveToMid();
		} else {
			materialScroll.setVisibility(GONE);
			materialDragger.setVisibility(GONE);
		}
	}

	@Override
	public void setTitle(String title) {
		pageView.setTitle(title);
	}

	public void setIndexAndCount(int currentIndex, int count) {
		pageView.setIndexAndCount(currentIndex, count);
	}

	@Override
	public void setBgMode(int bgMode) {
		pageView.setBgMode(bgMode);
		// Mode 1 gives the night styling, and any other value gets the day colours and the day
		// handle drawable.
		if (bgMode == 1) {
			materialView.setTextColor(HtConstant.nightTextColor);
			materialView.setBackgroundColor(Color.BLACK);
			materialScroll.setBackgroundColor(Color.BLACK);
			materialDragger
					.setBackgroundResource(R.drawable.ic_draw_hander_single_night);
		} else {
			materialView.setTextColor(Color.DKGRAY);
			materialView.setBackgroundColor(getResources().getColor(
					R.color.main_list_divide));
			materialScroll.setBackgroundColor(getResources().getColor(
					R.color.main_list_divide));
			materialDragger
					.setBackgroundResource(R.drawable.ic_draw_hander_single);
		}
	}

	@Override
	public void changeTextSize(float newSize) {
		materialView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
		pageView.changeTextSize(newSize);
	}

	public void setAnswerSelectListener(
			TestPageView.OnAnswerSelectListener answerSelectListener) {
		pageView.setAnswerSelectListener(answerSelectListener);
	}

	private int contentHeight() {
		return materialScroll.getLayoutParams().height;
	}

	/**
	 * Marks a drag once the Y distance from lastMotionY is more than a quarter of touchSlop, and
	 * only then moves the reference point.
	 */
	private void determineDrag(MotionEvent event) {
		final float y = event.getY();
		final float yDiff = Math.abs(y - lastMotionY);
		if (yDiff > touchSlop / 4) {
			startDrag();
			lastMotionY = y;
		}
	}

	private void startDrag() {
		isBeingDragged = true;
	}

	private void endDrag() {
		isBeingDragged = false;
	}

	private boolean thisTouchAllowed(MotionEvent event) {
		return touchInHandler(event);
	}

	private boolean touchInHandler(MotionEvent event) {
		materialDragger.getLocationOnScreen(handlerLocation);
		// Hit test in screen coordinates: the touch must fall inside the handle's width and
		// between TOLERATE pixels above its top and its bottom edge.
		return event.getRawX() >= handlerLocation[0]
				&& event.getRawX() <= handlerLocation[0]
						+ materialDragger.getWidth()
				&& event.getRawY() >= handlerLocation[1] - TOLERATE
				&& event.getRawY() <= handlerLocation[1]
						+ materialDragger.getHeight();
	}

	/**
	 * Clamps to the range minContentHeight to screenHeight, then makes the scroll view 50 px
	 * taller than that. For example, 870 becomes a height of 920, and 5 with TOLERATE 30 becomes
	 * 30, giving a height of 80.
	 */
	private void setContentHeight(int newHeight) {
		ViewGroup.LayoutParams params = materialScroll.getLayoutParams();
		if (newHeight < minContentHeight) {
			newHeight = minContentHeight;
		}
		if (newHeight > screenHeight) {
			newHeight = screenHeight;
		}
		params.height = (newHeight + 50);
		contentHeight = newHeight;
		materialScroll.setLayoutParams(params);
	}

	private void setMaxHeight(int maxHeight) {
		maxContentHeight = maxHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only a DOWN inside the handle is intercepted; other gestures reach the child views. Once
		// a DOWN is claimed, the rest of that gesture goes to onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return thisTouchAllowed(event);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("drag", "ACTION_DOWN");
			startDrag();
			determineDrag(event);
			ty = event.getRawY();
			// Returning false for a touch outside the handle declines the rest of the gesture.
			return thisTouchAllowed(event);
		case MotionEvent.ACTION_MOVE:
			float y = event.getRawY();
			int move = (int) (y - ty);
			// Moves above titleTop or below maxContentHeight are consumed without moving the
			// drawer.
			if (y <= titleTop || y > maxContentHeight)
				return true;
			// The drawer is placed by the finger's absolute raw Y, not by the delta; ty only
			// limits how often that happens, and it is left unchanged when moveDrawer reports the
			// lower limit.
			if (Math.abs(move) >= touchSlop / 16 && moveDrawer((int) y))
				return true;
			ty = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			Log.i("drag", "ACTION_UP");
			// UP clears the drag flag and falls through to the default branch.
			endDrag();
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * offset is a raw screen Y. With screenHeight 1920, TOLERATE 30, titleTop 150, a handle 60
	 * high and offset 900, the container height is 1050 and the top margin is 750. That margin is
	 * within the limit of 1740, so it is applied and setContentHeight(870) runs.
	 */
	private boolean moveDrawer(int offset) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draggerContainer
				.getLayoutParams();
		// Height of the container below the finger, with a floor of titleTop.
		int contentHeight = screenHeight + TOLERATE - offset;
		layoutParams.height = contentHeight < titleTop ? titleTop : contentHeight;
		int top = offset - titleTop;
		// When the top margin would pass screenHeight + TOLERATE − titleTop − the handle's height,
		// the layout params are not reapplied and true is returned, so onTouchEvent consumes the
		// move without updating ty.
		if (top > (screenHeight + TOLERATE - titleTop - materialDragger
				.getMeasuredHeight())) {
			return true;
		} else {
			layoutParams.topMargin = top;
			draggerContainer.setLayoutParams(layoutParams);
		}
		// This is the local container height, not the static field.
		if (contentHeight > 0) {
			setContentHeight(offset - TOLERATE);// offset是draggerContainer移动的距离
		} else {
			setContentHeight(screenHeight);
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void moveToMid() {
		// Converts 300 dp to pixels (for example 900 at a density of 3) and uses it as the
		// starting raw Y.
		float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				300, getResources().getDisplayMetrics());
		moveDrawer((int) offset);
		draggerContainer.invalidate();
	}
}
