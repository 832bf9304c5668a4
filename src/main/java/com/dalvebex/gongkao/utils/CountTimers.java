/*
 * Drives a once-a-second countdown label for a course through a Handler bound to the creating
 * thread's Looper. The constructor tags the TextView with courseId and calls startTimer, which
 * paints the first label and schedules the runnable when status is 1 or 2. The runnable repaints
 * and reschedules itself until the end time passes. Status 1 counts to startTime and then to
 * endTime, status 2 only to endTime, and any other status shows an empty label that never ticks.
 * Times are epoch seconds, compared with the current milliseconds divided by 1000.
 */
package com.dalvebex.gongkao.utils;

import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

public class CountTimers {
	
	//标示当前的倒计时处于何种状态
	public int status;
	//定义课程对应的id
	public long courseId;
	//定义倒时计界面
	public TextView textView;
	//定义开始时间
	public long startTime;
	//定义结束时间
	public long endTime;
	
	/**
	 * Field initializers, including handler and runnable declared below, run before this body, so
	 * startTimer sees them set.
	 */
	public CountTimers(int status, long courseId, TextView textView, long startTime, long endTime)
	{
		this.status = status;
		this.courseId = courseId;
		this.textView = textView;
		this.textView.setTag(courseId);
		this.startTime = startTime;
		this.endTime = endTime;
		startTimer();
	}
	
	//使用handler来创建计时器
	public Handler handler = new Handler();
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(textView != null)
			{
				//当前系统时间
				long currentTime = System.currentTimeMillis();
				if(status == 1)
				{
					// Example: a startTime 1000 s ahead of now gives diffTime 1000 and the
					// not-yet-started label.
					long diffTime = startTime - (currentTime/1000);
					if(diffTime <= 0)
					{
						diffTime = endTime - (currentTime/1000);
						textView.setText(Html.fromHtml(Utility.timeLabel(true, diffTime)));
						// Past the end the label is empty and the loop ends, as for status 2.
						if(diffTime > 0)
							handler.postDelayed(this,1000);
					}
					else
					{
						textView.setText(Html.fromHtml(Utility.timeLabel(false,diffTime)));
						handler.postDelayed(this,1000);
					}
				}
				else
				{
					long diffTime =  endTime - (currentTime/1000);
					if(diffTime<=0)
					{
						textView.setText("");
						handler.removeCallbacks(this);
					}
					else
					{
						textView.setText(Html.fromHtml(Utility.timeLabel(true, diffTime)));
						handler.postDelayed(this,1000);
					}
				}
			}
		}
	};
	
	//取消计时器
	public void stopTimer()
	{
		// Removes pending ticks so the label stops updating; calling it more than once is
		// harmless.
		if(handler != null)
		{
			//停止handler
			handler.removeCallbacks(runnable);
		}
	}
	
	//开启计时器逻辑
	public void startTimer()
	{
		if(handler != null)
		{
			//当前系统时间
			long currentTime = System.currentTimeMillis();
			if(status == 1)
			{
				//1.处于未开课状态
				long diffTime = startTime - (currentTime/1000);
				if(diffTime <= 0)
				{
					diffTime = endTime - (currentTime/1000);
					textView.setText(Html.fromHtml(Utility.timeLabel(true, diffTime)));	
				}
				else
				{
					textView.setText(Html.fromHtml(Utility.timeLabel(false, diffTime)));	
				}
			}
			else
			{
				//2.处于已经开课状态
			    if(status == 2){
					long diffTime =  endTime - (currentTime/1000);
					if(diffTime<=0)
					{
						textView.setText("");
					}
					else
					{
						textView.setText(Html.fromHtml(Utility.timeLabel(true, diffTime)));
					}
			    }else{
					textView.setText("");
			    }
			}
			textView.invalidate();
			//开始计时器
			if(status == 1 || status == 2)
			{
				handler.postDelayed(runnable, 1000);
			}
		}
	}
}
