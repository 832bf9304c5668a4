/*
 * Stand-in for the Gensee video SDK's chat message (com.gensee.entity.ChatMsg): sender, text, rich
 * text and the sender's role (0 for a plain attendee).
 */
package com.gensee.entity;

public class ChatMsg {
	private final long id;
	private final String sender;
	private final String content;
	private final String richText;
	private final boolean isPrivate;
	private int senderRole;

	public ChatMsg(long id, String sender, String content, String richText, boolean isPrivate) {
		this.id = id;
		this.sender = sender;
		this.content = content;
		this.richText = richText;
		this.isPrivate = isPrivate;
	}

	public String getSender() {
		return sender;
	}

	public String getContent() {
		return content;
	}

	public int getSenderRole() {
		return senderRole;
	}
}
