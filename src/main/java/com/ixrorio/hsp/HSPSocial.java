/*
 * Exposes static entry points for a game user's social graph: following and blocking other
 * members, counting and paging those lists, looking members up by nickname, phone number, game or
 * IdP id, sending invitation SMS and email, and loading friends from Facebook or Google. Most
 * methods build a request message, fill its header with MashupMessageUtil.makeHeader, add the
 * signed-in member No from HSPCore and pass an HSPUiResHandler. That handler checks the transport
 * result, then the header status, and calls the caller's callback once. Follow and block changes
 * also update the social, profile and detailed-profile caches when HSPCacheManager allows it, then
 * notify the static listener sets and report the change through sendBipForChangingRelation. The
 * friend loaders instead go through querySocialHttpAPI on a worker pool, and the Google path
 * chains page requests while collecting them into shared static state until the last page arrives.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.social.SocialFriendProfile;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PhoneNumberUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.contact.Contact;
import com.ixrorio.hsp.util.contact.ContactProvider;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameUserList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetIdpIdOnWhiteList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetWhiteListInGame;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameUserList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetIdpIdOnWhiteList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSuggestedWhiteList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetWhiteListInGame;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetWhiteListWithPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Social-relational service providing class.
 *
 * <b> Follow / Following </b>
 *
 *   Register / View / Delete the list of users who you want to keep close with
 *
 * <b> Track / Block </b>
 *
 *   Register / View / Delete the list of users who you don't want to contact with
 *
 * <b> Find friends via phone no / nickname </b>
 *
 * <b> My playing game, Friend's playing game </b>
 *   - Get users who played the game
 *   - Get followed users who played the game
 * </pre>
 */
public final class HSPSocial {
    
    /**
     * HSPSocial has only static members; the private constructor prevents instances, so every call
     * goes through the class and shares the static listener sets and friend-loading state declared
     * below.
     */
    private HSPSocial() {}

    private static final String TAG = "HSPSocial";

    /** 
     * Add users to the following list.
     * On success the added users are cached and the following-add listeners are notified.
     *
     * @param memberNos member No list to follow
     * @param callback callback
     */
    public static void followMembers(final List<Long> memberNos, final HSPFollowMembersCB callback) {
        // Flow: a permission check, then one AddInRelationList request with relation type FOLLOW.
        // The handler turns the server's profile list into member Nos, updates the caches, calls
        // the callback, then the add-following listeners, and finally reports the count. memberNos
        // is read twice: it is copied into the request, and after a successful cache insert it is
        // used again in the handler to select cached member Nos. It must therefore be non-null and
        // stay unchanged until the reply arrives.
        Log.i(TAG, "followMembers(memberNos=" + memberNos + ")");

        // When editSocial() rejects the current service domain, no request is sent. The callback
        // still gets exactly one answer, a SERVICEDOMAIN result with code 4109 and the domain name
        // in its message, posted through UiThreadUtil.runOnUiThread.
        if (!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                String errorMessage = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                callback.onMembersFollow(null,
                        HSPResult.getResult("SERVICEDOMAIN", 4109, errorMessage));
                    }
                });
            }
        } else {
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    // Two failure layers are checked: result covers the transport, and
                    // ansMsg.header.status covers the server's own verdict. Only status 0 counts
                    // as success. Any other status is wrapped as a MASHUP result with that status
                    // as its code, and a transport failure passes result through unchanged. In
                    // both failure cases the callback gets a null list, and no cache, listener or
                    // report step runs.
                    if (result.isSuccess()) {
                        AnsAddInRelationList ansMsg = new AnsAddInRelationList();
                        MashupMessageUtil.load(ansMsg, resData);

                        if (ansMsg.header.status == 0) {
                            // useCacheData is asked once with the current time and decides for the
                            // whole reply whether the profile, detailed-profile and social caches
                            // are written. When it is false, the member Nos are passed on exactly
                            // as the server returned them.
                            boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
                            HSPSocialCache socialCacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());
                            HSPProfileCache profileCacheDb = HSPProfileCache.getInstance(ResourceUtil.getContext());
                            List<Long> followingMemberNoList = new ArrayList<Long>();
                            // One HSPProfile is built for each returned Profile. Online state is
                            // always set to false here, and validity is false only when validCode
                            // is exactly "D". A null validCode counts as valid, because the
                            // literal is the receiver of equals.
                            for (Profile inProfile : ansMsg.profileList) {
                                HSPProfile profile = new HSPProfile();
                                profile.mMemberNo = inProfile.memberNo;

                                profile.mIsOnline = false;
                                profile.mIsValid = !("D".equals(inProfile.validCode));
                                profile.mNickname = inProfile.nickname;
                                profile.mExposeOnline = inProfile.exposeOnline;
                                profile.mLastLoginDate = CalendarUtil.convertString14ToDate(inProfile.lastLoginTime);
                                profile.mRecentPlayedGameNo = inProfile.recentlyPlayedGameNo;
                                profile.mReserved = inProfile.reserved;

                                // Cache Process
                                if (useCache) {
                                    // Each profile is inserted into the profile cache before its
                                    // detailed-profile relation is switched to FOLLOW. A failed
                                    // detailed-profile update is only logged; it does not stop the
                                    // loop, and it does not change what the callback receives.
                                    profileCacheDb.insert(profile);
                                    HSPDetailedProfileCache detailedProfileCache = HSPDetailedProfileCache
                                            .getInstance(ResourceUtil.getContext());
                                    if (!detailedProfileCache.update(inProfile.memberNo,
                                            HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW)) {
                                        Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!"
                                                + inProfile.memberNo + ":"
                                                + HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
                                    }
                                }
                                // followingMemberNoList collects the member Nos in the server's
                                // order. It is what the callback receives when caching is off,
                                // when the reply is empty, or when the social-cache insert fails.
                                followingMemberNoList.add(profile.mMemberNo);
                            }

                            // The social-cache insert runs only when caching is on and the server
                            // returned at least one profile. When the insert reports success, the
                            // list is rebuilt from profileCacheDb.selectMemberNos over the
                            // originally requested memberNos, so its content then comes from the
                            // profile cache rather than from the raw reply.
                            if (useCache && ansMsg.profileList.size() > 0) {
                                if (socialCacheDb.insert(followingMemberNoList,
                                        HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW)) {
                                    followingMemberNoList.clear();
                                    followingMemberNoList.addAll(profileCacheDb.selectMemberNos(memberNos));
                                }
                            }

                            // The callback runs before the listeners, and both receive the same
                            // list instance. A callback that modifies the list therefore changes
                            // what the listeners get and the count that is reported afterwards.
                            if (callback != null) {
                                callback.onMembersFollow(followingMemberNoList, result);
                            }

                            // Listeners are notified while the set's lock is held, but over a
                            // copy. A listener that adds or removes add-following listeners on
                            // this thread re-enters the same lock, and without the copy it would
                            // alter the set during iteration. Each listener call is wrapped, so
                            // one throwing listener is logged and the rest still run.
                            synchronized (sAddFollowingListenerSet) {
                                Set<HSPAddFollowingListener> tmpSet = new LinkedHashSet<HSPAddFollowingListener>();
                                tmpSet.addAll(sAddFollowingListenerSet);

                                Iterator<HSPAddFollowingListener> iter = tmpSet.iterator();
                                while (iter.hasNext()) {
                                    HSPAddFollowingListener listener = iter.next();
                                    try {
                                        listener.onFollowingAdd(followingMemberNoList);
                                    } catch (Exception ex) {
                                        Log.e(TAG, ex.toString(), ex);
                                    }
                                }
                            }

                            // The change is reported with the final list size, read after the
                            // callback and the listeners have run, under relation type FOLLOW.
                            sendBipForChangingRelation(followingMemberNoList.size(),
                                    HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
                        } else {
                            // TODO: Consider the way of handling 'status failure'
                            if (callback != null) {
                                callback.onMembersFollow(null,
                                        HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onMembersFollow(null, result);
                        }
                    }
                }
            };

            // Request
            ReqAddInRelationList reqMsg = new ReqAddInRelationList();
            // makeHeader fills the common header first. memberNo is the signed-in member from
            // HSPCore. The relation type value marks this AddInRelationList as a follow;
            // blockMembers sends the same message type with BLOCK.
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
            reqMsg.memberNoList.addAll(memberNos);
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Add users to the block list
     *
     * @param blockingMemberNoList member No list to block
     * @param callback callback
     */
    public static void blockMembers(final List<Long> blockingMemberNoList, final HSPBlockMembersCB callback) {
        // Follows followMembers step for step, but with relation type BLOCK. It uses the same
        // permission gate, the same AddInRelationList message and the same profile and cache
        // handling. The difference is that it fires the add-blocking listeners and reports a BLOCK
        // change. Block-cache rows and the BLOCK detailed-profile relation are written only when
        // useCacheData allows it.
        Log.i(TAG, "blockMembers(memberNos=" + blockingMemberNoList + ")");

        if (!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                String errorMessage = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                callback.onMembersBlock(null,
                        HSPResult.getResult("SERVICEDOMAIN", 4109, errorMessage));
                    }
                });
            }
        } else {
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) {
                        AnsAddInRelationList ansMsg = new AnsAddInRelationList();
                        MashupMessageUtil.load(ansMsg, resData);
                        // Status 0 is the only server success. Any other value becomes a MASHUP
                        // result carrying that status, and the callback receives a null list.
                        if (ansMsg.header.status == 0) {
                            boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
                            HSPSocialCache socialCacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());
                            HSPProfileCache profileCacheDb = HSPProfileCache.getInstance(ResourceUtil.getContext());
                            List<Long> blockMemberNoList = new ArrayList<Long>();
                            for (Profile inProfile : ansMsg.profileList) {
                                HSPProfile profile = new HSPProfile();
                                profile.mMemberNo = inProfile.memberNo;

                                profile.mIsOnline = false;
                                // Same validity rule as the follow path: only a validCode of
                                // exactly "D" marks the profile invalid.
                                profile.mIsValid = !("D".equals(inProfile.validCode));
                                profile.mNickname = inProfile.nickname;
                                profile.mExposeOnline = inProfile.exposeOnline;
                                profile.mLastLoginDate = CalendarUtil.convertString14ToDate(inProfile.lastLoginTime);
                                profile.mRecentPlayedGameNo = inProfile.recentlyPlayedGameNo;
                                profile.mReserved = inProfile.reserved;

                                // Cache Process
                                if (useCache) {
                                    profileCacheDb.insert(profile);
                                    HSPDetailedProfileCache detailedProfileCache = HSPDetailedProfileCache
                                            .getInstance(ResourceUtil.getContext());
                                    // A failed switch of the detailed profile to BLOCK is only
                                    // logged. The loop continues, and the member No is still added
                                    // to the result list.
                                    if (!detailedProfileCache.update(inProfile.memberNo,
                                            HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK)) {
                                        Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!"
                                                + inProfile.memberNo + ":"
                                                + HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);
                                    }
                                }
                                blockMemberNoList.add(profile.mMemberNo);
                            }

                            // With caching on and a non-empty reply, a successful block-cache
                            // insert replaces the list with the profile cache's view of the
                            // requested blockingMemberNoList.
                            if (useCache && ansMsg.profileList.size() > 0) {
                                if (socialCacheDb.insert(blockMemberNoList,
                                        HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK)) {
                                    blockMemberNoList.clear();
                                    blockMemberNoList.addAll(profileCacheDb.selectMemberNos(blockingMemberNoList));
                                }
                            }

                            if (callback != null) {
                                callback.onMembersBlock(blockMemberNoList, result);
                            }

                            // Same copy-then-iterate pattern under the set's lock as the following
                            // listeners, so a listener may register or unregister during
                            // notification without disturbing the loop.
                            synchronized (sAddBlockingListenerSet) {
                                Set<HSPAddBlockingListener> tmpSet = new LinkedHashSet<HSPAddBlockingListener>();
                                tmpSet.addAll(sAddBlockingListenerSet);

                                Iterator<HSPAddBlockingListener> iter = tmpSet.iterator();
                                while (iter.hasNext()) {
                                    HSPAddBlockingListener listener = iter.next();
                                    try {
                                        listener.onBlockingAdd(blockMemberNoList);
                                    } catch (Exception ex) {
                                        Log.e(TAG, ex.toString(), ex);
                                    }
                                }
                            }

                            // The reported count is the size of the list that the callback and the
                            // listeners received, measured after they ran.
                            sendBipForChangingRelation(blockMemberNoList.size(),
                                    HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);
                        } else {
                            // TODO: Consider the way of handling 'status failure'
                            if (callback != null) {
                                callback.onMembersBlock(null,
                                        HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onMembersBlock(null, result);
                        }
                    }
                }
            };

            // Request
            ReqAddInRelationList reqMsg = new ReqAddInRelationList();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
            // blockingMemberNoList is copied into the request here and read again by the handler,
            // so the caller should leave it unchanged until the reply arrives.
            reqMsg.memberNoList.addAll(blockingMemberNoList);
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Cancel Follow Users during following list    
     *
     * @param followingMemberNoList Following list No
     * @param callback callback
     */
    public static void unfollowMembers(final List<Long> followingMemberNoList, final HSPUnfollowMembersCB callback) {
        // Sends a DeleteInRelationList with relation type FOLLOW. The callback gets only the
        // result. Cache cleanup and listener notification use the caller's followingMemberNoList,
        // not any list from the reply.
        Log.i(TAG, "unfollowMembers(memberNos=" + followingMemberNoList + ")");

        if (!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                String errorMessage = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                callback.onMembersUnfollow(
                        HSPResult.getResult("SERVICEDOMAIN", 4109, errorMessage));
                    }
                });
            }
        } else {
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) {
                        AnsDeleteInRelationList ansMsg = new AnsDeleteInRelationList();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {

                            // The social-cache handle is taken before the callback, even when
                            // caching turns out to be off; only the later useCache branch writes
                            // to it.
                            HSPSocialCache socialCacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());
                            // The callback hears of success before the cache is cleaned up. Code
                            // inside the callback that reads the social cache on this thread
                            // therefore still sees the members being removed.
                            if (callback != null) {
                                callback.onMembersUnfollow(result);
                            }

                            // Cache eligibility is checked only after the callback. When caching
                            // is allowed, the FOLLOW rows for the given members are deleted and
                            // each member's detailed profile is set back to relation NONE;
                            // failures are only logged.
                            boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
                            if (useCache) {
                                socialCacheDb.delete(followingMemberNoList,
                                        HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);

                                // detailedProfile cache for unfollowing
                                for (long memberNo : followingMemberNoList) {
                                    // unfollowing user relationType -> normal
                                    HSPDetailedProfileCache detailedProfileCache = HSPDetailedProfileCache
                                            .getInstance(ResourceUtil.getContext());
                                    if (!detailedProfileCache.update(memberNo,
                                            HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE)) {
                                        Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + memberNo
                                                + ":" + HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE);
                                    }
                                }
                            }

                            // Remove-following listeners receive the caller's own list instance,
                            // after the cache work, under the same copy-then-iterate lock pattern.
                            // No relation-change report is sent for removals.
                            synchronized (sRemoveFollowingListenerSet) {
                                Set<HSPRemoveFollowingListener> tmpSet = new LinkedHashSet<HSPRemoveFollowingListener>();
                                tmpSet.addAll(sRemoveFollowingListenerSet);

                                Iterator<HSPRemoveFollowingListener> iter = tmpSet.iterator();
                                while (iter.hasNext()) {
                                    HSPRemoveFollowingListener listener = iter.next();
                                    try {
                                        listener.onFollowingRemove(followingMemberNoList);
                                    } catch (Exception ex) {
                                        Log.e(TAG, ex.toString(), ex);
                                    }
                                }
                            }
                        } else {
                            // TODO: Consider the way of handling 'status failure'
                            if (callback != null) {
                                callback.onMembersUnfollow(
                                        HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onMembersUnfollow(result);
                        }
                    }
                }
            };

            // Request
            ReqDeleteInRelationList reqMsg = new ReqDeleteInRelationList();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();

            reqMsg.memberNoList.addAll(followingMemberNoList);
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Remove tracked user list
     *
     * @param blockingMemberNoList Blocked user list 
     * @param callback callback
     */
    public static void unblockMembers(final List<Long> blockingMemberNoList, final HSPUnblockMembersCB callback) {
        // Counterpart of unfollowMembers for relation type BLOCK. It sends one
        // DeleteInRelationList request and calls the callback first. When caching is allowed, it
        // then deletes the block-cache rows and resets each detailed profile to NONE. Last, the
        // remove-blocking listeners receive the caller's list.
        Log.i(TAG, "unblockMembers(memberNos=" + blockingMemberNoList + ")");

        if (!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                String errorMessage = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                callback.onMembersUnblock(
                        HSPResult.getResult("SERVICEDOMAIN", 4109, errorMessage));
                    }
                });
            }
        } else {
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) {
                        AnsDeleteInRelationList ansMsg = new AnsDeleteInRelationList();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {
                            if (callback != null) {
                                callback.onMembersUnblock(result);
                            }

                            boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
                            if (useCache) {
                                // Here the social-cache handle is fetched only inside the useCache
                                // branch, so nothing touches it when caching is off.
                                HSPSocialCache socialCacheDb = HSPSocialCache
                                        .getInstance(ResourceUtil.getContext());
                                socialCacheDb.delete(blockingMemberNoList,
                                        HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);

                                // detailedProfile cache for unblocking
                                for (long memberNo : blockingMemberNoList) {
                                    HSPDetailedProfileCache detailedProfileCache = HSPDetailedProfileCache
                                            .getInstance(ResourceUtil.getContext());
                                    if (!detailedProfileCache.update(memberNo,
                                            HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE)) {
                                        Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + memberNo
                                                + ":" + HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE);
                                    }
                                }
                            }

                            // Listeners run over a copy while sRemoveBlockingListenerSet's lock is
                            // held. Each call is guarded, so one failure is only logged and the
                            // others still run.
                            synchronized (sRemoveBlockingListenerSet) {
                                Set<HSPRemoveBlockingListener> tmpSet = new LinkedHashSet<HSPRemoveBlockingListener>();
                                tmpSet.addAll(sRemoveBlockingListenerSet);

                                Iterator<HSPRemoveBlockingListener> iter = tmpSet.iterator();
                                while (iter.hasNext()) {
                                    HSPRemoveBlockingListener listener = iter.next();
                                    try {
                                        listener.onBlockingRemove(blockingMemberNoList);
                                    } catch (Exception ex) {
                                        Log.e(TAG, ex.toString(), ex);
                                    }
                                }
                            }

                        } else {
                            // TODO: Consider the way of handling 'status failure'
                            if (callback != null) {
                                callback.onMembersUnblock(
                                        HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onMembersUnblock(result);
                        }
                    }
                }
            };

            // Request
            ReqDeleteInRelationList reqMsg = new ReqDeleteInRelationList();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            // Same message type as unfollowMembers; only the relation type value differs.
            reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
            reqMsg.memberNoList.addAll(blockingMemberNoList);
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Get following user count
     *
     * @param callback Following user count callback
     */
    public static void queryFollowingMemberCount(final HSPQueryFollowingMemberCountCB callback) {
        // Answers from the social cache when it holds a FOLLOW list for the signed-in member;
        // otherwise it asks the server for the count. Unlike the list queries, this cache read is
        // not gated by useCacheData. A null list sends the request, while a non-null list, even an
        // empty one, is answered from the cache, with 0 for an empty list.
        Log.i(TAG, "queryFollowingMemberCount()");

        HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());
        List<Long> cacheMemberNos = cacheDb.selectList(HSPCore.getInstance().getMemberNo(),
                HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
        if (cacheMemberNos != null) {
            Log.i(TAG, "All DB cache!!");
            if (callback != null) {
                // On a cache hit the callback runs directly on the calling thread, with an
                // HSPSERVICE success result, before this method returns. Only the server path goes
                // through the response handler.
                callback.onMemberCountReceive(cacheMemberNos.size(),
                        HSPResult.getSuccessResult("HSPSERVICE"));
            }
        } else {
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) {
                        AnsGetRelationCount ansMsg = new AnsGetRelationCount();
                        MashupMessageUtil.load(ansMsg, resData);
                        // The server's count is passed on as is. Every failure reports 0 together
                        // with the failing result, so callers must check result rather than read 0
                        // as an empty list.
                        if (ansMsg.header.status == 0) {
                            if (callback != null) {
                                callback.onMemberCountReceive(ansMsg.count, result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onMemberCountReceive(0,
                                        HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onMemberCountReceive(0, result);
                        }
                    }
                }
            };

            // Request
            ReqGetRelationCount reqMsg = new ReqGetRelationCount();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Get user count in blocked user list
     *
     * @param callback Blocked user count callback
     */
    public static void queryBlockingMemberCount(final HSPQueryBlockingMemberCountCB callback) {
        // Same cache-first logic as queryFollowingMemberCount, for the BLOCK relation. A cached
        // list answers at once with its size; otherwise one GetRelationCount request is sent with
        // relation type BLOCK.
        Log.i(TAG, "queryBlockingMemberCount()");

        HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());
        List<Long> cacheMemberNos = cacheDb.selectList(HSPCore.getInstance().getMemberNo(),
                HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);
        if (cacheMemberNos != null) {
            Log.i(TAG, "All DB cache!!");
            if (callback != null) {
        		callback.onMemberCountReceive(cacheMemberNos.size(),
                        HSPResult.getSuccessResult("HSPSERVICE"));
            }
        } else {
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) {
                        AnsGetRelationCount ansMsg = new AnsGetRelationCount();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {
                            if (callback != null) {
                                callback.onMemberCountReceive(ansMsg.count, result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onMemberCountReceive(0,
                                        HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onMemberCountReceive(0, result);
                        }
                    }
                }
            };

            // Request
            ReqGetRelationCount reqMsg = new ReqGetRelationCount();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Get following user list
     *
     * @param index start index
     * @param count number of members to get
     * @param callback Following user list callback
     */
    public static void queryFollowingMembers(final int index, final int count,
            final HSPQueryFollowingMembersCB callback) {
        // Three paths. If caching is allowed and a FOLLOW list is cached, it is sliced locally. If
        // caching is allowed but nothing is cached, the first 500 entries are fetched to fill the
        // cache. If caching is not allowed, the server is asked for exactly index and count. The
        // handler built below serves both server paths and reads index and count from the
        // enclosing call.
        Log.i(TAG, "queryFollowingMembers(index=" + index + ",count=" + count + ")");

        // useCache and cacheDb are final so the anonymous handler can capture them. useCache is
        // decided once here, so a reply that arrives later still follows the decision made at call
        // time.
        final boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
        final HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsGetRelationList ansMsg = new AnsGetRelationList();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        List<Long> memberNoList = new ArrayList<Long>();
                        for (Profile profile : ansMsg.profileList) {
                            memberNoList.add(profile.memberNo);
                        }
                        // After a non-empty reply with caching on, the whole list is written to
                        // the FOLLOW cache. If that insert succeeds, the page is re-read from the
                        // cache with selectList(index, count, FOLLOW). If caching is off, the
                        // reply is empty or the insert fails, the list is the server's reply
                        // unchanged.
                        if (useCache && ansMsg.profileList.size() > 0) {
                            boolean insertReulst = cacheDb.insert(memberNoList,
                                    HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
                            if (insertReulst) {
                                memberNoList.clear();
                                memberNoList.addAll(cacheDb.selectList(index, count,
                                        HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW));
                            }
                        }
                        // A successful reply with zero profiles gives the callback an empty,
                        // non-null list; a null list is passed only on failure.
                        if (callback != null) {
                            callback.onMembersReceive(memberNoList, result);
                        }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        if (useCache) {
            final List<Long> resultList = new ArrayList<Long>();
            List<Long> cacheMemberNos = cacheDb.selectList(HSPCore.getInstance().getMemberNo(),
                    HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
            if (cacheMemberNos != null) {
                // Worked slice: with 7 cached Nos, index 5 and count 10, requestCount is 15,
                // clamped to 7, and subList(5, 7) returns 2 Nos. With index 8, the clamp still
                // gives 7, the test 8 < 7 fails, and the callback gets an empty list with a
                // success result.
                int requestCount = index + count;
                if (requestCount > cacheMemberNos.size()) {
                    requestCount = cacheMemberNos.size();
                }
                if (index < requestCount) {
                    resultList.addAll(cacheMemberNos.subList(index, requestCount));
                }
                if (callback != null) {
                    // The cached answer is posted through UiThreadUtil.runOnUiThread. resultList
                    // is filled beforehand and declared final so the Runnable can read it.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onMembersReceive(resultList,
                                    HSPResult.getSuccessResult("HSPSERVICE"));
                        }
                    });
                }
            } else {
                // Request
                ReqGetRelationList reqMsg = new ReqGetRelationList();
                MashupMessageUtil.makeHeader(reqMsg.header);
                reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
                reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
                // On a cache miss the request ignores index and count and asks for offset 0 and
                // 500 entries, so that one reply can fill the cache. The handler then takes the
                // requested window from the cache.
                reqMsg.offset = 0;
                reqMsg.count = 500;
                MashupMessageUtil.request(reqMsg, resHandler);
            }
        } else {
            // Request
            ReqGetRelationList reqMsg = new ReqGetRelationList();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
            // Without caching, the caller's index and count go straight to the server as offset
            // and count, and the handler passes the reply through.
            reqMsg.offset = index;
            reqMsg.count = count;
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Get blocked user list
     *
     * @param index start index
     * @param count number of members to get
     * @param callback Blocked user list calllback
     */
    public static void queryBlockingMembers(final int index, final int count,
            final HSPQueryBlockingMembersCB callback) {
        // Same three-path logic as queryFollowingMembers, with relation type BLOCK: a local slice
        // of a cached block list, a 500-entry fill from offset 0 on a miss, or direct paging when
        // caching is off.
        Log.i(TAG, "queryBlockingMembers(index=" + index + ",count=" + count + ")");

        final boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
        final HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsGetRelationList ansMsg = new AnsGetRelationList();
                    MashupMessageUtil.load(ansMsg, resData);
                    // Here the list is created before the status check, but it is used only on
                    // status 0; on failure the callback still receives null.
                    List<Long> memberNoList = new ArrayList<Long>();
                    if (ansMsg.header.status == 0) {
                        for (Profile profile : ansMsg.profileList) {
                            memberNoList.add(profile.memberNo);
                        }
                        if (useCache && ansMsg.profileList.size() > 0) {
                            boolean insertReulst = cacheDb.insert(memberNoList,
                                    HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);
                            if (insertReulst) {
                                memberNoList.clear();
                                memberNoList.addAll(cacheDb.selectList(index, count,
                                        HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK));
                            }
                        }
                        if (callback != null) {
                            callback.onMembersReceive(memberNoList, result);
                        }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        if (useCache) {
            final List<Long> resultList = new ArrayList<Long>();
            List<Long> cacheMemberNos = cacheDb.selectList(HSPCore.getInstance().getMemberNo(),
                    HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);
            if (cacheMemberNos != null) {
                // Same clamping as the follow query: requestCount becomes min(index + count, cache
                // size), and an index at or beyond that bound produces an empty list.
                int requestCount = index + count;
                if (requestCount > cacheMemberNos.size()) {
                    requestCount = cacheMemberNos.size();
                }
                if (index < requestCount) {
                    resultList.addAll(cacheMemberNos.subList(index, requestCount));
                }
                if (callback != null) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onMembersReceive(resultList,
                                    HSPResult.getSuccessResult("HSPSERVICE"));
                        }
                    });
                }
            } else {

                // Request
                ReqGetRelationList reqMsg = new ReqGetRelationList();
                MashupMessageUtil.makeHeader(reqMsg.header);
                reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
                reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
                // The fixed offset 0 and count 500 match the follow path, so the fill request asks
                // for 500 blocked members starting at the first one.
                reqMsg.offset = 0;
                reqMsg.count = 500;
                MashupMessageUtil.request(reqMsg, resHandler);
            }
        } else {
            // Request
            ReqGetRelationList reqMsg = new ReqGetRelationList();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
            reqMsg.offset = index;
            reqMsg.count = count;
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Get follower list
     *
     * @param index start index
     * @param count number of members to get
     * @param callback follower list calllback
     */
    public static void queryFollowers(final int index, final int count, final HSPQueryFollowersCB callback) {
        // Plain server paging with no cache: offset and count are the caller's index and count,
        // and the handler keeps only each returned profile's member No, in reply order. Followers
        // are never written to the social cache here.
        Log.i(TAG, "queryFollowers(index=" + index + ",count=" + count + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsGetFollowerList ansMsg = new AnsGetFollowerList();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        // An empty profile list gives an empty list with the success result; null
                        // is passed only on failure.
                        List<Long> memberNos = new ArrayList<Long>();
                        for (Profile profile : ansMsg.profileList) {
                            memberNos.add(profile.memberNo);
                        }

                        if (callback != null) {
                            callback.onMembersReceive(memberNos, result);
                        }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        // Request
        ReqGetFollowerList reqMsg = new ReqGetFollowerList();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.offset = index;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Get recommended user list
     * 
     * @param gameNo game No
     * @param index start index
     * @param count number of members to get
     * @param callback HSPQueryMembersRecommendedCB recommended user list
     */
    public static void queryMembersRecommended(final int gameNo, final int index, final int count,
            final HSPQueryMembersRecommendedCB callback) {
        // Requests the suggested list for gameNo with the caller's paging values and returns only
        // member Nos, in reply order. No cache is read or written, and no listener is notified.
        Log.i(TAG, "queryMembersRecommended(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsGetSuggestedWhiteList ansMsg = new AnsGetSuggestedWhiteList();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        List<Long> memberNos = new ArrayList<Long>();
                        for (Profile profile : ansMsg.profileList) {
                            memberNos.add(profile.memberNo);
                        }
                        if (callback != null) {
                            callback.onMembersReceive(memberNos, result);
                        }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        // Request
        ReqGetSuggestedWhiteList reqMsg = new ReqGetSuggestedWhiteList();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.gameNo = gameNo;
        reqMsg.offset = index;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Search user list with nickname
     *
     * @param nickname nick name
     * @param index start index
     * @param count number of members to get
     * @param callback HSPQueryMembersWithNicknameCB member No list of users with the searched nickname
     */
    public static void queryMembersWithNickname(final String nickname, final int index, final int count,
            final HSPQueryMembersWithNicknameCB callback) {
        // Sends the nickname unchanged as searchNickname, along with the paging values. The
        // handler maps the matching profiles to member Nos. No trimming or empty check is done, so
        // the string is sent exactly as passed.
        Log.i(TAG, "queryMembersWithNickname(nickname=" + nickname + ",index=" + index + ",count=" + count + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSearchNickname ansMsg = new AnsSearchNickname();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        List<Long> memberNos = new ArrayList<Long>();
                        for (Profile profile : ansMsg.profileList) {
                            memberNos.add(profile.memberNo);
                        }
                        if (callback != null) {
                            callback.onMembersReceive(memberNos, result);
                        }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        // Request
        ReqSearchNickname reqMsg = new ReqSearchNickname();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.searchNickname = nickname;
        reqMsg.offset = index;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Get member No list of users who played the game
     *
     * @param gameNo Game No
     * @param index start index
     * @param count number of members to get
     * @param callback HSPQueryMembersPlayedGameCB member No list of users who played the game
     */
    public static void queryMembersPlayedGame(final int gameNo, final int index, final int count,
            final HSPQueryMembersPlayedGameCB callback) {
        // Same shape as the other paging queries. The signed-in member goes into
        // requesterMemberNo, and gameNo selects the game whose players are listed.
        Log.i(TAG, "queryMembersPlayedGame(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsGetGameUserList ansMsg = new AnsGetGameUserList();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        List<Long> memberNos = new ArrayList<Long>();
                        for (Profile profile : ansMsg.profileList) {
                            memberNos.add(profile.memberNo);
                        }
                        if (callback != null) {
                            callback.onMembersReceive(memberNos, result);
                        }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        // Request
        ReqGetGameUserList reqMsg = new ReqGetGameUserList();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.gameNo = gameNo;
        reqMsg.offset = index;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Get user list who played same game in following users
     *
     * @param gameNo Game No
     * @param index start index
     * @param count number of members to get
     * @param callback member No list who played the game in following users
     */
    public static void queryFollowingMembersPlayedGame(final int gameNo, final int index, final int count,
            final HSPQueryFollowingMembersPlayedGameCB callback) {
        // Limits the played-game query to members the signed-in user follows by sending
        // GetWhiteListInGame. It returns member Nos in reply order and does not use the cache.
        Log.i(TAG, "queryFollowingMembersPlayedGame(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsGetWhiteListInGame ansMsg = new AnsGetWhiteListInGame();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        List<Long> memberNos = new ArrayList<Long>();
                        for (Profile profile : ansMsg.profileList) {
                            memberNos.add(profile.memberNo);
                        }
                        if (callback != null) {
                            callback.onMembersReceive(memberNos, result);
                        }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        // Request
        ReqGetWhiteListInGame reqMsg = new ReqGetWhiteListInGame();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.gameNo = gameNo;
        reqMsg.offset = index;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Get 3rd party login IDs of following users
     *
     * @param idpCode IdP code
     * @param index start index
     * @param count number of members to get
     * @param callback member No list and IdP ID list of following users
     */
    public static void queryFollowingMemberIDs(final HSPDetailedProfile.HSPIDPCode idpCode, final int index,
            final int count, final HSPQueryFollowingMemberIDsCB callback) {
        // idpCode is dereferenced in this log line before anything else, so a null idpCode fails
        // immediately. The same getName() value is what the request sends as idpCode.
        Log.i(TAG, "queryFollowingMemberIDs(idpCode=" + idpCode.getName() + ",index=" + index + ",count=" + count
                + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsGetIdpIdOnWhiteList ansMsg = new AnsGetIdpIdOnWhiteList();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        // profileList
                        List<Long> memberNos = new ArrayList<Long>();
                        // memberNos and memberIDs are filled from two separate reply lists.
                        // Neither is reordered, so any pairing between them is the one the reply
                        // gives by position.
                        for (Profile profile : ansMsg.profileList) {
                            memberNos.add(profile.memberNo);
                        }

                        // idpList
                        List<String> memberIDs = new ArrayList<String>();
                        for (String idpMemberID : ansMsg.idpIdList) {
                            // An empty or missing IdP id is replaced with null, so callers test
                            // for null rather than for an empty string. The slot is kept, so
                            // positions in memberIDs still match those in idpIdList.
                            if (StringUtil.isEmpty(idpMemberID)) {
                                memberIDs.add(null);
                            } else {
                                memberIDs.add(idpMemberID);
                            }
                       }
                       if (callback != null) {
                            callback.onMemberIDsReceive(memberNos, memberIDs, result);
                       }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMemberIDsReceive(null, null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMemberIDsReceive(null, null, result);
                    }
                }
            }
        };

        // Request
        ReqGetIdpIdOnWhiteList reqMsg = new ReqGetIdpIdOnWhiteList();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.idpCode = idpCode.getName();
        reqMsg.offset = index;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Add users to following list    
     * -> Add users as following people by cell phone info out of addressbook info
     *    (at most 50 randomly picked contacts when the address book has more than 50)
     *
     * @param callback  Callback
     */
    static void followMembersInAddressBook(final HSPFollowMembersInAddressBookCB callback) {
        // Package-private. Reads the device contacts, masks their phone numbers and asks the
        // server, in one SetWhiteListWithPhoneNo request, to follow the members behind those
        // numbers. It is gated by readContacts() rather than editSocial(). It notifies no
        // listeners, updates no cache, and gives the callback only the result.
        Log.i(TAG, "followMembersInAddressBook()");

        if (!HSPServiceDomain.HSPServiceDomainPermission.readContacts()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                String errorMessage = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                callback.onMembersFollow(
                        HSPResult.getResult("SERVICEDOMAIN", 4109, errorMessage));
                    }
                });
            }
        } else {
            // Everything after the contact load, including building and sending the request,
            // happens inside this callback. The result argument of onLoadContacts is not checked,
            // so contacts must be non-null when the callback runs.
            ContactProvider.loadAllContacts(new ContactProvider.LoadContactsCB() {
                public void onLoadContacts(List<Contact> contacts, HSPResult result) {
                    Vector<String> phoneNoList = new Vector<String>();
                    int count = 0;
                    // Lists of 51 or more contacts are sampled at random instead of used whole. A
                    // list of 50 or fewer is used completely, keeping every contact that has a
                    // phone number. Either way, no more than 50 numbers are ever sent.
                    if (contacts.size() >= 51) {
                        Random rnd = new Random();
                        int index;
                        int checkCount = 0;
                        while (true) {
                            // checkCount counts draws, and the loop stops once 50 numbers are
                            // collected or once the draw count exceeds the current list size.
                            // Picked contacts are removed, so that bound shrinks as picks succeed.
                            // With 60 contacts that all have numbers, draw 31 meets a list of 30
                            // and stops with 30 numbers; with 100 such contacts it stops at 50.
                            // Contacts without a number stay in the list and can be drawn again.
                            checkCount++;
                            if (count >= 50) { // MAX 50
                                break;
                            }

                            if (checkCount > contacts.size())
                                break;

                            index = rnd.nextInt(contacts.size());
                            Contact contact = contacts.get(index);

                            if (contact.getPhoneNum() != null) {
                                // Each number is passed through EncryptUtil.maskPhoneNumber, which
                                // returns an int, and is sent as its decimal string; the raw
                                // number is not put into the request. The chosen contact is then
                                // removed from the list ContactProvider handed over, so the same
                                // entry cannot be picked twice.
                                phoneNoList.add(Integer.toString(EncryptUtil.maskPhoneNumber(contact.getPhoneNum())));
                                contacts.remove(index);
                                count++;
                            }
                        }
                    } else {
                        for (Contact contact : contacts) {
                            if (contact.getPhoneNum() != null) {
                                phoneNoList.add(Integer.toString(EncryptUtil.maskPhoneNumber(contact.getPhoneNum())));
                            }
                        }
                    }

                    HSPResHandler resHandler = new HSPUiResHandler() {

                        @Override
                        public void onReceive(Object context, HSPResult result, byte[] resData) {
                            if (result.isSuccess()) {
                                AnsSetWhiteListWithPhoneNo ansMsg = new AnsSetWhiteListWithPhoneNo();
                                MashupMessageUtil.load(ansMsg, resData);
                                if (ansMsg.header.status == 0) {
                                    // The callback receives the request's own result on status 0,
                                    // a MASHUP result carrying the status for any other value, and
                                    // the transport result unchanged on a transport failure.
                                    if (callback != null) {
                                        callback.onMembersFollow(result);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onMembersFollow(
                                                HSPResult.getResult("MASHUP", ansMsg.header.status));
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onMembersFollow(result);
                                }
                            }
                        }
                    };

                    // Request
                    ReqSetWhiteListWithPhoneNo reqMsg = new ReqSetWhiteListWithPhoneNo();
                    MashupMessageUtil.makeHeader(reqMsg.header);
                    // The request carries no relation type, only the signed-in member and the
                    // masked number list. That list is empty if no contact had a number.
                    reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
                    reqMsg.phoneNoList.addAll(phoneNoList);
                    MashupMessageUtil.request(reqMsg, resHandler);
                }
            }); // end loadAllContacts
        }
    }

    /**
     * Find the members among the given member numbers whose phone numbers match the given phone numbers
     *
     * @param phoneNos phoneNos 
     * @param memberNos member No list to look up
     * @param callback HSPQueryMembersWithPhoneNoCB map of matched phone No to member No
     */
    public static void queryMembersWithPhoneNo(final List<String> phoneNos, List<Long> memberNos,
            final HSPQueryMembersWithPhoneNoCB callback) {
        // Sends only the member Nos to the server; the reply maps each member to a masked phone
        // value, and matching against phoneNos happens locally in the handler. memberNos is used
        // only to build the request. phoneNos is captured and read when the reply arrives, so it
        // must stay non-null and unchanged until then.
        Log.i(TAG, "queryMembersWithPhoneNo(phoneNos=" + phoneNos + ",memberNos=" + memberNos + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsGetMemberPhoneNoList ansMsg = new AnsGetMemberPhoneNoList();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        // normalized phone No -> given phone No
                        Map<String, String> serverPhoneListMap = new HashMap<String, String>();
                        String unmaskServerPhoneNo;
                        // Each given number is masked and then unmasked, so its key has the same
                        // form as the unmasked server values. If two given numbers normalize to
                        // the same key, only the later one is kept.
                        for (String phoneNo : phoneNos) {
                            unmaskServerPhoneNo = EncryptUtil
                                    .unmaskPhoneNumber(EncryptUtil.maskPhoneNumber(phoneNo));
                            serverPhoneListMap.put(unmaskServerPhoneNo, phoneNo);
                        }

                        // given phone No -> member No
                        Map<String, Long> resultPhoneNoListMap = new HashMap<String, Long>();
                        String maskPhoneNo, unmaskPhoneNo, serverPhoneNo;
                        // For each returned member No, its masked phone is looked up in
                        // phoneNoMap. An empty value or the masked value "0" means no number. Any
                        // other value must be a decimal int string, because Integer.parseInt
                        // converts it before unmasking.
                        for (Long returnMemberNo : ansMsg.memberNoList) {
                            maskPhoneNo = ansMsg.phoneNoMap.get(returnMemberNo);
                            if (!StringUtil.isEmpty(maskPhoneNo)) {
                                if (maskPhoneNo.compareTo("0") != 0) { // masked value '0' means no phone no
                                    unmaskPhoneNo = EncryptUtil
                                            .unmaskPhoneNumber(Integer.parseInt(maskPhoneNo));
                                } else {
                                    unmaskPhoneNo = null;
                                }
                            } else {
                                unmaskPhoneNo = null;
                            }

                            // A member is kept only when its unmasked number matches one of the
                            // given numbers. The stored key is the caller's original string, so
                            // the map can be queried with the numbers that were passed in. If two
                            // members share a number, the one that comes later in memberNoList
                            // wins.
                            if (unmaskPhoneNo != null) {
                                serverPhoneNo = serverPhoneListMap.get(unmaskPhoneNo);
                                if (serverPhoneNo != null) {
                                    resultPhoneNoListMap.put(serverPhoneNo, returnMemberNo);
                                }
                            }
                        }

                        if (callback != null) {
                            callback.onMembersReceive(resultPhoneNoListMap, result);
                        }
                    } else {
                        // TODO: Consider the way of handling 'status failure'
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        // Request
        ReqGetMemberPhoneNoList reqMsg = new ReqGetMemberPhoneNoList();
        // No signed-in member No is set on this request; the list of member Nos to look up is the
        // whole payload.
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNoList.addAll(memberNos);

        MashupMessageUtil.request(reqMsg, resHandler);

    }

    /**
     * Send SMS for inducing game join to specific cell phone no
     *
     * @param senderPhoneNo Sender's phone no
     * @param receiverPhoneNo Receiver's phone no
     * @param receiverName Receiver's name
     * @param callback Send SMS callback
     */
    public static void sendRecommendingSMS(final String senderPhoneNo, final String receiverPhoneNo,
    		final String receiverName, final HSPSendRecommendingSMSCB callback) {

        // Gated by editSocial(). The receiver number is checked locally before any request is
        // made. A failed check comes back through the normal response handler, so the callback
        // receives exactly one result in every case.
        Log.i(TAG, "sendRecommendingSMS(senderPhoneNo=" + senderPhoneNo + ",receiverPhoneNo=" + receiverPhoneNo
                + ",receiverName=" + receiverName + ")");

        if (!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                String errorMessage = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                callback.onSMSSend(
                        HSPResult.getResult("SERVICEDOMAIN", 4109, errorMessage));
                    }
                });
            }
        } else {
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) {
                        AnsSendRecommendSms ansMsg = new AnsSendRecommendSms();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {
                            if (callback != null) {
                                callback.onSMSSend(result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSMSSend(
                                        HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onSMSSend(result);
                        }
                    }
                }
            };

            // Receiver phone no verifications
            if (receiverPhoneNo != null) {
                String phoneNo = receiverPhoneNo;
                // The +82 check only normalizes a copy for validation: every occurrence of "+82"
                // in phoneNo becomes "0". The request below masks receiverPhoneNo as it was
                // passed, not this copy.
                if (phoneNo.startsWith("+82")) {
                    phoneNo = phoneNo.replace("+82", "0");
                }

                // when invalid phone no
                if (!PhoneNumberUtil.checkPhoneNumberLength(phoneNo) || !PhoneNumberUtil.checkExchangeNumber(phoneNo)) {
                    // A number that fails either the length check or the exchange-number check
                    // produces ETC code 61444. That result is fed to resHandler through
                    // HandlerDelegator with no payload, so it reaches onSMSSend through the same
                    // handler that processes server replies.
                    HSPResult result = HSPResult.getResult("ETC", 61444);
                    HandlerDelegator.delegateEventHolder(resHandler, null, result);
                } else {
                    // Request
                    ReqSendRecommendSms reqMsg = new ReqSendRecommendSms();
                    MashupMessageUtil.makeHeader(reqMsg.header);
                    reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
                    reqMsg.gameNo = HSPCore.getInstance().getGameNo(); // CP's own game No
                    // Both numbers are sent masked, as decimal strings. senderPhoneNo is only
                    // masked, never validated.
                    reqMsg.senderPhoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(senderPhoneNo));
                    reqMsg.receiverPhoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(receiverPhoneNo));
                    reqMsg.receiverName = receiverName;
                    MashupMessageUtil.request(reqMsg, resHandler);
                }
            } else {
                // A null receiver gets the same ETC 61444 result, delivered through the same
                // handler path.
                HSPResult result = HSPResult.getResult("ETC", 61444);
                HandlerDelegator.delegateEventHolder(resHandler, null, result);
            }
        } // end of confirming service domain permission
    }

    /**
     * Send email for inducing game join to specific email list
     *
     * @param senderEmail Sender's email
     * @param receiverEmail Accept email list
     * @param callback  Send email callback
     */
    public static void sendRecommendingEmail(final String senderEmail, final String receiverEmail,
    		final HSPSendRecommendingEmailCB callback) {

        // Gated by editSocial() like the SMS variant, but with no local checks: the sender and
        // receiver addresses go into the request unchanged.
        Log.i(TAG, "sendRecommendingEmail(senderEmail=" + senderEmail + ",receiverEmail=" + receiverEmail + ")");

        if (!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                String errorMessage = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                callback.onEmailSend(
                        HSPResult.getResult("SERVICEDOMAIN", 4109, errorMessage));
                    }
                });
            }
        } else {
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) {
                        AnsSendRecommendEmail ansMsg = new AnsSendRecommendEmail();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {
                            if (callback != null) {
                                callback.onEmailSend(result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onEmailSend(
                                        HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onEmailSend(result);
                        }
                    }
                }
            };

            // Request
            ReqSendRecommendEmail reqMsg = new ReqSendRecommendEmail();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.gameNo = HSPCore.getInstance().getGameNo(); // CP's own game No
            reqMsg.osNo = 2;
            reqMsg.senderEmailAddress = senderEmail;
            reqMsg.receiverEmailAddress = receiverEmail;
            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Add listener when user adds new followers
     * 
     * @param listener listener
     */
    public static void addFollowingAddListener(HSPAddFollowingListener listener) {
        // Listeners are kept in a static LinkedHashSet, so adding the same instance twice keeps
        // one entry, and notification follows first-registration order. A null listener is logged
        // and ignored. The set's own monitor guards it, and followMembers holds that same lock
        // while notifying.
        Log.i(TAG, "addFollowingAddListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sAddFollowingListenerSet) {
                sAddFollowingListenerSet.add(listener);
            }
        }
    }

    /**
     * Remove listener when user adds new followers
     *
     * @param listener listener
     */
    public static void removeFollowingAddListener(HSPAddFollowingListener listener) {
        // Removing a listener that is not in the set does nothing. Removal takes the same lock as
        // notification, so it waits for a notification in progress on another thread to finish.
        Log.i(TAG, "removeFollowingAddListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sAddFollowingListenerSet) {
                sAddFollowingListenerSet.remove(listener);
            }
        }
    }

    /**
     * Add listener when user removes new followers
     *
     * @param listener listener
     */
    public static void addFollowingRemoveListener(HSPRemoveFollowingListener listener) {
        // Registers for unfollow notifications. unfollowMembers sends these with the caller's own
        // member No list after a successful reply.
        Log.i(TAG, "addFollowingRemoveListener");
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sRemoveFollowingListenerSet) {
                sRemoveFollowingListenerSet.add(listener);
            }
        }
    }

    /**
     * Remove listener when user removes new followers
     *
     * @param listener listener
     */
    public static void removeFollowingRemoveListener(HSPRemoveFollowingListener listener) {
        // Takes the same lock that unfollowMembers holds while notifying.
        Log.i(TAG, "removeFollowingRemoveListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sRemoveFollowingListenerSet) {
                sRemoveFollowingListenerSet.remove(listener);
            }
        }
    }

    /**
     * Add listener when user adds new tracked user
     *
     * @param listener listener
     */
    public static void addBlockingAddListener(HSPAddBlockingListener listener) {
        // Registers for block notifications. blockMembers fires these after a successful reply,
        // with the same list the block callback received.
        Log.i(TAG, "addBlockingAddListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sAddBlockingListenerSet) {
                sAddBlockingListenerSet.add(listener);
            }
        }
    }

    /**
     * Remove listener when user adds new tracked user
     *
     * @param listener listener
     */
    public static void removeBlockingAddListener(HSPAddBlockingListener listener) {
        // A null listener is logged and ignored; a listener that is not registered leaves the set
        // unchanged.
        Log.i(TAG, "removeBlockingAddListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sAddBlockingListenerSet) {
                sAddBlockingListenerSet.remove(listener);
            }
        }
    }

    /**
     * Add listener when user removes new tracked user
     *
     * @param listener listener
     */
    public static void addBlockingRemoveListener(HSPRemoveBlockingListener listener) {
        // Registers for unblock notifications, which carry the caller's list given to
        // unblockMembers.
        Log.i(TAG, "addBlockingRemoveListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sRemoveBlockingListenerSet) {
                sRemoveBlockingListenerSet.add(listener);
            }
        }
    }

    /**
     * Remove listener when user removes new tracked user
     *
     * @param listener listener
     */
    public static void removeBlockingRemoveListener(HSPRemoveBlockingListener listener) {
        // Takes sRemoveBlockingListenerSet's lock, the same one unblockMembers holds while
        // notifying.
        Log.i(TAG, "removeBlockingRemoveListener");
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sRemoveBlockingListenerSet) {
                sRemoveBlockingListenerSet.remove(listener);
            }
        }
    }

    /**
     * Report a follow / block relation change to the BIP service.
     *
     * @param actionCount number of changed members
     * @param relationType relation type that was added
     */
    private static void sendBipForChangingRelation(int actionCount, HSPDetailedProfile.HSPRelationType relationType) {
        // Builds the parameter map for the frnd_reg_bloc report. inflw_path is the game ID, and
        // reg_bloc_tp is R for FOLLOW and B for BLOCK; any other relation type leaves reg_bloc_tp
        // out. actn_cnt is the number of members changed.
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("inflw_path", HSPCore.getInstance().getGameID());
        if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW) {
            parameterMap.put("reg_bloc_tp", "R");
        } else if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK) {
            parameterMap.put("reg_bloc_tp", "B");
        }
        parameterMap.put("actn_cnt", String.valueOf(actionCount));
        // rgst_dt is the current date and time from CalendarUtil.getCurrentDateTimeString14, taken
        // when the report is built.
        parameterMap.put("rgst_dt", CalendarUtil.getCurrentDateTimeString14());

        // The reply is only logged. A failed report reaches no callback and does not change the
        // follow or block result already delivered.
        HSPBIPService.requestGameMetaInfo("frnd_reg_bloc", parameterMap, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                Log.d(TAG, "sendBipForChangingRelation: " + result);
            }
        });
    }

    /**
     * Get HSP member numbers for third-party IdP ids; the result maps each IdP id to its member No.
     *
     * @param idpIds IdP id list
     * @param callback callback
     * 
     */
    public static void queryHSPMemberNos(final List<String> idpIds, final HSPQueryHSPMemeberNosCB callback) {
        // Maps third-party ids to member Nos. The OAuth provider string is chosen from the current
        // service domain before the request is sent. An unsupported domain or an empty provider
        // ends with an error callback and no request. With a null callback, the handler does not
        // parse the reply at all.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        AnsGetMemberNoListByOauthIdList ansMsg = new AnsGetMemberNoListByOauthIdList();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {
                                // The reply map is copied into a LinkedHashMap, so the caller gets
                                // its own map in the iteration order of ansMsg.memberNoMap.
                                Map<String, Long> memberNoListMap = new LinkedHashMap<String, Long>(ansMsg.memberNoMap);
                                callback.onHSPMemberNosReceive(memberNoListMap, result);
                        } else {
                            callback.onHSPMemberNosReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    } else {
                            callback.onHSPMemberNosReceive(null, result);
                    }
                }
            }
        };

        // Request
        ReqGetMemberNoListByOauthIdList reqMsg = new ReqGetMemberNoListByOauthIdList();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.serviceDomain = HSPServiceDomain.getServiceDomain();
        String oauthProvider = null;
        // Three fixed service-domain names map to fixed provider strings. The facebook branch
        // needs both isGlobalGameCN() and isIdpLogin("facebook") to be true.
        if (HSPServiceDomain.getServiceDomain().equals("LINEGAME")) {
            oauthProvider = "line";
        } else if (HSPServiceDomain.getServiceDomain().equals("KAKAOGAME")) {
            oauthProvider = "kakao"; 
        } else if (HSPServiceDomain.getServiceDomain().equals("GREEGAME")) {
            oauthProvider = "gree"; 
        } else if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
            oauthProvider = "facebook";
        } else if (HSPServiceDomain.isToastGame()) {
        	// In the isToastGame() branch the provider comes from HSPSilosService.getMemberIDType.
        	// A null or empty value answers SERVICEDOMAIN 4105 through the UI-thread helper and
        	// returns before the request is built.
        	oauthProvider = HSPSilosService.getMemberIDType();
            Log.i(TAG, "oauthProvider : (" + oauthProvider + ")");
 
            if(oauthProvider == null || oauthProvider.isEmpty()) {
                if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {   
                    public void run() {
                    String errorMessage = "OAuthProvider is null.";
                    callback.onHSPMemberNosReceive(null,
                    HSPResult.getResult("SERVICEDOMAIN", 4105, errorMessage));
                        }
                    }); 
                
                }
                return;
            } 
        } else {
            // Any other domain ends with SERVICEDOMAIN 4109, the same code the editing methods use
            // for an unsupported domain.
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                String errorMessage = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                callback.onHSPMemberNosReceive(null,
                        HSPResult.getResult("SERVICEDOMAIN", 4109, errorMessage));
                    }
                });
            }
            return;
        }
        // This line is reached only with a non-null provider. The game No from HSPCore and the
        // given ids complete the request; idpIds must be non-null for addAll.
        reqMsg.oauthProvider = oauthProvider;
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.oauthIdList.addAll(idpIds);
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Get IdP ids for HSP member numbers; the result maps each member No to its IdP id.
     *
     * @param hspMemberNos HSP member No list (HSP user) 
     * @param callback callback
     * 
     */
    public static void queryIdpIds(final List<Long> hspMemberNos, final HSPQueryIdpIdsCB callback) {
        // Reverse of queryHSPMemberNos: it sends member Nos and returns a map from member No to
        // IdP id. No service-domain or provider check is done here; the request carries only the
        // header and the member Nos. With a null callback, the reply is not parsed.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        AnsGetOAuthIdListByMemberNoList ansMsg = new AnsGetOAuthIdListByMemberNoList();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {
                                // The map is copied into a LinkedHashMap that keeps the reply
                                // map's iteration order.
                                Map<Long, String> memberNoListMap = new LinkedHashMap<Long, String>(ansMsg.oauthIdMap);
                                callback.onOauthIDsReceive(memberNoListMap, result);
                        } else {
                            callback.onOauthIDsReceive(null,
                                    HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    } else {
                            callback.onOauthIDsReceive(null, result);
                    }
                }
            }
        };

        // Request
        ReqGetOAuthIdListByMemberNoList reqMsg = new ReqGetOAuthIdListByMemberNoList();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNoList.addAll(hspMemberNos);
        MashupMessageUtil.request(reqMsg, resHandler);

    }

    //-- SNS function

    /**
     * interface: load third idp(facebook, google+) friends list
     *
     * @param inGlobalIdp idp to load friends from; must match the login type
     * @param index start index
     * @param count number of friends to get
     * @param callback callback
     */
    public static void loadFriends(final GlobalIdp inGlobalIdp,
            final int index, final int count, final HSPLoadFriendsCB callback) {
        // Dispatches to the Facebook or Google friend loader only when the signed-in member has a
        // non-empty ID type and the login type matches the requested idp.
        // FRIEND_IDP_APPLE_GAMECENTER and any mismatched pair always fall into the SNS 61440 error
        // branch.
        final GlobalIdp globalIdp = inGlobalIdp;
        Log.i(TAG, "loadFriends - index=" + index + ",count=" + count);
        
        String loginOAuthProvider = HSPSilosService.getMemberIDType();
        Log.i(TAG, "loginOAuthProvider : (" + loginOAuthProvider + ")");
 
        if(loginOAuthProvider != null && !loginOAuthProvider.isEmpty()) {

            HSPCore.HSPLoginType loginIdp = HSPCore.getInstance().loginType();
            // The login type is tested first, so inGlobalIdp must be non-null whenever the login
            // type is Facebook or Google, since equals is then called on it. A Facebook request
            // from a Google login is rejected rather than served.
            if (loginIdp.equals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK) && globalIdp.equals(GlobalIdp.FRIEND_IDP_FACEBOOK)) {
                getFacebookFriends(index, count, callback);
            } else if (loginIdp.equals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE) && globalIdp.equals(GlobalIdp.FRIEND_IDP_GOOGLEPLUS)){
                getGoogleFriends(index, count, callback);
            } else {
                Log.e(TAG, "This api is not supported for " + loginIdp);
                // The unsupported case calls the callback directly on the calling thread without a
                // null check, so callback must be non-null on this path. The other error path
                // posts through the UI-thread helper.
                callback.onCompletion(null, HSPResult.getResult("SNS", 61440, "This api is not supported for " + loginIdp));
            }
        }
        else {
	        // An empty or missing member ID type answers SERVICEDOMAIN 4105, the same code
	        // queryHSPMemberNos uses for a missing provider.
	        if (callback != null) {
	        	UiThreadUtil.runOnUiThread(new Runnable() {   
	        		public void run() {
	        			String errorMessage = "OAuthProvider is null.";
	        			callback.onCompletion(null,
	        			HSPResult.getResult("SERVICEDOMAIN", 4105, errorMessage));
	        		}
	        	}); 
	
	        }
        }
    }

    /**      
     * interface: load facebook friends    
     *
     * @param index start index
     * @param count number of friends to get
     */
    private static synchronized void getFacebookFriends(int index, int count, final HSPLoadFriendsCB callback) {
        // Builds one friends request for the given window and passes the resulting JSON page to
        // the callback. Unlike the Google path, it does not follow further pages. Like the other
        // loader methods it is synchronized on the class, but the HTTP work runs later on the
        // worker pool, so the lock covers only building the request.
        Log.d(TAG, "getFacebookFriends - index=" + index + ",count=" + count);

        Map<String, String> param = new HashMap<String, String>();
        param.put(ACESS_TOKEN, HSPCore.getInstance().getOAuthAccessToken());
        param.put(API_FACEBOOK_PARAM_FIELDS, "name,picture");

        String getFriendsUrl;
        // Locale selection: a Korean locale sends the language code "ko", Japanese sends
        // Locale.JAPANESE.toString(), which is "ja", and any other locale sends "en_US" from
        // Locale.US.
        if (LocaleUtil.getLocale().getLanguage().equals(Locale.KOREAN.getLanguage())) {
            param.put(API_FACEBOOK_PARAM_LOCALE, Locale.KOREAN.getLanguage());
        } else if (LocaleUtil.getLocale().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            param.put(API_FACEBOOK_PARAM_LOCALE, Locale.JAPANESE.toString());
        } else {
            param.put(API_FACEBOOK_PARAM_LOCALE, Locale.US.toString());
        }

        // offset and limit are the caller's index and count, so paging is done by the server
        // rather than locally.
        param.put(API_FACEBOOK_PARAM_OFFSET, String.valueOf(index));
        param.put(API_FACEBOOK_PARAM_LIMIT, String.valueOf(count));
        getFriendsUrl = StringUtil.makeRequestURLString(API_FACEBOOK_FRIENDS_URL, param);

        // Only the base URL is logged. getFriendsUrl is built from the parameter map that includes
        // the access token and is not written to the log.
        Log.d(TAG, "getFriendsUrl:" + API_FACEBOOK_FRIENDS_URL);
        HttpGet request = new HttpGet(getFriendsUrl);

        // The list is local to this call and final so the handler can capture it, so each Facebook
        // request fills its own list rather than the static list of the same name.
        final List<SocialFriendProfile> socialFriendProfileList;

        socialFriendProfileList = new ArrayList<SocialFriendProfile>();

        querySocialHttpAPI(request, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {

                try {
                    // param carries the response body on HTTP 200 and the error text otherwise,
                    // and String.valueOf turns null into "null". Anything that is not a JSON
                    // object with a data array throws JSONException, which is logged and leaves
                    // the list with whatever was added before the exception.
                    JSONObject object = new JSONObject(String.valueOf(param));
                    JSONArray friendArr = object.getJSONArray(API_FACEBOOK_JSON_ROOT);

                    for (int i = 0; i < friendArr.length(); i++) {
                        JSONObject item = friendArr.getJSONObject(i);
                        String id = item.getString("id");
                        String nickname = item.getString("name");
                        String photoUrl = item.getJSONObject("picture").getJSONObject("data").getString("url");

                        // An entry is skipped only when id, name and picture url are all empty. A
                        // missing key makes getString or getJSONObject throw and ends the loop,
                        // but the profiles collected before it are still delivered.
                        if (id.equals("") && nickname.equals("") && photoUrl.equals(""))
                            continue;

                        SocialFriendProfile friendProfile = new SocialFriendProfile(id, nickname, photoUrl);
                        socialFriendProfileList.add(friendProfile);
                    }

                } catch (JSONException e) {
                    Log.w(TAG, "Exception is occurred from querySocialHttpAPI onReceive.");
                }

                // Called exactly once, with the HTTP result rather than a parse result, so a 200
                // reply that fails to parse still carries the success result with an empty or
                // partial list. callback must be non-null.
                callback.onCompletion(socialFriendProfileList, result);
            }


        });
    }


    /**
     * interface: To get google+ friends.
     * All pages are loaded first, then the requested range is passed to the callback.
     *
     * @param index start index
     * @param count number of friends to get
     * 
     */
    private static synchronized void getGoogleFriends(final int index, final int count, final HSPLoadFriendsCB callback) {
        // Loads every page of the Google+ visible-people list and only then takes out the
        // requested window. The accumulator socialFriendProfileList and the isLastFriendData flag
        // are static and are reset here, so the pages of one call collect in them until the last
        // page sets the flag.
        Log.d(TAG, "getGoogleFriends - index=" + index + ",count=" + count);
        socialFriendProfileList.clear();
        isLastFriendData = false;
        HSPLoadPartFriendsCB loadPartFriendsCB = new HSPLoadPartFriendsCB() {
            public void onCompletion(List<SocialFriendProfile> subSocialFriendProfileList, String nextPageToken, HSPResult result)
            {
                List<SocialFriendProfile> socialFriendProfileSubList = new ArrayList<SocialFriendProfile>();

                if (subSocialFriendProfileList != null) {
                    // Each page's profiles are appended before the flag check, so pages that
                    // arrive before the last one only grow the list and return without calling the
                    // caller.
                    socialFriendProfileList.addAll(subSocialFriendProfileList);
                }

                if (isLastFriendData == false)
                    return;
                try {
                    // Window trace: with 250 friends, index 240 and count 20 give toIndex 260,
                    // clamped to 250, so subList(240, 250) returns 10 profiles. With index 260,
                    // listSize 250 is less than 260 and an empty list is returned. An index equal
                    // to listSize also yields an empty list through subList.
                    int fromIndex = index;
                    int toIndex = index+count;
                    int listSize = socialFriendProfileList.size();
                    if (listSize < index + count) 
                    	toIndex = listSize;
                    Log.d(TAG, "@@@@@@@@ socialFriendProfileList.subList(" + fromIndex + "," + toIndex + ")" );

                    if (listSize < fromIndex)
                    	callback.onCompletion(socialFriendProfileSubList, result);
                    else {
                    	// The window is copied into socialFriendProfileSubList, so a later
                    	// getGoogleFriends call that clears the static list does not change a list
                    	// already delivered.
                    	socialFriendProfileSubList.addAll(socialFriendProfileList.subList(fromIndex, toIndex));
                        callback.onCompletion(socialFriendProfileSubList, result);
                    }
                }
                catch(Exception e) {
                    // Any exception while slicing, such as a negative index, still calls the
                    // callback once, with the empty sub-list and the last page's result.
                    callback.onCompletion(socialFriendProfileSubList, result);
                }
            }
        };

        // A null token requests the first page and starts the chain.
        getGoogleFriendsWithPageToken(null, loadPartFriendsCB);
    }

    /**
     * Shared between the page chain and the aggregate callback. It is set to true when a page has
     * no nextPageToken, has no items or fails to parse, and getGoogleFriends's callback reads it
     * to decide when to slice and answer. It is reset only at the start of getGoogleFriends.
     */
    private static boolean isLastFriendData = false;

    /**
     * interface: To get one page of google+ friends and request the next page if there is one
     *
     * @param pageToken page token, null for the first page
     * @param callback per-page callback
     * 
     */
    private static synchronized void getGoogleFriendsWithPageToken(String pageToken, final HSPLoadPartFriendsCB callback) {

		// Requests one page of up to API_GOOGLE_MAXRESULTS people, with the fields parameter
		// limited to items, nextPageToken and totalItems, and passes the parsed page on. If the
		// reply names a next page, the next request is issued from inside this page's handler, so
		// pages are fetched one after another.
		Map<String, String> param = new HashMap<String, String>();
		String fields = "items,nextPageToken,totalItems";
		param.put(API_GOOGLE_PARAM_FIELDS, fields);
        param.put("maxResults", String.valueOf(API_GOOGLE_MAXRESULTS));
        // The pageToken parameter is added only for pages after the first.
        if (pageToken != null)
        	param.put("pageToken", pageToken);

        param.put(ACESS_TOKEN, HSPCore.getInstance().getOAuthAccessToken());

		String getFriendsUrl = StringUtil.makeRequestURLString(API_GOOGLE_PEOPLE_URL, param);
		// The map is cleared once the URL string is built and is not used after that.
		param.clear();
        Log.d(TAG, "next page token: " + pageToken);
        Log.d(TAG, "getFriendsUrl : " + API_GOOGLE_PEOPLE_URL);
        HttpGet request = new HttpGet(getFriendsUrl);

        HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
	    	@Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                Log.d(TAG, "param : " + param);

                try {
                    JSONObject object = new JSONObject(String.valueOf(param));
                    JSONArray friendArr = object.getJSONArray(API_GOOGLE_JSON_ROOT);
                    // nextPageToken starts empty and stays empty when the reply has no such key,
                    // which is what stops the chain further down.
                    String nextPageToken = "";

                    List<SocialFriendProfile> friendProfileList = new ArrayList<SocialFriendProfile>();
                    if (friendArr.length() > 0) {
	                    try {
	                    	// getString throws JSONException when nextPageToken is absent, and
	                    	// that absence marks the last page. The flag is set before the page is
	                    	// passed on, so the aggregate callback sees it for this page.
	                    	nextPageToken = object.getString("nextPageToken");
	                    }
	                    catch (JSONException e) {
	                    	// no next page token: this is the last page
	                    	isLastFriendData = true;
	                    }
	                    
	                    Log.d(TAG, "friend nextPageToken=" + nextPageToken);
	
	                    for (int i = 0; i < friendArr.length(); i++) {
	                        JSONObject item = friendArr.getJSONObject(i);
	                        String id = item.getString("id");
	                        String nickname = item.getString("displayName");
	                        String photoUrl = item.getJSONObject("image").getString("url");
	        
	                        // Entries with an empty id are dropped, while displayName and image
	                        // url may be empty. A missing key throws and sends the whole page to
	                        // the parse-failure branch, which discards this page's entries.
	                        if (id.equals("")) // skip entries without id
	                            continue;
	        
	                        SocialFriendProfile friendProfile = new SocialFriendProfile(id, nickname, photoUrl);
	                        friendProfileList.add(friendProfile);
	                    }
	                    
	                    // The next page is requested before this page is passed on.
	                    // querySocialHttpAPI only queues the HTTP work on the thread pool, so this
	                    // call returns at once.
	                    if (!nextPageToken.isEmpty())
	                    	getGoogleFriendsWithPageToken(nextPageToken, callback);
	
	                    callback.onCompletion(friendProfileList, nextPageToken, result);
                    }
                    else {
                    	// An empty items array is treated as the end. The flag is set, and the
                    	// callback gets a null list and a null token, which the aggregate callback
                    	// accepts as nothing to append.
                    	isLastFriendData = true;
                    	callback.onCompletion(null, null, result);
                    }
                    
                } catch (JSONException e) {
                    Log.w(TAG, "Exception is occurred from querySocialHttpAPI onReceive.");
                    // A parse failure, including an error body on a non-200 status, also ends the
                    // chain. The caller still gets one answer built from the pages already
                    // collected, carrying this page's result.
                    isLastFriendData = true;
                    callback.onCompletion(null, null, result);
                }
	        }
		};
    	querySocialHttpAPI(request, resHandler);
	}

    /**
     * interface: Call social http api on a worker thread and deliver the response to the handler
     * @param request http request
     * @param handler response handler
     * 
     */
    private static synchronized void querySocialHttpAPI(final HttpRequestBase request, final HSPHttpResHandler handler) {
        // Runs the request on HSPThreadPoolManager and always hands exactly one outcome to handler
        // through HandlerDelegator. This holds whether the call succeeded, returned a non-200
        // status, returned nothing, or threw.
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {

                // statusCode stays -1 when no HTTP status was obtained, that is, when queryRESTurl
                // returned null or threw.
                int statusCode = -1;
                HSPResult result;
                String responseData = null;

                try {

                    HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(request, HttpUtil.ResponseType.STRING);

                    if (httpResult != null) {
                        statusCode = httpResult.getStatusCode();
                        // "Responsedata" represents errorMessage if status code is not 200.
                        responseData = (String) httpResult.getContent();
                        // Only status 200 counts as success. Any other status becomes an SNS
                        // result whose code is the HTTP status and whose message is the response
                        // body, and that body is still passed along with the result.
                        if (statusCode == 200) {
                            result = HSPResult.getSuccessResult("SNS");
                        } else {
                            result = HSPResult.getResult("SNS", statusCode,
                                    responseData);
                        }
                    } else {
                        // A null HttpResult gives SNS 4097 with responseData left null; both
                        // friend loaders turn that into the string "null", which fails to parse.
                        result = HSPResult.getResult("SNS", 4097,
                                "Sns API requestion is Fail!!");
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                    // On an exception, the result is SNS 61440 and responseData is the exception's
                    // localized message.
                    responseData = e.getLocalizedMessage();
                    result = HSPResult.getResult("SNS", 61440,
                            "Sns API exception occurred ");
                }

                // statusCode and responseData are passed along with the result. The friend-loader
                // handlers receive a status code and a param and parse that param as JSON.
                HandlerDelegator.delegateEventHolder(handler, null, result, statusCode, responseData);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////
    // AddFollowing Listener
    private static Set<HSPAddFollowingListener> sAddFollowingListenerSet = new LinkedHashSet<HSPAddFollowingListener>();

    /**
     * Called after a successful followMembers with the same member No list the follow callback
     * received; the list is empty when the server returned no profiles. Listeners run while the
     * registration lock is held, so a slow listener delays registration calls from other threads.
     */
    public interface HSPAddFollowingListener {
        /**
         * @param followerMemberNoList Following user list No
         */
        void onFollowingAdd(List<Long> followerMemberNoList);
    }

    //////////////////////////////////////////////////////////////////////////
    //RemoveFollowing Listener
    private static Set<HSPRemoveFollowingListener> sRemoveFollowingListenerSet = new LinkedHashSet<HSPRemoveFollowingListener>();

    /**
     * Receives the list passed to unfollowMembers, not a list returned by the server, and only
     * after a successful reply and the cache cleanup.
     */
    public interface HSPRemoveFollowingListener {
        /**
         * @param followerMemberNoList unfollowed user list No
         */
        void onFollowingRemove(List<Long> followerMemberNoList);
    }

    //////////////////////////////////////////////////////////////////////////
    // AddBlocking Listener
    private static Set<HSPAddBlockingListener> sAddBlockingListenerSet = new LinkedHashSet<HSPAddBlockingListener>();

    /**
     * Receives the same list instance the block callback received, after that callback has run.
     */
    public interface HSPAddBlockingListener {
        /**
         * @param blockedMemberNoList Blocked user list No
         */
        void onBlockingAdd(List<Long> blockedMemberNoList);
    }

    //////////////////////////////////////////////////////////////////////////
    //RemoveBlocking Listener
    private static Set<HSPRemoveBlockingListener> sRemoveBlockingListenerSet = new LinkedHashSet<HSPRemoveBlockingListener>();

    /**
     * Receives the caller's list given to unblockMembers, once the server confirms the removal and
     * the cache cleanup has run.
     */
    public interface HSPRemoveBlockingListener {
        /**
         * @param blockedMemberNoList unblocked user list No
         */
        void onBlockingRemove(List<Long> blockedMemberNoList);
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPFollowMembersCB Callback
    /**
     * Callback interface (class) called after followMembers() is requested
     */
    public interface HSPFollowMembersCB {
        /**
         * @param followingMemberNoList Following user No list
         * @param result Request result info
         */
        void onMembersFollow(List<Long> followingMemberNoList, HSPResult result);
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPBlockMembersCB Callback
    /**
     * Callback interface (class) called after blockMembers() is requested
     */
    public interface HSPBlockMembersCB {
        /**
         * @param blockMemberNoList Blocked User No list
         * @param result Request result info
         */
        void onMembersBlock(List<Long> blockMemberNoList, HSPResult result);
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPUnfollowMembersCB Callback
    /**
     * Callback interface (class) called after unfollowMembers() is requested
     */
    public interface HSPUnfollowMembersCB {
        /**
         * @param result Request result info 
         */
        void onMembersUnfollow(HSPResult result);
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPUnblockMembersCB Callback
    /**
     * Callback interface (class) called after unblockMembers() is requested
     */
    public interface HSPUnblockMembersCB {
        /**
         * @param result Request result info
         */
        void onMembersUnblock(HSPResult result);
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPQueryFollowingMemberCount Callback
    /**
     * Callback interface (class) called after queryFollowingMemberCount() is requested
     */
    public interface HSPQueryFollowingMemberCountCB {
        /**
         * @param count Following user count info
         * @param result Receive result info
         */
        void onMemberCountReceive(int count, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPQueryBlockingMemberCount Callback
    /**
     * Callback interface (class) called after queryBlockingMemberCount() is requested
     */
    public interface HSPQueryBlockingMemberCountCB {
        /**
         * @param count Blocked user count info
         * @param result Receive result info
         */
        void onMemberCountReceive(int count, HSPResult result);
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPQueryFollowingMember Callback
    /**
     * Callback interface (class) called after queryFollowingMembers() is requested
     */
    public interface HSPQueryFollowingMembersCB {
        /**
         * @param memberNos Following user No list
         * @param result Receive result info
         */
        void onMembersReceive(List<Long> memberNos, HSPResult result);
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPQueryBlockingMember Callback
    /**
     * Callback interface (class) called after queryBlockingMembers() is requested
     */
    public interface HSPQueryBlockingMembersCB {
        /**
         * @param memberNos Blocked user No list
         * @param result Receive result info
         */
        void onMembersReceive(List<Long> memberNos, HSPResult result);
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPQueryFollower Callback
    /**
     * Callback interface (class) called after queryFollowers() is requested
     */
    public interface HSPQueryFollowersCB {
        /**
         * @param memberNos Followers list No
         * @param result Receive result info
         */
        void onMembersReceive(List<Long> memberNos, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPQueryMembersRecommended Callback
    /**
     * Callback interface (class) called after queryMembersRecommended() is requested
     */
    public interface HSPQueryMembersRecommendedCB {
        /**
         * @param memberNos Recommended user list No
         * @param result Receive result info
         */
        void onMembersReceive(List<Long> memberNos, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPQueryMembersWithNickname Callback
    /**
    * Callback interface (class) called after queryMembersWithNickname() is requested
    */
    public interface HSPQueryMembersWithNicknameCB {
        /**
         * @param memberNos Member No list with searched nick name
         * @param result Receive result info
         */
        void onMembersReceive(List<Long> memberNos, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPQueryMembersPlayedGame Callback
    /**
     * Callback interface (class) called after queryMembersPlayedGame() is requested
     */
    public interface HSPQueryMembersPlayedGameCB {
        /**
         * @param memberNos Member No list who played the game
         * @param result Receive result info
         */
        void onMembersReceive(List<Long> memberNos, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPQueryFollowingMembersPlayedGame Callback
    /**
     * Callback interface (class) called after queryFollowingMembersPlayedGame() is requested
     */
    public interface HSPQueryFollowingMembersPlayedGameCB {
        /**
         * @param memberNos member No list who played the game and being followed
         * @param result Receive result info
         */
        void onMembersReceive(List<Long> memberNos, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPQueryFollowingMemberIDs Callback
    /**
     * Callback interface (class) called after queryFollowingMemberIDs() is requested
     */
    public interface HSPQueryFollowingMemberIDsCB {
        /**
         * @param memberNos list of following users' hsp member No
         * @param memberIDs list of following users' idp ids
         * @param result Receive result info
         */
        void onMemberIDsReceive(List<Long> memberNos, List<String> memberIDs, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPFollowMembersInAddressBook Callback
    interface HSPFollowMembersInAddressBookCB {
        /**
         * @param result Request result info
         */
        void onMembersFollow(HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPQueryMembersWithPhoneNo Callback
    /**
     * Callback interface (class) called after queryMembersWithPhoneNo() is requested
     */
    public interface HSPQueryMembersWithPhoneNoCB {
        /**
         * @param memberNoMap phone no key map and following user memberNo map info 
         * @param result Request result info
         */
        void onMembersReceive(Map<String, Long> memberNoMap, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPSendRecommendingSMS Callback
    /**
     * Callback interface (class) called after sendRecommendingSMS() is requested
     */
    public interface HSPSendRecommendingSMSCB {
        /**
         * @param result Request result info 
         */
        void onSMSSend(HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPSendRecommendingEmail Callback
    /**
     * Callback interface (class) called after sendRecommendingEmail() is requested
     */
    public interface HSPSendRecommendingEmailCB {
        /**
         * @param result Request result info 
         */
        void onEmailSend(HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // HSPQueryHSPMemeberNos Callback
    /**
     * Callback interface (class) called after queryHSPMemberNos() is requested
     */
    public interface HSPQueryHSPMemeberNosCB {
        /**
         * @param memberNoMap <oauthId(idpId), memberNo> 
         * @param result Request result info 
         */
        void onHSPMemberNosReceive(Map<String, Long> memberNoMap, HSPResult result);//memberNoMap: key-oauthId   value-memberNo
    }

    //////////////////////////////////////////////////////////////////////////
    // HSPQueryIdpIds Callback
    /**
     * Callback interface (class) called after queryIdpIds() is requested
     */
    public interface HSPQueryIdpIdsCB {
        /**
         * @param idpIdsMap <memberNo, oauthId(idpId)> 
         * @param result Request result info 
         */
        void onOauthIDsReceive(Map<Long, String> idpIdsMap, HSPResult result);//oauthIdMap: key-memberNo   value-oauthId
    }

    //////////////////////////////////////////////////////////////////////////
    // SNS - FACEBOOK, GOOGLEPLUS Enum
    public enum GlobalIdp {
        /** idp : facebook */
        FRIEND_IDP_FACEBOOK,
        /** idp : google+ */
        FRIEND_IDP_GOOGLEPLUS, 
        /** idp : (reserved) */
        FRIEND_IDP_APPLE_GAMECENTER
    };

    //////////////////////////////////////////////////////////////////////////
    // SNS-load friend list - Callback
    /**
     * Callback interface (class) called after loadFriends() is requested
     */
    public interface HSPLoadFriendsCB {
        /**
         * @param socialFriendProfileList friend list
         * @param result Request result info 
         */
        void onCompletion(List<SocialFriendProfile> socialFriendProfileList, HSPResult result);
    }


    //////////////////////////////////////////////////////////////////////////
    // SNS-load one page of friend list - Callback
    /**
     * Callback interface (class) called for each loaded page of friends
     */
    public interface HSPLoadPartFriendsCB {
        /**
         * @param socialFriendProfileList friend list of the page
         * @param nextPageToken token of the next page
         * @param result Request result info 
         */
        void onCompletion(List<SocialFriendProfile> socialFriendProfileList, String nextPageToken, HSPResult result);
    }

    /**
     * Google+ visible-people endpoint used for every page request; the page token and the access
     * token are added as query parameters.
     */
    private static final String API_GOOGLE_PEOPLE_URL = "https://www.googleapis.com/plus/v1/people/me/people/visible";
    /**
     * Key of the JSON array that holds one page of people in the Google reply.
     */
    private static final String API_GOOGLE_JSON_ROOT = "items";

    /**
     * Page size sent as maxResults on each Google request, so a list of 250 friends would take
     * three page requests of up to 100.
     */
    private static final int API_GOOGLE_MAXRESULTS = 100;

    private static final String API_GOOGLE_PARAM_FIELDS = "fields";
    
    /**
     * Facebook friends endpoint, called once for each loadFriends call, with offset and limit
     * taken from the caller.
     */
    private static final String API_FACEBOOK_FRIENDS_URL = "https://graph.facebook.com/me/friends";
    /**
     * Key of the JSON array of friends in the Facebook reply.
     */
    private static final String API_FACEBOOK_JSON_ROOT = "data";

    private static final String API_FACEBOOK_PARAM_FIELDS = "fields";
    private static final String API_FACEBOOK_PARAM_LOCALE = "locale";
    private static final String API_FACEBOOK_PARAM_OFFSET = "offset";
    private static final String API_FACEBOOK_PARAM_LIMIT = "limit";

    /**
     * Query parameter name for the OAuth access token, used by both the Facebook and the Google
     * request.
     */
    private static final String ACESS_TOKEN = "access_token";  

    /**
     * Static accumulator for the Google page chain, cleared at the start of getGoogleFriends and
     * appended to page by page until the last page arrives.
     */
    private static List<SocialFriendProfile> socialFriendProfileList = new ArrayList<SocialFriendProfile>();
}
