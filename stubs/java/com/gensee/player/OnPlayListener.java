/*
 * Stand-in for the Gensee live SDK's room event listener (com.gensee.player.OnPlayListener): the
 * events the live player handles.
 */
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {
	void onJoin(int result);

	void onLeave(int result);

	void onErr(int errCode);

	void onCaching(boolean isCaching);

	void onReconnecting();

	void onVideoBegin();

	void onVideoEnd();

	void onDocSwitch(int docId, String docName);

	void onUserJoin(UserInfo info);

	void onUserLeave(UserInfo info);

	void onUserUpdate(UserInfo info);

	void onRosterTotal(int total);

	void onAudioLevel(int level);

	void onPageSize(int pos, int width, int height);

	void onPublicMsg(long userId, String msg);

	void onLiveText(String language, String text);

	void onSubject(String subject);

	void onPublish(boolean isPlaying);

	void onRollcall(int timeout);

	void onLottery(int cmd, String info);

	void onFileShare(int cmd, String fileName, String fileUrl);

	void onFileShareDl(int ret, String fileUrl, String fileSavePath);

	void onInvite(int type, boolean isOpen);

	void onMicNotify(int notify);
}
