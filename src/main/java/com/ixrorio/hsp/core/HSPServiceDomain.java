/*
 * Classifies the current service domain string from LncInfoManager into game types, which
 * HSPInitializer and other callers use to choose implementations. Most predicates match by prefix
 * through isServiceDomain; some need an exact match through isExactlyServiceDomain.
 * GLOBALGAME_ROYAL is special-cased, counting as a toast game and not as a global game. The nested
 * HSPServiceDomainPermission turns these predicates into per-domain feature flags. An empty or
 * null domain makes every predicate false.
 */
package com.ixrorio.hsp.core;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;

public final class HSPServiceDomain {
    public static final String LINEGAME = "LINEGAME";
    public static final String KAKAOGAME = "KAKAOGAME";
    public static final String GBGAME = "GBGAME";

    public static final String IXRORIO = "IXRORIO";
    public static final String NEIDGAME = "NEIDGAME";
    public static final String GLOBALGAME = "GLOBALGAME";
    public static final String GLOBALGAME_SG = "GLOBALGAME_SG";
    public static final String GLOBALGAME_ROYAL = "GLOBALGAME_ROYAL";
    public static final String GLOBALGAME_KR = "GLOBALGAME_KR";
    public static final String GLOBALGAME_KR_PR = "GLOBALGAME_KR_PR";
    public static final String GLOBALGAME_CN = "GLOBALGAME_CN";
    public static final String GREEGAME = "GREEGAME";
    public static final String NEGAME = "NEGAME";
    public static final String TOASTGAME = "TOASTGAME";

    public static boolean isLineGame() {
        return isServiceDomain(LINEGAME);
    }

    public static boolean isKakaoGame() {
        return isServiceDomain(KAKAOGAME);
    }

    public static boolean isGBGame() {
        return isServiceDomain(GBGAME);
    }

    public static boolean isIxrorio() {
        return isServiceDomain(IXRORIO);
    }

    /**
     * With prefix matching, "GLOBALGAME_SG", "GLOBALGAME_KR" and "GLOBALGAME_CN" all return true
     * here. Only the exact "GLOBALGAME_ROYAL" is excluded.
     */
    public static boolean isGlobalGame() {
        return !isExactlyServiceDomain(GLOBALGAME_ROYAL) && isServiceDomain(GLOBALGAME);
    }

    public static boolean isGlobalGameSG() {
        return isExactlyServiceDomain(GLOBALGAME_SG);
    }

    public static boolean isGlobalGameKR() {
        return isExactlyServiceDomain(GLOBALGAME_KR);
    }

    public static boolean isGlobalGameKR_PR() { return isExactlyServiceDomain(GLOBALGAME_KR_PR); }

    public static boolean isGlobalGameCN() {
        return isExactlyServiceDomain(GLOBALGAME_CN);
    }

    public static boolean isGreeGame() {
        return isServiceDomain(GREEGAME);
    }

    public static boolean isNeGame() {
        return isServiceDomain(NEGAME);
    }

    public static boolean isToastGame() {
        // This returns true for any domain beginning with "TOASTGAME" and for the exact domain
        // "GLOBALGAME_ROYAL".
        return isServiceDomain(TOASTGAME) || isExactlyServiceDomain(GLOBALGAME_ROYAL);
    }
    public static boolean isGlobalGameRoyal() {
        return isExactlyServiceDomain(GLOBALGAME_ROYAL);
    }

    public static String getServiceDomain() {
        // The domain is fetched again on every call and is not cached, so the predicates follow
        // any change in LncInfoManager.
        return LncInfoManager.getServiceDomain();
    }

    public static boolean isIdpLogin(String oAuthProvider) {
        // This is an exact, case-sensitive comparison with the configured login IdP string.
        return HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals(oAuthProvider);
    }

    /**
     * Each flag is derived from the current domain on every call. Negated flags, such as
     * supportMapping and editProfile, are true for an empty domain too, because the predicates
     * inside them return false.
     */
    public static final class HSPServiceDomainPermission {
        public static boolean supportResetAccount() {
            return HSPServiceDomain.isIxrorio();
        }

        public static boolean supportMapping() {
            return !(HSPServiceDomain.isKakaoGame());
        }

        public static boolean supportRemapping() {
            return (HSPServiceDomain.isToastGame());
        }

        public static boolean supportChangeGuestMemberNo() {
            return HSPServiceDomain.isIxrorio();
        }

        public static boolean useIxrorioProfileImage() {
            return HSPServiceDomain.isIxrorio() || HSPServiceDomain.isGBGame();
        }

        public static boolean readContacts() {
            return HSPServiceDomain.isIxrorio() || HSPServiceDomain.isGBGame();
        }

        public static boolean editProfile() {
            return !(HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame());
        }

        public static boolean editSocial() {
            return !(HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame());
        }

        public static boolean sendNeloBi() {
            return HSPServiceDomain.isLineGame();
        }

        /**
         * This is true only for the exact domain "GLOBALGAME_SG".
         */
        public static boolean loginType() {
            return HSPServiceDomain.isGlobalGameSG();
        }
    }

    private static boolean isServiceDomain(String target) {
        String serviceDomain = getServiceDomain();
        // TextUtils.isEmpty handles both null and "", so neither reaches startsWith. A match needs
        // only the prefix: "NEGAME_X" counts as NEGAME, but "NEIDGAME" does not.
        return TextUtils.isEmpty(serviceDomain) ? false : serviceDomain.startsWith(target);
    }

    private static boolean isExactlyServiceDomain(String target) {
        String serviceDomain = getServiceDomain();
        // The match must be exact and case-sensitive, so "GLOBALGAME_CN_1" fails for
        // GLOBALGAME_CN.
        return TextUtils.isEmpty(serviceDomain) ? false : serviceDomain.equals(target);
    }
}
