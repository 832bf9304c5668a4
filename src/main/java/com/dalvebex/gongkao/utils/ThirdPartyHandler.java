/*
 * Wires the Umeng social SDK and the WeChat SDK to one Activity for sharing, third-party login and
 * WeChat payment. The constructor registers the QQ, QZone, WeChat, Sina and Tencent Weibo handlers
 * on the shared mController and creates weixinApi; later calls all go through these two objects.
 * Share text and images are set per platform by setShareContent, then shown by showSharePanel or
 * posted by performShare. Login runs login, then getUserInfo, then the callback. The host Activity
 * must forward its onActivityResult here so that single sign-on can finish.
 */
package com.dalvebex.gongkao.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtConfig;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.WeixinJson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;
import java.util.Map;

public class ThirdPartyHandler {
	private static final String DESCRIPTOR = "com.umeng.share";
	private static String TAG = ThirdPartyHandler.class.getSimpleName();

	/**
	 * Controller shared by every method here; the platform handlers, share contents and OAuth
	 * state all live on it, keyed by the DESCRIPTOR string.
	 */
	public final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	private Activity activity;
	/**
	 * Created and registered in the constructor; isWeixinSupport and weixinPay depend on it being
	 * set.
	 */
	private IWXAPI weixinApi;

	/**
	 * May stay null; getUserInfo checks it before each report, so login without a callback only
	 * shows toasts.
	 */
	private OnThirdPartyLoginFinish callback;

	public static interface OnThirdPartyLoginFinish {
		void onLoginSuccessful(String openId, String userName, String userImage,
				String extendInfo1, String extendInfo2);

		void onLoginFail(String message);
	}

	public void setCallback(OnThirdPartyLoginFinish callback) {
		this.callback = callback;
	}

	public ThirdPartyHandler(Activity activity) {
		this.activity = activity;
		
		// 添加QQ平台支持
		addQZoneQQPlatform();
		// 添加微信平台
		addWeixinPlatform();
		
		// 添加微博平台
		addWeiboPlatform();
		
		// The result of registerApp is only logged; construction carries on even when registration
		// returns false.
		weixinApi = WXAPIFactory.createWXAPI(activity, HtConfig.weixin_appId);
		boolean isRegister = weixinApi.registerApp(HtConfig.weixin_appId);
		Log.d("PAY_GET", "PAY_GET register weixin" + isRegister);
	}

	/**
	 * Scans every installed package for an exact package-name match and stops at the first hit; a
	 * null or empty list gives false.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @功能描述 : 添加QQ和QZone平台到UMSocialService
	 */
	@SuppressWarnings("deprecation")
	private void addQZoneQQPlatform() {

		// The QQ handler gets this target URL; the QZone handler below is added without one.
		String taget_url = "http://www.share-target.example";

		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, HtConfig.qq_appId,
				HtConfig.qq_appKey);
		qqSsoHandler.setTargetUrl(taget_url);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, HtConfig.qq_appId,
				HtConfig.qq_appKey);
		qZoneSsoHandler.addToSocialSDK();

	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	@SuppressWarnings("deprecation")
	private void addWeixinPlatform() {

		 String taget_url = "http://www.share-target.example";
		
		// 添加微信朋友圈平台
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, HtConfig.weixin_appId,
				HtConfig.weixin_appKey);
		wxCircleHandler.setTargetUrl(taget_url);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		UMWXHandler wxHandler = new UMWXHandler(activity, HtConfig.weixin_appId, HtConfig.weixin_appKey);
		wxHandler.setTargetUrl(taget_url);

		// 微信好友，不分享到朋友圈
		wxHandler.setToCircle(false);
		wxHandler.addToSocialSDK();

		// 关闭微信收藏场景
		wxHandler.setWXSceneFavorite(false);
		wxHandler.setRefreshTokenAvailable(false);
	}
	
	/**
	 * @功能描述 : 添加微博平台分享
	 */
	@SuppressWarnings("deprecation")
	private void addWeiboPlatform() {
		
		// 新浪微博
		SinaSsoHandler sinaSsoHandler=new SinaSsoHandler();
		// Each weibo handler is registered on the same config object that mController holds.
		mController.getConfig().setSsoHandler(sinaSsoHandler);
		// 新浪微博授权回调地址
		mController.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
		
		// 腾讯微博
		TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
		mController.getConfig().setSsoHandler(tencentWBSsoHandler);

	}

	/**
	 * @功能描述 : 弹出加载分享列表的分享面板
	 */
	public void showSharePanel() {
		// Replaces the controller's config with the SDK-wide one before opening the panel; the
		// listener ignores the start and completion events.
		SocializeConfig mSocializeConfig = SocializeConfig.getSocializeConfig();
		mController.setConfig(mSocializeConfig);
		mController.openShare(activity, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

			}
		});
	}

	/**
	 * @功能描述 : 直接分享，无任何面板
	 * @param 传入
	 *            分享的平台 ， articleId
	 */
	public void performShare(SHARE_MEDIA platformTmp, final String articleId) {
		// Posts straight to the given platform with whatever setShareContent stored earlier; a
		// result code of 200 is taken as success, and even then the article id is only logged.
		mController.postShare(activity, platformTmp, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				HtLog.i("share onStart ");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				HtLog.i("share platform=" + platform
						+ ",SocializeEntity = " + eCode);
				if (eCode == 200) {
					HtLog.i("share platform=" + platform + ",article_id = "
							+ articleId);
				}
			}
		});
	}

	/**
	 * @param 分享title
	 *            , 分享的内容 , 分享的图片 , 分享的链接 , app下载地址 , 微博分享的内容 , 微博分享的链接
	 */
	@SuppressWarnings("deprecation")
	public void setShareContent(String share_title, String share_content,
			final String shareUrlSmall, final String targrt_url,
			final String appWebSite, String displayContent,
			String weibo_url) {

		UMImage localImage;
		// A null or empty image URL falls back to the app's launcher icon; for example, passing ""
		// shares R.drawable.ic_launcher on every platform.
		if (TextUtils.isEmpty(shareUrlSmall)) {
			localImage = new UMImage(activity, R.drawable.ic_launcher);
		} else {
			localImage = new UMImage(activity, shareUrlSmall);
		}

		String content = share_content;

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(content);
		// 设置title
		weixinContent.setTitle(share_title);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(targrt_url);
		// 设置分享图片
		weixinContent.setShareMedia(localImage);
		// 设置app下载地址跳转链接
		weixinContent.setAppWebSite(appWebSite);

		// Each platform gets its own content object set on the controller; posting uses the one
		// that matches the chosen platform.
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();

		circleMedia.setShareContent(content);
		circleMedia.setTitle(share_title);
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl(targrt_url);
		circleMedia.setAppWebSite(appWebSite);
		mController.setShareMedia(circleMedia);

		// QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(targrt_url);
		qzone.setTitle(share_title);
		qzone.setShareMedia(localImage);
		qzone.setAppWebSite(appWebSite);
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(share_title);
		qqShareContent.setShareMedia(localImage);
		qqShareContent.setTargetUrl(targrt_url);
		qqShareContent.setAppWebSite(appWebSite);
		mController.setShareMedia(qqShareContent);

		// 腾讯微博分享内容
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent(content);
		tencent.setTitle(share_title);
		tencent.setShareMedia(localImage);
		tencent.setTargetUrl(targrt_url);
		tencent.setAppWebSite(appWebSite);
		mController.setShareMedia(tencent);

		// 新浪微博分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		// Sina differs from the others: it takes displayContent and weibo_url instead of
		// share_content and targrt_url, with the same title, image and app site.
		sinaContent.setShareContent(displayContent);
		sinaContent.setTitle(share_title);
		sinaContent.setShareMedia(localImage);
		sinaContent.setTargetUrl(weibo_url);
		sinaContent.setAppWebSite(appWebSite);
		mController.setShareMedia(sinaContent);
		
	}

	/**
	 * Revokes the stored authorization for one platform and toasts the result, where 200 counts as
	 * success and any other status is shown in brackets.
	 */
	private void logout(final SHARE_MEDIA platform) {

		mController.deleteOauth(activity, platform,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						String showText = "解除" + platform.toString() + "平台授权成功";
						if (status != 200) {
							showText = "解除" + platform.toString() + "平台授权失败["
									+ status + "]";
						}

						Toast.makeText(activity.getApplicationContext(),
								showText, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/** 获取授权平台 */
	public void login(final SHARE_MEDIA platform, final ProgressDialog pd) {
		// Starts OAuth for the platform. Only a completed authorization with a non-empty uid goes
		// on to getUserInfo; an error, a cancel or a missing uid ends here without calling the
		// callback.
		mController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Log.i(TAG, "start");
				// The dialog is optional; each branch checks for null before showing or dismissing
				// it.
				if (pd != null)
					pd.show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Log.i(TAG, "platform = " + platform + ",error = " + e);
				if (pd != null)
					pd.dismiss();

				Toast.makeText(activity.getApplicationContext(), "授权失败...",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Dismissed here and then shown again by getUserInfo for the second network step.
				if (pd != null)
					pd.dismiss();

				// The uid only gates the next step; the identifier reported later comes from the
				// "openid" or "access_token" entries of the same bundle.
				String uid = value.getString("uid");
				// 只记录键名，避免令牌写入日志
				Log.i(TAG, "Bundle = " + value.keySet());
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(platform, value, pd);
				} else {
					Toast.makeText(activity.getApplicationContext(), "授权失败...",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Log.i(TAG, "platform = " + platform + " cancel auth ");
				if (pd != null)
					pd.dismiss();
			}
		});
	}

	/**
	 * 获取用户信息
	 * */
	@SuppressWarnings("deprecation")
	private void getUserInfo(final SHARE_MEDIA platform, final Bundle value,
			final ProgressDialog pd) {
		// If the Activity is finishing, the method returns before the dialog is shown and before
		// any callback, so the login attempt ends silently.
		if (activity.isFinishing()) {
			return;
		}
		if (pd != null)
			pd.show();
		// The profile map is read with platform-specific keys, while the identifier is taken from
		// the OAuth bundle passed in as value.
		mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Log.i(TAG, "start get user info = ");
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (pd != null)
					pd.dismiss();

				// A null map is reported as a failure both to the user and to the callback.
				if (info == null) {
					Toast.makeText(activity.getApplicationContext(),
							"获取用户信息失败", Toast.LENGTH_SHORT).show();
					if (callback != null)
						callback.onLoginFail("获取用户信息失败");
				} else {
					Log.i(TAG, "status = " + status + ", info = "
							+ info.toString());
					String openId = "";
					String userName = "";
					String userImage = "";

					// QQ and QZONE read screen_name and profile_image_url; WEIXIN reads nickname
					// and headimgurl; any other platform leaves all three strings empty.
					if (platform == SHARE_MEDIA.QQ
							|| platform == SHARE_MEDIA.QZONE) {
						if (info.get("screen_name") != null)
							userName = info.get("screen_name").toString();
						if (info.get("profile_image_url") != null)
							userImage = info.get("profile_image_url")
									.toString();

						openId = value.getString("openid");
					} else if (platform == SHARE_MEDIA.WEIXIN) {
						if (info.get("nickname") != null)
							userName = info.get("nickname").toString();
						if (info.get("headimgurl") != null)
							userImage = info.get("headimgurl")
									.toString();

						openId = value.getString("openid");
					} else if (platform == SHARE_MEDIA.SINA) {
						if (info.get("screen_name") != null)
							userName = info.get("screen_name").toString();
						if (info.get("profile_image_url") != null)
							userImage = info.get("profile_image_url")
									.toString();

						// Sina falls back to the access token as the identifier; for example, a
						// bundle with no "openid" and access_token "abc" yields openId "abc".
						openId = value.getString("openid");

						if (TextUtils.isEmpty(openId)) {
							openId = value.getString("access_token");
						}
					}

					// The user sees a failure message when the identifier or the name is empty,
					// including for any unhandled platform. The callback, if set, hears either way;
					// a success carries the platform and its access token as the extra infos.
					if (TextUtils.isEmpty(openId)
							|| TextUtils.isEmpty(userName)) {
						Toast.makeText(activity.getApplicationContext(),
								"获取用户信息失败", Toast.LENGTH_SHORT).show();
						if (callback != null)
							callback.onLoginFail("获取用户信息失败");
					} else if (callback != null) {
						callback.onLoginSuccessful(openId, userName, userImage,
								platform.toString(), value.getString("access_token"));
					}
				}
			}
		}); // 获取授权用户在该平台下的用户信息
	}

	public boolean isWeixinSupport() {
		// Compares the installed WeChat's supported API level with a fixed threshold.
		return (weixinApi.getWXAppSupportAPI() >= 0x22000001);
	}

	public boolean weixinPay(WeixinJson json) {
		boolean isSubmitSuccess = false;
		// With no usable Activity, the method returns false before checking whether WeChat is
		// installed or building a request.
		if (activity == null || activity.isDestroyed()
				|| activity.isFinishing())
			return false;
		// If WeChat is missing, the user sees a message and the method returns false.
		if (!isWeixinAvilible(activity)) {
			CommonUtils.VisibleLog(activity, "你还没有安装微信，不能完成支付，请你先安装微信");
		} else {
			PayReq payReq = new PayReq();

			// Copies the seven signed fields from the server response into the request unchanged;
			// any change to these values would make the signature no longer match them.
			payReq.appId = json.appid;
			payReq.packageValue = json.packagevalue;
			payReq.partnerId = json.partnerid;
			payReq.timeStamp = json.timestamp;
			payReq.sign = json.sign;
			payReq.prepayId = json.prepayid;
			payReq.nonceStr = json.noncestr;
			Log.d("PAY_GET", "返回" + payReq.toString());
			// The result only says whether the request was handed to WeChat; the outcome of the
			// payment arrives elsewhere.
			isSubmitSuccess = weixinApi.sendReq(payReq);
		}
		return isSubmitSuccess;
	}

	/**
	 * Must be called from the host Activity's onActivityResult; the SSO handler registered for
	 * that request code completes authorization, and an unknown code is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i(TAG, "result code = " + resultCode + ", intent data = " + data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
