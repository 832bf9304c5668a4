/*
 * Stand-in for the Gensee live SDK's chat listener (com.gensee.player.OnChatListener): the chat
 * events the live player handles.
 */
package com.gensee.player;

public interface OnChatListener {
	void onChatWithPublic(long senderId, String senderName, int senderRole, String text, String richText, int arg);

	void onChatWithPerson(long senderId, String senderName, int senderRole, String text, String richText, int arg);

	void onMute(boolean isMute);

	void onRoomMute(boolean isMute);

	void onReconnection();

	void onPublish(boolean isPlaying);
}
