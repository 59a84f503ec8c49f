/*
 * Keeps the signed-in member's own profile as a single shared object and sends each change to it
 * to the server as an asynchronous request. Most edit methods follow one path. A service-domain
 * permission check fails fast through UiThreadUtil. Then a request is built with
 * MashupMessageUtil.makeHeader and the member number from HSPCore. Its response handler, on
 * transport success and header status 0, updates sInstance or its detailed profile, writes the
 * matching cache when HSPCacheManager allows, calls the caller's callback and then notifies the
 * registered change listeners. The singleton and the static listener set are the shared state, and
 * loadMyProfile is the step that fills the member data the others build on.
 */
package com.ixrorio.hsp;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.BitmapUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ExposeIdpOption;
import com.ixrorio.hsp.xdr.hsp13.request.ExposePropertyOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAllowedPhoneBook;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGender;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAllowedPhoneBook;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGender;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetTodayWord;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Final, with a private constructor, so getInstance is the only way an instance comes to exist.
 * The inherited fields used below, such as mMemberNo, mNickname, mReserved, mExposeOnline and
 * mDetailedProfile, are filled by loadMyProfile and then changed one at a time by the report and
 * confirm methods after the server accepts each change.
 */
public final class HSPMyProfile extends HSPProfile {
    private static final String TAG = "HSPMyProfile";

    /**
     * Filled only by loadMyProfile from the server answer. getIxrorioID still returns null for it
     * outside the Ixrorio service domain, or while it is null or empty.
     */
    private String mIxrorioID;
    /**
     * Plain phone number after unmasking. It is null when the server sent none, sent "0", or sent
     * text that does not parse as an int. It is set by loadMyProfile and by a successful
     * reportPhoneNo.
     */
    private String mPhoneNo;
    /**
     * Whether the member allowed address-book use. It is set from allowedPhoneBook on load and by
     * a successful confirmToUseAddressbook, and is kept only in memory, since no cache write in
     * this class includes it.
     */
    private boolean mUseAddressBook;

    /**
     * Wire codes placed in ExposePropertyOption.exposeCode by confirmToExposeOnline,
     * confirmToExposeAge and confirmToExposeGender. Exposure of an idp id does not use these; it
     * goes through ExposeIdpOption with the idp code name instead.
     */
    private static class ExposeCode {
        private static final String ONLINE = "online";
        private static final String AGE = "age";
        private static final String GENDER = "gender";
    }

    /**
     * Definition of HSPMyProfile.loadMyProfile's callback.
     *
     */
    public interface HSPLoadMyProfileCB {
        /**
         * After loadMyProfile is called, this method is called.
         * 
         * @param profile
         *            (in) HSPMyProfile : Result of loading My profile. If
         *            result is failed, this value is null.
         * @param result
         *            (in) HSPResult : Result of loading My profile.
         */
        public void onMyProfileLoad(HSPMyProfile profile, HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.reportNickname's callback.
     *
     */
    public interface HSPReportNicknameCB {
        /**
         * After reportNickname is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Report of my nickname.
         */
        public void onReport(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.reportTodayWords's callback.
     *
     */
    public interface HSPReportTodayWordsCB {
        /**
         * After reportTodayWords is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Report of my today words.
         */
        public void onReport(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.uploadProfileImage's callback.
     *
     */
    public interface HSPUploadProfileImageCB {
        /**
         * After uploadProfileImage is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Upload of my profile image.
         */
        public void onUpload(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.deleteProfileImage's callback.
     *
     */
    public interface HSPDeleteProfileImageCB {
        /**
         * After deleteProfileImage is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Delete of my profile image.
         */
        public void onDelete(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.requestCertificationNo's callback.
     * HSPMyProfile
     * .reportPhoneNo의 파라미터로 사용되는 certificationNo를 요청하는 requestCertificationNo 메소드의 callback 함수를 정의합니다.
     */
    public interface HSPRequestCertificationNoCB {
        /**
         * After requestCertificationNo is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Request of the certification no.
         */
        public void onReport(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.reportPhoneNo's callback.
     *
     */
    public interface HSPReportPhoneNoCB {
        /**
         * After reportPhoneNo is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Report of my phone no.
         */
        public void onReport(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.reportBirthDate's callback.
     *
     */
    public interface HSPReportBirthDateCB {
        /**
         * After reportBirthDate is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Report of my birth date.
         */
        public void onReport(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.reportGender's callback.
     *
     */
    public interface HSPReportGenderCB {
        /**
         * After reportGender is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Report of my gender.
         */
        public void onReport(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.reportIdpID's callback.
     *
     */
    public interface HSPReportIdpIDCB {
        /**
         * After reportIdpID is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Report of my idp id.
         */
        public void onReport(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.reportGameUserData's callback.
     *
     */
    public interface HSPReportGameUserDataCB {
        /**
         * After reportGameUserData is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Report of my game userdata.
         */
        public void onReport(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.confirmToExposeOnline's callback.
     *
     */
    public interface HSPConfirmToExposeOnlineCB {
        /**
         * After confirmToExposeOnline is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Confirm to expose my online
         *            status.
         */
        public void onConfirm(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.confirmToExposeAge's callback.
     *
     */
    public interface HSPConfirmToExposeAgeCB {
        /**
         * After confirmToExposeAge is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Confirm to expose my age.
         */
        public void onConfirm(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.confirmToExposeGender's callback.
     *
     */
    public interface HSPConfirmToExposeGenderCB {
        /**
         * After confirmToExposeGender is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Confirm to expose my gender.
         */
        public void onConfirm(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.confirmToExposeIdpID's callback.
     *
     */
    public interface HSPConfirmToExposeIdpIDCB {
        /**
         * After confirmToExposeIdpID is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Confirm to expose my idp id.
         */
        public void onConfirm(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile.confirmToUseAddressbook's callback.
     *
     */
    public interface HSPConfirmToUseAddressbookCB {
        /**
         * After confirmToUseAddressbook is called, this method is called.
         * 
         * @param result
         *            (in) HSPResult : Result of Confirm to use my addressbook.
         */
        public void onConfirm(HSPResult result);
    }

    /**
     * Definition of HSPMyProfile's change listener
     * 
     */
    public interface HSPChangeMyProfileListener {
        /**
         * [Ixrorio] If any property of my profile is changed.
         */
        public void onMyProfileAllPropertiesChange();

        /**
         * If use of address book is confirmed.
         * 
         * @param confirm
         *            (in) boolean : use of address book
         */
        public void onMyProfileUseAddressBookChange(boolean confirm);

        /**
         * If phone no is changed.
         * 
         * @param phoneNo
         *            (in) String : phone no
         */
        public void onMyProfilePhoneNoChange(String phoneNo);

        /**
         * If nickname is changed.
         * 
         * @param nickname
         *            (in) String : nickname
         */
        public void onMyProfileNicknameChange(String nickname);

        /**
         * If portrait is changed.
         * 
         * @param portrait
         *            (in) Bitmap : portrait
         */
        public void onMyProfileImageChange(Bitmap portrait);

        /**
         * If today words is changed.
         * 
         * @param todayWords
         *            (in) String : todayWords
         */
        public void onMyProfileTodayWordsChange(String todayWords);

        /**
         * If exposure of online status is confirmed.
         * 
         * @param confirm
         *            (in) boolean : exposure of my online status
         */
        public void onMyProfileExposeOnlineChange(boolean confirm);

        /**
         * If exposure of my age is confirmed.
         * 
         * @param confirm
         *            (in) boolean : exposure of my age
         */
        public void onMyProfileExposeAgeChange(boolean confirm);

        /**
         * If gender is changed.
         * 
         * @param gender
         *            (in) HSPGender : gender
         */
        public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender);

        /**
         * If exposure of gender is confirmed.
         * 
         * @param confirm
         *            (in) boolean : exposure of my gender
         */
        public void onMyProfileExposeGenderChange(boolean confirm);

        /**
         * If birth of date is changed.
         * 
         * @param age
         *            (in) int : age
         */
        public void onMyProfileBirthDateChange(int age);

        /**
         * If idp id is changed.
         */
        public void onMyProfileIdpIDChange();

        /**
         * If exposure of idp id is confirmed.
         */
        public void onMyProfileExposeIdpIDChange();

        /**
         * If my userdata of game is changed.
         * 
         * @param userData
         *            (in) String : userdata of game
         */
        public void onMyProfileGameUserDataChange(String userData);
    }

    /**
     * Constructor
     */
    private HSPMyProfile() {
        super();
    }

    /**
     * [Ixrorio] Gets ixrorio-id.
     * 
     * @return String : ixrorio-id. If can't get ixrorio-id, then this value is null.
     */
    public String getIxrorioID() {
        // Outside the Ixrorio service domain the stored ID is never returned, only logged as
        // unsupported. Callers then get null even after a load that filled mIxrorioID.
        if (HSPServiceDomain.isIxrorio() == false) {
            Log.e(TAG, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain());

        } else {
            // An empty string is treated like a missing one, so callers can test the result for
            // null alone and need not check for "".
            if (mIxrorioID != null && mIxrorioID.length() > 0) {
                return mIxrorioID;
            }
        }

        return null;
    }

    /**
     * Returns if use address book.
     * 
     * @return boolean : If can't get use address book, then this value is false.
     */
    public boolean useAddressBook() {
        // Reports the last value loaded from the server or confirmed through
        // confirmToUseAddressbook. It is false until one of those has set it.
        return mUseAddressBook;
    }

    /**
     * Gets my phone number of UserProfile.
     * 
     * @return String : my phone number. If can't get phone number, then this value is null.
     */
    public String getPhoneNo() {
        // Returns the unmasked number already held by this instance without asking the server. It
        // stays null until loadMyProfile or reportPhoneNo has stored a number.
        return mPhoneNo;
    }

    // ///////////////////////////////////////////////////////////////////
    // public Method

    /**
     * Loads My profile with asynchronous method.
     * 
     * @param callback
     *            (in) HSPLoadMyProfileCB : Callback for HSPMyProfile.loadMyProfile.
     */
    public static void loadMyProfile(final HSPLoadMyProfileCB callback) {
        Log.i(TAG, "loadMyProfileloadMyProfile");

        // The singleton counts as loaded when its mMemberNo equals the signed-in member number.
        // After deleteProfileImage has reset mMemberNo to 0, this test fails and the profile is
        // fetched again, provided the core member number is not 0 itself.
        if (HSPMyProfile.getInstance().mMemberNo == HSPCore.getInstance().getMemberNo()) {
            Log.i(TAG, "loadMyProfileloadMyProfile cache!! ");

            if (callback != null) {
                // The cached path answers through UiThreadUtil.runOnUiThread rather than calling
                // back in place. It passes a success result tagged "HSPSERVICE", sends no request
                // and notifies no change listener.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onMyProfileLoad(sInstance, HSPResult.getSuccessResult("HSPSERVICE"));
                    }
                });
            }
        } else {
            // my profile에 대한 응답을 수신하는 callback.
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    // Only a transport-level success carries resData worth decoding. Otherwise the
                    // received result goes straight to the callback together with a null profile.
                    if (result.isSuccess()) {
                        AnsGetMyProfile ansMsg = new AnsGetMyProfile();

                        // load fills ansMsg from the raw response bytes. Every field copied below
                        // reads from this decoded answer, and the profile part sits in
                        // ansMsg.profile.
                        MashupMessageUtil.load(ansMsg, resData);

                        // All fields are copied into sInstance before header.status is examined.
                        // The mMemberNo written here is the value the cache test at the top of
                        // loadMyProfile compares on the next call.
                        sInstance.mMemberNo = ansMsg.profile.memberNo;
                        sInstance.mIxrorioID = ansMsg.ixrorioId;
                        sInstance.mUseAddressBook = ansMsg.allowedPhoneBook;
                        sInstance.mIsOnline = true; // MyProfile은 항상 online
                        sInstance.mNickname = ansMsg.profile.nickname;

                        sInstance.mIsValid = true;

                        sInstance.mExposeOnline = ansMsg.profile.exposeOnline;
                        // No last-login date is kept for one's own profile; each load clears it.
                        sInstance.mLastLoginDate = null;
                        sInstance.mRecentPlayedGameNo = ansMsg.profile.recentlyPlayedGameNo;
                        sInstance.mReserved = ansMsg.profile.reserved;
                        Log.d(TAG, "GetMyProfile: " + sInstance.mMemberNo + " = " + sInstance.mReserved);
                        // Null, empty and "0" all mean no number. Any other text is parsed as an
                        // int and unmasked, the reverse of what requestCertificationNo does when
                        // sending. Text with non-digits, or a value beyond int range, throws
                        // NumberFormatException and also leaves mPhoneNo null.
                        if (StringUtil.isEmpty(ansMsg.phoneNo) == true || ansMsg.phoneNo.equals("0")
                                || ansMsg.phoneNo.equals("")) {
                            sInstance.mPhoneNo = null;
                        } else {
                            try {
                                sInstance.mPhoneNo = EncryptUtil.unmaskPhoneNumber(Integer.parseInt(ansMsg.phoneNo));
                            } catch (NumberFormatException e) {
                                sInstance.mPhoneNo = null;
                            }
                        }

                        // The profile row is cached only when HSPCacheManager allows cache use at
                        // the current time and the member has a nonzero recently played game
                        // number. deleteProfileImage removes the row under the same two
                        // conditions.
                        if (HSPCacheManager.useCacheData(System.currentTimeMillis()) == true) {
                            if (sInstance.mRecentPlayedGameNo != 0) {
                                HSPProfileCache cacheDb = HSPProfileCache.getInstance(ResourceUtil.getContext());

                                cacheDb.insert(sInstance);
                            }
                        }

                        // A transport success can still carry a server-side error in
                        // header.status. A nonzero status is reported as a "MASHUP" result with
                        // that status and a null profile, although sInstance was already
                        // overwritten above.
                        if (ansMsg.header.status == 0) {
                            if (callback != null) {
                                callback.onMyProfileLoad(sInstance, result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onMyProfileLoad(null, HSPResult.getResult("MASHUP",
                                        ansMsg.header.status));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onMyProfileLoad(null, result);
                        }
                    }
                }
            };

            // The request carries only the header and the signed-in member number. Its answer is
            // handled by resHandler above, so every state change happens there and not in this
            // method.
            ReqGetMyProfile reqMsg = new ReqGetMyProfile();
            // makeHeader fills the common header fields of the request. Each request built in this
            // class calls it before setting its own fields.
            MashupMessageUtil.makeHeader(reqMsg.header);

            reqMsg.memberNo = HSPCore.getInstance().getMemberNo();

            MashupMessageUtil.request(reqMsg, resHandler);
        }
    }

    /**
     * Attempts Report of my nick name with asynchronous method.
     * 
     * @param nickname
     *            (in) String : my nick name
     * @param callback
     *            (in) HSPReportNicknameCB : Callback for HSPMyProfile.reportNickname.
     */
    public void reportNickname(final String nickname, final HSPReportNicknameCB callback) {
        Log.i(TAG, "reportNickname(nickname=" + nickname + ")");

        // The permission check runs before any request is built. When profile editing is not
        // allowed, the callback receives a "SERVICEDOMAIN" result with code 4109 and a message
        // naming the current domain, posted through UiThreadUtil, and nothing is sent. A null
        // callback makes this a silent no-op.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onReport(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetNickname ansMsg = new AnsSetNickname();

                    MashupMessageUtil.load(ansMsg, resData);

                    // Each report handler has three outcomes. Status 0 applies the change and
                    // notifies. A nonzero status becomes a "MASHUP" result. A failed transport
                    // passes the received result through unchanged.
                    if (ansMsg.header.status == 0) {
                        // The local nickname changes only after the server confirms with status 0,
                        // so a rejected request leaves the old value. The profile cache is
                        // refreshed right after the change, before anyone is told.
                        sInstance.mNickname = nickname;
                        updateMyProfileData();
                        // The caller's callback runs before the change listeners, so both already
                        // see the new nickname on sInstance when they are invoked.
                        if (callback != null) {
                            // [Ixrorio] : {Common} : onReport
                            callback.onReport(result);
                        }

                        // The listener set is copied under its lock and the copy is iterated. A
                        // listener that adds or removes listeners during the notice changes only
                        // the original set and does not disturb this loop. An exception from one
                        // listener is logged, and the remaining listeners still run.
                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileNicknameChange(nickname);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSetNickname reqMsg = new ReqSetNickname();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        // The nickname goes to the server as given, with no length or null check in this method;
        // only the server's answer decides whether it is accepted.
        reqMsg.nickname = nickname;

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Attempts Report of my today words with asynchronous method.
     * 
     * @param todayWords
     *            (in) String : my today words
     * @param callback
     *            (in) HSPReportTodayWordsCB : Callback for HSPMyProfile.reportTodayWords.
     */
    public void reportTodayWords(final String todayWords, final HSPReportTodayWordsCB callback) {
        Log.i(TAG, "reportTodayWords(todayWords=" + todayWords + ")");

        // This is the same permission gate as in reportNickname. A rejected call returns at once
        // and the callback, if any, receives the 4109 result.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onReport(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetTodayWord ansMsg = new AnsSetTodayWord();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        // Today words live in the detailed profile, not the base profile. Without
                        // a loaded detailed profile there is no local field to update, but
                        // listeners are still given the new text.
                        if (mDetailedProfile != null) {
                            mDetailedProfile.mTodayWords = todayWords;
                        }

                        updateMyDetailedProfileData();

                        if (callback != null) {
                            // [Ixrorio] : onReport
                            callback.onReport(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileTodayWordsChange(todayWords);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSetTodayWord reqMsg = new ReqSetTodayWord();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        // The server field is named todayWord, singular. The text is sent unchanged.
        reqMsg.todayWord = todayWords;

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Uploads profile image for my profile with asynchronous method.
     * 
     * @param image
     *            (in) Bitmap : my profile image
     * @param callback
     *            (in) HSPUploadProfileImageCB : Callback for HSPMyProfile.uploadProfileImage.
     */
    public void uploadProfileImage(final Bitmap image, final HSPUploadProfileImageCB callback) {
        Log.i(TAG, "uploadProfileImage()");

        // Same permission gate as the other profile edits. A rejected upload sends nothing to the
        // image server and leaves mReserved unchanged.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onUpload(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // Image Server에 이미지를 올리는 요청에 대한 응답을 수신하는 callback.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                // This answer comes from the image server over HTTP, so success is judged by
                // result alone and there is no header status to check. No profile cache is written
                // on this path.
                if (result.isSuccess() == true) {
                    // The caller hears of success first. Each listener then receives the uploaded
                    // Bitmap itself as the new portrait, not a copy fetched back from the server.
                    if (callback != null) {
                        // [IxrorioCommon] : onUpload
                        callback.onUpload(result);
                    }

                    synchronized (sChangeMyProfileListenerSet) {
                        Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                        listenerSet.addAll(sChangeMyProfileListenerSet);

                        for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                            try {
                                listener.onMyProfileImageChange(image);
                            } catch (Exception ex) {
                                Log.e(TAG, ex.toString(), ex);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onUpload
                        callback.onUpload(result);
                    }
                }
            }
        };

        // Slot 1 is the only photo slot this class uploads to, deletes from or builds URLs for.
        int slotNo = 1;
        // The upload is only started here and the method goes on at once. The mReserved update
        // below therefore runs before the upload's answer arrives, and whether or not the upload
        // later succeeds.
        HSPImageService.uploadUserPhoto(HSPCore.getInstance().getMemberNo(), slotNo, image, resHandler);

        // If the Ixrorio profile image isn't used, update the photo urls in mReserved
        if (HSPServiceDomain.HSPServiceDomainPermission.useIxrorioProfileImage() == false) {
            Log.d(TAG, sInstance.mReserved);
            // mReserved is parsed as JSON. Only when the result is a JSON object are its "thm" and
            // "pho" keys set, to the slot-1 URLs that getUserPhotoUrl builds for the signed-in
            // member with its boolean argument true and false respectively.
            Object profileObj = JSONValue.parse(sInstance.mReserved);
            if (profileObj instanceof JSONObject) {
                ((JSONObject) profileObj).put("thm", HSPImageService.getUserPhotoUrl(HSPCore.getInstance().getMemberNo(), 1, true));
                ((JSONObject) profileObj).put("pho", HSPImageService.getUserPhotoUrl(HSPCore.getInstance().getMemberNo(), 1, false));
            }
            // The parsed value is serialized back into mReserved. Keys other than "thm" and "pho"
            // are kept as parsed, so reserved data from the last load is preserved.
            sInstance.mReserved = String.valueOf(profileObj);

            Log.d(TAG, sInstance.mReserved);

        }
    }

    /**
     * Loads a local image file, corrects its EXIF rotation and uploads it to slot 1. Unlike
     * uploadProfileImage, it makes no service-domain check, notifies no change listeners, leaves
     * mReserved alone and hands any result, success or failure, straight to the callback. A null
     * or empty path gives a null bitmap, which is passed to uploadUserPhoto as is.
     */
    public void uploadImageFromPath(String path, final HSPUploadProfileImageCB callback) {

        Bitmap image = loadImage(path);

        // Image Server에 이미지를 올리는 요청에 대한 응답을 수신하는 callback.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                if (callback != null) {
                    // [IxrorioCommon] : onUpload
                    callback.onUpload(result);
                }
            }
        };

        int slotNo = 1;
        HSPImageService.uploadUserPhoto(HSPCore.getInstance().getMemberNo(), slotNo, image, resHandler);
    }

    /**
     * Decodes the file at imagePath through a file URI, passing 1024 and 1024 to BitmapUtil as
     * size limits, then rotates it by the angle its EXIF orientation tag gives. It returns null
     * when TextUtils.isEmpty rejects the path (null or empty) or when decoding yields no bitmap.
     */
    private static Bitmap loadImage(String imagePath) {
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(imagePath)) {
            return bitmap;
        }

        // The angle stays 0 when the EXIF data cannot be read, so a bitmap that did decode is then
        // returned unrotated.
        int degrees = 0;
        try {
            bitmap = BitmapUtil.loadBitmapFromLocalUri("file://" + imagePath, 1024, 1024);
            // 회전값 구하기
            ExifInterface exif = new ExifInterface(imagePath);
            // A file without an orientation tag reads as ORIENTATION_NORMAL, the default passed
            // here.
            int exifOrientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            degrees = (int) BitmapUtil.exifOrientationToDegrees(exifOrientation);
        } catch (Exception e) {
            // Any failure, whether in decoding or in reading EXIF, is only logged. Whatever bitmap
            // was obtained before the failure is still used.
            Log.e(TAG, e.toString(), e);
        }

        // Rotation happens only for a nonzero angle and only when a bitmap exists. This avoids
        // making a rotated copy when the tag asks for no turn.
        if (bitmap != null && degrees != 0) {
            bitmap = BitmapUtil.rotateBitmap(bitmap, degrees);
        }

        return bitmap;
    }

    /**
     * Delete profile image from my profile with asynchronous method.
     * 
     * @param callback
     *            (in) HSPDeleteProfileImageCB : Callback for HSPMyProfile.deleteProfileImage.
     * 
     */
    public void deleteProfileImage(final HSPDeleteProfileImageCB callback) {
        Log.i(TAG, "deleteProfileImage()");

        // Same permission gate as the other profile edits. A rejected delete leaves the image, the
        // cache and mMemberNo unchanged.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onDelete(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // Image Server에 이미지를 삭제 요청에 대한 응답을 수신하는 callback.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                // Success is judged from the HTTP result alone, as in uploadProfileImage. A
                // failure only forwards the result and changes no local state.
                if (result.isSuccess() == true) {

                    if (callback != null) {
                        // [IxrorioCommon] : onDelete
                        callback.onDelete(result);
                    }

                    synchronized (sChangeMyProfileListenerSet) {
                        Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                        listenerSet.addAll(sChangeMyProfileListenerSet);

                        for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                            try {
                                // Listeners receive null as the new portrait, which signals that
                                // the image was removed rather than replaced.
                                listener.onMyProfileImageChange(null);
                            } catch (Exception ex) {
                                Log.e(TAG, ex.toString(), ex);
                            }
                        }
                    }

                    // The cached row for this member is removed under the same two conditions
                    // loadMyProfile uses to insert it: cache use allowed now and a nonzero
                    // recently played game number.
                    if (HSPCacheManager.useCacheData(System.currentTimeMillis()) == true) {
                        if (sInstance.mRecentPlayedGameNo != 0) {
                            HSPProfileCache cacheDb = HSPProfileCache.getInstance(ResourceUtil.getContext());

                            cacheDb.delete(sInstance.mMemberNo);
                        }

                    }

                    // Resetting mMemberNo to 0 makes the next loadMyProfile fail its cache test
                    // and fetch the profile from the server again, so the cleared image is not
                    // served from memory. This holds as long as the signed-in member number is not
                    // 0.
                    sInstance.mMemberNo = 0L;
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onDelete
                        callback.onDelete(result);
                    }
                }
            }
        };

        int slotNo = 1;
        // Unlike the other requests, which take the member number from HSPCore, this one uses this
        // instance's mMemberNo. It therefore targets the member of the last loaded profile.
        HSPImageService.deleteUserPhoto(mMemberNo, slotNo, resHandler);
    }

    /**
     * 마이프로파일의 phone no를 설정하거나, 변경을 위해 인증번호 전송을 요청합니다.
     * 
     * @param callback
     *            인증번호 전송 요청에 대한 응답(succeeded or failed)을 전달하는 callback 함수를 지정합니다. (optional)
     * 
     * @param phoneNo
     *            전화번호 입니다. (format: digits only) 
     */
    public void requestCertificationNo(final String phoneNo, final HSPRequestCertificationNoCB callback) {
        Log.i(TAG, "requestCertificationNo(phoneNo=" + phoneNo + ")");

        // Same permission gate as the other profile edits. A rejected call sends no code.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onReport(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // 인증번호 전송 요청에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                // Success here means only that the server accepted the request to send a code. No
                // profile field changes and no listener is notified; the number is stored later by
                // reportPhoneNo.
                if (result.isSuccess()) {
                    AnsSendCertNoSms ansMsg = new AnsSendCertNoSms();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        if (callback != null) {
                            // [IxrorioCommon] : onReport
                            callback.onReport(result);
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSendCertNoSms reqMsg = new ReqSendCertNoSms();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        // The phone number is sent masked. maskPhoneNumber turns the digit string into an int,
        // which goes out as decimal text. loadMyProfile and reportPhoneNo reverse this with
        // unmaskPhoneNumber on the int parsed from the answer.
        reqMsg.phoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(phoneNo));
        // The network operator name, a fixed osNo of 2 and the platform release string from
        // Build.VERSION.RELEASE are sent along with the number.
        reqMsg.telecom = NetworkUtil.getNetworkOperatorName();
        reqMsg.osNo = 2;
        reqMsg.osVer = Build.VERSION.RELEASE;

        MashupMessageUtil.request(reqMsg, resHandler);

    }

    /**
     * 마이프로파일의 phone no를 설정하거나, 변경을 위해 메일과 문자 인증번호 전송을 요청합니다.
     * 메일과 문자로 요청할경우 SMS 인증번호 대신 메일로도 인증번호 코드가 동시 수신됩니다.
     * 
     * @param callback
     *            인증번호 전송 요청에 대한 응답(succeeded or failed)을 전달하는 callback 함수를 지정합니다. (optional)
     * 
     * @param phoneNo
     *            전화번호 입니다. (format: digits only)
     * @param email
     *            이메일주소입니다.
     */
    public void requestCertificationNo(final String phoneNo,final String email, final HSPRequestCertificationNoCB callback) {
        Log.i(TAG, "requestCertificationNo(phoneNo=" + phoneNo + ",email=" + email + ")");

        // Same gate as the phone-only overload. The two overloads differ only in the added email
        // field.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onReport(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // 인증번호 전송 요청에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSendCertNoSms ansMsg = new AnsSendCertNoSms();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        if (callback != null) {
                            // [IxrorioCommon] : onReport
                            callback.onReport(result);
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSendCertNoSms reqMsg = new ReqSendCertNoSms();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.phoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(phoneNo));
        reqMsg.telecom = NetworkUtil.getNetworkOperatorName();
        // The email goes in cmail, the only field this overload adds to the request the phone-only
        // overload sends. Everything else, including the masking of the number, is built the same
        // way.
        reqMsg.cmail = email;
        reqMsg.osNo = 2;
        reqMsg.osVer = Build.VERSION.RELEASE;

        MashupMessageUtil.request(reqMsg, resHandler);

    }

    /**
     * Attempts Report of my phone no with asynchronous method.
     * 
     * @param certificationNo
     * 인증번호
     * @param callback
     *            (in) HSPReportPhoneNoCB : Callback for HSPMyProfile.reportPhoneNo.
     */
    public void reportPhoneNo(final int certificationNo, final HSPReportPhoneNoCB callback) {
        Log.i(TAG, "reportPhoneNo()");

        // Same permission gate as the other profile edits. A rejected call sends no certification
        // code.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onReport(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetPhoneNo ansMsg = new AnsSetPhoneNo();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        // The stored number comes from the server's answer, since this call sends
                        // only the certification code. The answer's masked text is parsed as an
                        // int and unmasked back into a string.
                        String phoneNo = EncryptUtil.unmaskPhoneNumber(Integer.parseInt(ansMsg.phoneNo));
                        mPhoneNo = phoneNo;

                        // The detailed profile's copy and the detailed-profile cache are refreshed
                        // only if a detailed profile is loaded. mPhoneNo and the listeners are
                        // updated either way.
                        if (mDetailedProfile != null) {
                            mDetailedProfile.mPhoneNo = phoneNo;
                            updateMyDetailedProfileData();
                        }

                        if (callback != null) {
                            // [Ixrorio] : onReport
                            callback.onReport(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfilePhoneNoChange(phoneNo);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSetPhoneNo reqMsg = new ReqSetPhoneNo();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        // Only the certification code is sent, with no phone number. It is the code delivered
        // after a successful requestCertificationNo, so that call has to come first.
        reqMsg.certificationNo = certificationNo;

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Attempts Report of my birth date with asynchronous method.
     * 
     * @param year
     *            (in) int : year of my birth date
     * @param month
     *            (in) int : month of my birth date
     * @param day
     *            (in) int : day of my birth date
     * @param callback
     *            (in) HSPReportBirthDateCB : Callback for HSPMyProfile.reportBirthDate.
     */
    public void reportBirthDate(final int year, final int month, final int day,
            final HSPReportBirthDateCB callback) {
        Log.i(TAG, "reportBirthDate(year=" + year + ",month=" + month + ",day=" + day);

        // Same permission gate as the other profile edits. A rejected call builds no date and
        // sends nothing.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onReport(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetBirthDate ansMsg = new AnsSetBirthDate();
                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        // The age stored here and passed to listeners is the server's ansMsg.age.
                        // It is not computed locally from the date that was sent.
                        if (mDetailedProfile != null) {
                            mDetailedProfile.mAge = ansMsg.age;
                        }

                        updateMyDetailedProfileData();

                        if (callback != null) {
                            // [Ixrorio] : onReport
                            callback.onReport(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileBirthDateChange(ansMsg.age);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSetBirthDate reqMsg = new ReqSetBirthDate();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();

        // The six trailing zeros are not pattern letters and are copied literally, so the result
        // is the date followed by a zero time. For example, year 1990, month 3, day 7 gives
        // "19900307000000".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd000000");
        // GregorianCalendar months count from 0, hence month - 1. The calendar is lenient, so
        // out-of-range values roll over. For example, (2000, 13, 1) becomes January 1, 2001 and is
        // sent as "20010101000000".
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
        reqMsg.birthDate = format.format(calendar.getTime());

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Attempts Report of my gender with asynchronous method.
     * 
     * @param gender
     *            (in) HSPGender : my gender
     * @param callback
     *            (in) HSPReportGenderCB : Callback for HSPMyProfile.reportGender.
     */
    public void reportGender(final HSPDetailedProfile.HSPGender gender,
            final HSPReportGenderCB callback) {
        // getValue() is called already in this log line, so gender must be non-null before any
        // permission check runs.
        Log.i(TAG, "reportGender(gender=" + gender.getValue() + ")");

        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onReport(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetGender ansMsg = new AnsSetGender();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        // The gender object passed in is stored as given, while the server
                        // received only its getValue() value.
                        if (mDetailedProfile != null) {
                            mDetailedProfile.mGender = gender;
                        }

                        updateMyDetailedProfileData();

                        if (callback != null) {
                            // [Ixrorio] : onReport
                            callback.onReport(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileGenderChange(gender);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSetGender reqMsg = new ReqSetGender();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.gender = gender.getValue();

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Attempts Report of my idp id with asynchronous method.
     * @param idpCode
     *            (in) HSPIDPCode : idp code
     * @param id
     *            (in) String : idp id
     * @param callback
     *            (in) HSPReportIdpIDCB : Callback for HSPMyProfile.reportIdpID.
     * 
     */
    public void reportIdpID(final HSPDetailedProfile.HSPIDPCode idpCode, final String id,
            final HSPReportIdpIDCB callback) {
        Log.i(TAG, "reportIdpID(idpCode=" + idpCode.getName() + ",id=" + id + ")");

        // Same permission gate as the other profile edits. The log line above already calls
        // idpCode.getName(), so idpCode must be non-null.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onReport(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetIdpId ansMsg = new AnsSetIdpId();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        if (mDetailedProfile != null) {
                            // The map is created on first use, so a detailed profile loaded
                            // without any idp entries can still record one.
                            if (mDetailedProfile.mIDPInfoMap == null) {
                                mDetailedProfile.mIDPInfoMap = new HashMap<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo>();
                            }

                            HSPDetailedProfile.HSPIDPInfo findedIdpInfo = mDetailedProfile.mIDPInfoMap
                                    .get(idpCode);
                            HSPDetailedProfile.HSPIDPInfo idpInfo;

                            // An existing entry keeps its mExposeID setting and gets only the new
                            // id. Putting the same object back under the same key leaves the map
                            // as it was.
                            if (findedIdpInfo != null) {
                                idpInfo = findedIdpInfo;

                                idpInfo.mIDPID = id;

                                mDetailedProfile.mIDPInfoMap.put(idpCode, idpInfo);
                            } else {
                                // A new entry starts with exposure on. confirmToExposeIdpID can
                                // change that later.
                                idpInfo = new HSPDetailedProfile.HSPIDPInfo();

                                idpInfo.mCode = idpCode;
                                idpInfo.mIDPID = id;
                                idpInfo.mExposeID = true;

                                mDetailedProfile.mIDPInfoMap.put(idpCode, idpInfo);
                            }

                            // Writes this code's entry to the idp cache. It runs only inside the
                            // mDetailedProfile != null branch, where the entry was just put in the
                            // map, so the lookup in updateIdpInfoData finds it.
                            updateIdpInfoData(idpCode);
                        }

                        if (callback != null) {
                            // [Ixrorio] : onReport
                            callback.onReport(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileIdpIDChange();
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSetIdpId reqMsg = new ReqSetIdpId();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        // The idp code travels as its name string, the same form used as the key in the idp cache.
        reqMsg.idpCode = idpCode.getName();
        reqMsg.idpId = id;

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Attempts Report of my game userdata with asynchronous method.
     * @param gameUserData
     *            (in) String : userdata of game
     * @param callback
     *            (in) HSPReportGameUserDataCB : Callback for HSPMyProfile.reportGameUserData.
     * 
     */
    public void reportGameUserData(final String gameUserData,
            final HSPReportGameUserDataCB callback) {
        // No service-domain check comes before this request, unlike the profile-editing methods.
        // The data is sent in any domain.
        Log.i(TAG, "reportGameUserData(gameUserData=" + gameUserData + ")");

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetGameUserData ansMsg = new AnsSetGameUserData();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        if (mDetailedProfile != null) {
                            // The new data is kept only if a detailed profile is loaded. Listeners
                            // receive the string passed in, not a value echoed by the server.
                            mDetailedProfile.mGameUserData = gameUserData;
                        }

                        updateMyDetailedProfileData();

                        if (callback != null) {
                            // [Ixrorio] : onReport
                            callback.onReport(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileGameUserDataChange(gameUserData);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onReport
                            callback.onReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onReport
                        callback.onReport(result);
                    }
                }
            }
        };

        ReqSetGameUserData reqMsg = new ReqSetGameUserData();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        // Unlike the other requests, this one carries the current game number from HSPCore
        // alongside the member number.
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.gameUserData = gameUserData;

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Confirms whether to expose my online status.
     * @param confirm
     *            (in) boolean : exposure of my online status
     * @param callback
     *            (in) HSPConfirmToExposeOnlineCB : Callback for HSPMyProfile.confirmToExposeOnline.
     * 
     */
    public void confirmToExposeOnline(final boolean confirm, final HSPConfirmToExposeOnlineCB callback) {
        // This exposure setting has no permission check and is sent in any service domain.
        Log.i(TAG, "confirmToExposeOnline(confirm=" + confirm + ")");

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetExposeOption ansMsg = new AnsSetExposeOption();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        // Online exposure is a field of the base profile rather than the detailed
                        // one. It is therefore written to the profile cache through
                        // updateMyProfileData.
                        mExposeOnline = confirm;
                        updateMyProfileData();
                        if (callback != null) {
                            // [Ixrorio] : onConfirm
                            callback.onConfirm(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileExposeOnlineChange(confirm);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onConfirm
                            callback.onConfirm(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onConfirm
                        callback.onConfirm(result);
                    }
                }
            }
        };

        ReqSetExposeOption reqMsg = new ReqSetExposeOption();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();

        // The request holds lists of options, and exactly one property option is added. The other
        // exposure settings are left out of this request.
        ExposePropertyOption epo = new ExposePropertyOption();
        epo.exposeCode = ExposeCode.ONLINE;
        epo.expose = confirm;

        reqMsg.exposePropList.add(epo);

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Confirms whether to expose my age.
     * @param confirm
     *            (in) boolean : exposure of my age
     * @param callback
     *            (in) HSPConfirmToExposeAgeCB : Callback for HSPMyProfile.confirmToExposeAge.
     */
    public void confirmToExposeAge(final boolean confirm, final HSPConfirmToExposeAgeCB callback) {
        // Like the online setting, this one has no permission check.
        Log.i(TAG, "confirmToExposeAge(confirm=" + confirm + ")");

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetExposeOption ansMsg = new AnsSetExposeOption();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        // The flag is stored in the detailed profile only if one is loaded.
                        // Listeners receive confirm either way.
                        if (mDetailedProfile != null) {
                            mDetailedProfile.mExposeAge = confirm;
                        }

                        updateMyDetailedProfileData();

                        if (callback != null) {
                            // [Ixrorio] : onConfirm
                            callback.onConfirm(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileExposeAgeChange(confirm);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onConfirm
                            callback.onConfirm(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onConfirm
                        callback.onConfirm(result);
                    }
                }
            }
        };

        ReqSetExposeOption reqMsg = new ReqSetExposeOption();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();

        ExposePropertyOption epo = new ExposePropertyOption();
        // Same request type as the online and gender settings, differing only in the AGE code.
        epo.exposeCode = ExposeCode.AGE;
        epo.expose = confirm;

        reqMsg.exposePropList.add(epo);

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Confirms whether to expose my gender.
     * @param confirm
     *            (in) boolean : exposure of my gender
     * @param callback
     *            (in) HSPConfirmToExposeGenderCB : Callback for HSPMyProfile.confirmToExposeGender.
     * 
     */
    public void confirmToExposeGender(final boolean confirm,
            final HSPConfirmToExposeGenderCB callback) {
        // No permission check, as with the online and age settings.
        Log.i(TAG, "confirmToExposeGender(confirm=" + confirm + ")");

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetExposeOption ansMsg = new AnsSetExposeOption();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        if (mDetailedProfile != null) {
                            // The flag is stored in the detailed profile only if one is loaded.
                            // The detailed-profile cache is refreshed afterwards either way.
                            mDetailedProfile.mExposeGender = confirm;
                        }

                        updateMyDetailedProfileData();

                        if (callback != null) {
                            // [Ixrorio] : onConfirm
                            callback.onConfirm(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileExposeGenderChange(confirm);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onConfirm
                            callback.onConfirm(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onConfirm
                        callback.onConfirm(result);
                    }
                }
            }
        };

        ReqSetExposeOption reqMsg = new ReqSetExposeOption();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();

        ExposePropertyOption epo = new ExposePropertyOption();
        // The GENDER code selects gender exposure in the shared ReqSetExposeOption request.
        epo.exposeCode = ExposeCode.GENDER;
        epo.expose = confirm;

        reqMsg.exposePropList.add(epo);

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Confirms whether to expose my idp id of UserProfile.
     * 
     * @param idpCode
     *            (in) HSPIDPCode : idp code
     * @param confirm
     *            (in) boolean : exposure of idp id
     * @param callback
     *            (in) HSPConfirmToExposeIdpIDCB : Callback for HSPMyProfile.confirmToExposeIdpID.
     */
    public void confirmToExposeIdpID(final HSPDetailedProfile.HSPIDPCode idpCode,
            final boolean confirm, final HSPConfirmToExposeIdpIDCB callback) {
        Log.i(TAG, "confirmToExposeIdpID(confirm=" + confirm + ")");

        // Unlike the other three exposure settings, this one is gated on editProfile. A rejected
        // call receives the same 4109 result as the report methods.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onConfirm(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetExposeOption ansMsg = new AnsSetExposeOption();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        if (mDetailedProfile != null) {
                            if (mDetailedProfile.mIDPInfoMap == null) {
                                mDetailedProfile.mIDPInfoMap = new HashMap<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo>();
                            }

                            HSPDetailedProfile.HSPIDPInfo findedIdpInfo = mDetailedProfile.mIDPInfoMap
                                    .get(idpCode);
                            HSPDetailedProfile.HSPIDPInfo idpInfo;

                            if (findedIdpInfo != null) {
                                idpInfo = findedIdpInfo;

                                // Only the exposure flag changes; the entry's id stays as it was.
                                idpInfo.mExposeID = confirm;

                                // This branch writes an extra idp cache row, keyed by the HSPCore
                                // member number, with a null id and the new flag.
                                // updateIdpInfoData below then writes the entry again with its
                                // stored id, keyed by sInstance.mMemberNo.
                                if(HSPCacheManager.useCacheData(System.currentTimeMillis()))
                                {
                                    HSPIdpInfoCache cacheDb = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());
                                    cacheDb.insert(HSPCore.getInstance().getMemberNo(), idpCode.getName(), null, confirm);
                                }
                                
                                mDetailedProfile.mIDPInfoMap.put(idpCode, idpInfo);
                            } else {
                                // With no entry for this code yet, one is created with no id.
                                // Exposure can thus be recorded before any id has been reported.
                                idpInfo = new HSPDetailedProfile.HSPIDPInfo();

                                idpInfo.mCode = idpCode;
                                idpInfo.mIDPID = null;
                                idpInfo.mExposeID = confirm;

                                mDetailedProfile.mIDPInfoMap.put(idpCode, idpInfo);
                            }

                            updateIdpInfoData(idpCode);
                        }

                        if (callback != null) {
                            // [Ixrorio] : onConfirm
                            callback.onConfirm(result);
                        }

                        synchronized (sChangeMyProfileListenerSet) {

                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileExposeIdpIDChange();
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onConfirm
                            callback.onConfirm(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onConfirm
                        callback.onConfirm(result);
                    }
                }
            }
        };

        ReqSetExposeOption reqMsg = new ReqSetExposeOption();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();

        ExposeIdpOption eio = new ExposeIdpOption();
        eio.idpCode = idpCode.getName();
        eio.expose = confirm;

        // The idp setting goes into exposeIdpList rather than exposePropList, with the code sent
        // by name.
        reqMsg.exposeIdpList.add(eio);

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * confirmToUseAddressbook 여부 체크 메소드입니다. 
     * 
     * @param confirm
     *            (in) boolean : use of address book
     * @param callback
     *            (in) HSPConfirmToUseAddressbookCB : Callback for HSPMyProfile.confirmToUseAddressbook.
     * 
     */
    public void confirmToUseAddressbook(final boolean confirm,
            final HSPConfirmToUseAddressbookCB callback) {
        Log.i(TAG, "confirmToUseAddressbook(confirm=" + confirm + ")");

        // Both profile editing and contact reading must be allowed. Failing either one gives the
        // same 4109 result.
        if (HSPServiceDomain.HSPServiceDomainPermission.editProfile() == false
                || HSPServiceDomain.HSPServiceDomainPermission.readContacts() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onConfirm(HSPResult.getResult("SERVICEDOMAIN",
                                4109, errorMessage));
                    }
                });
            }

            return;
        }

        // my profile에 대한 응답을 수신하는 callback.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (result.isSuccess()) {
                    AnsSetAllowedPhoneBook ansMsg = new AnsSetAllowedPhoneBook();

                    MashupMessageUtil.load(ansMsg, resData);

                    if (ansMsg.header.status == 0) {
                        // Only the in-memory flag changes. Nothing in this class caches it.
                        mUseAddressBook = confirm;

                        if (callback != null) {
                            // [Ixrorio] : onConfirm
                            callback.onConfirm(result);
                        }

                        // Allowing the address book also starts following the members found in it.
                        // That follow runs on its own: its outcome is only logged on success, and
                        // it has no effect on the result already given to the callback. Turning
                        // the permission off starts nothing.
                        if (confirm == true) {
                            // 주소록 등록 팔로우
                            HSPSocial.followMembersInAddressBook(new HSPSocial.HSPFollowMembersInAddressBookCB() {

                                @Override
                                public void onMembersFollow(HSPResult result) {
                                    if (result.isSuccess() == true) {
                                        Log.i(TAG, "followed members in addressBook successfully.");
                                    }
                                }
                            });
                        }

                        synchronized (sChangeMyProfileListenerSet) {
                            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
                            listenerSet.addAll(sChangeMyProfileListenerSet);

                            for (HSPMyProfile.HSPChangeMyProfileListener listener : listenerSet) {
                                try {
                                    listener.onMyProfileUseAddressBookChange(confirm);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // [Ixrorio] : {MASHUP} : onConfirm
                            callback.onConfirm(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        // [IxrorioCommon] : onConfirm
                        callback.onConfirm(result);
                    }
                }
            }
        };

        ReqSetAllowedPhoneBook reqMsg = new ReqSetAllowedPhoneBook();
        MashupMessageUtil.makeHeader(reqMsg.header);

        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        // The request carries only the new permission flag; the server's status decides whether
        // mUseAddressBook is changed in the handler above.
        reqMsg.allow = confirm;

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * Writes the whole singleton to the profile cache when cache use is allowed now. Unlike
     * loadMyProfile, it does not require a nonzero recently played game number.
     */
    private void updateMyProfileData() {
        if (HSPCacheManager.useCacheData(System.currentTimeMillis()) == true) {
            HSPProfileCache profileCacheDb = HSPProfileCache.getInstance(ResourceUtil.getContext());
            profileCacheDb.insert(sInstance);
        }
    }

    /**
     * Writes sInstance.mDetailedProfile to the detailed-profile cache when cache use is allowed
     * now. The argument is the singleton's detailed profile, not this instance's.
     */
    private void updateMyDetailedProfileData() {
        if (HSPCacheManager.useCacheData(System.currentTimeMillis()) == true) {
            HSPDetailedProfileCache detailedProfileCache = HSPDetailedProfileCache.getInstance(ResourceUtil.getContext());
            detailedProfileCache.insert(sInstance.mDetailedProfile);
        }
    }

    /**
     * Looks up idpCode in the singleton's detailed profile and stores that entry's id and exposure
     * flag under sInstance.mMemberNo. Callers need a loaded detailed profile that has an entry for
     * idpCode; both callers put one in the map just before calling.
     */
    private void updateIdpInfoData(HSPDetailedProfile.HSPIDPCode idpCode) {
        if (HSPCacheManager.useCacheData(System.currentTimeMillis()) == true) {
            HSPIdpInfoCache idpInfoCache = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());
            HSPDetailedProfile.HSPIDPInfo idpInfo = sInstance.mDetailedProfile.mIDPInfoMap
                    .get(idpCode);
            idpInfoCache.insert(sInstance.mMemberNo, idpCode.getName(), idpInfo.mIDPID,
                    idpInfo.mExposeID);
        }
    }

    /**
     * Sets my profile change listener.
     * 
     * @param listener
     *            (in) HSPChangeMyProfileListener : HSPChangeMyProfileListener
     */
    public static void addMyProfileChangeListener(HSPChangeMyProfileListener listener) {
        Log.i(TAG, "addMyProfileChangeListener()");

        // A null listener is logged and ignored, so the set never holds null.
        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sChangeMyProfileListenerSet) {
                // The set is a LinkedHashSet. Adding the same listener twice keeps one copy, and
                // notices go out in the order listeners were first added.
                sChangeMyProfileListenerSet.add(listener);
            }
        }
    }

    /**
     * Remove my profile change listener.
     * 
     * @param listener
     *            (in) HSPChangeMyProfileListener : HSPChangeMyProfileListener
     * 
     */
    public static void removeMyProfileChangeListener(HSPChangeMyProfileListener listener) {
        Log.i(TAG, "removeMyProfileChangeListener()");

        if (listener == null) {
            Log.w(TAG, "listner is null");
        } else {
            synchronized (sChangeMyProfileListenerSet) {
                // Removing a listener that was never added changes nothing.
                sChangeMyProfileListenerSet.remove(listener);
            }
        }
    }

    @Override
    public String toString() {
        // Shows the unmasked phone number and the ixrorio ID as stored, followed by the base
        // profile's own text.
        return "HSPMyProfile [IxrorioID=" + mIxrorioID + ", UseAddressBook="
                + mUseAddressBook + ", PhoneNo=" + mPhoneNo + "]" + super.toString();
    }

    // ///////////////////////////////////////////////////////////////////
    // HSPMyProfile instance management
    private final static Object sInstanceLock = new Object[0];
    /**
     * Response handlers write some fields through sInstance and others through the instance the
     * method was called on. Both are the same object unless clearInstance has replaced the
     * singleton in the meantime.
     */
    private static HSPMyProfile sInstance = null;
    
    
    /**
     * Static and separate from sInstance, so registered listeners survive clearInstance. The set
     * also serves as the lock for every add, remove and notification.
     */
    private static final Set<HSPChangeMyProfileListener> sChangeMyProfileListenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();

    /**
     * Creates the singleton on first use under sInstanceLock, so concurrent first calls receive
     * the same object.
     */
    static HSPMyProfile getInstance() {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new HSPMyProfile();
            }

            return sInstance;
        }
    }

    /**
     * Drops the current singleton and at once creates a fresh one, so getInstance does not hand
     * out null afterwards. The next loadMyProfile then tests the new instance's mMemberNo.
     */
    void clearInstance() {
        sInstance = null;

        getInstance();
    }

    // ///////////////////////////////////////////////////////////////////
    // NOTIFY
    static void notifyMyProfileAllPropertiesChange() {
        // Tells each registered listener that any part of the profile may have changed, iterating
        // a copy of the set under its lock just as the single-property notices do.
        Log.e(TAG, "notifyMyProfileAllPropertiesChange() called");

        synchronized (sChangeMyProfileListenerSet) {
            Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
            listenerSet.addAll(sChangeMyProfileListenerSet);

            for (HSPChangeMyProfileListener l : listenerSet) {
                l.onMyProfileAllPropertiesChange();
            }
        }
    }
    

}
