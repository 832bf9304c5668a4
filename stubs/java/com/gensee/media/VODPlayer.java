/*
 * Stand-in for the Gensee video SDK's recording player (com.gensee.media.VODPlayer): no video is
 * decoded or drawn; play() keeps a clock instead. It reports on the main looper the init with the
 * stand-in's lesson length and that video started, then the position every second while playing;
 * pause, resume, seekTo and stop act on that clock and report back as the SDK does. At the end it
 * reports the last position and the stop.
 */
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.List;

public class VODPlayer {
	public interface OnVodPlayListener {
		void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

		void onPlayStop();

		void onPlayPause();

		void onPlayResume();

		void onPosition(int position);

		void onSeek(int position);

		void onVideoStart();

		void onVideoSize(int position, int width, int height);

		void onPageSize(int position, int width, int height);

		void onCaching(boolean isCaching);

		void onChat(List<ChatMsg> msgs);

		void onAudioLevel(int level);

		void onError(int errCode);
	}

	/** Length of every recording in the stand-in: 45 minutes, in milliseconds. */
	private static final int DURATION = 45 * 60 * 1000;
	private static final int TICK = 1000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnVodPlayListener listener;
	private boolean started;
	private boolean playing;
	private int basePos;
	private long startedAt;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			int pos = position();
			listener.onPosition(pos);
			if (pos >= DURATION) {
				basePos = DURATION;
				playing = false;
				started = false;
				listener.onPlayStop();
			} else {
				main.postDelayed(this, TICK);
			}
		}
	};

	public void setGSVideoView(GSVideoView view) {
	}

	public void setGSDocViewGx(GSDocViewGx view) {
	}

	public void play(String vodId, OnVodPlayListener playListener, String arg) {
		main.removeCallbacksAndMessages(null);
		listener = playListener;
		started = false;
		playing = false;
		basePos = 0;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(0, true, DURATION, new ArrayList<DocInfo>());
				started = true;
				startClock(0);
				listener.onVideoStart();
			}
		});
	}

	private void startClock(int from) {
		basePos = from;
		startedAt = SystemClock.uptimeMillis();
		playing = true;
		main.removeCallbacks(tick);
		main.postDelayed(tick, TICK);
	}

	private int position() {
		if (!playing) {
			return basePos;
		}
		return (int) Math.min(DURATION, basePos + SystemClock.uptimeMillis() - startedAt);
	}

	public void pause() {
		if (playing) {
			basePos = position();
			playing = false;
			main.removeCallbacks(tick);
			listener.onPlayPause();
		}
	}

	public void resume() {
		if (started && !playing && basePos < DURATION) {
			startClock(basePos);
			listener.onPlayResume();
		}
	}

	public void seekTo(int position) {
		if (listener == null) {
			return;
		}
		int to = Math.max(0, Math.min(DURATION, position));
		if (playing) {
			startClock(to);
		} else {
			basePos = to;
			started = true;
		}
		listener.onSeek(to);
	}

	public void stop() {
		if (started) {
			basePos = position();
			started = false;
			playing = false;
			main.removeCallbacks(tick);
			listener.onPlayStop();
		}
	}

	public void release() {
		main.removeCallbacksAndMessages(null);
		started = false;
		playing = false;
		listener = null;
	}
}
