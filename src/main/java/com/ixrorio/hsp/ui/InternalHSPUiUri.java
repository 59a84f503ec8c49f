/*
 * Holds further action names, parameter keys and parameter values for HSPUiUri. Two static checks
 * sort a HSPUiUri by a prefix match on its action. Each check returns false for a null HSPUiUri
 * and otherwise calls startsWith on the action. isAuthView tests the "auth." prefix and
 * isSupportsView tests the "supports" prefix from HSPUiUri.
 */
package com.ixrorio.hsp.ui;

public final class InternalHSPUiUri {

    /**
     * For example, "auth.login.google" gives true and "settings.account" gives false. The trailing
     * dot in the prefix means an action named just "auth" would give false.
     */
    public static boolean isAuthView(HSPUiUri uri) {
        return uri == null ? false : uri.getAction().startsWith(
                InternalHSPUiUriAction.AUTH_PREFIX);
    }

    /**
     * Reads the package-private SUPPORTS_PREFIX, which has no trailing dot, so "supports.faq" and
     * "supports.toast.event" both give true.
     */
    public static boolean isSupportsView(HSPUiUri uri) {
        return uri == null ? false : uri.getAction().startsWith(
                HSPUiUri.HSPUiUriAction.SUPPORTS_PREFIX);
    }

    /**
     * The nested classes are inner classes, not static ones, but their members are compile-time
     * constants. Callers can therefore read them as
     * InternalHSPUiUri.InternalHSPUiUriAction.AUTH_LOGIN without any instance.
     */
    public final class InternalHSPUiUriAction {
        /**
         * Only the constants below that begin with "auth." make isAuthView return true. Those are
         * AUTH_LOGIN through AUTH_AGREEMENT.
         */
        final static String AUTH_PREFIX = "auth.";

        public static final String AUTH_LOGIN = "auth.login";

        public static final String AUTH_LOGIN_IXRORIO = "auth.login.ixrorio";

        public static final String AUTH_LOGIN_FACEBOOK = "auth.login.facebook";

        public static final String AUTH_LOGIN_EMAIL = "auth.login.email";

        public static final String AUTH_LOGIN_NAVER = "auth.login.naver";

        public static final String AUTH_LOGIN_GOOGLE = "auth.login.google";

        public static final String AUTH_LOGIN_OAUTH = "auth.login.oauth";

        public static final String AUTH_LOGIN_WEB = "auth.login.webview";

        public static final String AUTH_MAPPING = "auth.mapping";

        public static final String AUTH_MAPPING_FACEBOOK = "auth.mapping.facebook";

        public static final String AUTH_MAPPING_EMAIL = "auth.mapping.email";

        public static final String AUTH_MAPPING_GOOGLE = "auth.mapping.google";

        public static final String AUTH_MAPPING_BAND = "auth.mapping.band";

        public static final String AUTH_CREATE = "auth.create";

        public static final String AUTH_WELCOME = "auth.welcome";

        public static final String AUTH_AGREEMENT = "auth.agreement";

        /**
         * From here on the actions do not start with "auth.", so isAuthView returns false for
         * social, topbar, gnb, sns and profile actions even though they are listed in this class.
         */
        public static final String SOCIAL_FOLLOW_NICKNAME = "social.follow.nickname";

        public static final String SOCIAL_FOLLOW_CONTACTS = "social.follow.contacts";

        public static final String SOCIAL_FOLLOW_SNS_TWITTER = "social.follow.sns.twitter";

        public static final String SOCIAL_FOLLOW_FOLLOWERS = "social.follow.followers";

        public static final String SOCIAL_LOGIN_SNS_TWITTER = "social.login.sns.twitter";

        /**
         * TOPBAR_VIEW and TOPBAR_CLOSE have mixed-case, undotted names, and an action is compared
         * with its case intact because only parameter keys are lowercased.
         */
        public static final String TOPBAR_VIEW = "topbar";

        public static final String TOPBAR_CLOSE = "topbarClose";

        public static final String GNB_VIEW = "gnb";

        public static final String RANKING_VS_SELECT = "ranking.vs.select";

        public static final String ACHIEVEMENT_VS_SELECT = "achievement.vs.select";

        public static final String SNS_FEED = "sns.feed";

        public static final String SNS_POPUP_WEBVIEW = "sns.popup.webview";

        public static final String SNS_OAUTH_WEBVIEW = "sns.oauth.webview";

        public static final String GAMERECOMMENDATION_RECOMMENDER = "gamerecommendation.recommender";

        public static final String GAMERECOMMENDATION_RECOMMENDEE = "gamerecommendation.recommendee";

        public static final String PROFILE_MYPROFILE_PHOTOPICK = "profile.myprofile.photopick";

        public static final String PROFILE_MYPROFILE_PHOTOCROP = "profile.myprofile.photocrop";

        public static final String PROFILE_MYPROFILE_RECOMMENDTHISGAME =
                "profile.myprofile.recommendthisgame";

        public static final String PROFILE_IMAGEVIEW = "profile.imageview";

        public static final String PROFILE_MYPROFILE_SMSCERTIFICATION =
                "profile.myprofile.smscertification";

        public static final String PROFILE_MYPROFILE_SETTING_PHONENUMBER =
                "profile.myprofile.setting.phonenumber";
    }

    /**
     * HSPUiUri lowercases these keys on storage, so "oAuthResult" is stored and matched as
     * "oauthresult".
     */
    public final class InternalHSPUiUriParameterKey {

        public static final String USE_HSP_WEB_UI_BASE = "useHSPWebUiBase";

        public static final String OAUTH_RESULT = "oAuthResult";

        public static final String OAUTH_PROVIDER_NAME = "oAuthProviderName";

        public static final String AUTH_TYPE = "authType";

        public static final String DEVICE_USE_PUSH = "usePush";

        public static final String CERTIFICATION_TYPE = "certificationType";

        public static final String DO_AUTHENTICATION = "doAuthentication";

        public static final String PIN_CODE = "pinCode";

        public static final String NICKNAME = "nickname";

        public static final String IDP_ID = "id";

        public static final String IDP_CODE = "idpCode";

        public static final String GENDER = "gender";

        public static final String SNS_USER_CANCEL = "userCancel";

        public static final String NEW_INSTALL = "newInstall";

        public static final String AGE = "age";

        public static final String SNS_LOGIN = "snsLogin";

        /**
         * Holds a single space, not a key name, unlike the other constants in this class.
         */
        public static final String SNS_SPLIT_DATA = " ";

        public static final String SNS_FEED_MESSAGE = "message";

        public static final String SNS_FEED_LINK = "link";

        public static final String SNS_FEED_PICTURE = "picture";

        /**
         * SNS_FEED_NAME and SNS_FACEBOOK_NAME share the text "name". Setting either one overwrites
         * the same map entry.
         */
        public static final String SNS_FEED_NAME = "name";

        public static final String SNS_FEED_CAPTION = "caption";

        public static final String SNS_FEED_DESCRIPTION = "description";

        public static final String SNS_FEED_SUCCESS = "feedSuccess";

        public static final String SNS_TWITTER_SCRREN_NAME = "screen_name";

        public static final String SNS_FACEBOOK_NAME = "name";

        public static final String MAPPING_OVERWRITE_YN = "mappingOverwriteYN";

        public static final String ACCESS_TOKEN = "accessToken";

        public static final String ACCESS_VERIFIER = "accessVerifier";

        public static final String SOCIAL_LIST_TYPE = "socialListType";

        public static final String REDIRECT_URL = "redirectUrl";

        public static final String URLMATCH_CONDITION_CLOSE = "urlmatchConditionClose";

        public static final String RETURN_VIEW = "returnView";

        public static final String SIM_OPERATOR_AU = "simOperatorAu";

        public static final String RANKING_UNIT = "rankingUnit";
    }

    /**
     * These values are stored and compared with their case intact, so "recommendList" and
     * "recommendlist" are different values.
     */
    public final class InternalHSPUiUriParameterValue {

        public static final String SNS_TWITTER = "twitter";

        public static final String SNS_FACEBOOK = "facebook";

        public static final String SNS_LINE = "line";

        public static final String RECOMMEND_LIST = "recommendList";

        public static final String FRIEND_LIST = "freindList";

        public static final String AUTH_LOGIN = "login";

        public static final String EMAIL = "email";

        public static final String SMS = "sms";

        /**
         * AUTH_MAPPING and AUTH_MAPPING_EMAIL are separate values, and "mapping.email" equals
         * neither "mapping" nor "email".
         */
        public static final String AUTH_MAPPING = "mapping";

        public static final String AUTH_MAPPING_EMAIL = "mapping.email";
    }
}
