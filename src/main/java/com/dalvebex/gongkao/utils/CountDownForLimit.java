/*
 * Ticks once a second on a java.util.Timer thread and reports through CountDownListener.
 * startCountdownTimer counts down to an absolute stop time. startTimer counts seconds elapsed
 * since startTime, steered by the isStop and isPause flags. Each start cancels the previous Timer,
 * so only one runs at a time. Listener callbacks run on the Timer thread, not the UI thread.
 */
package com.dalvebex.gongkao.utils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownForLimit {
	
	public interface CountDownListener{
		/**
		 * 每秒变化时调用
		 * */
		void onPerSecondChanged(long remainSeconds);
		/**
		 * 倒计时时间到
		 * */
		void onCountDownEnd();
	}
	
	//声明定时器
	private Timer countdownTimer = null;
	//标示当前的倒计时处于何种状态
	private boolean isStop = false;
    //标示当前的计数器是否处于暂停状态
	private boolean isPause = false;
	//计数器暂停的时间
	private long pauseTime = 0;
	//定义计数器的初始时间
	private long startTime = 0;
	
	public CountDownForLimit()
	{
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * startTime is in epoch milliseconds, the same clock as System.currentTimeMillis.
	 */
	public CountDownForLimit(long startTime){
		this.startTime = startTime;
	}
	
	//开始计时器
	public void startCountdownTimer(final long stopTime,final CountDownListener listener)
	{
		// stopTime is in epoch milliseconds. The first tick runs at once, and the remaining time
		// is truncated to whole seconds: 1500 ms left reports 1, while 900 ms left ends the
		// countdown.
		stopTimer();
		countdownTimer = new Timer();
		
		/** 倒计时开始 */
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {		
				long currentTime = System.currentTimeMillis();
				long intevalTime = (stopTime - currentTime)/1000;
				//时间到则停止计时器
				if(intevalTime<=0)
				{
					stopTimer();
					listener.onCountDownEnd();
				}
				else
				{
					//将计数器的时间回调出去
					listener.onPerSecondChanged(intevalTime);
				}
			}
		}, 0, 1000);
	}
	
	//开始计时器
	public void startTimer(final CountDownListener listener)
	{
		stopTimer();
		setIsStop(false);
		countdownTimer = new Timer();
		
		/** 计时开始 */
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {		
				long currentTime = System.currentTimeMillis();
				// Example: started 65400 ms ago reports 65.
				long intevalTime = (currentTime - startTime)/1000;
				//计数器未暂停时将计数器的时间回调出去
				if(!isPause)
				{
					listener.onPerSecondChanged(intevalTime);
				}
				//停止计数器
				if(isStop())
				{
					stopTimer();
					listener.onCountDownEnd();
				}
			}
		}, 0, 1000);
	}
	
	//停止计时器
	public void stopTimer() {
		if (countdownTimer != null){
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	public void setIsStop(boolean isStop)
	{
		this.isStop = isStop;
	}
	
	public boolean isStop(){
		return this.isStop;
	}
	
	/**
	 * Pausing stores the elapsed offset and resuming moves startTime forward. Example: pausing 30
	 * s after the start stores 30000; resuming at time t sets startTime to t − 30000, so the count
	 * continues from 30.
	 */
	public boolean isPause(){
		return this.isPause;
	}
	
	public void setIsPause(boolean isPause){
		this.isPause = isPause;
		if(isPause)
		{
			this.pauseTime = System.currentTimeMillis() - this.startTime;
		}
		else
		{
			this.startTime = System.currentTimeMillis() - pauseTime;
		}
	}
}
