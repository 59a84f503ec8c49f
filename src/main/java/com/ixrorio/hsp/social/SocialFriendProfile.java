package com.ixrorio.hsp.social;

/**
 * 소셜 친구 프로파일 데이터. <br>
 * 외부 소셜 계정을 통해 가져온 프로파일 정보.
 */
public class SocialFriendProfile {

    private String mSocialId;
    private String mSocialNickname;
    private String mSocialPhotoUrl;

    /**
     * 생성자.
     */
    public SocialFriendProfile() {
        // do nothing
    }

    /**
     * 생성자.
     * @param socialId 소셜 서비스 ID
     * @param socialNickname 닉네임
     * @param socialPhotoUrl 프로파일 사진 url
     */
    public SocialFriendProfile(String socialId, String socialNickname, String socialPhotoUrl) {
        mSocialId = socialId;
        mSocialNickname = socialNickname;
        mSocialPhotoUrl = socialPhotoUrl;
    }

    /**
     * Social ID.
     * @return 소셜 서비스 ID
     */
    public String getSocialId() {
        return mSocialId;
    }

    /**
     * @param socialId the socialId to set
     */
    public void setSocialId(String socialId) {
        this.mSocialId = socialId;
    }

    /**
     * @return the SocialNickname
     */
    public String getSocialNickname() {
        return mSocialNickname;
    }

    /**
     * @param socialNickname the socialNickname to set
     */
    public void setSocialNickname(String socialNickname) {
        this.mSocialNickname = socialNickname;
    }

    /**
     * @return the SocialPhotoUrl
     */
    public String getSocialPhotoUrl() {
        return mSocialPhotoUrl;
    }

    /**
     * @param socialPhotoUrl the socialPhotoUrl to set
     */
    public void setSocialPhotoUrl(String socialPhotoUrl) {
        this.mSocialPhotoUrl = socialPhotoUrl;
    }

    @Override
    public String toString() {
        return "SocialFriendProfile [mSocialId=" + mSocialId + ", mSocialNickname=" + mSocialNickname
                + ", mSocialPhotoUrl=" + mSocialPhotoUrl + "]";
    }

}
