/*
 * Opens the social share panel for a case, offering WeChat, WeChat Moments, QQ and QZone through
 * one static social-service controller. share() runs its steps in order: it registers the SSO
 * handlers and the platform list, then sets one content object per platform with shortened text, a
 * case-specific link and the launcher icon. It then swaps the post listener and opens the panel.
 * When a platform reports code 200, the listener posts a CaseDetailEvent carrying
 * "case_share_success" on the default EventBus. Instances register with that EventBus on
 * construction and unregister in finalize.
 */
package com.rallalix.detectivemaster.modules.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.entity.event.BaseEvent;
import com.rallalix.detectivemaster.entity.event.CaseDetailEvent;

import de.greenrobot.event.EventBus;

public class SharePub {
	public static final String SHARE_URL = "http://detective-app.example/Detective/share.jsp";
	private static SharePub instance = null;
	/**
	 * Static, so every instance and every share() call configures and uses the same controller;
	 * content set by one share() call stays in place until the next call overwrites it.
	 */
	public final static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	// The post listener share() registered last. Each share() unregisters it before registering a
	// new one, so a successful share posts its event once.
	private static SocializeListeners.SnsPostListener postListener;

	/**
	 * Creates the instance lazily and checks for null again inside the class lock, so two threads
	 * that both pass the first check still construct only one object.
	 */
	public static SharePub getInstance() {
		if (instance == null)
			synchronized (SharePub.class) {
				if (instance == null)
					instance = new SharePub();
			}

		return instance;
	}
	/**
	 * Public, so callers can also create instances apart from getInstance(); each one registers
	 * itself with the EventBus.
	 */
	public SharePub(){
	    EventBus.getDefault().register(this);
	}
	public void share(Activity activity, BaseCase baseCase) {
		shareConfigInit(activity);
		addWXPlatform(activity);
		addQQQZonePlatform(activity);
		
		UMImage shareImage = new UMImage(activity, R.drawable.ic_launcher);
		String content = baseCase.getContent();
		// Keeps at most the first 20 characters and always appends "...": a 50-character text
		// becomes its first 20 characters plus "...", and a 5-character text stays whole with
		// "..." added.
		String shareContent = content.substring(0, Math.min(20, content.length())) + "...";
		// Appends the case ID as the case_id query parameter, so the shared link points to this
		// specific case.
		String shareUrl = SHARE_URL + "?case_id=" + baseCase.getId();
		
		// 微信分享；
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(getShareTitle());
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(shareImage);
		// Each content class targets one platform, so setting all four on the controller gives
		// every platform in the panel its own title, text, link and image.
		mController.setShareMedia(weixinContent);

		// 朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(getShareTitle());
		circleMedia.setShareMedia(shareImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		// QZone分享
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(getShareTitle());
		qzone.setShareMedia(shareImage);
		mController.setShareMedia(qzone);

		// QQ分享
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(getShareTitle());
		qqShareContent.setShareMedia(shareImage);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
		
		// 分享成功后发送事件
		mController.getConfig().unregisterListener(postListener);
		postListener = new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					    // Only code 200 posts the success event; any other code posts nothing.
					    if(eCode == 200)
					    {
					        EventBus.getDefault().post(new CaseDetailEvent("case_share_success"));
					    }
						
					}

				};
		mController.getConfig().registerListener(postListener);
		mController.openShare(activity, false);
	}

	private void shareConfigInit(Activity activity) {

		// Sets the SSO handler from the QQ app ID and key held in string resources;
		// addQQQZonePlatform later adds the QQ and QZone handlers again.
		mController.getConfig().setSsoHandler(
				new QZoneSsoHandler(activity, activity.getResources()
						.getString(R.string.qq_id), activity.getResources()
						.getString(R.string.qq_key)));

		// Limits the share panel to these four platforms.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
	}

	/**
	 * 添加微信平台分享
	 */
	private void addWXPlatform(Activity context) {
		// 注册微信分享
		UMWXHandler wxHandler = new UMWXHandler(context, context.getResources()
				.getString(R.string.weixin_id), context.getResources()
				.getString(R.string.weixin_secret));
		// Runs on every share() call, so the handlers are built and added again each time the
		// panel opens.
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, context
				.getResources().getString(R.string.weixin_id), context
				.getResources().getString(R.string.weixin_secret));
		// Both handlers use the same WeChat credentials; only this flag makes the second one post
		// to Moments instead of a chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	private void addQQQZonePlatform(Activity context) {
		// qq分享
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, context
				.getResources().getString(R.string.qq_id), context
				.getResources().getString(R.string.qq_key));
		// The QQ handler's default link is the bare share page; the QQShareContent set in share()
		// carries the case-specific URL.
		qqSsoHandler.setTargetUrl(SHARE_URL);
		qqSsoHandler.addToSocialSDK();

		// qq空间分享
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, context
				.getResources().getString(R.string.qq_id), context
				.getResources().getString(R.string.qq_key));
		qZoneSsoHandler.addToSocialSDK();
	}

	private String getShareTitle() {
		return DetectiveMasterApplication.getInstance().getString(
				R.string.defalut_umeng_share_title);
	}

	/**
	 * Empty handler that gives the class an onEvent method, which the EventBus register() call in
	 * the constructor looks for when it scans a subscriber.
	 */
	public void onEvent(BaseEvent event)
    {
	}

	@Override
	protected void finalize() throws Throwable {
	    super.finalize();
        // Unregisters this instance from the default EventBus when the object is finalized.
        EventBus.getDefault().unregister(this);
	}
}
