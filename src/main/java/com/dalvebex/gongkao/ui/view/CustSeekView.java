/*
 * Seek bar with a floating label that follows the thumb and shows a 1-based position, and that
 * reports the chosen value only after the user lets go. Each progress change recomputes the
 * label's x position from the track width and rewrites its text, while currentIndex keeps the
 * progress minus one. Releasing the thumb cancels any pending report and posts a new one 300 ms
 * later on the view's Handler. Repeated quick drags therefore yield a single callback with the
 * final value.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.frame.HtLog;

public class CustSeekView extends LinearLayout {
	@ViewInject(R.id.ll_move_seek_parent)
	private View seekParent;
	@ViewInject(R.id.seekbar)
	private SeekBar seekbar;
	private TextView valueView;
	private float moveStep = 0f;
	public interface onProgressChangedListener{
		public void onProgressChanged(int index);
	}
	public CustSeekView(Context context) {
		super(context);
	}
	
	public CustSeekView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	private onProgressChangedListener progressChangedListener;
	private int currentIndex;
	public void setProgressChangedListener(
			onProgressChangedListener progressChangedListener) {
		this.progressChangedListener = progressChangedListener;
	}
	/**
	 * Takes an item count and stores count minus one as the bar's maximum, because progress starts
	 * at 0; for example setMax(10) gives progress 0 to 9, shown as labels 1 to 10. Counts of 0 or
	 * 1 still get maximum 1, which keeps the division in onProgressChanged away from zero.
	 */
	public void setMax(int max){
		if(max > 1){
			seekbar.setMax(max-1);
		}else{
			seekbar.setMax(1);
		}
	}
	/**
	 * A programmatic change moves the label through onProgressChanged but posts no report, because
	 * only onStopTrackingTouch schedules seekRunnable.
	 */
	public void setProgress(int index){
		seekbar.setProgress(index);
	}
	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.view_cust_seekbar, this);
		seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		final int screenWidth = HtApplication.getApplication().getScreenWidth();
		valueView = new TextView(context);
		valueView.setBackgroundResource(R.drawable.ic_slider_block);
		valueView.setTextColor(0xffffffff);
		valueView.setGravity(Gravity.CENTER);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, HtConstant.currentFontSize);
		// The label is 50 px high and is placed by hand with layout() inside the TextMoveLayout,
		// starting at x 0 with a width of 100 px.
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
		TextMoveLayout textLayout = (TextMoveLayout) findViewById(R.id.textLayout);
		textLayout.addView(valueView, param);
		valueView.layout(0, 20, 100, 80);
		valueView.setText(String.valueOf(currentIndex + 1));
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Removing before posting debounces the report, so only the last release within
				// the delay reaches the listener.
				handler.removeCallbacks(seekRunnable);
				handler.postDelayed(seekRunnable, delay);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				int offset = progress/seekBar.getMax()*screenWidth;
				HtLog.i("offset = "+offset);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// dx is the usable track width, and the label's x is paddingLeft plus progress
				// times dx over max, multiplied first so integer division keeps precision. For
				// example, width 520, padding 10 on each side, max 9 and progress 3 give dx 500
				// and offset 10 + 1500/9 = 176, so the label spans 176 to 276.
				int dx = seekBar.getWidth()-seekBar.getPaddingLeft()-seekBar.getPaddingRight();
				int offset = seekBar.getPaddingLeft()+seekBar.getProgress()*dx/seekBar.getMax();
				valueView.layout(offset, 20, offset+100, 80);
				HtLog.i("offset = "+offset+",width of seekbar:"+seekBar.getMeasuredWidth()+",screen width:"+HtApplication.getApplication().getScreenWidth());
				valueView.invalidate();
				// Stores progress minus one and seekRunnable adds one back, so the listener
				// receives the raw progress while the label shows progress plus one.
				currentIndex = progress - 1;
				if(currentIndex > seekBar.getMax())
					currentIndex = seekBar.getMax();
				valueView.setText(String.valueOf(progress+1));
			}
		});
	}
	private static int delay = 300;
	private Handler handler = new Handler();
	/**
	 * Runs on the main thread through handler and does nothing when no listener is set.
	 */
	private Runnable seekRunnable = new Runnable() {
		@Override
		public void run() {
			if (progressChangedListener != null) {
				progressChangedListener.onProgressChanged(currentIndex+1);
			}
		}
	};
}
