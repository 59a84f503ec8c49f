/*
 * Mutable holder filled through setters. One set of fields covers the main promotion and reward,
 * and a parallel set with the _install suffix carries the same kinds of values for the install
 * case. Each set holds bubble text, URLs, landscape and portrait banner bitmaps, and a reward code
 * and value. Fields never set stay null, or 0 for the int fields.
 */
package com.ixrorio.hsp.cgp.model;

import android.graphics.Bitmap;

/**
 * 게임에 보여줄 프로모션 정보 (HSPCGP.getPromotionInfo): 기본 프로모션/리워드와 설치 리워드(_install).
 */
public class PromotionInfo {
	/**
	 * One promotion ID and type code are kept for both sets.
	 */
	private int promotionId;
	private int typeCode;
	/**
	 * Main set: bubble text, button image and link, event page URL, and a banner image with its
	 * link for each orientation.
	 */
	private String bubbleText;
	private Bitmap buttonImg;
	private String buttonUrl;
	private String eventUrl;
	private Bitmap promotionBannerLandImg;
	private String promotionBannerLandUrl;
	private Bitmap promotionBannerPortImg;
	private String promotionBannerPortUrl;
	/**
	 * Reward of the main promotion, as a code and an amount.
	 */
	private String rewardCode;
	private int rewardValue;
	/**
	 * Install set, mirroring the main fields above one for one.
	 */
	private String bubbleText_install;
	private Bitmap buttonImg_install;
	private String buttonUrl_install;
	private String eventUrl_install;
	private Bitmap promotionBannerLandImg_install;
	private String promotionBannerLandUrl_install;
	private Bitmap promotionBannerPortImg_install;
	private String promotionBannerPortUrl_install;
	/**
	 * Reward of the install case, again as a code and an amount.
	 */
	private String rewardCode_install;
	private int rewardValue_install;

	/**
	 * Setters only assign, with no check; a bitmap passed in stays the same object the caller
	 * holds.
	 */
	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public void setBubbleText(String bubbleText) {
		this.bubbleText = bubbleText;
	}

	public void setButtonImg(Bitmap buttonImg) {
		this.buttonImg = buttonImg;
	}

	public void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}

	public void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
	}

	public void setPromotionBannerLandImg(Bitmap promotionBannerLandImg) {
		this.promotionBannerLandImg = promotionBannerLandImg;
	}

	public void setPromotionBannerLandUrl(String promotionBannerLandUrl) {
		this.promotionBannerLandUrl = promotionBannerLandUrl;
	}

	public void setPromotionBannerPortImg(Bitmap promotionBannerPortImg) {
		this.promotionBannerPortImg = promotionBannerPortImg;
	}

	public void setPromotionBannerPortUrl(String promotionBannerPortUrl) {
		this.promotionBannerPortUrl = promotionBannerPortUrl;
	}

	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}

	public void setRewardValue(int rewardValue) {
		this.rewardValue = rewardValue;
	}

	public void setBubbleText_install(String bubbleText_install) {
		this.bubbleText_install = bubbleText_install;
	}

	public void setButtonImg_install(Bitmap buttonImg_install) {
		this.buttonImg_install = buttonImg_install;
	}

	public void setButtonUrl_install(String buttonUrl_install) {
		this.buttonUrl_install = buttonUrl_install;
	}

	public void setEventUrl_install(String eventUrl_install) {
		this.eventUrl_install = eventUrl_install;
	}

	public void setPromotionBannerLandImg_install(Bitmap promotionBannerLandImg_install) {
		this.promotionBannerLandImg_install = promotionBannerLandImg_install;
	}

	public void setPromotionBannerLandUrl_install(String promotionBannerLandUrl_install) {
		this.promotionBannerLandUrl_install = promotionBannerLandUrl_install;
	}

	public void setPromotionBannerPortImg_install(Bitmap promotionBannerPortImg_install) {
		this.promotionBannerPortImg_install = promotionBannerPortImg_install;
	}

	public void setPromotionBannerPortUrl_install(String promotionBannerPortUrl_install) {
		this.promotionBannerPortUrl_install = promotionBannerPortUrl_install;
	}

	public void setRewardCode_install(String rewardCode_install) {
		this.rewardCode_install = rewardCode_install;
	}

	public void setRewardValue_install(int rewardValue_install) {
		this.rewardValue_install = rewardValue_install;
	}
}
