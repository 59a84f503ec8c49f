/*
 * Read-only view of one promotion or reward: every field is set at construction, and only getters
 * follow. The no-argument constructor leaves every string empty, the ints at 0 and the bitmaps
 * null. The full constructor replaces these defaults with whatever is passed, including null.
 */
package com.ixrorio.hsp.cgp.model;

import android.graphics.Bitmap;

/**
 * 게임에 노출할 프로모션/리워드 하나: 서버 데이터(CGPData)와 내려받은 이미지.
 */
public class PromotionItem {
	private int promotionId;
	private int promotionType;
	/**
	 * These empty-string defaults hold only for the no-argument constructor.
	 */
	private String bubbleText = "";
	private String buttonUrl = "";
	private String promotionBannerPortUrl = "";
	private String promotionBannerLandUrl = "";
	/**
	 * Bitmaps have no default and stay null unless passed in.
	 */
	private Bitmap buttonImg;
	private Bitmap promotionBannerPortImg;
	private Bitmap promotionBannerLandImg;
	private int typeCode;
	private String rewardCode = "";
	private int rewardValue;
	private String eventUrl = "";

	public PromotionItem() {
	}

	/**
	 * Arguments go straight into the fields in the order listed, and bitmaps are kept as the same
	 * objects.
	 */
	public PromotionItem(int promotionId, int promotionType, String bubbleText, String buttonUrl,
			String promotionBannerPortUrl, String promotionBannerLandUrl, Bitmap buttonImg,
			Bitmap promotionBannerPortImg, Bitmap promotionBannerLandImg, int typeCode,
			String rewardCode, int rewardValue, String eventUrl) {
		this.promotionId = promotionId;
		this.promotionType = promotionType;
		this.bubbleText = bubbleText;
		this.buttonUrl = buttonUrl;
		this.promotionBannerPortUrl = promotionBannerPortUrl;
		this.promotionBannerLandUrl = promotionBannerLandUrl;
		this.buttonImg = buttonImg;
		this.promotionBannerPortImg = promotionBannerPortImg;
		this.promotionBannerLandImg = promotionBannerLandImg;
		this.typeCode = typeCode;
		this.rewardCode = rewardCode;
		this.rewardValue = rewardValue;
		this.eventUrl = eventUrl;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public int getPromotionType() {
		return promotionType;
	}

	public String getBubbleText() {
		return bubbleText;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public String getPromotionBannerPortUrl() {
		return promotionBannerPortUrl;
	}

	public String getPromotionBannerLandUrl() {
		return promotionBannerLandUrl;
	}

	public Bitmap getButtonImg() {
		return buttonImg;
	}

	public Bitmap getPromotionBannerPortImg() {
		return promotionBannerPortImg;
	}

	public Bitmap getPromotionBannerLandImg() {
		return promotionBannerLandImg;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public int getRewardValue() {
		return rewardValue;
	}

	public String getEventUrl() {
		return eventUrl;
	}
}
