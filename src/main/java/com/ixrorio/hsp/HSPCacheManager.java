/*
 * Manages a local SQLite cache of profile, game, ranking, achievement and social data. One lazily
 * created helper defines the schema, and TTL checks against LncInfoManager decide whether cached
 * rows may be used. Converters map network values onto HSPDetailedProfile enums. On a background
 * thread, checkMemberNoCanged compares the member number stored in preferences with the current
 * one. When that number changes from an earlier non-zero value, truncateAllTables empties every
 * cache.
 */
package com.ixrorio.hsp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

/**
 * 로컬 DB를 이용하여 게이머의 정보를 관리기능을 전담하는 클래스
 *
 */
public final class HSPCacheManager {
	/**
	 * TAG
	 */
	private static final String TAG = "HSPCacheManager";

	/**
	 *  생성 된 singleton {@link SQLiteOpenHelper} 인스턴스
	 */
	private static SQLiteOpenHelper sDbHelper = null;

	/**
	 * Constructor
	 */
	private HSPCacheManager(){

	}

	/**
	 * singleton {@link SQLiteOpenHelper} 인스턴스를 만들거나 반환
	 *
	 * @param context
	 * @return SQLiteOpenHelper 인스턴스, context가 null이면 null
	 */
	final synchronized static SQLiteOpenHelper getDbHelper(Context context) {

	    // A null context returns null and leaves any existing helper untouched.
	    if(context == null) {
        	Log.d(TAG, "DatabaseHelper context is null");
        	return null;
        }
		// The helper is created once and reused; the synchronized method keeps concurrent first
		// calls from creating two.
		if(sDbHelper == null) {
			Log.d(TAG, "DatabaseHelper create!!");
			sDbHelper = new DatabaseHelper(context);
		}
		return sDbHelper;
	}

	/**
	 * 캐시 사용 여부 (캐시 TTL이 0이 아니면 사용)
	 */
	static final boolean useCache() {
		// A TTL of 0 turns the cache off; -1 and positive values count as on.
		int cacheMaxInterval = LncInfoManager.getCacheTTLTime();
		return (cacheMaxInterval != 0);
	}

	/**
	 * 캐시 된 시간을 기준으로 캐시 데이터를 사용할 수 있는지 확인
	 * @param cachedTime 데이터가 캐시 된 시간 (ms)
	 * @return true 캐시 사용 가능
	 */
	static final boolean useCacheData(long cachedTime) {
	    // TTL 0 never uses the cache, and -1 always does. Otherwise the elapsed whole seconds must
	    // be below the TTL. With a TTL of 300, data cached 299,999 ms ago gives 299 s and is
	    // usable; 300,000 ms gives 300 s and is not.
	    boolean bUse = false;
		int cacheTTLTimeSec = LncInfoManager.getCacheTTLTime();
		Log.d(TAG, "cacheTTLTimeSec :: "+cacheTTLTimeSec);
		if(cacheTTLTimeSec != 0) {
			if(cacheTTLTimeSec == -1) {
				bUse = true;
			} else {
				long elapsedTime = System.currentTimeMillis() - cachedTime;
				long elapsedTimeSec = elapsedTime / 1000;
				if(cacheTTLTimeSec > elapsedTimeSec) {
					bUse = true;
				}
			}
		}
        return bUse;
	}

    /**
     * int 해당 HSPRelationType를 변환
     * @param value 네트워크에서 관계 유형을 int 값을 반환합니다
     * @return HSPRelationType 변환 값을 반환
     */
    final static HSPDetailedProfile.HSPRelationType getRelationType(int value) {
    	// Any int that matches none of the three values falls back to HSP_RELATIONTYPE_NONE.
    	HSPDetailedProfile.HSPRelationType ret = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE;
        if(value == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE.getValue())
        	ret = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE;
        else if(value == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue())
        	ret = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW;
        else if(value == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue())
        	ret = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK;
        return ret;
    }

    /**
     * HSPPunishmentType 각 정의를 문자열 값을 변환
     * @param punishCode 네트워크에서 처벌 유형의 문자열 값을 반환합니다
     * @return HSPPunishmentType 변환 값을 반환
     */
    final static HSPDetailedProfile.HSPPunishmentType getPunishmentType(String punishCode) {
    	// An unknown or null code returns null, because equalsIgnoreCase returns false for null.
    	HSPDetailedProfile.HSPPunishmentType ret = null;
        if(HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_TODAYWORDS.getValue().equalsIgnoreCase(punishCode)) {
            ret = HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_TODAYWORDS;
        } else if(HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_PROFILEIMAGE.getValue().equalsIgnoreCase(punishCode)) {
            ret = HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_PROFILEIMAGE;
        }
    	return ret;
    }

    /**
     * 각 정의 문자열 값 HSPIDPCode을 변환
     * @param code 네트워크에서 IDP 코드를 반환합니다 문자열 값
     * @return HSPIDPCode 변환 된 값 반환
     */
    final static HSPDetailedProfile.HSPIDPCode getIdpCode(String code) {
    	// Only the two listed IDP names are recognised; anything else, including null, returns
    	// null.
    	HSPDetailedProfile.HSPIDPCode ret = null;
        if(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName().equalsIgnoreCase(code)) {
            ret = HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER;
        } else if(HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName().equalsIgnoreCase(code)) {
            ret = HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK;
        }
        return ret;
    }
    /**
     * DB를 닫기 (메모리 DB는 닫지 않음)
     * @param db 닫을 SQLiteDatabase
     */
    final synchronized static void dbClose(SQLiteDatabase db) {
    	// In-memory databases are left open; closing them would discard their contents.
    	if(db != null && db.isOpen() && !db.getPath().equals(":memory:")) {
    		Log.d(TAG, "DB Close!! "+db.getPath()+":"+db.getVersion());
    		db.close();
		}
    }

	/**
	 * All tables truncate
	 */
	public final synchronized static void truncateAllTables() {
		// Any exception is logged and stops the remaining deletes, so a failure can leave some
		// tables still filled.
		try {

			// The in-memory profile is cleared before the tables, so it cannot outlive the rows it
			// came from.
			HSPMyProfile.getInstance().clearInstance();
			// social info
			HSPSocialCache.getInstance(ResourceUtil.getContext()).deleteAll();

			// achievement info
			HSPAchievedCache.getInstance(ResourceUtil.getContext()).deleteAll();
			// HSPAchieved is emptied before HSPAchievement, which it references.
			HSPAchievementCache.getInstance(ResourceUtil.getContext()).deleteAll();

			// ranking info
			HSPRankingInfoCache.getInstance(ResourceUtil.getContext()).deleteAll();

			// game info
			HSPGameLogCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPGameCache.getInstance(ResourceUtil.getContext()).deleteAll();

			// user info
			HSPPunishmentCache.getInstance(ResourceUtil.getContext()).deleteAll();
			// The tables that reference HSPProfile are emptied before HSPProfile itself.
			HSPIdpInfoCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPPlayedGameNoCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPProfileCache.getInstance(ResourceUtil.getContext()).deleteAll();

		} catch (Exception e) {
		    Log.e(TAG, e.toString(), e);
		}
	}

	/**
	 * SQLiteOpenHelper의 서브 클래스에 대해 구현
	 */
	private final static class DatabaseHelper extends SQLiteOpenHelper {

	    public DatabaseHelper(Context context) {
	    	// The schema version is fixed at 1; raising it runs onUpgrade, which destroys all
	    	// cached data.
	    	super(context, CacheInfo.CACHE_DB_NAME, null, 1);
	    }

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every table uses ON CONFLICT REPLACE on its unique key, so writing an existing key
			// overwrites that row instead of failing.
			Log.d(TAG, "Table Create");
			// 프로필 테이블 생성
			db.execSQL(""
                + "  CREATE TABLE [HSPProfile] ( "
                + "  [memberNo] BIGINT NOT NULL ON CONFLICT REPLACE UNIQUE ON CONFLICT REPLACE,"
                + "  [isValid] BOOL DEFAULT (0),  "
                + "  [nickname] VARCHAR(50),  "
                + "  [exposeOnline] BOOL DEFAULT (0),  "
                + "  [lastLoginDate] DATETIME,  "
                + "  [recentPlayedGameNo] INTEGER,  "
                + "  [reservedData] VARCHAR(500),  "
                + "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))"
                );
			// A unique memberNo makes this table one row per profile, linked to HSPProfile.
			db.execSQL(""
				+ "CREATE TABLE [HSPDetailedProfile] ( "
				+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
				+ "  [isAdmin] BOOL DEFAULT (0),  "
				+ "  [relationTypeFromMe] TINYINT,  "
				+ "  [relationTypeToMe] TINYINT,  "
				+ "  [isNicknameChanged] BOOL,  "
				+ "  [age] SMALLINT,  "
				+ "  [gender] VARCHAR(2),  "
				+ "  [todayWords] NVARCHAR(50),  "
				+ "  [exposeAge] BOOL,  "
				+ "  [exposeGender] BOOL,  "
				+ "  [gameUserData] VARCHAR(3000),  "
				+ "  [phoneNo] VARCHAR(20),  "
				+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))"
				);

			// The composite key allows many games per member but at most one row per member and
			// game pair.
			db.execSQL(""
				+ "CREATE TABLE [HSPPlayedGameNo] ( "
				+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
				+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL,  "
				+ "  UNIQUE([memberNo], [gameNo]) ON CONFLICT REPLACE)"
				);

			db.execSQL(""
				+ "CREATE TABLE [HSPIdpInfo] ( "
				+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
				+ "  [idpCode] VARCHAR(20) NOT NULL ON CONFLICT FAIL,  "
				+ "  [idpId] VARCHAR(50),  "
				+ "  [isExpose] BOOL,  "
				+ "  UNIQUE([memberNo], [idpCode]) ON CONFLICT REPLACE)"
				);

			db.execSQL(""
				+ "CREATE TABLE [HSPPunishment] ( "
				+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
				+ "  [type] VARCHAR(20) NOT NULL ON CONFLICT FAIL,  "
				+ "  [count] SMALLINT,  "
				+ "  [endDate] DATETIME,  "
				+ "  UNIQUE([memberNo], [type]) ON CONFLICT REPLACE)"
			    );

			// 게임 테이블 생성
			db.execSQL(""
				+ "CREATE TABLE [HSPGame] ( "
				+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE,  "
				+ "  [gameId] VARCHAR(20),  "
				+ "  [name] VARCHAR(50),  "
				+ "  [iconURL] VARCHAR(100),  "
				+ "  [statusCode] VARCHAR(10),  "
				+ "  [adminMemberNo] BIGINT,  "
				+ "  [redirectionURL] VARCHAR(100),  "
				+ "  [bundleId] VARCHAR(50),  "
				+ "  [customURL] VARCHAR(100),  "
				+ "  [marketURL] VARCHAR(100),  "
				+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))"
				);

			// Unlike the other member tables, HSPGameLog declares no foreign key to HSPProfile or
			// HSPGame.
			db.execSQL(""
				+ "CREATE TABLE [HSPGameLog] ( "
				+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL,  "
				+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL,  "
				+ "  [firstPlayedDate] DATETIME,  "
				+ "  [lastPlayedDate] DATETIME,  "
				+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),  "
				+ "  UNIQUE([gameNo], [memberNo]) ON CONFLICT REPLACE)"
				);

			// 순위 테이블 생성
			db.execSQL(""
				+ "CREATE TABLE [HSPRanking] ( "
				+ "  [factor] INT NOT NULL ON CONFLICT FAIL,  "
				+ "  [period] TINYINT NOT NULL ON CONFLICT FAIL,  "
				+ "  [name] VARCHAR(50),  "
				+ "  [unit] VARCHAR(10),  "
				+ "  [reservedData] VARCHAR(500),  "
				+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL,  "
				+ "  [repRanking] BOOL DEFAULT (0), "
				+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),  "
				+ "  UNIQUE([factor], [period], [gameNo]) ON CONFLICT REPLACE)"
			    );

			// 업적 테이블 생성
			db.execSQL(""
				+ "CREATE TABLE [HSPAchievement] ( "
				+ "  [achievementID] VARCHAR(50) NOT NULL ON CONFLICT FAIL,  "
				+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL REFERENCES [HSPGame]([gameNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
				+ "  [title] VARCHAR(50),  "
				+ "  [detail] VARCHAR(100),  "
				+ "  [score] INT DEFAULT (0),  "
				+ "  [achievedIconURL] VARCHAR(100),  "
				+ "  [unachievedIconURL] VARCHAR(100),  "
				+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),  "
				+ "  UNIQUE([achievementID], [gameNo]) ON CONFLICT REPLACE)"
				);

			// Each achieved row references three parents: the achievement, the game and the
			// member.
			db.execSQL(""
				+ "CREATE TABLE [HSPAchieved] ( "
				+ "  [achievementID] VARCHAR(50) NOT NULL ON CONFLICT FAIL REFERENCES [HSPAchievement]([achievementID]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,  "
				+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL REFERENCES [HSPGame]([gameNo]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,  "
				+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,  "
				+ "  [isAchieved] BOOL DEFAULT (0),  "
				+ "  UNIQUE([achievementID], [gameNo], [memberNo]) ON CONFLICT REPLACE)"
			    );

			// 소셜 테이블 생성
			db.execSQL(""
				+ "CREATE TABLE [HSPSocial] ( "
				+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE,  "
				+ "  [relationType] TINYINT NOT NULL ON CONFLICT FAIL,  "
				+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))"
				);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrading db from version"+oldVersion+" to"+newVersion+", which will destroy all old data");

			// Referencing tables are dropped before the tables they reference.
			db.execSQL("DROP TABLE HSPSocial");
			db.execSQL("DROP TABLE HSPAchieved");
			db.execSQL("DROP TABLE HSPAchievement");
			db.execSQL("DROP TABLE HSPRanking");
			db.execSQL("DROP TABLE HSPGameLog");
			db.execSQL("DROP TABLE HSPGame");
			db.execSQL("DROP TABLE HSPPunishment");
			db.execSQL("DROP TABLE HSPIdpInfo");
			db.execSQL("DROP TABLE HSPPlayedGameNo");
			db.execSQL("DROP TABLE HSPDetailedProfile");
			db.execSQL("DROP TABLE HSPProfile");

			// Rebuilds the schema from scratch, so the upgrade carries no data forward.
			onCreate(db);
		}
	}

	/**
	 * Login check and DB delete
	 */
	static final void checkMemberNoCanged()
	{
        // With the current time the elapsed time is 0, so this is true for a TTL of -1 or any
        // positive TTL; the check runs only when caching is on.
        if(HSPCacheManager.useCacheData(System.currentTimeMillis()))
        {
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {

                    try {

                        SharedPreferences sharedPref = PreferenceUtil.getPreferences();

                        String key_memberNo = "memberNo";
                        // A member number of 0 means nothing was stored before.
                        long saveMemberNo = sharedPref.getLong(key_memberNo, 0);
                        if(saveMemberNo != HSPCore.getInstance().getMemberNo())
                        {
                            Log.d(TAG, "All tables truncate!!!");

                            SharedPreferences.Editor editor = sharedPref.edit();
                            if (editor != null) {
                                // The new member number is saved before truncating, so a truncate
                                // failure does not cause a repeat truncate on the next check.
                                editor.putLong(key_memberNo, HSPCore.getInstance().getMemberNo());
                                editor.commit();
                            }
                            // On the first stored login nothing is truncated; data is cleared only
                            // when a different, previously stored member is replaced.
                            if(saveMemberNo != 0) {
                                HSPCacheManager.truncateAllTables();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            });
        }
	}
}
