package com.dalvebex.gongkao.ui.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the public chat messages of the live room in arrival order, for the whole app.
 */
public class PublicChatManager {
	private static final PublicChatManager ins = new PublicChatManager();

	private List<PublicChatMessage> msgs = new ArrayList<PublicChatMessage>();

	public static PublicChatManager getIns() {
		return ins;
	}

	public synchronized void addMsg(PublicChatMessage msg) {
		msgs.add(msg);
	}
}
