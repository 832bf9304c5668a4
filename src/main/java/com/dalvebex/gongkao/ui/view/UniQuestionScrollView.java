/*
 * A ScrollView that holds a Handler, a Random and an optional ScrollChangedListener. Touch events
 * are passed straight to ScrollView.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.Random;

public class UniQuestionScrollView extends ScrollView {
  
  private final long MSG_INTERVAL = 10;
  private Context context;
  private Handler handler;
  private Random random;
  private int lastScrollY = 0;
  private ScrollChangedListener scrollChangedListener;
  
  public UniQuestionScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    handler = new Handler();
    random = new Random();
  }
  
  /**
   * Obtains a message from the view's handler with a random int as its what code. The method does
   * not send the message.
   */
  private Message newScrollStopMessage() {
    return handler.obtainMessage(random.nextInt());
  }
  
  
  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    return super.onTouchEvent(motionEvent);
  }
  
  public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
    this.scrollChangedListener = scrollChangedListener;
  }
  
  /**
   * Listener with a single scroll-stopped callback, stored by setScrollChangedListener.
   */
  public interface ScrollChangedListener {
    void onScrollStoped();
  }
}
