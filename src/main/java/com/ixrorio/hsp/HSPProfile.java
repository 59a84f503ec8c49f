/*
 * Holds one user's basic profile fields and offers calls that fetch profiles, photo URLs, current
 * game numbers, profile images and a detailed profile from the server, answering each through its
 * own callback interface. Server calls build a request, stamp its header with
 * MashupMessageUtil.makeHeader, send it with MashupMessageUtil.request, and decode the reply in a
 * handler that checks the transport result first and then the header status. loadProfiles and
 * loadDetailedProfile read local cache databases when HSPCacheManager.useCacheData allows, request
 * only what is not cached, and write replies back. The detailed profile needs two replies, tagged
 * 1 and 2, that meet in one LoadDetailedProfileHandler before HSPDetailedProfile is built and
 * stored in mDetailedProfile.
 */
package com.ixrorio.hsp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPCode;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPInfo;
import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentInfo;
import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentType;
import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain.HSPServiceDomainPermission;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.IdpInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ProfileOnline;
import com.ixrorio.hsp.xdr.hsp13.response.PunishInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * HSP 유저 프로필 정보 클래스<br/>
 * 
 * 프로필 이미지 URL은 HSPServiceDomainPermission 설정에 따라 다르게 구해집니다.<br/>
 * @see com.ixrorio.hsp.core.HSPServiceDomain.HSPServiceDomainPermission
 */
public class HSPProfile {
	/**
	 * Log tag passed to every Log call in this class, including the nested handler.
	 */
	private static final String TAG = "HSPProfile";
	
	/** Persona Url을 담은 문자열의 프로필 이미지 URL 키 */
	private static final String RESERVED_PHOTO_URL_KEY = "pho";
	/** Persona Url을 담은 문자열의 썸네일 이미지 URL 키 */
	private static final String RESERVED_THUMBNAIL_PHOTO_URL_KEY = "thm";
	
	/** 유저 memberNo */
	protected long mMemberNo;
	/** 유저 닉네임 */
	protected String mNickname;
	/** 유저 아이디 유효성 여부 */
	protected boolean mIsValid;
	/** 온라인 상태 게시 설정 여부 */
	protected boolean mExposeOnline;
	/** 온라인 여부 */
	protected boolean mIsOnline;
	/** 최근 접속 일자 */
	protected Date mLastLoginDate;
	/** 최근 플레이한 게임번호 */
	protected int mRecentPlayedGameNo;
	/** 소셜 레이어에서 사용용도를 예약한 필드 */
	protected String mReserved;
	/** 최초에는 null. loadDetailedProfile() 호출시 채워진다.*/
	protected HSPDetailedProfile mDetailedProfile;
	
	/**
	 * 내부 생성자
	 */
	protected HSPProfile() {
		
	}
	
	/**
	 * 유저 멤버번호를 반환합니다.
	 * @return 멤버 번호
	 */
	public final long getMemberNo() {
		return mMemberNo;
	}
	/**
	 * 유저 닉네임을 반환합니다.
	 * @return 유저 닉네임
	 */
	public final String getNickname() {
		return mNickname;
	}
	/**
	 * 해당 유저 프로필의 아이디 유효성 여부를 반환합니다.
	 * @return 유효성 여부
	 */
	public final boolean isValid() {
		return mIsValid;
	}
	/**
	 * 온라인 상태 게시 설정 여부를 반환합니다.
	 * @return 온라인 상태 게시 여부
	 */
	public final boolean isOnlineExposed() {
		return mExposeOnline;
	}
	/**
	 * 최근 접속 일자를 반환합니다.
	 * @return 최근 접속 일자
	 */
	public final Date getLastLoginDate() {
		return mLastLoginDate;
	}
	/**
	 * 최근에 플레이한 게임번호를 반환합니다.
	 * @return 최근에 플레이한 게임번호
	 */
	public final int getRecentPlayedGameNo() {
		return mRecentPlayedGameNo;
	}

	/**
	 * 소셜 레이어에서 사용용도를 예약한 필드를 반환합니다.
	 * @return 소셜 레이어 예약 필드
	 */
	public final String getReserved() {
		return mReserved;
	}
	/**
	 * 상세 프로필 정보를 반환합니다.
	 * @see {@link HSPProfile#loadDetailedProfile(HSPLoadDetailedProfileCB)}
	 * @return 상세 프로필 정보
	 */
	public final HSPDetailedProfile getDetailedProfile() {
		// Stays at its prior value, null for a new object, until loadDetailedProfile gets a cache
		// hit or both of its replies succeed with status 0. Failed loads leave it untouched.
		return mDetailedProfile;
	}
	
	
	/**
	 * 유저 프로필 이미지 URL을 반환합니다. <br/>
	 * 섬네일 또는 원본 이미지의 크기를 정할 수 있습니다.
	 * @param isThumbnail 섬네일 이미지 url 요청 여부 (true: 섬네일, false: 원본)
	 * @return 유저 프로필 이미지 URL
	 */
	public final String getProfileImageURL(boolean isThumbnail) {
		Log.i(TAG, "getProfileImageURL"+"(isThumbnail="+isThumbnail+")");
		String url = null;
		
		// When the domain permission allows it, the URL is built by HSPImageService from the
		// member number alone. Otherwise it comes from the JSON object in mReserved, under the
		// "thm" key for thumbnails and the "pho" key for originals. The result is null if
		// mReserved is empty, does not parse to a JSON object, or lacks the key.
		if (HSPServiceDomainPermission.useIxrorioProfileImage()) {
			url = HSPImageService.getUserPhotoUrl(mMemberNo, 1, isThumbnail);
		} else {
			// A null or empty mReserved leaves url null without trying to parse.
			if(! TextUtils.isEmpty(mReserved)){
				Object obj = JSONValue.parse(mReserved);
			
				// Anything other than a JSONObject, such as an array, a plain value or a null
				// parse result, fails the instanceof test and leaves url null.
				if (obj instanceof JSONObject) {
					if (isThumbnail) { // thumbnail
						url = (String) ((JSONObject) obj).get(RESERVED_THUMBNAIL_PHOTO_URL_KEY);
					} else { // original
						url = (String) ((JSONObject) obj).get(RESERVED_PHOTO_URL_KEY);
					}
				}
			}	
		}
		return url;
	}
	
	/**
	 * 유저 프로필 이미지 URL을 반환합니다. <br/>
	 * 섬네일 또는 원본 이미지의 크기를 정할 수 있습니다.
	 * @param memberNo 유저 memberno
	 * @param isThumbnail 섬네일 이미지 url 요청 여부 (true: 섬네일, false: 원본)
	 * @return 유저 프로필 이미지 URL
	 */
	public static final String getProfileImageURL(long memberNo, boolean isThumbnail) {
		Log.i(TAG, "getProfileImageURL"+"(memberNo="+memberNo+",isThumbnail="+isThumbnail+")");
		String url = null;
		
		// Unlike the instance method, this variant has no reserved JSON to fall back on, so it
		// returns null whenever the permission check is false.
		if (HSPServiceDomainPermission.useIxrorioProfileImage()) {
			url = HSPImageService.getUserPhotoUrl(memberNo, 1, isThumbnail);
		} 
		
		return url;
	}
	
	/**
	 * 유저 프로필 이미지 URL 요청 callback 인터페이스
	 */
	public interface HSPRequestProileImageUrlsCB {
		/**
		 * 유저 프로필 이미지 URL 요청 callback 메소드
		 * 
		 * @param urls 유저 프로필 이미지 URL 리스트
		 * @param result {@link HSPResult}
		 */
		void onProfileImageUrlsReceive(List<String> urls, HSPResult result);
	}
	
	/**
	 * 유저 프로필 이미지 URL 요청합니다. <br/>
	 * 섬네일 또는 원본 이미지의 크기를 정할 수 있습니다.
	 * @param memberNos 요청 대상 사용자들의 MemberNo 목록
	 * @param isThumbnail 섬네일 이미지 url 요청 여부 (true: 섬네일, false: 원본)
	 * @param callback 요청 콜백
	 */
	public static final void requestProfileImageUrls(List<Long> memberNos, boolean isThumbnail, final HSPRequestProileImageUrlsCB callback) {
		Log.i(TAG, "requestProfileImageUrls(memberNos="+memberNos+")");
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				// With a null callback the reply is ignored, though the request at the end is
				// still sent.
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetPhotoUrlList ansMsg = new AnsGetPhotoUrlList();
						MashupMessageUtil.load(ansMsg, resData);
						// Status 0 is success. Any other header status is reported as a MASHUP
						// result carrying that status.
						if (ansMsg.header.status == 0) {
							List<String> urls = new ArrayList<String>();
							Object obj;
							// The URL list follows the order of memberNoList in the reply, not the
							// order of the memberNos argument. Each member's photoUrlMap entry is
							// parsed as JSON with the same keys that the reserved field uses.
							for (Object item : ansMsg.memberNoList) {
								Long memberNo = (Long) item;
								// photoUrlMap 에서 맵핑된 url 얻기
								obj = JSONValue.parse((String) ansMsg.photoUrlMap.get(memberNo));
								
								// One entry that is not a JSON object discards the whole list and
								// reports ETC code 4103. The return then ends both the loop and
								// onReceive, so the callback fires only once.
								if (obj instanceof JSONObject) {
									Object value;
									if (isThumbnail) { // thumbnail
										value = ((JSONObject) obj).get(RESERVED_THUMBNAIL_PHOTO_URL_KEY);
									} else { // original
										value = ((JSONObject) obj).get(RESERVED_PHOTO_URL_KEY);
									}
									// A missing key adds a null rather than skipping, which keeps
									// the list the same length as memberNoList.
									urls.add(value != null ? value.toString() : null);
								} else {
									// Illegal response data
									callback.onProfileImageUrlsReceive(null, HSPResult.getResult("ETC", 4103));
									return;
								}
							}
							
							callback.onProfileImageUrlsReceive(urls, result);
						} else {
							callback.onProfileImageUrlsReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						// A transport-level failure is passed through unchanged with a null list.
						callback.onProfileImageUrlsReceive(null, result);
					}
				}
			}
		};
		
		ReqGetPhotoUrlList reqMsg = new ReqGetPhotoUrlList();
		MashupMessageUtil.makeHeader(reqMsg.header);
		// The members are sent as given, with no removal of duplicates and no cache lookup.
		reqMsg.memberNoList.addAll(memberNos);
		
		MashupMessageUtil.request(reqMsg, resHandler);
	}
	
	/**
	 * 유저 프로필 정보 요청 callback 인터페이스
	 */
	public interface HSPLoadProfilesCB {
		/**
		 * 유저 프로필 정보 요청 callback 메소드
		 * 
		 * @param profiles 유저 프로필 정보 리스트
		 * @param result {@link HSPResult}
		 */
		void onProfilesLoad(List<HSPProfile> profiles, HSPResult result);
	}
	
	/**
	 * 프로필 정보들을 요청합니다.
	 * 캐시를 사용하는 경우 캐시에 없는 사용자만 서버에 요청합니다.
	 * 
	 * @param memberNos 사용자의 MemberNo 들
	 * @param callback 응답 콜백
	 */
	public static final void loadProfiles(List<Long> memberNos, final HSPLoadProfilesCB callback) {
		Log.i(TAG, "loadProfiles(memberNos="+memberNos+")");
		// The cache decision is made once, at call time, and the handler below captures it.
		// Replies use the same choice even if the cache setting changes while the request is in
		// flight.
		final boolean useCache = HSPCacheManager.useCacheData( System.currentTimeMillis() );
		final HSPProfileCache cacheDb = HSPProfileCache.getInstance(ResourceUtil.getContext());

		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetProfileOnlineList ansMsg = new AnsGetProfileOnlineList();
						MashupMessageUtil.load(ansMsg, resData);
						List<HSPProfile> profileList = new ArrayList<HSPProfile>();
						// Status 0 is success. Any other status yields a null list and a MASHUP
						// result.
						if (ansMsg.header.status == 0) {					
							for (Object item : ansMsg.memberNoList) {
								Long memberNo = (Long) item;
								// A member with no profileMap entry is skipped. The HSPProfile
								// created for it is never added, and the log line below then
								// prints its default 0 and null.
								ProfileOnline profile = (ProfileOnline) ansMsg.profileMap.get(memberNo);
								HSPProfile member = new HSPProfile();
								
								if(profile != null){
									member.mMemberNo = profile.memberNo;
									member.mIsOnline = profile.online;
									// Only a validCode of "D" marks the profile invalid. Any other
									// value, including null, counts as valid.
									member.mIsValid = !"D".equals(profile.validCode);
									member.mNickname = profile.nickname;
									member.mExposeOnline = profile.exposeOnline;
									// lastLoginTime is a 14-character date string that
									// CalendarUtil turns into a Date.
									member.mLastLoginDate = CalendarUtil.convertString14ToDate(profile.lastLoginTime);
									member.mRecentPlayedGameNo = profile.recentlyPlayedGameNo;
									member.mReserved = profile.reserved;
									profileList.add(member);
								}
								
								Log.d(TAG, "GetProfileOnline: "+member.mMemberNo+" = "+member.mReserved);
							}
							
							// With caching on, the server's profiles are written to the cache. If
							// the insert succeeds, the list is re-read for the full memberNos
							// argument, so profiles found in the cache earlier come back together
							// with the new ones. For example, a call for [1,2,3] with 1 already
							// cached sends [2,3], then returns selectProfiles([1,2,3]). If the
							// insert fails, or the reply lists no members, only the server's
							// profiles are returned and the cached ones are dropped.
							if(useCache && ansMsg.memberNoList.size() > 0 && cacheDb.insert(profileList)){
								profileList.clear();
								profileList.addAll(cacheDb.selectProfiles(memberNos));
							}
							
							callback.onProfilesLoad(profileList, result);
						} else {
							callback.onProfilesLoad(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onProfilesLoad(null, result);
					}
				}
			}
		};
		
		// In cache mode the cache is queried first, and the server is asked only for the members
		// the cache lacks.
		if( useCache ){
			List<HSPProfile> resultList = new ArrayList<HSPProfile>();
			
			List<HSPProfile> list = cacheDb.selectProfiles(memberNos);
			
			List<Long> requestMemberNos = new ArrayList<Long>();
			
			// The request list is a copy, so removing cached members never changes the caller's
			// list.
			requestMemberNos.addAll(memberNos);
			
			if( list != null ){
				for(HSPProfile p : list){
					Log.i(TAG, "cache DB exist memberNo:"+p.mMemberNo);
					// The long argument is boxed to Long, so this removes by value rather than by
					// index. Only the first occurrence goes, which means a member number given
					// twice is still requested once.
					requestMemberNos.remove(p.mMemberNo);
				}
				
				// resultList is used only when everything is cached. In the mixed case, cached
				// entries return through the re-read in the response handler.
				resultList.addAll(list);
			}
			
			// When every member is cached, including when memberNos is empty, no request is sent.
			// The cached list is passed to the callback through UiThreadUtil.runOnUiThread with a
			// success result.
			if( requestMemberNos.isEmpty() ){
				Log.i(TAG, "All DB cache!!");

				if( callback != null ){
					final List<HSPProfile> f_resultList = resultList;
					
					UiThreadUtil.runOnUiThread(new Runnable() {
	    	    		public void run(){
	    	    			callback.onProfilesLoad(f_resultList, HSPResult.getSuccessResult("HSPSERVICE"));
	    	    		}
					});
				}
			}else{
				ReqGetProfileOnlineList reqMsg = new ReqGetProfileOnlineList();
				MashupMessageUtil.makeHeader(reqMsg.header);
				// The requester is the signed-in member taken from HSPCore. The profiles asked for
				// are listed separately.
				reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
				reqMsg.memberNoList.addAll(requestMemberNos);
				
				MashupMessageUtil.request(reqMsg, resHandler);
			}
		}else{
			
			// Without the cache, every given member is requested and nothing is written back.
			ReqGetProfileOnlineList reqMsg = new ReqGetProfileOnlineList();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
			reqMsg.memberNoList.addAll(memberNos);
			
			MashupMessageUtil.request(reqMsg, resHandler);
		}
	}
	
	/**
	 * 유저 프로필 이미지 다운로드 요청 callback 인터페이스
	 */
	public interface HSPDownloadProfileImageCB {
		/**
		 * 유저 프로필 이미지 다운로드 요청 callback 메소드
		 * 
		 * @param image 유저 프로필 이미지 Bitmap
		 * @param result {@link HSPResult}
		 */
		void onProfileImageDownload(Bitmap image, HSPResult result);
	}
	
	/**
	 * 유저 프로필 이미지를 다운로드 요청합니다. <br/>
	 * 섬네일 또는 원본 이미지의 크기를 정할 수 있습니다.
	 * @param isThumbnail 섬네일 이미지 url 요청 여부 (true: 섬네일, false: 원본)
	 * @param callback 요청 콜백
	 */
	public final void downloadProfileImage(boolean isThumbnail, final HSPDownloadProfileImageCB callback) {
		Log.i(TAG, "downloadProfileImage(isThumbnail="+isThumbnail+")");
		HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
				if (callback != null) {
					if (result.isSuccess()) {
						// On success the handler's param carries the decoded Bitmap and is passed
						// on as is.
						callback.onProfileImageDownload((Bitmap) param, result);
					} else {
						Log.i(TAG, "statusCode "+statusCode);
						// HTTP 304, 404 and 506 are treated as success with a null image, so a
						// user without a photo is not reported as an error. Other failures are
						// reported as PHOTOSERVICE with result.getCode(), not with the HTTP
						// status.
						switch (statusCode) {
						case 304:
						case 404:
						case 506:
							// 이 상태 코드들은 이미지 없이 성공으로 처리
							callback.onProfileImageDownload(null, HSPResult.getSuccessResult("PHOTOSERVICE"));
							break;
							
						default:
							callback.onProfileImageDownload(null, HSPResult.getResult("PHOTOSERVICE", result.getCode()));
							break;
						}
						
					}
				}
			}
		};
		
		// The URL follows the same rules as getProfileImageURL(boolean), so it may be null when
		// neither the image service nor the reserved JSON supplies one.
		String profileUrl = getProfileImageURL(isThumbnail);
		Log.d(TAG, "profileImageUrl: "+profileUrl);
		
		HSPImageService.downloadImage(profileUrl, resHandler);
		
	}

	/**
	 * 유저 현재 접속중인 게임번호 요청 callback 인터페이스
	 */
	public interface HSPQueryCurrentGameNosCB {
		/**
		 * 유저 현재 접속중인 게임번호 요청 callback 메소드
		 * 
		 * @param currentGameNoMap 유저 현재 접속중인 게임번호 Map<member no, gameno>
		 * @param result {@link HSPResult}
		 */
		void onCurrentGameNosReceive(Map<Long, Integer> currentGameNoMap, HSPResult result);
    
	}
	/**
	 * 유저 현재 접속중인 게임번호를 요청합니다.
	 * @param memberNos 요청 대상 사용자들의 MemberNo 목록
	 * @param callback 요청 콜백
	 */
	public static final void queryCurrentGameNos(List<Long> memberNos, final HSPQueryCurrentGameNosCB callback) {
		Log.i(TAG, "queryCurrentGameNos(memberNos="+memberNos+")");
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetCurrentGameNo ansMsg = new AnsGetCurrentGameNo();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							// The reply map is handed to the callback directly. No copy is made
							// and no conversion is done.
							callback.onCurrentGameNosReceive(ansMsg.currentGameNoMap, result);
						} else {
							callback.onCurrentGameNosReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onCurrentGameNosReceive(null, result);
					}
				}
			}
        };
        
        ReqGetCurrentGameNo reqMsg = new ReqGetCurrentGameNo();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNoList.addAll(memberNos);
        
        MashupMessageUtil.request(reqMsg, resHandler);
	}

	/**
	 * 상세 프로필 정보 요청 callback 인터페이스
	 */
	public interface HSPLoadDetailedProfileCB {
		/**
		 * 상세 프로필 정보 요청 callback 메소드
		 * 
		 * @param detailedProfile 상세 프로필 정보
		 * @param result {@link HSPResult}
		 */
		void onDetailedProfileLoad(HSPDetailedProfile detailedProfile, HSPResult result);
    
	}
	
	/**
	 * 상세 프로필 정보를 요청합니다.
	 * @param callback 요청 콜백
	 */
	public final void loadDetailedProfile(final HSPLoadDetailedProfileCB callback) {
		Log.i(TAG, "loadDetailedProfile");
		
		// On a cache hit the detailed-profile row decides whether the cache is used at all. The
		// punishment, IDP and played-game caches only fill in its maps, and each replaces the
		// value from the detailed-profile cache only when its own select is not null.
		boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
		
		if(useCache){
			
			final HSPPunishmentCache punishmentCacheDb = HSPPunishmentCache.getInstance(ResourceUtil.getContext());
			final HSPIdpInfoCache idpInfoCacheDb = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());
			final HSPPlayedGameNoCache playedGameNoCacheDb = HSPPlayedGameNoCache.getInstance(ResourceUtil.getContext());
			final HSPDetailedProfileCache detailedProfileCacheDb = HSPDetailedProfileCache.getInstance(ResourceUtil.getContext());
			
			final HSPDetailedProfile cacheDetailedProfile = detailedProfileCacheDb.select(mMemberNo);

			if( cacheDetailedProfile != null ){
				Log.i(TAG, "All DB cache!!");
			
				Map<HSPPunishmentType, HSPPunishmentInfo> pmap = punishmentCacheDb.select(mMemberNo);
				if( pmap != null ){
					cacheDetailedProfile.mPunishmentInfoMap = pmap;
				}
				
				Map<HSPIDPCode, HSPIDPInfo> imap = idpInfoCacheDb.select(mMemberNo);
				
				if( imap != null ){
					cacheDetailedProfile.mIDPInfoMap = imap;
				}
				
				List<Integer> glist = playedGameNoCacheDb.select(mMemberNo);
				
				if( glist != null ){
					cacheDetailedProfile.mPlayedGameNoList = glist;
				}
			
				// The field is set before the callback is posted, so getDetailedProfile already
				// returns the cached profile when the callback runs.
				this.mDetailedProfile = cacheDetailedProfile;
				
				if( callback != null ){
					UiThreadUtil.runOnUiThread(new Runnable() {
						public void run(){
							callback.onDetailedProfileLoad(cacheDetailedProfile, HSPResult.getSuccessResult("HSPSERVICE"));
						}
					});

				}
			}else{
				// Both requests share one handler, tagged 1 for the two-way relation and 2 for the
				// profile detail. The handler waits for both, in either order, before building the
				// result.
				LoadDetailedProfileHandler loadDetailedProfileHandler = new LoadDetailedProfileHandler(mMemberNo, callback);

				ReqGetBothRelation reqMsg1 = new ReqGetBothRelation();
				MashupMessageUtil.makeHeader(reqMsg1.header);
				// The relation is asked from the signed-in member toward this profile's member.
				// The reply gives both directions, from me and to me.
				reqMsg1.memberNo = HSPCore.getInstance().getMemberNo();
				reqMsg1.targetMemberNo = mMemberNo;
				
				ReqGetProfileDetail reqMsg2 = new ReqGetProfileDetail();
				MashupMessageUtil.makeHeader(reqMsg2.header);
				reqMsg2.requesterMemberNo = HSPCore.getInstance().getMemberNo();
				reqMsg2.memberNo = mMemberNo;
				
				MashupMessageUtil.request(1, reqMsg1, loadDetailedProfileHandler);
				MashupMessageUtil.request(2, reqMsg2, loadDetailedProfileHandler);
			}
		}else{
			// The no-cache path sends the same pair of requests as a cache miss. Whether the reply
			// is cached is decided again inside the handler.
			LoadDetailedProfileHandler loadDetailedProfileHandler = new LoadDetailedProfileHandler(mMemberNo, callback);

			ReqGetBothRelation reqMsg1 = new ReqGetBothRelation();
			MashupMessageUtil.makeHeader(reqMsg1.header);
			reqMsg1.memberNo = HSPCore.getInstance().getMemberNo();
			reqMsg1.targetMemberNo = mMemberNo;
			
			ReqGetProfileDetail reqMsg2 = new ReqGetProfileDetail();
			MashupMessageUtil.makeHeader(reqMsg2.header);
			reqMsg2.memberNo = mMemberNo;
			reqMsg2.requesterMemberNo = HSPCore.getInstance().getMemberNo();
			
			MashupMessageUtil.request(1, reqMsg1, loadDetailedProfileHandler);
			MashupMessageUtil.request(2, reqMsg2, loadDetailedProfileHandler);
		}
	}

	/**
	 * 관계 정보(1)와 상세 프로필(2) 두 응답을 모두 받은 뒤 상세 프로필을 구성하는 핸들러
	 */
	private class LoadDetailedProfileHandler implements HSPResHandler
	{
		private final HSPLoadDetailedProfileCB mCallback;
		/**
		 * This field shadows the enclosing HSPProfile's mMemberNo inside the handler.
		 * mDetailedProfile, which the handler does not declare, still refers to the enclosing
		 * profile's field.
		 */
		private long mMemberNo;
		/**
		 * Each reply's result and data are held until its partner arrives. A non-null mResultN
		 * shows that reply N has been received.
		 */
		private HSPResult mResult1;
		private HSPResult mResult2;
		private byte[] mResData1;
		private byte[] mResData2;
		
		LoadDetailedProfileHandler(long memberNo, HSPLoadDetailedProfileCB callback) {
			mCallback = callback;
			mMemberNo = memberNo;
		}
		
		@Override
		public void onReceive(Object context, final HSPResult result, byte[] resData) {
			if (mCallback != null) {
				// A null context reports the result at once, without waiting for or combining the
				// other reply.
				if (context == null) {
					Log.d(TAG, "we need Mashup online");
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCallback.onDetailedProfileLoad(null, result);
						}
					});
				} else {
					// The context is the Integer tag passed to MashupMessageUtil.request, 1 for
					// the relation and 2 for the profile detail. Other tags are ignored.
					int index = (Integer)context;
					if (index == 1) {
						mResult1 = result;
						mResData1 = resData;
						// Whichever reply arrives second triggers assembly, so
						// onLoadDetailedProfile runs only after both results are stored.
						if (mResult2 != null) {
							onLoadDetailedProfile();
						}
					} else if (index == 2) {
						mResult2 = result;
						mResData2 = resData;
						if (mResult1 != null) {
							onLoadDetailedProfile();
						}
					}
				}
			}
		}
		
		private void onLoadDetailedProfile() {

			// Both transport results must succeed. If either fails, mResult1 is checked and
			// reported first, then mResult2, each with a null profile.
			if (mResult1.isSuccess() && mResult2.isSuccess()) {
				final AnsGetBothRelation ansMsg1 = new AnsGetBothRelation();
				final AnsGetProfileDetail ansMsg2 = new AnsGetProfileDetail();

				MashupMessageUtil.load(ansMsg1, mResData1);
				MashupMessageUtil.load(ansMsg2, mResData2);

				// Both header statuses must be 0. Otherwise the relation reply's status takes
				// priority and is reported as a MASHUP result.
				if (ansMsg1.header.status == 0
						&& ansMsg2.header.status == 0) {
				
					// The cache setting is read again at reply time, so it may differ from the
					// setting at call time.
					boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
					final HSPPunishmentCache punishmentCacheDb = HSPPunishmentCache.getInstance(ResourceUtil.getContext());
					final HSPIdpInfoCache idpInfoCacheDb = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());
					final HSPPlayedGameNoCache playedGameNoCache = HSPPlayedGameNoCache.getInstance(ResourceUtil.getContext());
					final HSPDetailedProfileCache detailedProfileCacheDb = HSPDetailedProfileCache.getInstance(ResourceUtil.getContext());
					
					Map<HSPPunishmentType, HSPPunishmentInfo> punishInfoMap = new HashMap<HSPPunishmentType, HSPPunishmentInfo>();
	
					PunishInfo punishInfoItem = null;
					HSPPunishmentInfo punishmenet = null;
					for (Object item : ansMsg2.punishInfoList) {
						punishInfoItem = (PunishInfo) item;
						punishmenet = new HSPPunishmentInfo();
						// Entries are keyed by their converted type. If the list repeats a type,
						// the later entry replaces the earlier one. The IDP map below follows the
						// same rule.
						punishmenet.mType = HSPCacheManager.getPunishmentType(punishInfoItem.punishCode);
						punishmenet.mCount = punishInfoItem.punishCount;
						punishmenet.mReleaseDate = CalendarUtil.convertString14ToDate(punishInfoItem.punishValidDate);
						punishInfoMap.put(punishmenet.mType, punishmenet);
	
					}
	
					Map<HSPIDPCode, HSPIDPInfo> idpInfoMap = new HashMap<HSPIDPCode, HSPIDPInfo>();
	
					IdpInfo idpInfoItem = null;
					HSPIDPInfo idpInfo = null;
					for (Object item : ansMsg2.idpInfoList) {
						idpInfoItem = (IdpInfo) item;
						idpInfo = new HSPIDPInfo();
						idpInfo.mCode = HSPCacheManager.getIdpCode(idpInfoItem.idpCode);
						idpInfo.mIDPID = idpInfoItem.idpId;
						idpInfo.mExposeID = idpInfoItem.expose;
						idpInfoMap.put(idpInfo.mCode, idpInfo);
					}
	
					List<Integer> playedGameNoList = new ArrayList<Integer>();
					for (Object item : ansMsg2.playedGameNoList) {
						playedGameNoList.add((Integer) item);
					}
	
					final HSPDetailedProfile detailedProfile = new HSPDetailedProfile();
					detailedProfile.mMemberNo = mMemberNo;
					// Any non-zero adminGameNo marks the user as an admin.
					detailedProfile.mIsAdmin = ansMsg2.adminGameNo != 0 ? true : false;
					// The forward relation type is the signed-in user's relation to this member.
					// The backward type is this member's relation to the signed-in user.
					detailedProfile.mRelationTypeFromMe = getRelationType(ansMsg1.forwardRelationType);
					detailedProfile.mRelationTypeToMe = getRelationType(ansMsg1.backwardRelationType);
					detailedProfile.mIsNicknameChanged = ansMsg2.nicknameChanged;
					detailedProfile.mAge = ansMsg2.age;

					// Gender is matched case-insensitively against the enum values. Anything else,
					// including null, becomes HSP_GENDER_UNKNOWN.
					if (HSPGender.HSP_GENDER_MALE.getValue().equalsIgnoreCase(ansMsg2.gender))
						detailedProfile.mGender = HSPGender.HSP_GENDER_MALE;
					else if (HSPGender.HSP_GENDER_FEMALE.getValue().equalsIgnoreCase(ansMsg2.gender))
						detailedProfile.mGender = HSPGender.HSP_GENDER_FEMALE;
					else
						detailedProfile.mGender = HSPGender.HSP_GENDER_UNKNOWN;

					detailedProfile.mTodayWords = ansMsg2.todayWord;

					detailedProfile.mExposeAge = ansMsg2.exposeAge;
					detailedProfile.mExposeGender = ansMsg2.exposeGender;
					detailedProfile.mPunishmentInfoMap = punishInfoMap;
					detailedProfile.mIDPInfoMap = idpInfoMap;
					detailedProfile.mPlayedGameNoList = playedGameNoList;

					detailedProfile.mGameUserData = ansMsg2.gameUserData;
					
					// An empty phone number or "0" means none is stored. Any other value must
					// parse as a decimal int before EncryptUtil unmasks it; otherwise
					// Integer.parseInt throws NumberFormatException.
					if( StringUtil.isEmpty(ansMsg2.phoneNo) || ansMsg2.phoneNo.compareTo("0") == 0 )
					{
						detailedProfile.mPhoneNo = null;
					}
					else
					{
						int masked = Integer.parseInt(ansMsg2.phoneNo);
						detailedProfile.mPhoneNo = EncryptUtil.unmaskPhoneNumber(masked);
					}

					// The freshly built profile is stored first, so it becomes the result when
					// caching is off or a cache write fails.
					mDetailedProfile = detailedProfile;

					if( useCache ){
						// The profile is re-read from the cache only after at least one row is
						// inserted. That cached copy then collects the three sub-tables.
						if( detailedProfileCacheDb.insert(detailedProfile) > 0 ){
							final HSPDetailedProfile cacheDetailedProfile = detailedProfileCacheDb.select(mMemberNo);
	
							// The flag stays true only if all three sub-table inserts succeed. A
							// select that returns null after a successful insert falls back to the
							// in-memory map or list without clearing the flag.
							boolean checkInsertCache = true;
							
							if( cacheDetailedProfile != null ){
								if( punishmentCacheDb.insert(mMemberNo, punishInfoMap) ){
									Map<HSPPunishmentType, HSPPunishmentInfo> pmap = punishmentCacheDb.select(mMemberNo);
	
									if( pmap == null ){
										cacheDetailedProfile.mPunishmentInfoMap = punishInfoMap;
									}else{
										cacheDetailedProfile.mPunishmentInfoMap = pmap;
									}
								}else{
									checkInsertCache = false;
								}
	
								if( idpInfoCacheDb.insert(mMemberNo, idpInfoMap) ){
									Map<HSPIDPCode, HSPIDPInfo> imap = idpInfoCacheDb.select(mMemberNo);
	
									if( imap == null ){
										cacheDetailedProfile.mIDPInfoMap = idpInfoMap;
									}else{
										cacheDetailedProfile.mIDPInfoMap = imap;
									}
								}else{
									checkInsertCache = false;
								}
	
								if( playedGameNoCache.insert(mMemberNo, playedGameNoList) ){
									List<Integer> glist = playedGameNoCache.select(mMemberNo);
	
									if( glist == null ){
										cacheDetailedProfile.mPlayedGameNoList = playedGameNoList;
									}else{
										cacheDetailedProfile.mPlayedGameNoList = glist;
									}
								}else{
									checkInsertCache = false;
								}
							
	
								// If any sub-table insert fails, the detailed-profile row is
								// deleted. The cache path in loadDetailedProfile trusts that row
								// alone, so a partial entry must not stay behind. Only a complete
								// cache write lets the cached copy replace the fresh one.
								if( checkInsertCache ){
									mDetailedProfile = cacheDetailedProfile; 
								}else{
									detailedProfileCacheDb.delete(mMemberNo);
								}
							}
						}
					}
					
					if (mCallback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							public void run(){
								// Success is reported with mResult1, the result of the relation
								// request.
								mCallback.onDetailedProfileLoad(mDetailedProfile, mResult1);
							}
						});
						
					}
				} else if (ansMsg1.header.status != 0) {
					if (mCallback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							public void run(){
								mCallback.onDetailedProfileLoad(null, HSPResult.getResult("MASHUP", ansMsg1.header.status));
							}
						});
						
					}
				} else if (ansMsg2.header.status != 0) {
					if (mCallback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							public void run(){
								mCallback.onDetailedProfileLoad(null, HSPResult.getResult("MASHUP", ansMsg2.header.status));
							}
						});
						
					}
				}
			} else if (!mResult1.isSuccess()) {
				if (mCallback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						public void run(){
							mCallback.onDetailedProfileLoad(null, mResult1);					
						}
					});
					
				}
			} else if (!mResult2.isSuccess()) {
				if (mCallback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						public void run(){
							mCallback.onDetailedProfileLoad(null, mResult2);					
						}
					});
					
				}
			}
		}
	}

	@Override
	public String toString() {
		// The detailed profile is printed with its own toString, or as "null" before it has
		// loaded.
		return "HSPProfile [MemberNo=" + mMemberNo + ", Nickname=" + mNickname
				+ ", IsValid=" + mIsValid + ", ExposeOnline=" + mExposeOnline
				+ ", LastLoginDate=" + mLastLoginDate + ", RecentPlayedGameNo="
				+ mRecentPlayedGameNo + ", Reserved=" + mReserved
				+ ", DetailedProfile=" + mDetailedProfile + "]";
	}
	
	/**
	 * Maps a server relation code to the enum by comparing it with each constant's getValue(). A
	 * code that matches none of NONE, FOLLOW or BLOCK falls back to HSP_RELATIONTYPE_NONE.
	 */
	private static HSPRelationType getRelationType(int type) {
		HSPRelationType relation;
		
		if (type == HSPRelationType.HSP_RELATIONTYPE_NONE.getValue())
			relation = HSPRelationType.HSP_RELATIONTYPE_NONE;
		else if (type == HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue())
			relation = HSPRelationType.HSP_RELATIONTYPE_FOLLOW;
		else if (type == HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue())
			relation = HSPRelationType.HSP_RELATIONTYPE_BLOCK;
		else
			relation = HSPRelationType.HSP_RELATIONTYPE_NONE;

		return relation;
	}
}
