/*
 * Holds a member's detailed profile and answers privacy-aware queries about it. Fields are
 * package-private and the constructor sets none, so they must be assigned within the package
 * before the getters are used; the two maps in particular must be set before any punishment or IDP
 * lookup. Age and gender getters mask their values for viewers other than the profile's own member
 * when exposure is off. loadNameInAddressBook first checks a contacts-read permission, then
 * searches contacts by the stored phone number and hands the name to the caller's callback.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.contact.Contact;
import com.ixrorio.hsp.util.contact.ContactProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;

public final class HSPDetailedProfile {
	private final static String TAG = "HSPDetailedProfile";

	/*member*/
	long mMemberNo;
	boolean mIsAdmin;
	HSPRelationType mRelationTypeFromMe;
	HSPRelationType mRelationTypeToMe;

	boolean mIsNicknameChanged;

	int mAge;
	HSPGender mGender;

	String mTodayWords;
	Map<HSPPunishmentType, HSPPunishmentInfo> mPunishmentInfoMap;
	boolean mExposeAge;
	boolean mExposeGender;

	Map<HSPIDPCode, HSPIDPInfo> mIDPInfoMap;
	List<Integer> /*GAME NO*/ mPlayedGameNoList;
	String mGameUserData;
	String mPhoneNo;

	HSPDetailedProfile () {
	}

	public boolean isAdmin() {
		return mIsAdmin;
	}

	public HSPRelationType getRelationTypeFromMe() {
		return mRelationTypeFromMe;
	}

	public HSPRelationType getRelationTypeToMe() {
		return mRelationTypeToMe;
	}

	/**
	 * returns true : nickname has been changed
	 *         false : nickname has not been changed
	 */
	public boolean isNicknameChanged() {
		return mIsNicknameChanged;
	}

	/**
	 * get age
	 * @return -1: not exposed
	 */
	public int getAge() {
		// The value is masked only when exposure is off and HSPCore's current member number
		// differs from mMemberNo. Your own profile with exposure off still returns the real age,
		// while another member's returns -1.
		if( mExposeAge == false && HSPCore.getInstance().getMemberNo()!= mMemberNo) {
			return -1;
		}

		return mAge;
	}

	public HSPGender getGender() {
		// This uses the same rule as getAge: the profile's own member always sees the stored
		// gender, and anyone else gets HSP_GENDER_UNKNOWN when exposure is off.
		if( mExposeGender == false && HSPCore.getInstance().getMemberNo()!= mMemberNo) {
			return HSPGender.HSP_GENDER_UNKNOWN;
		}
		return mGender;
	}

	public String getTodayWords() {
		return mTodayWords;
	}

	/**
	 * true : age is exposed
	 * false : age is not exposed
	 */
	public boolean isAgeExposed() {
		return mExposeAge;
	}

	/**
	 * true : gender is exposed
	 * false : gender is not exposed
	 */
	public boolean isGenderExposed() {
		return mExposeGender;
	}

	/**
	 * punishment count
	 */
	public int getPunishmentCount(HSPPunishmentType type) {
		HSPPunishmentInfo punishment = mPunishmentInfoMap.get( type );
		// A type with no map entry reports 0 rather than null, so callers can't tell "never
		// punished" from "no record".
		return (punishment != null )?punishment.mCount:0;
	}

	/**
	 * punishment release date
	 * @return null : none punishment
	 */
	public Date getPunishmentEndDate(HSPPunishmentType type) {
		HSPPunishmentInfo punishment = mPunishmentInfoMap.get( type );
		// The release date comes straight from the stored info and may itself be null even when an
		// entry exists.
		return (punishment != null )?punishment.mReleaseDate:null;
	}

	/**
	 * @param type : idp code
	 * @return true : id is exposed, also when there is no info for the idp
	 */
	public boolean isIdpIDExposed(HSPIDPCode type) {
		HSPIDPInfo idpInfo = mIDPInfoMap.get( type );
		// A missing IDP entry counts as exposed, so toString still prints that IDP with a null ID.
		return (idpInfo != null )?idpInfo.mExposeID:true;
	}
	/**
	 * 
	 * @param type
	 * @return  null : no info for the idp
	 */
	public String getIdpID(HSPIDPCode type) {
		HSPIDPInfo idpInfo = mIDPInfoMap.get( type );
		return (idpInfo != null )?idpInfo.mIDPID:null;
	}

	public List<Integer> getPlayedGameNoList() {
		return mPlayedGameNoList;
	}
	public String getGameUserData() {
		return mGameUserData;
	}

	public void loadNameInAddressBook(final HSPLoadNameInAddressBookCB callback) {
		Log.i("HSPDetailedProfile", "loadNameInAddressBook()");

		// When the permission check fails, no search runs and the caller gets a null name with
		// result code 4109 on the UI thread.
		if( HSPServiceDomain.HSPServiceDomainPermission.readContacts() == false ) {
			// return unsupported service domain error
			if( callback != null ) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
				        String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
				        HSPResult result= HSPResult.getResult( "SERVICEDOMAIN",  4109, msg);

				        callback.onNameLoad(null,  result);
				}});
			}

			return;
		}

		// search contact
		ContactProvider.searchContacWithtEncryptPhoneNo(mPhoneNo, new ContactProvider.SearchContactCB() {	
			@Override
			public void onSearchContact(Contact contact, HSPResult result) {
				// A null contact yields a null name, but the search result is still passed
				// through, so callers should check the result rather than the name alone.
				String name = (contact!=null) ? contact.getName(): null;
				if( callback != null ) {
					callback.onNameLoad(name, result);
				}
			}
		});
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HSPDetailedProfile [MemberNo=").append( mMemberNo);
        sb.append(", IsAdmin=").append( mIsAdmin) ;
        sb.append(", RelationTypeFromMe=").append(mRelationTypeFromMe);
        sb.append(", RelationTypeToMe=").append( mRelationTypeToMe );
        sb.append(", IsNicknameChanged=").append( mIsNicknameChanged );

        // The age and gender checks use only the exposure flags and ignore whether the viewer is
        // the profile's own member, unlike getAge and getGender.
        if( mExposeAge ) {
	        sb.append(", Age=").append( mAge );
        }
        if( mExposeGender ) {
	        sb.append(", Gender=").append( mGender );
        }
        sb.append(", TodayWords=").append( mTodayWords );
        sb.append(", PunishmentInfoMap=").append( mPunishmentInfoMap );

        // Only the Facebook and Twitter IDPs are printed, and each is gated by isIdpIDExposed.
        if(isIdpIDExposed(HSPIDPCode.HSP_IDP_FACEBOOK)) {
        	String name = HSPIDPCode.HSP_IDP_FACEBOOK.getName();
	        sb.append(", IdpID(" + name + ")=").append( getIdpID(HSPIDPCode.HSP_IDP_FACEBOOK) );
        }
        if(isIdpIDExposed(HSPIDPCode.HSP_IDP_TWITTER)) {
        	String name = HSPIDPCode.HSP_IDP_TWITTER.getName();
	        sb.append(", IdpID(" + name + ")=").append( getIdpID(HSPIDPCode.HSP_IDP_TWITTER) );
        }
        sb.append(", PlayedGameNoList=").append( mPlayedGameNoList );
        sb.append(", GameUserData=").append( mGameUserData );
        sb.append(", PhoneNo=").append( mPhoneNo );
        sb.append("]");

        return sb.toString();
    }    

    public interface HSPLoadNameInAddressBookCB {
		void onNameLoad(String name, HSPResult result);
	}

	/**
	 * Each constant carries a byte code, readable through the package-private getValue.
	 */
	public enum HSPRelationType {
		HSP_RELATIONTYPE_NONE((byte)0),
		HSP_RELATIONTYPE_FOLLOW((byte)1),
		HSP_RELATIONTYPE_BLOCK((byte)2);

		private byte value;
		HSPRelationType(byte value) {this.value = value;}
		byte getValue() { return value; }
	};

	public enum HSPGender {
		/**
		 * The unknown gender maps to an empty code string, while male and female map to single
		 * letters.
		 */
		HSP_GENDER_UNKNOWN(""),
		HSP_GENDER_MALE("M"),
		HSP_GENDER_FEMALE("F");

		private String value;
		HSPGender(String value) {this.value = value;}
		String getValue() { return value;}
	}

	public enum HSPPunishmentType {
		HSP_PUNISHTYPE_TODAYWORDS("todayWord"),
		HSP_PUNISHTYPE_PROFILEIMAGE("photo");

		private String value;
		HSPPunishmentType(String value) {this.value = value;}
		String getValue() { return value;}
	}

	public enum HSPIDPCode {

		HSP_IDP_TWITTER("twitter"),
		HSP_IDP_FACEBOOK("facebook");

		private String value;
		HSPIDPCode(String value) {this.value = value;}
		public String getName() { return value;}
	}
	
	/**
	 * This is a record stored in mPunishmentInfoMap, holding the count and release date read by
	 * the punishment getters.
	 */
	static class HSPPunishmentInfo {
		HSPPunishmentType mType;
		int mCount ;
		Date mReleaseDate;
	};

	/**
	 * This is a record stored in mIDPInfoMap, whose ID and exposure flag back getIdpID and
	 * isIdpIDExposed.
	 */
	static class HSPIDPInfo {
		HSPIDPCode mCode;
		String mIDPID;
		boolean mExposeID;
	}
}
