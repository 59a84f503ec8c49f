/*
 * Names the screens of a UI through dotted action strings and carries a class name plus a
 * string-to-string parameter map for each request. The nested classes only hold constants: the
 * actions, the parameter keys and the standard parameter values. An instance keeps every parameter
 * key in lower case, because the constructor and each setter lowercase it, and both lookups
 * lowercase the key they are given. So a key written in any case finds the same entry. For
 * example, "memberNo", "MEMBERNO" and "memberno" all reach the entry stored under "memberno".
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

public final class HSPUiUri {

    /**
     * Action names use dots to form groups, such as "profile.myprofile.setting.nickname" under
     * "profile.myprofile". Code can then test a whole group with a prefix match on the action.
     */
    public static final class HSPUiUriAction {

        public static final String MESSAGE_LIST = "message.list";

        public static final String RANKING_LIST = "ranking.list";

        public static final String RANKING_DETAIL = "ranking.detail";

        public static final String RANKING_VS = "ranking.vs";

        public static final String ACHIEVEMENT_LIST = "achievement.list";

        public static final String ACHIEVEMENT_VS = "achievement.vs";

        public static final String MORE_VIEW = "more";

        public static final String GAMEPLUS = "gameplus";

        public static final String PROFILE_MYPROFILE = "profile.myprofile";

        public static final String PROFILE_MYPROFILE_DETAIL = "profile.myprofile.detail";

        public static final String PROFILE_MYPROFILE_ACCOUNTINFO = "profile.myprofile.accountinfo";

        public static final String PROFILE_MYPROFILE_ACCOUNTINFO_RESET = "profile.myprofile.accountinfo.reset";

        public static final String PROFILE_MYPROFILE_SETTING_NICKNAME =
                "profile.myprofile.setting.nickname";

        public static final String PROFILE_MYPROFILE_SETTING_TODAYWORDS =
                "profile.myprofile.setting.todaywords";

        public static final String PROFILE_MYPROFILE_SETTING_GENDER =
                "profile.myprofile.setting.gender";

        public static final String PROFILE_MYPROFILE_SETTING_PRIVACY =
                "profile.myprofile.setting.privacy";

        public static final String PROFILE_MYPROFILE_AGREEMENT_USECONTACTS =
                "profile.myprofile.agreement.usecontacts";

        public static final String PROFILE_USERPROFILE = "profile.userprofile";

        public static final String PROFILE_USERPROFILE_DETAIL = "profile.userprofile.detail";

        public static final String PROFILE_RECENTPLAYEDGAMELIST = "profile.recentplayedgamelist";

        public static final String MODIFY_PASSWORD = "modify.password";

        public static final String SETTINGS = "settings";

        public static final String SETTINGS_ACCOUNT = "settings.account";

        public static final String SETTINGS_ACCOUNT_MAPPING = "settings.account.mapping";

        public static final String SETTINGS_ACCOUNT_RESET = "settings.account.reset";

        public static final String SETTINGS_SNS = "settings.sns";

        /**
         * This prefix has no trailing dot and is not public, so within the package any action that
         * starts with "supports" matches it. That includes SUPPORT_TOAST_EVENT
         * ("supports.toast.event") despite its singular constant name.
         */
        static final String SUPPORTS_PREFIX = "supports";

        public static final String SUPPORTS_NOTICE = "supports.notice";

        public static final String SUPPORT_TOAST_EVENT = "supports.toast.event";

        public static final String SUPPORTS_FAQ = "supports.faq";

        public static final String SUPPORTS_CSCENTER = "supports.cscenter";

        public static final String SUPPORTS_TERMS_IXRORIO = "supports.terms.ixrorio";

        public static final String SUPPORTS_TERMS_USE = "supports.terms.use";

        public static final String SUPPORTS_TERMS_PRIVACY = "supports.terms.privacy";

        public static final String SUPPORTS_TERMS_PUNISH = "supports.terms.punish";

        public static final String SUPPORTS_TERMS_PERSONAL_COLLECTION =
                "supports.terms.personal.collection";

        public static final String WEBVIEW = "webview";

        public static final String SOCIAL_FOLLOWINGLIST = "social.followinglist";

        public static final String SOCIAL_FOLLOW = "social.follow";

        public static final String SOCIAL_BLOCKINGLIST = "social.blockinglist";

        public static final String SOCIAL_BLOCK = "social.block";

        public static final String SOCIAL_RECOMMENDLIST = "social.recommendlist";
    }

    /**
     * These keys are written in mixed case, but an instance stores them lowercased. For example,
     * GAME_NO ("gameNo") becomes "gameno" in the map returned by getParameters.
     */
    public static final class HSPUiUriParameterKey {

        public static final String TITLE = "_title";

        public static final String HISTORY = "_history";

        public static final String CLOSE_CURRENT_VIEW = "_closecurrentview";

        public static final String BUTTON_TITLE = "_button_title";

        public static final String CLOSE_BUTTON_TITLE = "_close_button_title";

        public static final String WEB_URL = "weburl";

        public static final String IMAGE_URL = "imageUrl";

        public static final String GNB_SHOW = "_gnbShow";

        public static final String TOPBAR_SHOW = "_topbarShow";

        public static final String TOPBAR_CLOSE_SHOW = "_topbarCloseShow";

        public static final String TOPBAR_COLOR = "_topbarColor";

        public static final String BACK_BUTTON = "_backbutton";

        public static final String MEMBER_NO = "memberNo";

        public static final String OPPONENT_MEMBER_NO = "opponentmemberNo";

        public static final String OWNER_MEMBER_NO = "ownermemberNo";

        public static final String GAME_NO = "gameNo";

        public static final String ORIENTATION = "_orientation";

        public static final String USE_WEB_CLIENT = "_usewebclient";

        public static final String RANKING_FACTOR = "rankingFactor";

        public static final String PHONE_NO = "phoneNo";

        public static final String EMAIL_ADDRESS = "email";

        public static final String IXRORIO_ID = "ixrorioId";
    }

    /**
     * Unlike keys, values are stored exactly as given, so any comparison against these constants
     * is case-sensitive.
     */
    public static class HSPUiUriParameterValue {

        public static final String ORIENTATION_PORTRAIT = "portrait";

        public static final String ORIENTATION_LANDSCAPE = "landscape";

        public static final String ORIENTATION_BOTH = "both";

        /**
         * Parameters hold only strings, so yes/no settings are passed as these two texts rather
         * than as booleans.
         */
        public static final String TRUE = "true";

        public static final String FALSE = "false";
    }

    private final String mAction;
    private final String mClassName;
    /**
     * Every key in this map is lowercase, and each setter keeps that true; only writes made
     * through getParameters can break it.
     */
    private final Map<String, String> mParameter;

    /**
     * Copies the given entries into a new HashMap, so later changes to the caller's map do not
     * show here. The parameter map must not be null, and none of its keys may be null, because the
     * copy loop and toLowerCase dereference them.
     */
    HSPUiUri(String action, String className, Map<String, String> parameter) {
        mAction = action;
        mClassName = className;
        mParameter = new HashMap<String, String>();
        setParameter(parameter);
    }

    public String getAction() {
        return mAction;
    }

    public String getClassName() {
        return mClassName;
    }

    /**
     * A null key yields false instead of an exception, unlike setParameter.
     */
    public boolean containsParameter(String key) {
        return key == null ? false : mParameter.containsKey(key.toLowerCase());
    }

    /**
     * A null key yields null, so a null result can mean a null key, a missing key or a null stored
     * value.
     */
    public String getParameter(String key) {
        return key == null ? null : mParameter.get(key.toLowerCase());
    }

    public void setParameter(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        // A null value deletes the entry. For example, setParameter("gameNo", null) after
        // setParameter("GameNo", "7") leaves no "gameno" key.
        if (value == null) {
            mParameter.remove(key.toLowerCase());
        } else {
            mParameter.put(key.toLowerCase(), value);
        }
    }

    /**
     * Adds or overwrites entries but never removes them, and it stores null values as given. After
     * storing ("title", null), containsParameter("title") is true while getParameter("title")
     * returns null.
     */
    public void setParameter(Map<String, String> parameter) {
        for (Map.Entry<String, String> entry : parameter.entrySet()) {
            mParameter.put(entry.getKey().toLowerCase(), entry.getValue());
        }
    }

    /**
     * Returns the live internal map, not a copy. Writes through it change this instance and skip
     * the lowercasing, so a key put there as "gameNo" would not be found by getParameter.
     */
    public Map<String, String> getParameters() {
        return mParameter;
    }

    @Override
    public String toString() {
        return mAction + ":" + mClassName + "(" + mParameter + ")";
    }
}
