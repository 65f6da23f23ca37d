/*
 * Base for share panels: it holds the context, the share controller and a map from button id
 * strings to platforms that subclasses fill and later read when a button is tapped.
 */
package com.zalvetec.sharestatistics.share;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享基类: 子类在initSharePlatform中把分享按钮的id(字符串)对应到平台, 在initShare中注册各平台
 */
public abstract class BaseShare {

	protected Context mContext;
	/** 按钮id(String.valueOf) -> 平台 */
	protected final Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();
	protected UMSocialService mController;

	public BaseShare(Context context) {
		mContext = context;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Runs inside this constructor, before the subclass's own field initializers and
		// constructor body, so initSharePlatform may only rely on the fields declared here.
		initSharePlatform();
	}

	public abstract void initSharePlatform();

	public abstract void initShare();

	public abstract void showShare();

	public abstract void dimissShare();

	/** 分享到平台, 平台为null时不做处理 */
	protected void startShare(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		// A button id missing from mPlatformsMap looks up null and so shares nothing.
		if (platform != null) {
			mController.postShare(mContext, platform, listener);
		}
	}
}
