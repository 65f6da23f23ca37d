/*
 * Shows a share board dialog and sends a title, text, target URL and image to whichever platform
 * the user taps, using the Umeng social SDK through the inherited controller, context and platform
 * map. Callers first set content with one of the with overloads. These store the fields and
 * register every platform handler again with the new target URL. showShare then builds the dialog
 * once and routes each tap to onClick. onClick fills a platform-specific content object through
 * setContent and starts the share, and a successful result closes the dialog through the shared
 * listener.
 */
package com.zalvetec.search.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalvetec.search.R;
import com.zalvetec.sharestatistics.share.BaseShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class SocialShare  extends BaseShare implements View.OnClickListener {

	private String shareTitle = "";
	private String shareContent = "";
	private String shareUrl = "";
	private String shareImageUrl = "";
	/**
	 * Drawable id used when no image URL is set; 0 means setContent falls back to defaultRes.
	 */
	private int shareImage = 0;
	private int defaultRes;

    private AlertDialog mShareDialog;

    public SocialShare(Context context, @DrawableRes int defaultRes) {
		super(context);
		// A non-positive id becomes the launcher icon, so setContent's fallback image always has a
		// positive resource id; for example, passing 0 yields R.drawable.ic_launcher.
		this.defaultRes = (defaultRes <= 0) ? R.drawable.ic_launcher : defaultRes;
	}

	@Override
	public void initSharePlatform() {
		// Keys are view ids turned into strings, so onClick can find the platform from the id of
		// the tapped view.
		mPlatformsMap.put(String.valueOf(R.id.fiv_circle), SHARE_MEDIA.WEIXIN_CIRCLE);  //微信朋友圈
		mPlatformsMap.put(String.valueOf(R.id.fiv_wechat), SHARE_MEDIA.WEIXIN);  //微信
		mPlatformsMap.put(String.valueOf(R.id.fiv_qq), SHARE_MEDIA.QQ);  //QQ
		mPlatformsMap.put(String.valueOf(R.id.fiv_qzone), SHARE_MEDIA.QZONE);  //QQ空间
		mPlatformsMap.put(String.valueOf(R.id.fiv_sina), SHARE_MEDIA.SINA);  //新浪
		mPlatformsMap.put(String.valueOf(R.id.fiv_facebook), SHARE_MEDIA.FACEBOOK);  //Facebook
		mPlatformsMap.put(String.valueOf(R.id.fiv_twitter), SHARE_MEDIA.TWITTER);  //Twitter
		mPlatformsMap.put(String.valueOf(R.id.fiv_sms), SHARE_MEDIA.SMS);  //短信
	}

	/**
	 * mContext is cast to Activity, so this throws ClassCastException if the share was built with
	 * a context that is not an Activity. It runs on every with call, so each handler carries the
	 * current shareUrl.
	 */
	@Override
	public void initShare() {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(((Activity) mContext), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.setTargetUrl(shareUrl);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈（朋友圈和微信，使用的是同一个appid）
        UMWXHandler wxCircleHandler = new UMWXHandler(((Activity) mContext), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // setToCircle is the only setting that sets this handler apart from the plain WeChat one
        // registered above.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.setTargetUrl(shareUrl);
        wxCircleHandler.addToSocialSDK();

        //添加QQ平台
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(((Activity) mContext), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqHandler.setTargetUrl(shareUrl);
        qqHandler.addToSocialSDK();

        //添加QQ空间
        QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(((Activity) mContext), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qzoneHandler.setTargetUrl(shareUrl);
        qzoneHandler.addToSocialSDK();

        //添加新浪SSO授权
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.setTargetUrl(shareUrl);
        sinaSsoHandler.addToSocialSDK();

        // Besides being registered, the Sina handler is also installed as the controller's SSO
        // handler.
        mController.getConfig().setSsoHandler(sinaSsoHandler);

        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
	}

	/**
	 * Stores content with a remote image and resets shareImage to 0, so setContent loads the URL;
	 * an empty or null imageUrl falls through to defaultRes. It calls initShare so the handlers
	 * take up targetUrl. Until one overload runs, the shared fields are empty strings.
	 */
	public SocialShare with(String title, String imageUrl, String shareContent, String targetUrl) {
		this.shareTitle = title;
		this.shareImageUrl = imageUrl;
		this.shareContent = shareContent;
		this.shareUrl = targetUrl;
		this.shareImage = 0;
		initShare();
		return this;
	}

    /**
     * Variant with a resource image: it sets shareImageUrl to null so setContent takes the
     * drawable branch, where a resId of 0 or less is replaced by defaultRes.
     */
    public SocialShare with(String title, @DrawableRes int resId, String shareContent, String targetUrl) {
        this.shareTitle = title;
        this.shareImageUrl = null;
        this.shareContent = shareContent;
        this.shareUrl = targetUrl;
        this.shareImage = resId;
        initShare();
        return this;
    }

    /**
     * Every platform branch of onClick uses this listener. Only status code 200 closes the board,
     * so after any other code the dialog stays open for another try.
     */
    SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // 200: share succeeded
            if (stCode == 200) {
                dimissShare();
            }
        }
    };

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The platform comes from the view id as registered in initSharePlatform.
		SHARE_MEDIA platform = mPlatformsMap.get(String.valueOf(id));

        if (id == R.id.fiv_circle) {
            setContent(v, new CircleShareContent());
            startShare(platform, mShareListener);
        } else if (id == R.id.fiv_wechat) {
            setContent(v, new WeiXinShareContent());
            startShare(platform, mShareListener);

        } else if (id == R.id.fiv_qq) {
            setContent(v, new QQShareContent());
            startShare(platform, mShareListener);

        } else if (id ==  R.id.fiv_qzone) {
            setContent(v, new QZoneShareContent());
            startShare(platform, mShareListener);

        } else if (id == R.id.fiv_sina) {
            setContent(v, new SinaShareContent());
            // Sina also gets the target URL set as the app website for that platform.
            mController.setAppWebSite(SHARE_MEDIA.SINA, shareUrl);
            startShare(platform, mShareListener);

        } else if (id == R.id.fiv_sms) {
            // SMS skips setContent and sends plain text, content plus a space plus the URL. The
            // null media replaces whatever media object an earlier platform tap left on the shared
            // controller.
            mController.setShareContent(shareContent + " " + shareUrl);
            mController.setAppWebSite(shareUrl);
            mController.setShareMedia(null);
            startShare(platform, mShareListener);
        }
	}

    /**
     * Fills the given content object from the stored fields and installs it on the controller,
     * where the following startShare call picks it up.
     */
    private void setContent(View v, BaseShareContent baseShareContent) {
        baseShareContent.setTitle(shareTitle);
        baseShareContent.setTargetUrl(shareUrl);

        // Sina receives the URL inside the text, so content "Hi" and URL "u" give "Hi u". Other
        // platforms get "Hi " and rely on the target URL set above.
        if (baseShareContent instanceof SinaShareContent) {
            baseShareContent.setShareContent(shareContent + " " + shareUrl);
        } else {
            baseShareContent.setShareContent(shareContent + " ");
        }

        // TextUtils.isEmpty treats both null (the resource overload) and "" as having no URL. The
        // image then comes from shareImage when it is positive, and from defaultRes otherwise.
        if (TextUtils.isEmpty(shareImageUrl)) {
            int resId = (shareImage > 0 ? shareImage : defaultRes);

            baseShareContent.setShareImage(new UMImage(mContext, resId));

        } else {
            baseShareContent.setShareImage(new UMImage(mContext, shareImageUrl));
        }
        mController.setShareMedia(baseShareContent);
    }

    @Override
    public void showShare() {
        // The dialog is built on the first call and reused, so click listeners are attached once;
        // later calls only show it again.
        if (mShareDialog == null) {
            mShareDialog = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog)
                    .create();
            mShareDialog.setTitle("分享");
            // Each of the six views below is wired to onClick, which tells them apart by view id.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_umeng_shareboard, null);
            mShareDialog.setView(view);

            view.findViewById(R.id.fiv_circle).setOnClickListener(this);
            view.findViewById(R.id.fiv_wechat).setOnClickListener(this);
            view.findViewById(R.id.fiv_qq).setOnClickListener(this);
            view.findViewById(R.id.fiv_qzone).setOnClickListener(this);
            view.findViewById(R.id.fiv_sina).setOnClickListener(this);
            view.findViewById(R.id.fiv_sms).setOnClickListener(this);

            // The positive button is labelled as cancel and only closes the board.
            mShareDialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dimissShare();
                }
            });
        }

        // The check avoids calling show on a dialog that is already on screen.
        if(!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    @Override
    public void dimissShare() {
        // The null check covers calls made before showShare has built the dialog, such as from the
        // share listener.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }
}
