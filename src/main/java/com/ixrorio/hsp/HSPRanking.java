/*
 * Exposes a game's ranking definitions and the score queries and score submission that run against
 * them, over asynchronous request/response messages. The static loadRankings and loadRanking fetch
 * the ranking definitions for a game, from a local cache when HSPCacheManager allows it and
 * otherwise from the server, and build HSPRanking objects grouped by factor. Each such instance
 * then keeps its factor and game number and copies them into the scope, around-member and
 * member-list score requests it sends. reportRankingScore submits a score for the current user and
 * can store it for a later resend. Results always reach callers through the nested callback
 * interfaces, and a null callback means the response is dropped.
 */
package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.RankingKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.RankingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Ranking Data.
 */
public final class HSPRanking {
    /** TAG */
    private static final String TAG = "HSPRanking";
    
    /** Period for ranking */
    public static enum HSPRankingPeriod {
        /**
         * Each constant carries two numbers. The byte is what goes into a request's rankingPeriod
         * field. The order is the sort key that convertRankingInfoList2HSPRankingList uses, so a
         * ranking lists its periods as daily, weekly, monthly, total.
         */
        HSP_RANKINGPERIOD_DAILY((byte)'D', 0),
        HSP_RANKINGPERIOD_WEEKLY((byte)'W', 1),
        HSP_RANKINGPERIOD_MONTHLY((byte)'M', 2),
        HSP_RANKINGPERIOD_TOTAL((byte)'T', 3);

        /**
         * Wire value of the period, such as the byte 'W' for weekly; getRankingPeriod maps a
         * received value back to the constant.
         */
        private final byte value;
        /**
         * Ascending position from 0 to 3, compared only by the period sort in
         * convertRankingInfoList2HSPRankingList.
         */
        private final int order;
        
        /**
         * Private, but the outer class can still call it, and every request builder in this file
         * does so to fill rankingKey.rankingPeriod.
         */
        private byte getValue() {
            return value;
        }
        
        HSPRankingPeriod(byte value, int order) {
            this.value = value;
            this.order = order;
        }
    }
    
    /** Scope for ranking */
    public static enum HSPRankingScope {
        HSP_RANKINGSCOPE_ALL,  /**< All of the users */
        HSP_RANKINGSCOPE_FRIEND,  /**< User's friends */
        HSP_RANKINGSCOPE_GAMEMATE  /**< User's Gamemate */
    }
    
    /** Key for ranking */
    public static class HSPRankingKey {
        /**
         * Ranking factor copied into RankingKey.rankingFactor when queryScores builds its request.
         */
        private int mFactor;
        /**
         * Must be non-null for use with queryScores, which reads its byte value without a check.
         */
        private HSPRankingPeriod mPeriod;
        
        /**
         * Private, so getRankingKey is the only way to make a key.
         */
        private HSPRankingKey() {
        }
        
        /** Get Factor */
        public int getFactor() {
            return this.mFactor;
        }
        
        /** Get Period */
        public HSPRankingPeriod getPeriod() {
            return this.mPeriod;
        }
        
        /**
         * Get RankingKey for factor and period.
         * 
         * @param factor Ranking factor
         * @param period Ranking period
         * @return RankingKey
         */
        public static HSPRankingKey getRankingKey(int factor, HSPRankingPeriod period) {
            // Stores both values as given without checking them; a factor that matches no ranking
            // is passed to the server unchanged.
            HSPRankingKey rankingKey = new HSPRankingKey();
            rankingKey.mFactor = factor;
            rankingKey.mPeriod = period;
            return rankingKey;
        }
    }
    
    /** Notifies the result of a ranking score report */
    public static interface HSPReportRankingCB {
        /**
         * Notifies the state of rankings update.
         *
         * @param result Call results 
         */
        public void onRankingReport(HSPResult result);
    }
    
    /** Callback from queryScoresByScope() method */
    public static interface HSPQueryScoresByScopeCB {
        /**
         * Receive ranking informations.
         * 
         * @param myScore Score of the user
         * @param scores Score list 
         * @param result Call results
         */
        public void onScoresReceive(HSPScore myScore, List<HSPScore> scores, HSPResult result);
    }
    
    /** Callback for queryScoresAroundMemberNo() method */
    public static interface HSPQueryScoresAroundMemberNoCB {
        /**
         * Received ranking around the user.
         * 
         * @param scores Scores around the user 
         * @param result Call results
         */
        public void onScoresReceive(List<HSPScore> scores, HSPResult result);
    }
    
    /** Callback for queryScores() method */
    public static interface HSPQueryScoresCB {
        /**
         * Received a list of rankings for user.
         * 
         * @param scores Score list 
         * @param result Call results
         */
        public void onScoresReceive(List<HSPScore> scores, HSPResult result);
    }
    
    /** Callback for loadRankings() method */
    public static interface HSPLoadRankingsCB {
        /**
         * notify the ranking list setup is completed.
         * 
         * @param rankings Rankings
         * @param repFactor Representative factor
         * @param repPeriod Representative period
         * @param result Call results
         */
        public void onRankingsLoad(List<HSPRanking> rankings, int repFactor, HSPRankingPeriod repPeriod, HSPResult result);
    }
    
    /** Callback for loadRanking() method */
    public static interface HSPLoadRankingCB {
        /**
         * notify the ranking list setup is completed.
         * 
         * @param ranking Ranking
         * @param result Call results
         */
        public void onRankingLoad(HSPRanking ranking, HSPResult result);
    }
    
    /**
     * Ranking identifier shared by every period of this ranking, sent as rankingKey.rankingFactor
     * by each instance query.
     */
    protected int mFactor;
    /**
     * Taken from the first RankingInfo row seen for this factor; later rows for the same factor do
     * not overwrite it.
     */
    protected String mName;
    protected String mUnit;
    /**
     * Game number given to the loader, copied into every instance score request.
     */
    protected int mGameNo;
    /**
     * One entry per RankingInfo row with this factor. convertRankingInfoList2HSPRankingList sorts
     * it by period order, while loadRanking leaves it in response order.
     */
    protected List<HSPRankingPeriod> mPeriods = new ArrayList<HSPRankingPeriod>();
    
    /**
     * Raw reserved string of each period's row, read back by getResetDate. The linked map keeps
     * insertion order, which is what toString prints.
     */
    protected Map<HSPRankingPeriod, String> mReservedMap = new LinkedHashMap<HSPRankingPeriod, String>();
    
    /**
     * Instances are built in this file only by loadRanking and
     * convertRankingInfoList2HSPRankingList, which fill the fields directly.
     */
    protected HSPRanking() {
    }
    
    /**
     * Get ranking factor.
     * 
     * @return Ranking Factor
     */
    public int getFactor() {
        return this.mFactor;
    }
    
    /**
     * Get Ranking name.
     * 
     * @return Ranking Name
     */
    public String getName() {
        return this.mName;
    }
    
    /**
     * Get ranking period.
     * 
     * @return List of Ranking Period
     */
    public List<HSPRankingPeriod> getPeriods() {
        // Returns the field itself, so a caller that changes the list changes this ranking's
        // periods.
        return this.mPeriods;
    }
    
    /**
     * Return the unit.
     * 
     * @return Unit
     */
    public String getUnit() {
        return this.mUnit;
    }
    
    /**
     * Return the reset time.
     * 
     * @deprecated No longer used 
     * @return Reset time 
     */
    @Deprecated
    public Date getResetTime() {
        // Always returns null; getResetDate gives a per-period reset time instead.
        return null;
    }
    
    /**
     * Reads the resetTime member from a period's reserved JSON text and converts it through
     * CalendarUtil.convertString14ToDate; every path that finds no usable value returns null.
     */
    private Date getResetTime(String jsonString) {
        Date date = null;
        Log.d(TAG, "getResetTime: " + jsonString);
        // A null or empty reserved string, such as a period with no stored entry, gives a null
        // date without any parsing.
        if (!TextUtils.isEmpty(jsonString)) {
            Object obj = JSONValue.parse(jsonString);
            // Anything that does not parse to a JSON object gives null, including text
            // JSONValue.parse cannot read, for which it returns null.
            if (obj instanceof JSONObject) {
                JSONObject json = (JSONObject) obj;
                // The member is cast to String, so it must be a JSON string; an absent member
                // gives null and leaves date null.
                String s = (String) json.get("resetTime");
                if (!TextUtils.isEmpty(s)) {
                    date = CalendarUtil.convertString14ToDate(s);
                }
            }
        }
        return date;
    }
    
    /**
     * Return the next reset time corresponding to the period.
     * 
     * @param period Ranking period
     * @return Reset time
     */
    public Date getResetDate(HSPRankingPeriod period) {
        // A period that this ranking does not have yields a null map lookup, which getResetTime
        // turns into a null date.
        return getResetTime(mReservedMap.get(period));
    }
    
    /**
     * Query the list of ranking.
     * 
     * @param gameNo Game Number
     * @param callback HSPLoadRankingsCB
     */
    public static void loadRankings(final int gameNo, final HSPLoadRankingsCB callback) {
        // Logs the call before deciding between the cache and a request.
        Log.i(TAG, "loadRankings(gameNo=" + gameNo + ")");
        
        // Evaluated once per call. The same value decides both whether the cache is read now and
        // whether the later response is written back into it.
        boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
        
        // Captured by the response handler below so it can store each received row.
        final HSPRankingInfoCache cacheDb = HSPRankingInfoCache.getInstance(ResourceUtil.getContext());
        final HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
            	// With a null callback the response is ignored completely, so no rows are written
            	// to the cache either.
            	if (callback != null) {
                    if (result.isSuccess()) {
    					AnsGetRankingInfoList ansMsg = new AnsGetRankingInfoList();
                        MashupMessageUtil.load(ansMsg, resData);
                        List<RankingInfo> rankingInfoList = new ArrayList<RankingInfo>();
                        // The transport result can succeed while the message header still carries
                        // a nonzero status; only status 0 yields a ranking list.
                        if(ansMsg.header.status == 0) {
                            int repRankingPeriod = ansMsg.defaultRanking.rankingPeriod;
                            int repRankingFactor = ansMsg.defaultRanking.rankingFactor;
                            
        					for(Object obj : ansMsg.rankingInfoList) {
                                RankingInfo rankingInfo = (RankingInfo) obj;
                                // A row is representative only when both its factor and period
                                // match defaultRanking. With a default of factor 3 and period 'W',
                                // the row (3, 'W') is flagged, but (3, 'D') and (5, 'W') are not.
                                // The flag lets selectRepRanking find it on a later cache hit.
                                boolean isRep = (repRankingFactor == rankingInfo.rankingFactor && repRankingPeriod == rankingInfo.rankingPeriod);
                                if (useCache) {
                                    // Every row of the response is cached, so a later loadRanking
                                    // for any factor of this game can be served from the cache.
                                    cacheDb.insert(rankingInfo, gameNo, isRep);
                                }
                                
                                rankingInfoList.add(rankingInfo);
                            }
                            // Groups the rows by factor and sorts each ranking's periods.
                            List<HSPRanking> rankingList = convertRankingInfoList2HSPRankingList(rankingInfoList, gameNo);
                            // The callback receives the representative factor and period as the
                            // server sent them, even if no row matched them.
                            callback.onRankingsLoad(rankingList, repRankingFactor, getRankingPeriod(repRankingPeriod), result);
                        } else {
                            // Server-status failures use the same shape as transport failures: a
                            // null list, factor -1, a daily period, and a result built from the
                            // header status.
                            callback.onRankingsLoad(null, -1, HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY, HSPResult.getResult("MASHUP", ansMsg.header.status));
                            
                            // The stability error event is sent only when
                            // HSPServiceDomainPermission allows it, and only after the callback
                            // has run.
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_GET_RANK_FAILED",
                                        Integer.toString(ansMsg.header.status));
                            }
                        }
                    } else {
                        // A transport failure passes the original result on unchanged and reports
                        // its code.
                        callback.onRankingsLoad(null, -1, HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY, result);
                        
                        if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                    "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(result.getCode()));
                        }
                    }
                }
            }
        };

        if (useCache) {
            // A null return is treated as a cache miss and falls through to a server request; an
            // empty non-null list is still served as a hit.
            List<RankingInfo> cachedRankingInfoList = cacheDb.select(gameNo);
            if (cachedRankingInfoList != null) {
                // Built before the runnable is posted, so the conversion runs on the calling
                // thread.
                final List<HSPRanking> rankingList = convertRankingInfoList2HSPRankingList(cachedRankingInfoList, gameNo);
                // If no row for this game was stored with the representative flag, the runnable
                // falls back to -1 and daily, matching the failure shape.
                final RankingInfo repRankingInfo = cacheDb.selectRepRanking(gameNo);
                if (callback != null) {
                    // Even a cache hit reaches the callback only through
                    // UiThreadUtil.runOnUiThread, never from inside loadRankings.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int repRankingFactor;
                            HSPRankingPeriod repRankingPeriod;
                            if (repRankingInfo != null) {
                                repRankingFactor = repRankingInfo.rankingFactor;
                                repRankingPeriod = getRankingPeriod(repRankingInfo.rankingPeriod);
                            } else {
                                repRankingFactor = -1;
                                repRankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
                            }
                            // Cache hits report success with the HSPSERVICE result tag.
                            callback.onRankingsLoad(rankingList, repRankingFactor, repRankingPeriod, HSPResult.getSuccessResult("HSPSERVICE"));
                         }
                     });
                }
            } else {
                // The request asks for every ranking of the game; resHandler then converts the
                // response and caches it.
                ReqGetRankingInfoList reqMsg = new ReqGetRankingInfoList();
                MashupMessageUtil.makeHeader(reqMsg.header);
                reqMsg.gameNo = gameNo;
                MashupMessageUtil.request(reqMsg, resHandler);
            }
        } else {
            // With caching off, the handler still runs but skips all cache writes, because
            // useCache is false.
            ReqGetRankingInfoList reqMsg = new ReqGetRankingInfoList();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.gameNo = gameNo;
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }
    
    /**
     * Query ranking.
     * 
     * @param gameNo Game number
     * @param factor Ranking factor
     * @param callback HSPLoadRankingCB
     */
    public static void loadRanking(final int gameNo, final int factor, final HSPLoadRankingCB callback) {
        // Works like loadRankings but hands back only the ranking whose factor matches the
        // argument.
        Log.i(TAG, "loadRanking(gameNo=" + gameNo + ",factor=" + factor + ")");
        
        boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
        
        final HSPRankingInfoCache cacheDb = HSPRankingInfoCache.getInstance(ResourceUtil.getContext());
        final HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
            	if (callback != null) {
                    if (result.isSuccess()) {
    					AnsGetRankingInfoList ansMsg = new AnsGetRankingInfoList();
                        MashupMessageUtil.load(ansMsg, resData);
                        if(ansMsg.header.status == 0) {
                            // Stays null if no row in the response has the requested factor.
                            HSPRanking ranking = null;
                            int repRankingPeriod = ansMsg.defaultRanking.rankingPeriod;
                            int repRankingFactor = ansMsg.defaultRanking.rankingFactor;

                            // Every row is visited: rows with the requested factor build the
                            // single ranking, and all rows, matching or not, go to the cache.
                            for(Object obj : ansMsg.rankingInfoList) {
                                RankingInfo rankingInfo = (RankingInfo) obj;
                                if (rankingInfo.rankingFactor == factor) {
                                    // The first matching row creates the ranking and sets its name
                                    // and unit; each later matching row adds only its period and
                                    // reserved string.
                                    if (ranking != null) {
                                        HSPRankingPeriod period = getRankingPeriod(rankingInfo.rankingPeriod);
                                        ranking.mPeriods.add(period);
                                        ranking.mReservedMap.put(period, rankingInfo.reserved);
                                    } else {
                                        ranking = new HSPRanking();
                                        ranking.mFactor = rankingInfo.rankingFactor;
                                        ranking.mName = rankingInfo.rankingName;
                                        ranking.mUnit = rankingInfo.unitTxt;
                                        ranking.mGameNo = gameNo;
                                        HSPRankingPeriod period = getRankingPeriod(rankingInfo.rankingPeriod);
                                        ranking.mPeriods.add(period);
                                        ranking.mReservedMap.put(period, rankingInfo.reserved);
                                    }
								} 
                                
                                // The representative flag is computed as in loadRankings, so the
                                // cache holds the same data whichever loader fetched it.
                                boolean isRep = (repRankingFactor == rankingInfo.rankingFactor && repRankingPeriod == rankingInfo.rankingPeriod);
                                if (useCache) {
                                    cacheDb.insert(rankingInfo, gameNo, isRep);
                                }
                            }
                            // A success with a null ranking means the game has no ranking with
                            // this factor. Periods keep the response order, because this path does
                            // not run the sort.
                            callback.onRankingLoad(ranking, result);
                        } else {
                            callback.onRankingLoad(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                              
                              if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                  HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                          "LINEGAME_STABILITY_GET_RANK_FAILED",
                                          Integer.toString(ansMsg.header.status));
                              }
                        }
                    } else {
                        callback.onRankingLoad(null, result);
                        
                        if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                    "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(result.getCode()));
                        }
                    }
                }
            }
        };
        
        if (useCache) {
            // Reads only the rows for this game and factor. convertRankingInfoList2HSPRankingList
            // turns a null result into an empty list, so the isEmpty check covers both a miss and
            // a null.
            List<RankingInfo> cachedRankingInfoList = cacheDb.select(gameNo, factor);
            final List<HSPRanking> rankingList = convertRankingInfoList2HSPRankingList(cachedRankingInfoList, gameNo);
            if (!rankingList.isEmpty()) {
                if (callback != null) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cached rows share one factor, so grouping gives at most one
                            // ranking, and index 0 is it.
                            callback.onRankingLoad(rankingList.get(0), HSPResult.getSuccessResult("HSPSERVICE"));
                        }
                    });
                }
            } else {
                // A cache miss fetches the whole game's ranking list; the handler picks out the
                // factor and repopulates the cache.
                ReqGetRankingInfoList reqMsg = new ReqGetRankingInfoList();
                MashupMessageUtil.makeHeader(reqMsg.header);
                reqMsg.gameNo = gameNo;
                MashupMessageUtil.request(reqMsg, resHandler);
            }
        } else {
            ReqGetRankingInfoList reqMsg = new ReqGetRankingInfoList();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.gameNo = gameNo;
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }
    
    /**
     * Send request for ranking score information of user.
     * 
     * @param memberNo User Number
     * @param gameNo Game Number
     * @param rankingKeys Ranking Key
     * @param callback Callback on response
     */
    public static void queryScores(long memberNo, int gameNo, List<HSPRankingKey> rankingKeys, final HSPQueryScoresCB callback) {
        // Asks for the given member's score in each requested ranking key; the callback gets one
        // HSPScore per item the server returns.
        Log.i(TAG, "queryScores(memberNo=" + memberNo + "gameNo=" + gameNo + "rankingKeys=" + rankingKeys + ")");
        
        final HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
            	if (callback != null) {
                    if (result.isSuccess()) {
    					AnsGetRankingListByMember ansMsg = new AnsGetRankingListByMember();
                        MashupMessageUtil.load(ansMsg, resData);
                        if(ansMsg.header.status == 0) {
    						List<HSPScore> scoreArray = new ArrayList<HSPScore>();
                            // Each item becomes an HSPScore of score, grade, rank change, member
                            // number and extra data, in server order.
                            for(Object obj : ansMsg.rankingList) {
                                RankingItem rankingItem = (RankingItem) obj;
                                HSPScore score = new HSPScore(rankingItem.rankingScore, 
                                		                      rankingItem.rankingGrade, 
                                		                      rankingItem.rankChanged, 
                                		                      rankingItem.profile.memberNo,
                                		                      rankingItem.rankingExtra);
                                scoreArray.add(score);
                            }
                            callback.onScoresReceive(scoreArray, result);
                        } else {
                            // A nonzero header status gives a null list and a result built from
                            // that status.
                            callback.onScoresReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                            
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_GET_RANK_FAILED",
                                        Integer.toString(ansMsg.header.status));
                            }
                        }
                    } else {
                        callback.onScoresReceive(null, result);
                        
                        if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                    "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(result.getCode()));
                        }
                    }
                }
            }
        };
        
        ReqGetRankingListByMember reqMsg = new ReqGetRankingListByMember();
        MashupMessageUtil.makeHeader(reqMsg.header);
        // The requester is always the signed-in member, while memberNo picks whose scores are
        // returned, which can be someone else.
        reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.memberNo = memberNo;
        reqMsg.gameNo = gameNo;
        // Each HSPRankingKey becomes one wire RankingKey in the same order. rankingKeys and each
        // key's period must be non-null, because neither is checked.
        for(HSPRankingKey rKey : rankingKeys) {
            RankingKey rankingKey = new RankingKey();
            rankingKey.rankingFactor = rKey.getFactor();
            rankingKey.rankingPeriod = rKey.getPeriod().getValue();
            reqMsg.rankingKeyList.add(rankingKey);
        }
        MashupMessageUtil.request(reqMsg, resHandler);
    }
    
    /**
     * Submit score.
     * 
     * @param score Ranking Score
     * @param factor Ranking Factor
     * @param extraData Extra Data
     * @param callback HSPReportRanking Callback
     */
    public static void reportRankingScore(final double score, final int factor, final String extraData, final HSPReportRankingCB callback) {
        // Submits a score for the signed-in member and game. When resending is configured, some
        // failures are stored for later instead of being reported.
        Log.i(TAG, "reportRankingScore(score=" + score + ",factor=" + factor + "extraData=" + extraData + ")");
        
        final HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
            	if (callback != null) {
                    if (result.isSuccess()) {
    					AnsSetRankingScore ansMsg = new AnsSetRankingScore();
                        MashupMessageUtil.load(ansMsg, resData);
                        // Status 0 hands the original transport result to the callback.
                        if (ansMsg.header.status == 0) {
                            callback.onRankingReport(result);
                        } else {
                            // The resend option is read when the response arrives, not when the
                            // score was submitted.
                            if (HSPCore.getInstance().getConfiguration().isResendFailedData()) {
                                // these statuses keep the score for a later resend
                                switch (ansMsg.header.status) {
                                // Only header statuses 4097 and 4098 store the score in
                                // FailedDataCacheManager. The callback then sees a MASHUP success
                                // even though the response carried an error status.
                                case 4097:
                                case 4098:
                                    FailedDataCacheManager.addRankingScore(score, factor, extraData);
                                    callback.onRankingReport(HSPResult.getSuccessResult("MASHUP"));
                                    break;
                                default:
                                    // Any other status is reported as a failure built from that
                                    // status, and no copy is kept.
                                    callback.onRankingReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                                    
                                    if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                        HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                                "LINEGAME_STABILITY_POST_RANK_FAILED",
                                                Integer.toString(ansMsg.header.status));
                                    }
                                    break;
                                }
                            } else {
                                callback.onRankingReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                                
                                if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                            "LINEGAME_STABILITY_POST_RANK_FAILED",
                                            Integer.toString(ansMsg.header.status));
                                }
                            }
                        }
                    } else {
                        // The same two values, 4097 and 4098, are matched against the transport
                        // result code as well as against the header status.
                        if (HSPCore.getInstance().getConfiguration().isResendFailedData()) {
                            // these codes keep the score for a later resend
                            switch (result.getCode()) {
                            case 4097:
                            case 4098:
                                // The stored copy holds exactly what was submitted: score, factor
                                // and extra data.
                                FailedDataCacheManager.addRankingScore(score, factor, extraData);
                                callback.onRankingReport(HSPResult.getSuccessResult("MASHUP"));
                                break;
                            default:
                                // Other transport failures pass the original result through
                                // unchanged.
                                callback.onRankingReport(result);
                                
                                if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                            "LINEGAME_STABILITY_POST_RANK_FAILED",
                                            Integer.toString(result.getCode()));
                                }
                                break;
                            }
                        } else {
                            callback.onRankingReport(result);
                            
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_POST_RANK_FAILED",
                                        Integer.toString(result.getCode()));
                            }
                        }
                    }
                }
            }
        };
        
        // Member and game come from HSPCore rather than from an HSPRanking instance, which is why
        // this method can be static.
        ReqSetRankingScore reqMsg = new ReqSetRankingScore();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.rankingFactor = factor;
        reqMsg.rankingScore = score;
        reqMsg.rankingExtra = extraData;
        MashupMessageUtil.request(reqMsg, resHandler);
    }
    
    /**
     * Request score for current period.
     * 
     * @param scope Scope
     * @param period Ranking Period
     * @param index Start Index
     * @param count Result Number
     * @param callback HSPQueryScoresByScopeCB
     */
    public void queryScoresByScope(final HSPRankingScope scope, final HSPRankingPeriod period, final int index, final int count, final HSPQueryScoresByScopeCB callback) {
        // Current period: the private overload is called with past set to false.
        queryScoresByScope(scope, period, false, index, count, callback);
    }
    
    /**
     * Request score for immediately previous period.
     * 
     * @param scope Scope
     * @param period Ranking Period
     * @param index Start Index
     * @param count Result Number
     * @param callback HSPQueryScoresByScopeCB
     */
    public void queryPreviousScoresByScope(final HSPRankingScope scope, final HSPRankingPeriod period, final int index, final int count, final HSPQueryScoresByScopeCB callback) {
        // Same query with past set to true, which asks the server for the period just before the
        // current one.
        queryScoresByScope(scope, period, true, index, count, callback);
    }
    
    /**
     * Sends different requests for each scope. A null scope or any other unmatched scope sends
     * nothing and never calls the callback. period must be non-null, because the log line reads
     * its value.
     */
    private void queryScoresByScope(final HSPRankingScope scope, final HSPRankingPeriod period, final boolean past, final int index, final int count, final HSPQueryScoresByScopeCB callback) {
        Log.i(TAG, "queryScoresByScope(scope=" + scope + ",period=" + period.getValue() + ",index=" + index + ",count=" + count + ")");
        
        if(scope == HSPRankingScope.HSP_RANKINGSCOPE_ALL) {
            // A new joining handler per call, since it holds the two pending responses for just
            // this query.
            QueryScoresByAllHandler queryScoresByAllHandler = new QueryScoresByAllHandler(callback);
        	
        	// With up and down both 0, this request asks only for the signed-in member's own row,
        	// which becomes myScore.
        	ReqGetRankingListNearMember2 reqMsg1 = new ReqGetRankingListNearMember2();
            MashupMessageUtil.makeHeader(reqMsg1.header);
            reqMsg1.requesterMemberNo = HSPCore.getInstance().getMemberNo();
            reqMsg1.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg1.gameNo = this.mGameNo;
            reqMsg1.rankingKey.rankingFactor = this.mFactor;
            reqMsg1.rankingKey.rankingPeriod = period.getValue();
            reqMsg1.past = past;
            reqMsg1.up = 0;
            reqMsg1.down = 0;
            
            // This request fetches the page of the full ranking starting at offset index and
            // holding count entries.
            ReqGetRankingListByRankingKey2 reqMsg2 = new ReqGetRankingListByRankingKey2();
            MashupMessageUtil.makeHeader(reqMsg2.header);
            reqMsg2.requesterMemberNo = HSPCore.getInstance().getMemberNo();
            reqMsg2.gameNo = this.mGameNo;
            reqMsg2.rankingKey.rankingFactor = this.mFactor;
            reqMsg2.rankingKey.rankingPeriod = period.getValue();
            reqMsg2.past = past;
            reqMsg2.offset = index;
            reqMsg2.count = count;
            
            // The ids 1 and 2 come back as the handler's context, which tells it which response
            // arrived; the handler does not depend on arrival order.
            MashupMessageUtil.request(1, reqMsg1, queryScoresByAllHandler);
            MashupMessageUtil.request(2, reqMsg2, queryScoresByAllHandler);
        }
        else if(scope == HSPRankingScope.HSP_RANKINGSCOPE_FRIEND) {
        	
            final HSPResHandler resHandler = new HSPUiResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                	if (callback != null) {
                        if (result.isSuccess()) {
        					AnsGetFriendRankingListByRankingKey2 ansMsg = new AnsGetFriendRankingListByRankingKey2();
                            MashupMessageUtil.load(ansMsg, resData);

                            if (ansMsg.header.status == 0) {
    							// Friend scope gets the member's own row from memberRanking in the
    							// same response, so one request is enough.
    							HSPScore myScore = new HSPScore(ansMsg.memberRanking.rankingScore,
                                           ansMsg.memberRanking.rankingGrade,
                                           ansMsg.memberRanking.rankChanged,
                                           ansMsg.memberRanking.profile.memberNo,
                                           ansMsg.memberRanking.rankingExtra);
                                
    							List<HSPScore> scoreArray = new ArrayList<HSPScore>();
                                for(Object obj : ansMsg.rankingList) {
                                    RankingItem rankingItem = (RankingItem) obj;
                                    HSPScore score = new HSPScore(rankingItem.rankingScore, 
                                    		                      rankingItem.rankingGrade, 
                                    		                      rankingItem.rankChanged, 
                                    		                      rankingItem.profile.memberNo,
                                    		                      rankingItem.rankingExtra);
                                    scoreArray.add(score);
                                }
                                callback.onScoresReceive(myScore, scoreArray, result);
                            } else {
                                // A nonzero status gives null for both myScore and the list.
                                callback.onScoresReceive( null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                                
                                if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                            "LINEGAME_STABILITY_GET_RANK_FAILED",
                                            Integer.toString(ansMsg.header.status));
                                }
                            }
                        } else {
                            callback.onScoresReceive(null, null, result);
                            
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_GET_RANK_FAILED",
                                        Integer.toString(result.getCode()));
                            }
                        }
                    }
                }
            };
            
            ReqGetFriendRankingListByRankingKey2 reqMsg = new ReqGetFriendRankingListByRankingKey2();
            MashupMessageUtil.makeHeader(reqMsg.header);
            // The friend list is that of the signed-in member; no other member number can be given
            // for this scope.
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.gameNo = this.mGameNo;
            reqMsg.rankingKey.rankingFactor = this.mFactor;
            reqMsg.rankingKey.rankingPeriod = period.getValue();
            reqMsg.past = past;
            reqMsg.offset = index;
            reqMsg.count = count;
            MashupMessageUtil.request(reqMsg, resHandler);
        }
        else if(scope == HSPRankingScope.HSP_RANKINGSCOPE_GAMEMATE) {
        	
            final HSPResHandler resHandler = new HSPUiResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                	if (callback != null) {
                        if (result.isSuccess()) {
        					AnsGetGameMateRankingListByRankingKey2 ansMsg = new AnsGetGameMateRankingListByRankingKey2();
                            MashupMessageUtil.load(ansMsg, resData);
                            
                            if (ansMsg.header.status == 0) {
    							// Built from memberRanking exactly as in the friend scope.
    							HSPScore myScore = new HSPScore(ansMsg.memberRanking.rankingScore,
                                           ansMsg.memberRanking.rankingGrade,
                                           ansMsg.memberRanking.rankChanged,
                                           ansMsg.memberRanking.profile.memberNo,
                                           ansMsg.memberRanking.rankingExtra);
                                
    							List<HSPScore> scoreArray = new ArrayList<HSPScore>();
                                for(Object obj : ansMsg.rankingList) {
                                    RankingItem rankingItem = (RankingItem) obj;
                                    HSPScore score = new HSPScore(rankingItem.rankingScore, 
                                    		                      rankingItem.rankingGrade, 
                                    		                      rankingItem.rankChanged, 
                                    		                      rankingItem.profile.memberNo,
                                    		                      rankingItem.rankingExtra);
                                    scoreArray.add(score);
                                }
                                callback.onScoresReceive(myScore, scoreArray, result);
                            } else {
                                callback.onScoresReceive( null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                                
                                if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                            "LINEGAME_STABILITY_GET_RANK_FAILED",
                                            Integer.toString(ansMsg.header.status));
                                }
                            }
                        } else {
                            callback.onScoresReceive(null, null, result);
                            
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_GET_RANK_FAILED",
                                        Integer.toString(result.getCode()));
                            }
                        }
                    }
                }
            };
            
            ReqGetGameMateRankingListByRankingKey2 reqMsg = new ReqGetGameMateRankingListByRankingKey2();
            MashupMessageUtil.makeHeader(reqMsg.header);
            // Gamemates are looked up for the signed-in member only.
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.gameNo = this.mGameNo;
            reqMsg.rankingKey.rankingFactor = this.mFactor;
            reqMsg.rankingKey.rankingPeriod = period.getValue();
            reqMsg.past = past;
            reqMsg.offset = index;
            reqMsg.count = count;
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }
    
    /**
     * Request score around user for present period.
     * 
     * @param memberNo User Number
     * @param period Ranking Period
     * @param upCount Ranking count of the above the user 
     * @param downCount Ranking count of the below the user 
     * @param callback HSPQueryScoresAroundMemberNoCB
     */
    public void queryScoresAroundMemberNo(final long memberNo, final HSPRankingPeriod period, final int upCount, final int downCount, final HSPQueryScoresAroundMemberNoCB callback) {
        // Present period: calls the private overload with past set to false.
        queryScoresAroundMemberNo(memberNo, period, false, upCount, downCount, callback);
    }
    
    /**
     * Request score around user for immediately previous period.
     * 
     * @param memberNo User Number
     * @param period Ranking Period
     * @param upCount Ranking count of the above the user 
     * @param downCount Ranking count of the below the user 
     * @param callback HSPQueryScoresAroundMemberNoCB
     */
    public void queryPreviousScoresAroundMemberNo(final long memberNo, final HSPRankingPeriod period, final int upCount, final int downCount, final HSPQueryScoresAroundMemberNoCB callback) {
        // Previous period: calls the private overload with past set to true.
        queryScoresAroundMemberNo(memberNo, period, true, upCount, downCount, callback);
    }
    
    /**
     * Fetches the rows around one member, upCount above and downCount below, for this ranking's
     * factor and the given period.
     */
    private void queryScoresAroundMemberNo(final long memberNo, final HSPRankingPeriod period, final boolean past, final int upCount, final int downCount, final HSPQueryScoresAroundMemberNoCB callback) {
        Log.i(TAG, "queryScoresAroundMemberNo(memberNo=" + memberNo + ",period=" + period.getValue() + ",upCount=" + upCount + ",downCount=" + downCount + ")");
        
        final HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
            	if (callback != null) {
                    if (result.isSuccess()) {
    					AnsGetRankingListNearMember2 ansMsg = new AnsGetRankingListNearMember2();
                        MashupMessageUtil.load(ansMsg, resData);
                        // status 458763 is treated as a valid result as well
                        if (ansMsg.header.status == 0 || ansMsg.header.status == 458763) {
    						// The list is built for status 458763 as well as for 0, so the
    						// callback gets a result that may hold no items.
    						List<HSPScore> scoreArray = new ArrayList<HSPScore>();
                            for(Object obj : ansMsg.rankingList) {
                                RankingItem rankingItem = (RankingItem) obj;
                                HSPScore score = new HSPScore(rankingItem.rankingScore, 
                                		                      rankingItem.rankingGrade, 
                                		                      rankingItem.rankChanged, 
                                		                      rankingItem.profile.memberNo,
                                		                      rankingItem.rankingExtra);
                                scoreArray.add(score);
                            }
                            callback.onScoresReceive(scoreArray, result);
                        } else {
                            // Other statuses give a null list with a result built from the status.
                            callback.onScoresReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                            
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_GET_RANK_FAILED",
                                        Integer.toString(ansMsg.header.status));
                            }
                        }
                    } else {
                        callback.onScoresReceive(null, result);
                        
                        if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                    "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(result.getCode()));
                        }
                    }
                }
            }
        };
        
        ReqGetRankingListNearMember2 reqMsg = new ReqGetRankingListNearMember2();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
        // memberNo may be any member, while the requester is always the signed-in one. With
        // upCount 2 and downCount 3 the server is asked for up to six rows, the member's own
        // included.
        reqMsg.memberNo = memberNo;
        reqMsg.gameNo = this.mGameNo;
        reqMsg.rankingKey.rankingFactor = this.mFactor;
        reqMsg.rankingKey.rankingPeriod = period.getValue();
        reqMsg.past = past;
        reqMsg.up = upCount;
        reqMsg.down = downCount;
        MashupMessageUtil.request(reqMsg, resHandler);
    }
    
    /**
     * Query ranking for specific users.
     * 
     * @param memberNos List of User Number
     * @param period Ranking Period
     * @param index Start Index
     * @param count Result Number
     * @param callback HSPQueryScoresByScopeCB
     */
    public void queryScoresByScopeInMembers(final List<Long> memberNos, final HSPRankingPeriod period, final int index, final int count, final HSPQueryScoresByScopeCB callback) {
        queryScoresByScopeInMembers(memberNos, period, false, index, count, callback);
    }
    
    /**
     * Query ranking of the immediately previous period for specific users.
     * 
     * @param memberNos List of User Number
     * @param period Ranking Period
     * @param index Start Index
     * @param count Result Number
     * @param callback HSPQueryScoresByScopeCB
     */
    public void queryPreviousScoresByScopeInMembers(final List<Long> memberNos, final HSPRankingPeriod period, final int index, final int count, final HSPQueryScoresByScopeCB callback) {
        queryScoresByScopeInMembers(memberNos, period, true, index, count, callback);
    }
    
    /**
     * Ranks a given set of members against each other, together with the signed-in member's own
     * row. Unlike the other queries, it writes no log line.
     */
    private void queryScoresByScopeInMembers(final List<Long> memberNos, final HSPRankingPeriod period, final boolean past, final int index, final int count, final HSPQueryScoresByScopeCB callback) {
        final HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
            	if (callback != null) {
                    if (result.isSuccess()) {
    					AnsGetRankingListByMemberNoList ansMsg = new AnsGetRankingListByMemberNoList();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {
							// targetMemberRanking is the signed-in member's row, because the
							// request's targetMemberNo is set to that member below.
							HSPScore myScore = new HSPScore(ansMsg.targetMemberRanking.rankingScore,
									ansMsg.targetMemberRanking.rankingGrade,
									ansMsg.targetMemberRanking.rankChanged,
									ansMsg.targetMemberRanking.profile.memberNo,
									ansMsg.targetMemberRanking.rankingExtra);
    						// One HSPScore per returned item, in the order the server returns
    						// them.
    						List<HSPScore> scoreArray = new ArrayList<HSPScore>();
                            for(Object obj : ansMsg.rankingList) {
                                RankingItem rankingItem = (RankingItem) obj;
                                HSPScore score = new HSPScore(rankingItem.rankingScore, 
                                		                      rankingItem.rankingGrade, 
                                		                      rankingItem.rankChanged, 
                                		                      rankingItem.profile.memberNo,
                                		                      rankingItem.rankingExtra);
                                scoreArray.add(score);
                            }
                            callback.onScoresReceive(myScore, scoreArray, result);
                        } else {
                            // A nonzero header status gives null for both values, plus a result
                            // built from the status.
                            callback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                            
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_GET_RANK_FAILED",
                                        Integer.toString(ansMsg.header.status));
                            }
                        }
                    } else {
                        callback.onScoresReceive(null, null, result);
                        
                        if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                    "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(result.getCode()));
                        }
                    }
                }
            }
        };
        
        ReqGetRankingListByMemberNoList reqMsg = new ReqGetRankingListByMemberNoList();
        MashupMessageUtil.makeHeader(reqMsg.header);
        // The signed-in member is the target whose own ranking is returned next to the list.
        reqMsg.targetMemberNo = HSPCore.getInstance().getMemberNo();
        // The given IDs are added into the request's own list, so memberNos must be non-null.
        reqMsg.memberNoList.addAll(memberNos);
        reqMsg.gameNo = this.mGameNo;
        reqMsg.rankingKey.rankingFactor = this.mFactor;
        reqMsg.rankingKey.rankingPeriod = period.getValue();
        reqMsg.past = past;
        // index and count page through the ranked members, as in the friend and gamemate queries.
        reqMsg.offset = index;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }
    
    /** Joins the user's own ranking request (1) and the ranking list request (2) into one callback. */
    private class QueryScoresByAllHandler implements HSPResHandler {
    	/**
    	 * When null, the handler stores nothing and onScoresReceive never runs, so no callback is
    	 * posted.
    	 */
    	HSPQueryScoresByScopeCB mCallback;
    	
    	QueryScoresByAllHandler(HSPQueryScoresByScopeCB callback) {
    		this.mCallback = callback;
    	}
    	
    	/**
    	 * A non-null result marks that its response has arrived. The byte arrays are decoded only
    	 * once both results are present.
    	 */
    	HSPResult mResult1;
        byte[] mResData1;
        HSPResult mResult2;
        byte[] mResData2;

        @Override
        public void onReceive(Object context, HSPResult result, byte[] resData) {
        	if (mCallback != null) {
                // The context is the Integer id passed to MashupMessageUtil.request; ids other
                // than 1 and 2 are ignored.
                int index = (Integer)context;
                if(index == 1) {
                	this.mResult1 = result;
                	this.mResData1 = resData;
                	// Whichever response arrives second triggers the combine step. If 2 arrives
                	// first, it is only stored; when 1 then arrives, it finds mResult2 set and
                	// calls onScoresReceive once.
                	if(this.mResult2 != null) {
                		onScoresReceive();
                	}
                }
                else if(index == 2) {
                	this.mResult2 = result;
                	this.mResData2 = resData;
                	if(this.mResult1 != null) {
                		onScoresReceive();
                	}
                }
            }
        }
        
        /**
         * Runs only after both results are stored. It decodes the two responses and posts one
         * callback through UiThreadUtil.runOnUiThread, because this handler implements
         * HSPResHandler directly rather than extending HSPUiResHandler.
         */
        private void onScoresReceive() {
        	if(this.mResult1.isSuccess() && this.mResult2.isSuccess()) {
    			final AnsGetRankingListNearMember2 ansMsg1 = new AnsGetRankingListNearMember2();
    			final AnsGetRankingListByRankingKey2 ansMsg2 = new AnsGetRankingListByRankingKey2();
                MashupMessageUtil.load(ansMsg1, this.mResData1);
                MashupMessageUtil.load(ansMsg2, this.mResData2);

                // The own-row request accepts status 458763 as well as 0, while the page request
                // must return 0.
                if ((ansMsg1.header.status == 0 || ansMsg1.header.status == 458763)
                        && (ansMsg2.header.status == 0)) {
                
					HSPScore myScore;
	                // Only the first row of the own-row response is used. When it is empty,
	                // myScore becomes a zero score with member number 0 and null extra data
	                // instead of null.
	                if(ansMsg1.rankingList.size() > 0) {
                        RankingItem rankingItem = (RankingItem) ansMsg1.rankingList.get(0);

                        myScore = new HSPScore(rankingItem.rankingScore, 
		                		                      rankingItem.rankingGrade, 
		                		                      rankingItem.rankChanged, 
		                		                      rankingItem.profile.memberNo,
		                		                      rankingItem.rankingExtra);
                 } else {
	                	myScore = new HSPScore(0.0, 0, 0, 0L, null);
	                }
	                // Copied to a final local so the posted runnable can capture it.
	                final HSPScore score = myScore;

					List<HSPScore> scoreArray = new ArrayList<HSPScore>();
	                for(Object obj : ansMsg2.rankingList) {
	                    RankingItem rankingItem = (RankingItem) obj;
	                    HSPScore tscore = new HSPScore(rankingItem.rankingScore, 
	                		                      rankingItem.rankingGrade, 
	                		                      rankingItem.rankChanged, 
	                		                      rankingItem.profile.memberNo,
	                		                      rankingItem.rankingExtra);
	                    scoreArray.add(tscore);
	                }
	                	if (mCallback != null) {
	                    final List<HSPScore> scoreList = scoreArray;
	                    UiThreadUtil.runOnUiThread(new Runnable() {
	                        @Override
	                        public void run(){
	                            // The callback gets the page request's result, mResult2, as its
	                            // result.
	                            QueryScoresByAllHandler.this.mCallback.onScoresReceive(score, scoreList, mResult2);
	                        }
	                    });
	                } 
                }
                else if(ansMsg1.header.status != 0) {
                	// A header-status failure of the own-row request is checked before one of the
                	// page request; the stability report runs inside the posted runnable, after
                	// the callback.
                	if (mCallback != null) {
                		UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QueryScoresByAllHandler.this.mCallback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg1.header.status));
                                
                                if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                            "LINEGAME_STABILITY_GET_RANK_FAILED",
                                            Integer.toString(ansMsg1.header.status));
                                }
			                }
			            });
                	}
                }
                else if(ansMsg2.header.status != 0) {
                	// Reached when the own-row status is 0 and the page request returned a nonzero
                	// status.
                	if (mCallback != null) {
                		UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	QueryScoresByAllHandler.this.mCallback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg2.header.status));
                            	
                            	if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                            "LINEGAME_STABILITY_GET_RANK_FAILED",
                                            Integer.toString(ansMsg2.header.status));
                                }
                            }
                        });
                	}
                }
            }
        	else if(!this.mResult1.isSuccess()) {
        		// If both transport results failed, this branch wins, so the callback sees the
        		// own-row request's failure.
        		if (mCallback != null) {
        			UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QueryScoresByAllHandler.this.mCallback.onScoresReceive(null, null, mResult1);
                            
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_GET_RANK_FAILED",
                                        Integer.toString(mResult1.getCode()));
                            }
                        }
                    });
        		}
        	}
        	else if (!this.mResult2.isSuccess()) {
        		// Only the page request's transport call failed; its result is handed on
        		// unchanged.
        		if (mCallback != null) {
        			UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	QueryScoresByAllHandler.this.mCallback.onScoresReceive(null, null, mResult2);
                        	
                        	if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                        "LINEGAME_STABILITY_GET_RANK_FAILED",
                                        Integer.toString(mResult2.getCode()));
                            }
                        }
                    });
        		}
        	}
        }
    }
    
    @Override
    public String toString() {
		// Prints factor, name, periods, unit, game number and the reserved map in insertion order,
		// mainly for the log.
		return "HSPRanking [Factor=" + mFactor + ", Name=" + mName + ", Periods=" + mPeriods + ", Unit=" + mUnit + ", GameNo=" + mGameNo + ", Reserved=" + mReservedMap + "]";
    }
    
    /**
     * Groups flat RankingInfo rows, one per factor and period, into one HSPRanking per factor.
     * Used by both loaders for server responses and cache rows.
     */
    static List<HSPRanking> convertRankingInfoList2HSPRankingList(List<RankingInfo> rankingInfoList, int gameNo) {
        // Insertion-ordered, so rankings come out in the order their factor first appears in the
        // input.
        Map<Integer, HSPRanking> rankingMap = new LinkedHashMap<Integer, HSPRanking>();

        List<HSPRanking> rankingList;
        // Null input gives an empty list, so callers never receive null from this method.
        if (rankingInfoList == null) {
            rankingList = new ArrayList<HSPRanking>();
        } else {
            for (RankingInfo rankingInfo : rankingInfoList) {
                // Example: rows (7,'T'), (2,'D'), (7,'D') give factor 7 with periods [T, D] and
                // then factor 2 with [D]. Name and unit come from each factor's first row.
                HSPRanking ranking = rankingMap.get(rankingInfo.rankingFactor);
                if (ranking == null) {
                    ranking = new HSPRanking();
                    ranking.mFactor = rankingInfo.rankingFactor;
                    ranking.mName = rankingInfo.rankingName;
                    ranking.mUnit = rankingInfo.unitTxt;
                    ranking.mGameNo = gameNo;
                    HSPRankingPeriod period = getRankingPeriod(rankingInfo.rankingPeriod);
                    ranking.mPeriods.add(period);
                    ranking.mReservedMap.put(period, rankingInfo.reserved);
                    rankingMap.put(rankingInfo.rankingFactor, ranking);
                } else {
                    HSPRankingPeriod period = getRankingPeriod(rankingInfo.rankingPeriod);
                    ranking.mPeriods.add(period);
                    ranking.mReservedMap.put(period, rankingInfo.reserved);
                }
            }

            // Copies the map's values in first-appearance order.
            rankingList = new ArrayList<HSPRanking>(rankingMap.values());
            for (HSPRanking ranking : rankingList) {
                Comparator<HSPRankingPeriod> comperator = new Comparator<HSPRankingPeriod>() {
                    @Override
                    public int compare(HSPRankingPeriod object1, HSPRankingPeriod object2) {
                        // Sorts ascending by the enum's order. Factor 7's periods [T, D], with
                        // orders 3 and 0, become [D, T].
                        return object1.order > object2.order ? 1 : -1;
                    }
                };
                Collections.sort(ranking.mPeriods, comperator);
            }
        }

        return rankingList;
    }

    /**
     * Maps a received period value back to its constant by comparing it with each constant's byte.
     */
    static HSPRankingPeriod getRankingPeriod(int period) {
        HSPRankingPeriod rankingPeriod;
        if (period == HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL.getValue()) {
            rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL;
        } else if (period == HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY.getValue()) {
            rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY;
        } else if (period == HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY.getValue()) {
            rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY;
        } else if (period == HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY.getValue()) {
            rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
        } else {
            // Any value that matches no constant, such as 'X', is treated as daily, so this method
            // never returns null.
            rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
        }
        return rankingPeriod;
    }
}
