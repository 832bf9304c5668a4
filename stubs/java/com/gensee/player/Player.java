/*
 * Stand-in for the Gensee live SDK's player (com.gensee.player.Player): a plain in-process stand-in
 * of the live service. join() answers on the main looper through OnPlayListener that the room was
 * joined (6) and that the user came in; chatToPublic() confirms the send through OnTaskRet and relays
 * the public message, as the service does, through OnChatListener to the other players joined to the
 * same room (domain and live id). No audio or video is received, decoded or drawn.
 */
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Player {
	private static final Map<String, List<Player>> ROOMS = new HashMap<String, List<Player>>();
	private static long nextUserId = 1;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnChatListener chatListener;
	private String room;
	private UserInfo self;

	public void setGSVideoView(GSVideoView view) {
	}

	public void setGSDocViewGx(GSDocViewGx view) {
	}

	public void setOnChatListener(OnChatListener listener) {
		chatListener = listener;
	}

	public void join(Context context, InitParam param, final OnPlayListener listener) {
		if (TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getLiveId())) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onErr(-107);
				}
			});
			return;
		}
		room = param.getDomain() + "/" + param.getLiveId();
		synchronized (ROOMS) {
			self = new UserInfo(nextUserId++, param.getNickName());
			List<Player> members = ROOMS.get(room);
			if (members == null) {
				members = new ArrayList<Player>();
				ROOMS.put(room, members);
			}
			members.add(this);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onJoin(6);
				listener.onUserJoin(self);
			}
		});
	}

	public void chatToPublic(final String text, final String richText, final OnTaskRet ret) {
		final List<Player> others = new ArrayList<Player>();
		synchronized (ROOMS) {
			if (room != null) {
				others.addAll(ROOMS.get(room));
				others.remove(this);
			}
		}
		final boolean joined = room != null;
		final UserInfo sender = self;
		main.post(new Runnable() {
			@Override
			public void run() {
				ret.onTaskRet(joined, joined ? 0 : -1, joined ? null : "not joined");
				for (Player other : others) {
					if (other.room != null && other.chatListener != null) {
						other.chatListener.onChatWithPublic(sender.getId(), sender.getName(), 0, text, richText, 0);
					}
				}
			}
		});
	}

	public void audioSet(boolean mute) {
	}

	public void videoSet(boolean mute) {
	}

	public void leave() {
		synchronized (ROOMS) {
			if (room != null) {
				ROOMS.get(room).remove(this);
			}
		}
		room = null;
	}

	public void release(Context context) {
		leave();
		main.removeCallbacksAndMessages(null);
		chatListener = null;
	}
}
