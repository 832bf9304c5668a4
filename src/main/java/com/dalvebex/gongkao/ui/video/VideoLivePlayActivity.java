/*
 * Runs a live-class viewing screen on top of the video playback base activity, using the Gensee
 * player library for the stream, the shared document view and public chat. initViews wires the
 * chat input, the emoji grid and the touch overlay, and creates mPlayer with its video and
 * document views attached. initMethod then reads the room details from the launching intent and
 * joins the room. The SDK reports back through onPlayListener and chatListener, which mostly
 * forward events as messages to videoHandler. The handler then updates the user list, the two chat
 * lists and the tip overlay. releasePlayer leaves the room and releases the player.
 */
package com.dalvebex.gongkao.ui.video;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.Calendar;

/**
 * 直播界面
 */
@SuppressLint("HandlerLeak")
public class VideoLivePlayActivity extends VideoPlayActivity {
	protected UserListAdapter mUserListAdapter;
	protected ChatEditText mChatEditText;
	protected TextView sendbutton;
	protected ImageButton mExpressionButton;
	protected GridView mGridView;
	protected GridViewAvatarAdapter mGridViewAvatarAdapter;

	/**
	 * Created in initViews and used by initMethod, the lifecycle hooks and the send button.
	 * releasePlayer sets it to null, so any use after that needs mPlayer to be rebuilt first.
	 */
	protected Player mPlayer;

	/**
	 * Handler实例
	 */
	protected Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 to 8 come from the HANDlER codes, and only some of them are handled here.
			// what 0 is a chat message carrying a ChatMsg in obj and the sender's role in arg1.
			switch (msg.what) {
			case HANDlER.SUCCESSJOIN:
				bJoinSuccess = true;
				mGSVideoView.setVisibility(View.VISIBLE);
				mDocView.setVisibility(View.VISIBLE);
				chat_send_panel.setVisibility(View.VISIBLE);
				break;
			case HANDlER.SUCCESSLEAVE:
				showKickedOutDialog();
				break;
			case HANDlER.USERINCREASE:
				mUserListAdapter.addInfo((UserInfo) msg.obj);
				break;
			case HANDlER.USERDECREASE:
				mUserListAdapter.leaveInfo((UserInfo) msg.obj);
				break;
			case HANDlER.USERUPDATE:
				// A role change reuses addInfo, the same path as a newly joined user.
				mUserListAdapter.addInfo((UserInfo) msg.obj);
				break;
			case HANDlER.CACHING:// 正在缓冲
				showTip(true, "正在缓冲...");
				break;
			case HANDlER.CACHING_END:// 缓冲结束
				showTip(false, "");
				break;
			case HANDlER.RECONNECTING:// 重连
				showTip(true, "正在重连...");
				break;
			case 0:
				ChatMsg chatMsg = (ChatMsg) msg.obj;
				chatMsgs.add(chatMsg);
				// Any non-zero sender role (arg1) puts the message in the teacher list as well,
				// while every message goes into the full list.
				if (msg.arg1 != 0) {
					teacherMsgs.add(chatMsg);
				}
				// Scrolls to the last row and then refreshes, so the newest message is the one in
				// view.
				chatListView.setSelection(chatAdapter.getCount() - 1);
				chatAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called when an emoji cell in mGridView is picked. Only the emoji's key string goes into the
	 * input box, and the drawable argument is not used.
	 */
	protected GridViewAvatarAdapter.SelectAvatarInterface selectAvatarInterface = new GridViewAvatarAdapter.SelectAvatarInterface() {
		@Override
		public void selectAvatar(String sAvatar, Drawable drawable) {
			mChatEditText.insertAvatar(sAvatar, 0);
		}
	};

	@Override
	protected void initViews() {
		// Inherited flag from the base activity; this subclass only ever sets it to true.
		isDirect = true;
		mChatEditText = (ChatEditText) findViewById(R.id.edittalking);
		mExpressionButton = (ImageButton) findViewById(R.id.expressionbuttton);
		mGridView = (GridView) findViewById(R.id.chat_grid_view);
		mGridViewAvatarAdapter = new GridViewAvatarAdapter(this,
				selectAvatarInterface);
		mGridView.setAdapter(mGridViewAvatarAdapter);
		sendbutton = (TextView) findViewById(R.id.sendbutton);

		sendbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String chatText = mChatEditText.getChatText();
				final String richText = mChatEditText.getRichText();
				// isSend starts from the base class and is flipped by chatListener.onMute. A muted
				// user gets a toast and nothing is sent.
				if (isSend == true) {
					if (TextUtils.isEmpty(chatText)) {
						toastMsg("消息不能为空");
					} else {
						mPlayer.chatToPublic(chatText, richText, new OnTaskRet() {
							
							@Override
							public void onTaskRet(boolean arg0, int arg1, String arg2) {
								// The echo of the user's own message is built only once the SDK
								// calls back. It is stamped in whole seconds (currentTimeMillis /
								// 1000) and sent with arg1 = 0, so it lands only in the full chat
								// list and never in the teacher list.
								ChatMsg chatMsg = new ChatMsg(
										System.currentTimeMillis() / 1000,
										nickname, chatText, richText, false);
								Message msg = videoHandler.obtainMessage(0, 0, 0, chatMsg);
								videoHandler.sendMessage(msg);
							}
						});
						// 清空输入框
						mChatEditText.setText("");
					}
				} else {
					Toast.makeText(VideoLivePlayActivity.this,
							"您已被禁聊，请联系管理员", Toast.LENGTH_LONG).show();
				}
			}
		});

		touchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips isBarVisible and shows or hides the control bars and chat button
				// to match.
				if (isBarVisible) {
					isBarVisible = false;
					resetViews(false);
					chatBtn.setVisibility(View.GONE);

				} else {
					isBarVisible = true;
					resetViews(true);
					chatBtn.setVisibility(View.VISIBLE);

				}

				video_ll.setVisibility(View.INVISIBLE);
				// The chat panel is hidden in landscape and shown in portrait on every tap,
				// whichever way the bars were toggled.
				if (VideoLivePlayActivity.this.getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					chatPanel.setVisibility(View.GONE);
				} else {
					chatPanel.setVisibility(View.VISIBLE);

				}

			}
		});

		mExpressionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojPanel();
			}
		});

		// The player and its views are set up here, before initMethod calls join. initMethod
		// therefore relies on initViews having run first, or mPlayer would be null.
		mPlayer = new Player();
		mPlayer.setGSVideoView(mGSVideoView);
		mPlayer.setGSDocViewGx(mDocView);

		mPlayer.setOnChatListener(chatListener);

		// The chat and user-list adapters are ready before any SDK callback can reach
		// videoHandler.
		video_ll.setVisibility(View.INVISIBLE);

		mUserListAdapter = new UserListAdapter(this);

	}


	
	@Override
	protected void initMethod() {
		// 1、获取domainName、joinCode和joinPassword
		showTip(true, "正在玩命的加载中...");
		// The intent keys are case-sensitive: "domainName" is lower camel case, while "JoinCode"
		// and "JoinPassword" start with capitals.
		domainName = getIntent().getStringExtra("domainName");
		joinCode = getIntent().getStringExtra("JoinCode");
		joinPassword = getIntent().getStringExtra("JoinPassword");

		// If the domain or the join code is empty, a message is logged and join is never called.
		// The loading tip shown above is not hidden on this path.
		if (TextUtils.isEmpty(domainName)) {
			CommonUtils
					.VisibleLog(getApplicationContext(), "域名不能为空");
		} else if (TextUtils.isEmpty(joinCode)) {
			CommonUtils.VisibleLog(getApplicationContext(),
					"房间不存在");
		} else {
			// 2、初始化参数
			InitParam initParam = new InitParam();
			initParam.setDomain(domainName);
			initParam.setLiveId(joinCode);
			
			HtAppManager manager = HtAppManager.getManager();
			User user = manager.getUser();
			// With no logged-in user, nickname keeps whatever value the base class holds, and that
			// value is used as both login account and nickname.
			if (user != null) {
				nickname = user.getNickname();
				if(TextUtils.isEmpty(nickname)){
					// 无昵称时使用打码后的手机号
					nickname = user.getPhone();
					// Masks the middle of the phone number: "13812345678" becomes "138" + "****" +
					// "5678" = "138****5678". The phone string needs at least 4 characters, or
					// substring(length - 4) throws.
					nickname = nickname.substring(0,3) + "****" + nickname.substring(nickname.length() - 4);
				}
			}
			
			// 参数1：登录账号
			// 参数2：昵称
			// 参数3：观看口令
			initParam.setLoginAccount(nickname);
			initParam.setNickName(nickname);
			initParam.setJoinPwd(joinPassword);

			// ST_CASTLINE selects the service type for this room. A mismatch is reported through
			// onErr as -106.
			initParam.setServiceType(ServiceType.ST_CASTLINE);
			// 3、加入直播间
			mPlayer.join(getApplicationContext(), initParam, onPlayListener);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// onPause passes true to both calls and onResume passes false, so the two hooks undo each
		// other whenever the screen goes to the background and returns.
		mPlayer.audioSet(true);
		mPlayer.videoSet(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlayer.audioSet(false);
		mPlayer.videoSet(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the handler reference after the base class has finished its destroy work.
		videoHandler = null;
	}

	/**
	 * 播放控件释放
	 */
	@Override
	protected void releasePlayer() {
		// leave is called before release. mPlayer is cleared and bJoinSuccess reset, so a second
		// call finds mPlayer null and does nothing.
		if (mPlayer != null) {
			mPlayer.leave();
			// 置观看控件的销毁
			mPlayer.release(this);
			bJoinSuccess = false;
		}
		mPlayer = null;
	}

	/**
	 * 显示表情
	 */
	protected void showEmojPanel() {
		// Toggles only between GONE and VISIBLE; a grid set to INVISIBLE stays as it is.
		if (mGridView.getVisibility() == View.GONE) {
			mGridView.setVisibility(View.VISIBLE);
		} else if (mGridView.getVisibility() == View.VISIBLE)
			mGridView.setVisibility(View.GONE);
		// initViews already builds the adapter, so this usually just refreshes it. The null branch
		// recreates it only if it has been cleared.
		if (mGridViewAvatarAdapter == null) {
			mGridViewAvatarAdapter = new GridViewAvatarAdapter(this,
					selectAvatarInterface);
			mGridView.setAdapter(mGridViewAvatarAdapter);
		} else {
			mGridViewAvatarAdapter.notifyDataSetChanged();
		}
	}



	/**
	 * 观看事件监听
	 */
	protected OnPlayListener onPlayListener = new OnPlayListener() {

		@Override
		public void onCaching(boolean arg0) {
			// 缓冲的监听，如果开始缓冲arg0为true，否则为false
			videoHandler.sendEmptyMessage(arg0 ? HANDlER.CACHING
					: HANDlER.CACHING_END);
		}

		/**
		 * 加入会议的事件通知
		 */
		@Override
		public void onJoin(int result) {
			String msg = null;
			// Only result 6 posts SUCCESSJOIN, which shows the video, document and chat-send
			// views. Every result, success included, hides the loading tip and then toasts msg.
			switch (result) {
			case 6:// 表示 加入会议成功
				videoHandler.sendEmptyMessage(HANDlER.SUCCESSJOIN);
				break;
			case 7:// 表示 正在加入会议
				msg = "正在加入";
				break;
			case 8:// 表示 加入会议失败
				msg = "连接失败";
				break;
			case 10:// 表示 连接服务器失败
				msg = "连接服务器失败";
				break;
			case 11:// 直播还未开始
				msg = "直播还未开始";
				break;
			case 12:// 人数已满
				msg = "人数已满";
				break;
			default:
				msg = "加入返回错误" + result;// 加入会议返回错误
			}
			showTip(false, "");// 关闭菊花
			toastMsg(msg);// 提示消息

		}

		@Override
		public void onLeave(int result) {
		}

		/**
		 * 错误通知
		 */
		@Override
		public void onErr(int e) {
			String msg = null;
			// Each code maps to a fixed text. Any unlisted code falls to default, so a code such
			// as -105 shows "错误：errCode = -105".
			switch (e) {
			// 加入会议时的报错
			case -107:
				msg = "initparam参数不全";
				break;
			case -106:
				msg = "service  错误，请确认是webcast还是training";
				break;
			case -104:
				msg = "网络不可用，请检查网络连接正常后再试";
				break;
			case -103:
				msg = "站点不可用，请联系客服或相关人员";
				break;
			case -101:
				msg = "请求超时，稍后重试";
				break;
			case -100:
				msg = "域名domain不正确";
				break;
			case 0:
				msg = "编号不存在";
				break;
			case 4:
				msg = "口令错误";
				break;
			case 5:
				msg = "站点登录帐号或登录密码错误";
				break;
			case -108:
				msg = "第三方认证失败";
				break;

			default:
				msg = "错误：errCode = " + e;
				break;
			}
			if (msg != null) {
				showTip(false, "");// 关闭菊花
				toastMsg(msg);// 返回错误提示
			}
		}

		/**
		 * 视频开始的事件通知
		 */
		@Override
		public void onVideoBegin() {
			toastMsg("视频已开启");
			// When video starts while the video view is GONE, it swaps the views: video shown,
			// document hidden. If the video view is already visible, both views are left as they
			// are.
			if (mGSVideoView.getVisibility() == View.GONE) {
				mGSVideoView.setVisibility(View.VISIBLE);
				mDocView.setVisibility(View.GONE);
			}
		}

		/**
		 * 视频停止的事件通知
		 */
		@Override
		public void onVideoEnd() {
			toastMsg("视频已关闭");
		}

		/**
		 * 文档切换的事件通知
		 */
		@Override
		public void onDocSwitch(int docid, String docname) {

		}

		/**
		 * 注销用户的事件通知
		 */
		@Override
		public void onUserLeave(UserInfo info) {
			// User events carry the UserInfo as the message obj. The handler applies them to
			// mUserListAdapter, leaveInfo for departures and addInfo for joins and updates.
			videoHandler.sendMessage(videoHandler.obtainMessage(
					HANDlER.USERDECREASE, info));
		}

		/**
		 * 新增用户的事件通知
		 */
		@Override
		public void onUserJoin(UserInfo info) {
			videoHandler.sendMessage(videoHandler.obtainMessage(
					HANDlER.USERINCREASE, info));
		}

		/**
		 * 角色变化的事件通知，若用户角色变化时通知更新界面
		 */
		@Override
		public void onUserUpdate(UserInfo info) {
			videoHandler.sendMessage(videoHandler.obtainMessage(
					HANDlER.USERUPDATE, info));
		}

		/**
		 * 在线人数
		 */
		@Override
		public void onRosterTotal(int total) {
			HtLog.i("在线人数" + total);
		}

		@Override
		public void onAudioLevel(int arg0) {
		}

		/**
		 * 正在重连
		 */
		@Override
		public void onReconnecting() {
			videoHandler.sendEmptyMessage(HANDlER.RECONNECTING);

		}

		@Override
		public void onPageSize(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onPublicMsg(long arg0, String arg1) {

		}

		@Override
		public void onLiveText(String arg0, String arg1) {

		}

		@Override
		public void onSubject(String arg0) {

		}

		@Override
		public void onPublish(boolean arg0) {
			Log.v("onPublish", String.valueOf(arg0));
			// Tells the viewer whether the live class is running (true) or paused (false).
			toastMsg(arg0 ? "直播（上课）中" : "直播暂停（下课）");

		}

		@Override
		public void onRollcall(int arg0) {

		}

		@Override
		public void onLottery(int arg0, String arg1) {

		}

		@Override
		public void onFileShare(int arg0, String arg1, String arg2) {

		}

		@Override
		public void onFileShareDl(int arg0, String arg1, String arg2) {

		}

		@Override
		public void onInvite(int arg0, boolean arg1) {

		}

		@Override
		public void onMicNotify(int arg0) {

		}

	};

	/**
	 * 登陆聊天事件监听
	 */
	protected OnChatListener chatListener = new OnChatListener() {

		/**
		 * 公聊的事件通知
		 */
		@Override
		public void onChatWithPublic(long peerId, String peerName, int peerRole,
				String strContent, String richText, int arg) {
			// The sender's peerRole becomes arg1, so any non-zero role also puts the message in
			// teacherMsgs. arg becomes arg2, which the handler does not read.
			ChatMsg chatMsg = new ChatMsg(peerId, peerName, strContent, richText, false);
			Message msg = videoHandler.obtainMessage(0, peerRole, arg, chatMsg);
			videoHandler.sendMessage(msg);
		}

		/**
		 * 私聊的事件通知
		 */
		@Override
		public void onChatWithPerson(long peerId, String peerName, int peerRole,
				String strContent, String richText, int arg) {
			ChatMsg chatMsg = new ChatMsg(peerId, peerName, strContent, richText, false);
			// Private messages are posted with arg1 = 0, so they appear only in the full chat
			// list, mixed in with public chat.
			Message msg = videoHandler.obtainMessage(0, 0, 0, chatMsg);
			videoHandler.sendMessage(msg);
		}

		/**
		 * 禁言的事件通知
		 */
		@Override
		public void onMute(boolean arg0) {
			// A mute event sets isSend to the opposite of the flag, which gates the send button,
			// and tells the user the new state.
			isSend = !arg0;
			// 禁言通知
			if (arg0 == true) {
				Toast.makeText(getApplicationContext(), "您已被禁聊，请联系管理员",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "禁言已解除",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * 全员禁言的事件通知
		 */
		@Override
		public void onRoomMute(boolean arg0) {

		}

		@Override
		public void onReconnection() {

		}

		public void onChatWithPerson(long arg0, String arg1, String arg2,
				String arg3, int arg4) {

		}

		// A second public-chat path with no role argument and no @Override. It stores a
		// PublicChatMessage in PublicChatManager, stamped with local time in milliseconds, and
		// then posts what 0 with no obj.
		public void onChatWithPublic(long senderId, String senderName,
				String strContent, String richText, int arg) {
			PublicChatMessage mPublicChatMessage = new PublicChatMessage();
			mPublicChatMessage.setText(strContent);
			mPublicChatMessage.setRich(richText);
			mPublicChatMessage.setSendUserName(senderName);
			mPublicChatMessage.setTime(Calendar.getInstance().getTimeInMillis());

			PublicChatManager.getIns().addMsg(mPublicChatMessage);
			videoHandler.sendEmptyMessage(0);
		}

		@Override
		public void onPublish(boolean b) {
		}

	};

	/**
	 * 状态码
	 */
	interface HANDlER {

		/** 成功登陆 **/
		int SUCCESSJOIN = 4;
		/** 退出分组结果 **/
		int SUCCESSLEAVE = 5;
		/** 用户注销 **/
		int USERDECREASE = 2;
		/** 新增用户 **/
		int USERINCREASE = 1;
		/** 角色变化 **/
		int USERUPDATE = 3;
		/** 缓冲中 **/
		int CACHING = 6;
		/** 缓冲结束 **/
		int CACHING_END = 7;
		/** 重连 **/
		int RECONNECTING = 8;
		/** 初始化完成 回调 **/
		int MSG_ON_INIT = 9;
		/** 停止播放 */
		int MSG_ON_STOP = 10;
		/** 播放位置变更 */
		int MSG_ON_POSITION = 11;
		/** 修改视频大小 */
		int MSG_ON_VIDEOSIZE = 12;
		/** 翻页 */
		int MSG_ON_PAGE = 13;
		/** seek位置变更 */
		int MSG_ON_SEEK = 14;
		/** 音量音频变更 */
		int MSG_ON_AUDIOLEVEL = 15;
		/** 播放失败 */
		int MSG_ON_ERROR = 16;
		/** 暂停 */
		int MSG_ON_PAUSE = 17;
		/** resume */
		int MSG_ON_RESUME = 18;

	}

	/**
	 * Both layout hooks are left empty. Chat panel visibility is chosen from the current
	 * orientation by the touch overlay instead.
	 */
	@Override
	protected void portraitLayout() {

	}

	@Override
	protected void landscapeLayout() {

	}

	@Override
	protected void lockScreen(View view) {
		ImageView img = (ImageView) view;
		// Flips islocked and swaps the lock icon to match. invalidate forces the button to redraw
		// with the new image.
		if (islocked) {// 已锁定则解锁
			islocked = false;
			img.setImageResource(R.drawable.ic_lock_normal);
		} else {
			islocked = true;
			img.setImageResource(R.drawable.ic_lock_locked);
		}
		view.invalidate();
	}

	/**
	 * Empty, so gesture-end and progress events from the base class have no effect on this screen.
	 */
	@Override
	protected void endGesture() {

	}

	@Override
	protected void processProgress(float progress) {

	}



}
