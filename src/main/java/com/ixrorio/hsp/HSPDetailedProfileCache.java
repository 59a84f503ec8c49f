package com.ixrorio.hsp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of detailed profiles by member number. The punishments, IdP infos and played games
 * are cached apart ({@link HSPPunishmentCache}, {@link HSPIdpInfoCache}, {@link HSPPlayedGameNoCache}).
 */
final class HSPDetailedProfileCache {
	private static HSPDetailedProfileCache sInstance = null;

	private final Map<Long, HSPDetailedProfile> mProfileMap = new HashMap<Long, HSPDetailedProfile>();

	private HSPDetailedProfileCache() {
	}

	static synchronized HSPDetailedProfileCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPDetailedProfileCache();
		}
		return sInstance;
	}

	/**
	 * @return the number of profiles stored (0 for null)
	 */
	synchronized long insert(HSPDetailedProfile profile) {
		if (profile == null) {
			return 0;
		}
		mProfileMap.put(profile.mMemberNo, copy(profile));
		return 1;
	}

	/**
	 * @return the cached profile without its maps and list, or null
	 */
	synchronized HSPDetailedProfile select(long memberNo) {
		HSPDetailedProfile profile = mProfileMap.get(memberNo);
		return (profile == null) ? null : copy(profile);
	}

	/**
	 * Sets the relation from me to a cached member.
	 * @return false if the member is not cached
	 */
	synchronized boolean update(long memberNo, HSPDetailedProfile.HSPRelationType relationType) {
		HSPDetailedProfile profile = mProfileMap.get(memberNo);
		if (profile == null) {
			return false;
		}
		profile.mRelationTypeFromMe = relationType;
		return true;
	}

	synchronized void delete(long memberNo) {
		mProfileMap.remove(memberNo);
	}

	synchronized void deleteAll() {
		mProfileMap.clear();
	}

	private static HSPDetailedProfile copy(HSPDetailedProfile profile) {
		HSPDetailedProfile ret = new HSPDetailedProfile();
		ret.mMemberNo = profile.mMemberNo;
		ret.mIsAdmin = profile.mIsAdmin;
		ret.mRelationTypeFromMe = profile.mRelationTypeFromMe;
		ret.mRelationTypeToMe = profile.mRelationTypeToMe;
		ret.mIsNicknameChanged = profile.mIsNicknameChanged;
		ret.mAge = profile.mAge;
		ret.mGender = profile.mGender;
		ret.mTodayWords = profile.mTodayWords;
		ret.mExposeAge = profile.mExposeAge;
		ret.mExposeGender = profile.mExposeGender;
		ret.mGameUserData = profile.mGameUserData;
		ret.mPhoneNo = profile.mPhoneNo;
		return ret;
	}
}
