package com.ixrorio.hsp.cgp.response;

/**
 * CGP요청에 따른 응답 데이터 객체이다.
 */
public class CGPData
{
    private int id;
    private String name;// prefix
    private String promotionUrl;// 게임별 클릭시 이동할 URL
    private int promotionGameNo;// 다른 게임일 경우 게임 넘버
    private String rewardUrl;// 나중에 보상획득으로 보상 확인 지급신청 받는 경우 url
    private String androidStoreUrl;
    private int adhostGameNo;// 애드홀이동 게임넘버(애드홀 개념이 없다.)
    private String adhostGamePlatform;
    private int typeCode;
    private int rewardGameNo;
    private String buttonUrl;
    private String bannerLandUrl;
    private String bannerPortUrl;
    private String bubbleText;
    private String bubbleCompleteText;
    private int screenOrientation;
    private String packageName;

    // Service에서 받는 보상획득 타입(게임주머니: membergold, 보석주머니: memberpebble)
    private String rewardType;
    // 홍보타입(1: 게임이동, 2: 웹링크, 3: 애드훅연동, 4: 보상없이 감사 팝업
    private int promotionType;
    private int serviceType;
    // 보상이 진행되고 액션이 있는 경우
    private boolean rewardBeforePromotion;
    // 보상이 진행되고 액션이 있는 경우에 서비스에서 넘어오는 코드
    private String rewardCode;
    // 보상이 진행되고 액션이 있는 경우에 서비스에서 넘어오는 구간 변화 변수
    private int rewardValue;

    /**
     * @return the promotionGameNo
     */
    public int getPromotionGameNo()
    {
        return promotionGameNo;
    }

    /**
     * @param promotionGameNo
     *            the promotionGameNo to set
     */
    public void setPromotionGameNo(int promotionGameNo)
    {
        this.promotionGameNo = promotionGameNo;
    }

    /**
     * 홍보이동 URL을 반환한다.
     * 
     * @return 홍보이동 URL을 반환한다.
     */
    public String getPromotionUrl()
    {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl)
    {
        this.promotionUrl = promotionUrl;
    }

    public String getRewardUrl()
    {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl)
    {
        this.rewardUrl = rewardUrl;
    }

    /**
     * @return the rewardCode
     */
    public String getRewardCode()
    {
        return rewardCode;
    }

    /*
     * @param rewardCode the rewardCode to set
     */
    public void setRewardCode(String rewardCode)
    {
    	this.rewardCode = rewardCode;
    }

    /**
     * @return the rewardValue
     */
    public int getRewardValue()
    {
    	return rewardValue;
    }

    /**
     * @param rewardValue the rewardValue to set
     */
    public void setRewardValue(int rewardValue)
    {
    	this.rewardValue = rewardValue;
    }

    /**
     * 게임ID를 반환한다.
     * 
     * @return 게임ID를 반환한다.
     */
    public int getId()
    {
        return id;
    }

    /**
     * 게임ID를 설정한다.
     * 
     * @param id
     *            게임ID를 설정한다.
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Prefix 정보를 반환한다.
     * 
     * @return name : 홍보 게임에 대한 Prefix 정보를 반환한다.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Prefix 정보를 설정한다.
     * 
     * @param name
     *            : 홍보 게임에 대한 Prefix 정보를 설정한다.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String getAndroidStoreUrl()
    {
        return androidStoreUrl;
    }

    public void setAndroidStoreUrl(String androidStoreUrl)
    {
        this.androidStoreUrl = androidStoreUrl;
    }

    public int getAdhostGameNo()
    {
        return adhostGameNo;
    }

    public void setAdhostGameNo(int adhostGameNo)
    {
        this.adhostGameNo = adhostGameNo;
    }

    public String getAdhostGamePlatform()
    {
        return adhostGamePlatform;
    }

    public void setAdhostGamePlatform(String adhostGamePlatform)
    {
        this.adhostGamePlatform = adhostGamePlatform;
    }

    public int getTypeCode()
    {
        return typeCode;
    }

    public void setTypeCode(int typeCode)
    {
        this.typeCode = typeCode;
    }

    public int getRewardGameNo()
    {
        return rewardGameNo;
    }

    public void setRewardGameNo(int rewardGameNo)
    {
        this.rewardGameNo = rewardGameNo;
    }

    public String getButtonUrl()
    {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl)
    {
        this.buttonUrl = buttonUrl;
    }

    public String getBannerLandUrl()
    {
        return bannerLandUrl;
    }

    public void setBannerLandUrl(String bannerLandUrl)
    {
        this.bannerLandUrl = bannerLandUrl;
    }

    public String getBannerPortUrl()
    {
        return bannerPortUrl;
    }

    public void setBannerPortUrl(String bannerPortUrl)
    {
        this.bannerPortUrl = bannerPortUrl;
    }

    public String getBubbleText()
    {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText)
    {
        this.bubbleText = bubbleText;
    }

    public String getBubbleCompleteText()
    {
        return bubbleCompleteText;
    }

    public void setBubbleCompleteText(String bubbleCompleteText)
    {
        this.bubbleCompleteText = bubbleCompleteText;
    }

    public int getScreenOrientation()
    {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation)
    {
        this.screenOrientation = screenOrientation;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public boolean isRewardBeforePromotion()
    {
        return rewardBeforePromotion;
    }

    /**
     * @param rewardBeforePromotion
     *            the rewardBeforePromotion to set
     */
    public void setRewardBeforePromotion(boolean rewardBeforePromotion)
    {
        this.rewardBeforePromotion = rewardBeforePromotion;
    }

    @Override
    public String toString()
    {
        return "CGPData [id=" + id + ", name=" + name + ", promotionUrl="
                + promotionUrl + ", promotionGameNo=" + promotionGameNo
                + ", rewardUrl=" + rewardUrl + ", androidStoreUrl="
                + androidStoreUrl + ", adhostGameNo=" + adhostGameNo
                + ", adhostGamePlatform=" + adhostGamePlatform + ", typeCode="
                + typeCode + ", rewardGameNo=" + rewardGameNo + ", buttonUrl="
                + buttonUrl + ", bannerLandUrl=" + bannerLandUrl
                + ", bannerPortUrl=" + bannerPortUrl + ", bubbleText="
                + bubbleText + ", bubbleCompleteText=" + bubbleCompleteText
                + ", screenOrientation=" + screenOrientation + ", packageName="
                + packageName + ", rewardBeforePromotion="
                + rewardBeforePromotion + ", rewardCode=" + rewardCode
                + ", rewardValue="+ rewardValue +"]";
    }

    /**
     * 서비스 타입 (OTP: 00, CNL: 01)을 반환한다.
     * 
     * @return : 서비스 타입 (OTP: 00, CNL: 01)을 반환한다.
     */
    public int getServiceType()
    {
        return serviceType;
    }

    /**
     * 서비스 타입 (OTP: 00, CNL: 01)을 설정한다.
     * 
     * @param serviceType
     *            : 서비스 타입 (OTP: 00, CNL: 01)을 설정한다.
     */
    public void setServiceType(int serviceType)
    {
        this.serviceType = serviceType;
    }

    /**
     * @return the rewardType
     */
    public String getRewardType()
    {
        return rewardType;
    }

    /**
     * @param rewardType
     *            the rewardType to set
     */
    public void setRewardType(String rewardType)
    {
        this.rewardType = rewardType;
    }

    /**
     * @return the promotionType
     */
    public int getPromotionType()
    {
        return promotionType;
    }

    /**
     * @param promotionType
     *            the promotionType to set
     */
    public void setPromotionType(int promotionType)
    {
        this.promotionType = promotionType;
    }
}
