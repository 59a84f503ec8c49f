/*
 * Represents the outcome of an operation as an immutable value made of a domain string, a main
 * result code, a secondary detail code and optional detail text. Two nested classes hold the
 * string and int constants that callers pass into the static getResult factories, which are the
 * only way to build an instance because both constructors are private. isSuccess decides success
 * from the main code alone. requestResultPageURL sends that same code to HSPResultService and
 * hands a URL parsed from the JSON reply, together with a result, to the caller's callback.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.server.HSPResultService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Map;

/**
 * Callback에 전달되는 HSPResult 참조 객체<br>
 */
public final class HSPResult 
{
	/**
	 * Log tag used by the Log.i call in requestResultPageURL; no other method in this class logs.
	 */
	private static final String TAG="HSPResult";
	
	/**
	 * Main result code, compared against HSPResultCode values; it is the only field isSuccess
	 * reads and the only value requestResultPageURL sends to the server.
	 */
	private final int mCode;
	/**
	 * Free-form label: the factories store whatever string they receive and never check it against
	 * HSPResultDomain, so null or unlisted domains are kept as given.
	 */
	private final String mDomain;
	/**
	 * Optional text that may be null; toString leaves out the Detail part entirely when it is
	 * null, rather than printing "null".
	 */
	private final String mDetail;
	/**
	 * Secondary code that stays 0 unless one of the detailCode overloads of getResult is used;
	 * toString always prints it, even when it is 0.
	 */
	private final int mDetailCode;
	
	/**
	 * String labels for the domain field; equality between domains is plain string comparison, and
	 * the value of HSP_RESULT_DOMAIN_FACEBOOK is "FACEBOOKSERVICE", not "FACEBOOK", so match on
	 * the constant rather than on its name.
	 */
	public static class HSPResultDomain {
		public final static String HSP_RESULT_DOMAIN_SERVICEDOMAIN = "SERVICEDOMAIN";	/** ServiceDomain의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_HSPSERVICE = "HSPSERVICE";			/** HSPService의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_HTTPMANAGER = "HTTPMANAGER";		/** HttpManager의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_LOGINSERVICE = "LOGINSERVICE";		/** Login 모듈의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_CGPSERVICE = "CGPSERVICE";			/** CGP 모듈의 Error Code */
		public final static String HSP_RESULT_DOMAIN_BIPSERVICE = "BIPSERVICE";			/** BIP 모듈의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_PAYMENTSERVICE = "PAYMENTSERVICE";	/** Payment 모듈의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_MFSCONNECTOR = "MFSCONNECTOR";	/** MFS Connector 모듈의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_LAUNCHINGSERVICE = "LAUNCHINGSERVICE";    /** LaunchingService의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_NOTICESERVICE = "NOTICESERVICE";   /** NoticeService의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_ICONSERVICE = "ICONSERVICE";       /** IconService의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_WEBCLIENTSERVICE = "WEBCLIENTSERVICE";    /** Web Client Service의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_UILAUNCHER = "UILAUNCHER";         /** UILauncher의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_PHOTOSERVICE = "PHOTOSERVICE";     /** PhotoService의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_MASHUP = "MASHUP";                 /** Mashup의 HSP Code **/
		public final static String HSP_RESULT_DOMAIN_ETC = "ETC";                       /** 기타 HSP Code */
		public final static String HSP_RESULT_DOMAIN_FACEBOOK = "FACEBOOKSERVICE";      /** FaceBook 모듈의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_RECOMMENDGAME = "RECOMMENDGAME";   /** RecommendGame의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_SNS = "SNS";                       /** SNS 모듈의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_PUSH = "PUSH";                     /** Push 모듈의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_LINE = "LINE";                     /** LINE 모듈의 HSP Code */
		public final static String HSP_RESULT_DOMAIN_JIUHAO = "JIUHAO";                 /** Jiuhao 모듈의 HSP Code */
	}
	
	/**
	 * Int constants for the main code; they are written in hex and grouped by value range, for
	 * example the payment codes all lie in 0x0008xxxx and the storage codes in 0x000exxxx, though
	 * declaration order does not follow numeric order inside a group.
	 */
	public static class HSPResultCode {
		/**
		 * The only code besides HSP_RESULT_CODE_LINE_TALK_SERVER_ERROR that isSuccess treats as
		 * success; getSuccessResult always builds results with this value.
		 */
		public static final int HSP_RESULT_CODE_SUCCESS                             = 0x00000000;

		/**
		 * Holds the same value, 0x100B, as HSP_RESULT_CODE_DETECTED_CRACKING, so a check on the
		 * code alone matches both, and a switch over codes cannot list both as separate cases.
		 */
		public static final int HSP_ERR_LITMUS_ERROR								= 0x0000100B;
		
		/**
		 * Generic failure value 1, which sits outside the 0x1xxx range used by the general codes
		 * that follow.
		 */
		public static final int HSP_RESULT_CODE_ERROR                               = 0x00000001;
		/**
		 * The general codes run from 0x1001 to 0x100D; HSP_RESULT_CODE_IMAGE_ENCODING (0x1006) is
		 * declared further down but still belongs to this sequence.
		 */
		public static final int HSP_RESULT_CODE_CONNECTION_FAIL                     = 0x00001001;
		public static final int HSP_RESULT_CODE_TIMEOUT                             = 0x00001002;
		public static final int HSP_RESULT_CODE_INVALID_PARAMETER                  = 0x00001003;
		public static final int HSP_RESULT_CODE_NOT_ENOUGH_MEMORY                   = 0x00001004;
		public static final int HSP_RESULT_CODE_NOT_INITIALIZED                     = 0x00001005;
		public static final int HSP_RESULT_CODE_JSON_PARSING                     	= 0x00001007;
		public static final int HSP_RESULT_CODE_NOT_A_MAINTHREAD					= 0x00001008;
		public static final int HSP_RESULT_CODE_NOT_LOGIN							= 0x00001009;
		public static final int HSP_RESULT_CODE_NOT_SUPPORTED_FUNCTION				= 0x0000100A;
		public static final int HSP_RESULT_CODE_DETECTED_CRACKING                  	= 0x0000100B;        
		public static final int HSP_RESULT_CODE_IMAGE_ENCODING                   	= 0x00001006;
		public static final int HSP_RESULT_CODE_NETWORK_RESTORING					= 0x0000100C;
		public static final int HSP_RESULT_CODE_UNSUPPORTED_SERVICE_DOMAIN			= 0x0000100D;

		/**
		 * Login-state codes use the 0x3xxx and 0x4xxx ranges, while the launch and inspection
		 * codes declared next use 0x2xxx.
		 */
		public static final int HSP_RESULT_CODE_WAITING_LOGIN                                     = 0x00003001;
		public static final int HSP_RESULT_CODE_ALREADY_LOGIN                                     = 0x00003003;
		public static final int HSP_RESULT_CODE_LOGIN_FAIL                                        = 0x00004001;
		public static final int HSP_RESULT_CODE_USER_CANCELED                                     = 0x00004005;
		public static final int HSP_RESULT_CODE_CLIENT_CANCELED                                   = 0x00004009;
		public static final int HSP_RESULT_CODE_BLOCKED_DEVICE    								  = 0x00002007;
		public static final int HSP_RESULT_CODE_GAMEINFO_FAIL                                     = 0x00002001;
		public static final int HSP_RESULT_CODE_CLIENT_VERSION_FAIL                               = 0x00002002;
		public static final int HSP_RESULT_CODE_CLIENT_LATEST_VERSION_EXIST                       = 0x00002003;
		// Game Inspection 중일때...
		public static final int HSP_RESULT_CODE_GAME_INSPECTION                                   = 0x00002005;
		public static final int HSP_RESULT_CODE_IXRORIO_INSPECTION                                = 0x00002004;		
		public static final int HSP_RESULT_CODE_PLATFORM_INSPECTION									= 0x00002006;
		public static final int HSP_RESULT_CODE_NOT_USABLE_DEVICE									= 0x00002008;
		public static final int HSP_RESULT_CODE_RESOURCE_UPDATE_FAIL								= 0x00002009;
		public static final int HSP_RESULT_CODE_ADMIN_NOT_LOGINABLE									= 0x0000200A;
		public static final int HSP_RESULT_CODE_ADMIN_NOT_PLAYABLE									= 0x0000200B;
		public static final int HSP_RESULT_CODE_SERVICE_CLOSED                                    	= 0x0000200C;
		public static final int HSP_RESULT_CODE_INSPECTION_DETAIL_VIEW								= 0x0000200D;
		public static final int HSP_RESULT_CODE_INSPECTION_CLOSE									= 0x0000200E;
		
		/**
		 * The 0xF0xx codes below are declared out of numeric order; for example
		 * INVALID_PHONENUMBER is 0xF004 and INVALID_INTERNAL_STATE is 0xF002.
		 */
		public static final int HSP_RESULT_CODE_UNKNOWN_ERROR                                     = 0x0000F000;
		public static final int HSP_RESULT_CODE_INTERNAL_ERROR                                    = 0x0000F001;
		public static final int HSP_RESULT_CODE_INVALID_PHONENUMBER                               = 0x0000F004;
		public static final int HSP_RESULT_CODE_INVALID_INTERNAL_STATE                            = 0x0000F002;
		public static final int HSP_RESULT_CODE_NOT_FOUND_FILE                                    = 0x00005001;
		/**
		 * Any value of 0x80000000 or above, such as 0x8100A001, is a negative Java int; equality
		 * checks work as usual, but less-than or sign tests would treat it as below zero, while
		 * toString prints it as unsigned hex.
		 */
		public static final int HSP_RESULT_CODE_WRITE_AUTH_DATA_FAIL                              = 0x8100A001;
		public static final int HSP_RESULT_CODE_NOT_EXIST_AUTH_DATA                               = 0x8100A000;
		public static final int HSP_RESULT_CODE_INVALID_USING_LOGIN_API                           = 0x8100B001;
		public static final int HSP_RESULT_CODE_INVALID_USING_API                                  = 0x8100B000;
		public static final int HSP_RESULT_CODE_INVALID_ARGUMENT                                  = 0x8100C000;
		public static final int HSP_RESULT_CODE_INVALID_SYSTEM_INFO                               = 0x8100D000;
		public static final int HSP_RESULT_CODE_INVALID_LAUNCHING_INFO                            = 0x0000F006;
		public static final int HSP_RESULT_CODE_INVALID_NOTICE_URL                                = 0x0000F005;        
		public static final int HSP_RESULT_CODE_TIME_OUT                                          = 0x8100C001;

		/**
		 * The three login-failure codes sit next to each other at 0xF101 to 0xF103, in reverse
		 * order of declaration.
		 */
		public static final int HSP_RESULT_CODE_BAND_LOGIN_FAIL                                   = 0x0000F103;
		public static final int HSP_RESULT_CODE_KAKAO_LOGIN_FAIL								  = 0x0000F102;
		public static final int HSP_RESULT_CODE_LINE_LOGIN_FAIL									  = 0x0000F101;

		/**
		 * Although named as an error, this code makes isSuccess return true, so callers that
		 * branch only on isSuccess handle it like HSP_RESULT_CODE_SUCCESS.
		 */
		public static final int HSP_RESULT_CODE_LINE_TALK_SERVER_ERROR                            = 0x81001013;

		/**
		 * The codes from here through the ranking group use the 0x0001xxxx to 0x0007xxxx ranges,
		 * and declaration order does not follow numeric order.
		 */
		public static final int HSP_RESULT_CODE_TICKETAUTH                                        = 0x00010001;
		public static final int HSP_RESULT_CODE_PROCESSACHIEVE                                    = 0x00010004;
		public static final int HSP_RESULT_CODE_GETLOGINNOTICE                                    = 0x00010003;
		public static final int HSP_RESULT_CODE_GETPROFILEFROMSVC                                 = 0x00010006;        
		public static final int HSP_RESULT_CODE_UPDATEPROFILE                                     = 0x00010002;
		public static final int HSP_RESULT_CODE_UPDATEPROFILERECENTPLAYEDGAME                     = 0x00010008;
		public static final int HSP_RESULT_CODE_UPDATEPRESENCE                                    = 0x00010007;
		public static final int HSP_RESULT_CODE_INVALIDTODAYWORD                                  = 0x00020002;
		public static final int HSP_RESULT_CODE_LONGPHONENO                                       = 0x00020001;
		public static final int HSP_RESULT_CODE_GETSMSCERTNO                                      = 0x00020003;        
		public static final int HSP_RESULT_CODE_UPDATEACHIEVE                                     = 0x0002000B;
		public static final int HSP_RESULT_CODE_LONGNICKNAME                                      = 0x0002000E;
		public static final int HSP_RESULT_CODE_LONGTODAYWORD                                     = 0x0002000F;
		public static final int HSP_RESULT_CODE_GETACHIEVETOTALPOINT                              = 0x00020014;
		public static final int HSP_RESULT_CODE_UPDATEPRESENCESERVICENO                           = 0x0002000D;
		public static final int HSP_RESULT_CODE_UPDATEPROFILETODAYWORD                            = 0x0002000A;
		public static final int HSP_RESULT_CODE_UPDATEPROFILEPHONENO                              = 0x0002000C;
		public static final int HSP_RESULT_CODE_UPDATEPROFILENICKNAME                             = 0x00020008;
		public static final int HSP_RESULT_CODE_UPSSETNICKNAME                                    = 0x00020005;
		public static final int HSP_RESULT_CODE_UPSSETPHONENO                                     = 0x00020006;
		public static final int HSP_RESULT_CODE_UPDATEPRESENCENICKNAME                            = 0x00020007;
		public static final int HSP_RESULT_CODE_UPDATEPROFILEOPTION                               = 0x00020004;
		public static final int HSP_RESULT_CODE_GETPRESENCE                                       = 0x00020010;
		public static final int HSP_RESULT_CODE_GETPROFILE                                        = 0x00020011;
		public static final int HSP_RESULT_CODE_GETGAMEINFOFORPROFILE                             = 0x00020012;
		public static final int HSP_RESULT_CODE_GETRELATIONCODE                                   = 0x00020013;
		public static final int HSP_RESULT_CODE_GETRECENTPLAYEDGAMEINFO                           = 0x00020017;
		public static final int HSP_RESULT_CODE_REQMODIFYTODAYWORD                                = 0x0002001D;
		public static final int HSP_RESULT_CODE_REQGETUSERPROFILEBYHNO                            = 0x0002001E;
		public static final int HSP_RESULT_CODE_REQMODIFYMOBILEPROFILE                            = 0x00020022;
		public static final int HSP_RESULT_CODE_GSGETUSERPRESENCELIST							  = 0x0002001F;
		public static final int HSP_RESULT_CODE_GSSETUSERPRESENCELIST                             = 0x00020020;
		public static final int HSP_RESULT_CODE_UPDATEPROFILEIDPID                               = 0x00020026;        
		public static final int HSP_RESULT_CODE_INVALIDNICKNAME                                   = 0x0002001B;
		public static final int HSP_RESULT_CODE_UPDATEALLOWEDPHONEBOOK                            = 0x0002001A;
		public static final int HSP_RESULT_CODE_MAKESMSRECOMMENDMSG                               = 0x00030005;
		public static final int HSP_RESULT_CODE_GETPHONENOLIST                                    = 0x00020027;        
		public static final int HSP_RESULT_CODE_GETPLAYEDGAMELIST                                 = 0x00020028;
		public static final int HSP_RESULT_CODE_REQFINDPROFILEINFOBYMULTIHID                      = 0x00020029;
		public static final int HSP_RESULT_CODE_REQFINDPROFILEINFOBYMULTISNO                      = 0x0002002A;
		public static final int HSP_RESULT_CODE_GETGAMEAPPSTOREURLS                               = 0x0002002D;
		public static final int HSP_RESULT_CODE_GETGAMENOTIFYADDRESS                              = 0x0002002C;
		public static final int HSP_RESULT_CODE_GETGAMEGENREINFO                 				  = 0x0002002B;
		public static final int HSP_RESULT_CODE_SETBIRTHDATE                                      = 0x00020023;        
		public static final int HSP_RESULT_CODE_NOTIFYSYNCMEMBERINFO                              = 0x00020025;
		public static final int HSP_RESULT_CODE_GETPUNISHEDINFO                                   = 0x0002001C;
		public static final int HSP_RESULT_CODE_SETGAMEUSERDATA                                   = 0x00020019;
		public static final int HSP_RESULT_CODE_SETIDPID                                          = 0x00020031;
		public static final int HSP_RESULT_CODE_UPDATESMSCERTNO                                   = 0x00030003;
		public static final int HSP_RESULT_CODE_SETGENDER                                         = 0x00020024;
		public static final int HSP_RESULT_CODE_GETGAMEUSERLIST                                   = 0x0002002E;        
		public static final int HSP_RESULT_CODE_GETPLAYEDGAMELOG                                  = 0x0002002F;
		public static final int HSP_RESULT_CODE_GETIDPIDONWHITELIST                               = 0x00020030;
		public static final int HSP_RESULT_CODE_GETGAMEBRIEFLIST                                  = 0x00020015;
		public static final int HSP_RESULT_CODE_GETGAMEDETAIL                                     = 0x00020016;
		public static final int HSP_RESULT_CODE_GETGAMEUSERDATA                                   = 0x00020018;
		public static final int HSP_RESULT_CODE_GETMSGREADLOG                                     = 0x0005000C;
		public static final int HSP_RESULT_CODE_GETNEWMSGCOUNT                                    = 0x0005000D;
		public static final int HSP_RESULT_CODE_GETNEWNOTICECOUNT                                 = 0x0005000E;
		public static final int HSP_RESULT_CODE_INVALIDMESSAGEKIND                                = 0x00050003;
		public static final int HSP_RESULT_CODE_UPDATENORMALMSGDELETED                            = 0x00050005;
		public static final int HSP_RESULT_CODE_INSERTMSGINBOX                                    = 0x00050006;        
		public static final int HSP_RESULT_CODE_UPDATEMSGINRECENTBOX                              = 0x00050007;
		public static final int HSP_RESULT_CODE_SENDSERVERPUSH                                    = 0x00050008;
		public static final int HSP_RESULT_CODE_BLOCKEDUSER                                       = 0x00050010;
		public static final int HSP_RESULT_CODE_BLACKLISTUSER                                     = 0x00050011;
		public static final int HSP_RESULT_CODE_LONGMSG                                           = 0x00050012;
		public static final int HSP_RESULT_CODE_GETGAMEWHITELIST                                  = 0x0004001D;
		public static final int HSP_RESULT_CODE_SENDSMS                                           = 0x00030002;
		public static final int HSP_RESULT_CODE_GETNORMALMSGDETAILLIST                            = 0x00050009;
		public static final int HSP_RESULT_CODE_GETNOTIMSGDETAILLIST                              = 0x0005000A;
		public static final int HSP_RESULT_CODE_UPDATEMSGREADLOG                                  = 0x0005000B;
		public static final int HSP_RESULT_CODE_DELETENORMALRECENTMSG                             = 0x00050004;        
		public static final int HSP_RESULT_CODE_GETNORMALMSGLIST                                  = 0x00050001;
		public static final int HSP_RESULT_CODE_GETNOTIMSGLIST                                    = 0x00050002;
		public static final int HSP_RESULT_CODE_GETRANKINGSCHEMALIST                              = 0x00070002;
		public static final int HSP_RESULT_CODE_GETMAINRANKINGFORGAME                             = 0x00070003;
		public static final int HSP_RESULT_CODE_SETRANKING                                        = 0x00070001;
		public static final int HSP_RESULT_CODE_GETRANKINGBYIDLIST                                = 0x00070004;
		public static final int HSP_RESULT_CODE_GETRANKINGLIST                                    = 0x00070005;
		public static final int HSP_RESULT_CODE_GETGROUPRANKINGLIST                               = 0x00070006;
		public static final int HSP_RESULT_CODE_GETFRIENDRANKINGLIST                              = 0x0007000A;
		public static final int HSP_RESULT_CODE_CHECKIFISMEMBER                                   = 0x00040011;
		public static final int HSP_RESULT_CODE_INVALIDPHONENO                                    = 0x00030006;
		public static final int HSP_RESULT_CODE_INSERTSMSRECOMMEND                                = 0x00030001;
		public static final int HSP_RESULT_CODE_MAXSMSRECOMMEND                                   = 0x00030004;
		public static final int HSP_RESULT_CODE_SENDRECOMMENDEMAIL                                = 0x00030007;
		public static final int HSP_RESULT_CODE_MAXINRELATION                                     = 0x00040012;
		public static final int HSP_RESULT_CODE_DELETEMEMBERLIST                                  = 0x00040010;
		public static final int HSP_RESULT_CODE_CHECKPHONENO                                      = 0x00020021;
		public static final int HSP_RESULT_CODE_GETPROFILELIST                                    = 0x0004000C;
		public static final int HSP_RESULT_CODE_GETRELATIONCOUNT                                  = 0x0004001A;
		public static final int HSP_RESULT_CODE_SEARCHFOLLOWERS                                   = 0x00040002;
		public static final int HSP_RESULT_CODE_SEARCHNICKNAME                                    = 0x00040005;
		public static final int HSP_RESULT_CODE_SEARCHTOOLONGWORD                                 = 0x00040019;
		public static final int HSP_RESULT_CODE_SEARCHMEMBERWITHTYPE                              = 0x00040001;
		public static final int HSP_RESULT_CODE_GETPRESENCELIST                                   = 0x0004000E;
		public static final int HSP_RESULT_CODE_SEARCHNICKINFOLLOWERS                             = 0x00040007;
		public static final int HSP_RESULT_CODE_SEARCHID                                          = 0x00040004;
		public static final int HSP_RESULT_CODE_SEARCHNICKINLIST                                  = 0x00040006;
		public static final int HSP_RESULT_CODE_CHECKUSERRELATION                                 = 0x0004001B;
		public static final int HSP_RESULT_CODE_GETFRIENDINFOLIST                                 = 0x0004001C;
		public static final int HSP_RESULT_CODE_NOADDINRELATION                                   = 0x00040013;
		public static final int HSP_RESULT_CODE_GETBRIEFPROFILELIST                               = 0x00040014;
		public static final int HSP_RESULT_CODE_INVALIDRELATIONTYPE                               = 0x0004000A;
		public static final int HSP_RESULT_CODE_GETRANKINGLISTNOTINRELATION                       = 0x00040018;
		public static final int HSP_RESULT_CODE_INVALIDUSERCOUNT                                  = 0x0004000B;
		public static final int HSP_RESULT_CODE_GETONLINEUSERLISTNOTINRELATION                    = 0x00040017;
		public static final int HSP_RESULT_CODE_GETACHIEVEINFOLIST                                = 0x00060001;
		public static final int HSP_RESULT_CODE_TOOMANYPARAMETERS                                 = 0x00040016;        
		/**
		 * Used as it stands, with its trailing underscore; its value 0x10010005 lies outside every
		 * other range in this class.
		 */
		public static final int HSP_RESULT_CODE_UILAUNCHER_                                       = 0x10010005;
		public static final int HSP_RESULT_CODE_GETRANKINGLISTONUSER                              = 0x00070008;
		public static final int HSP_RESULT_CODE_GETRANKINGBYID                                    = 0x00070007;
		public static final int HSP_RESULT_CODE_NORANKINGSCHEMA                                   = 0x0007000B;
		public static final int HSP_RESULT_CODE_GETDEFAULTRANKING                                 = 0x00070009;
		public static final int HSP_RESULT_CODE_WRONGRANKINGINPUT                                 = 0x0007000C;
		
		/**
		 * These four 0x8100xxxx account codes share their low 16 bits with the IOS7 variants
		 * declared below, for example 0x81000005 and 0x140005.
		 */
		public static final int HSP_RESULT_CODE_EXIST_SNO                                         = 0x81000002;
		public static final int HSP_RESULT_CODE_DEACTIVATED_USER                                  = 0x81000070;
		public static final int HSP_RESULT_CODE_CANNOT_FOUND_ACCOUNT                              = 0x81000005;
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT                            = 0x81000067;
		
		/**
		 * Same value as HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING_TEMP2 and
		 * HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT_SG (0x14006D), so a code comparison cannot
		 * tell these three apart.
		 */
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_TO_SNO                     = 0x0014006D;
		/**
		 * Same value, 0x0014006C, as HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_US; both names match
		 * the same code.
		 */
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_SNO_TO_ACCOUNT                     = 0x0014006C;
		public static final int HSP_RESULT_CODE_CHECKFIRSTENTER				            	       = 0x00010005;
		public static final int HSP_RESULT_CODE_ID_WAS_BANNED                                     = 0x81000006;
		public static final int HSP_RESULT_CODE_PUNISHED_USER                                     = 0x8100006F;
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_US                         = 0x0014006C;
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_SG                         = 0x8100006D;
		/**
		 * Equal to HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT (0x140067), since leading zeros in
		 * a hex literal do not change its value.
		 */
		public static final int HSP_RESULT_CODE_IXRORIO_HID_ALREADY_MAPPING                       = 0x00140067;
		public static final int HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING_TEMP1               = 0x00011017;
		public static final int HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING_TEMP2               = 0x0014006D;
		public static final int HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING                     = 0x0000146D;
		
		// PAYMENT related
		public static final int HSP_RESULT_CODE_PAYMENT_SHOPSERVER_UNAVAILABLE                    = 0x00080001;
		/**
		 * Payment values are hex, so 0x00080010 comes straight after 0x00080009; in this group no
		 * constant uses 0x0A to 0x0F.
		 */
		public static final int HSP_RESULT_CODE_PAYMENT_PRODUCT_REQUEST_INVALID_IDENTIFIER        = 0x00080002;
		public static final int HSP_RESULT_CODE_PAYMENT_INITIALIZE_NOT_PROPERLY                   = 0x00080003;
		public static final int HSP_RESULT_CODE_PAYMENT_NOT_LOGGED_IN                             = 0x00080004;
		public static final int HSP_RESULT_CODE_PAYMENT_TRANSACTION_IS_NOT_FINISHED_YET           = 0x00080005;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_UNKNOWN                                = 0x00080006;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_CLIENT_INVALID                         = 0x00080007;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_PAYMENT_CANCELLED                      = 0x00080008;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_INVALID                                = 0x00080009;
		public static final int HSP_RESULT_CODE_PAYMENT_APPSTORE_PAYMENT_FAILED                   = 0x00080015;
		public static final int HSP_RESULT_CODE_PAYMENT_APPSTORE_UNDER_MAINTENANCE                = 0x00080016;
		public static final int HSP_RESULT_CODE_PAYMENT_STOREGATEWAY_UNAVAILABLE                  = 0x00080011;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_DEVICE_NOT_ALLOWED                     = 0x00080010;
		public static final int HSP_RESULT_CODE_PAYMENT_CONFIRM_ORDER_FAIL                        = 0x00080012;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_TIMEOUT                                = 0x00080013;
		public static final int HSP_RESULT_CODE_PAYMENT_USER_NOT_ALLOW_TO_PURCHASE                = 0x00080014;
		
		/**
		 * Equals the upper 16 bits shared by the storage error codes below, so for any code from
		 * 0x000e0001 through 0x000e0009, (code & 0xFFFF0000) == HSP_RESULT_CODE_STORAGE_FLAG is
		 * true.
		 */
		public static final int HSP_RESULT_CODE_STORAGE_FLAG                                      = 0x000e0000;
		/**
		 * Zero, the same value as HSP_RESULT_CODE_SUCCESS; it does not carry the storage flag
		 * bits, so the mask test above is false for it.
		 */
		public static final int HSP_RESULT_CODE_STORAGE_SUCCESS                                   = 0x00000000;
		public static final int HSP_RESULT_CODE_STORAGE_INIT_ERR                                  = 0x000e0001;
		public static final int HSP_RESULT_CODE_STORAGE_UNKNOWN                                   = 0x000e0002;
		public static final int HSP_RESULT_CODE_STORAGE_INVALID_PARAMETER                         = 0x000e0003;
		public static final int HSP_RESULT_CODE_STORAGE_TIMEOUT                                   = 0x000e0004;
		public static final int HSP_RESULT_CODE_STORAGE_DB_EXECUTE_ERR                            = 0x000e0005;
		public static final int HSP_RESULT_CODE_STORAGE_AUTH_ERR                                  = 0x000e0006;

		public static final int HSP_RESULT_CODE_STORAGE_CONNECT_ERR                               = 0x000e0007;
		public static final int HSP_RESULT_CODE_STORAGE_SEND_ERR                                  = 0x000e0008;
		public static final int HSP_RESULT_CODE_STORAGE_RECEIVE_ERR                               = 0x000e0009;

		/**
		 * These HSP_ERR codes form a separate 0x6001 to 0x6006 block, distinct from
		 * HSP_ERR_LITMUS_ERROR, which lies in the 0x100x range.
		 */
		public static final int HSP_ERR_LITMUS_NOT_INIT_BUT_LOGIN = 0x00006001;
		public static final int HSP_ERR_DETECTED_ROOTING = 0x00006002;
		public static final int HSP_ERR_DETECTED_CHEATING = 0x00006003;
		public static final int HSP_ERR_DETECTED_BLUESTACK = 0x00006004;
		public static final int HSP_ERR_DETECTED_INTEGRITY = 0x00006005;
		public static final int HSP_ERR_REFUSE_LOGCOLLECT_AGREEMENT = 0x00006006;

		// iOS 7
		public static final int HSP_RESULT_CODE_IOS7_CANNOT_FOUND_ACCOUNT = 0x140005;
		/**
		 * Each IOS7 code has the same low 16 bits as its 0x8100xxxx counterpart above; for example
		 * 0x140002 and HSP_RESULT_CODE_EXIST_SNO (0x81000002) both end in 0x0002.
		 */
		public static final int HSP_RESULT_CODE_IOS7_EXIST_SNO = 0x140002;
		public static final int HSP_RESULT_CODE_IOS7_DEACTIVATED_USER = 0x140070;
		public static final int HSP_RESULT_CODE_IOS7_PUNISHED_USER = 0x14006F;
		public static final int HSP_RESULT_CODE_IOS7_ID_WAS_BANNED = 0x140006;
		public static final int HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT = 0x140067;
		public static final int HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT_SG = 0x14006D;

		/** CGP에서 발생된 Result Code */
		public static final int HSP_RESULT_CODE_CGP_LAUNCHING_FAILED = 0x90001;
		/**
		 * The CGP codes fill 0x90001 to 0x90004, below the 0x000e storage range and above the
		 * payment range.
		 */
		public static final int HSP_RESULT_CODE_CGP_HSP_LOG_IN_REQUIRED = 0x90002;
		public static final int HSP_RESULT_CODE_CGP_SERVER_RESPONSE_NOT_PROPERLY = 0x90003;
		public static final int HSP_RESULT_CODE_CGP_GET_ADID_FAILED = 0x90004;

	}

	/**
	 * Because the constructors are private, only the static factories create instances; this form
	 * fixes mDetailCode at 0, so each result has exactly one of the two code-setting paths.
	 */
	private HSPResult(String domain, int code, String detail) {
		this.mDomain = domain;
		this.mCode = code;
		this.mDetail = detail;
		this.mDetailCode = 0;
	}

	/**
	 * Sets all four fields; every field is final, so a result cannot change after it is built.
	 */
	private HSPResult(String domain, int code, int detailCode, String detail) {
		this.mDomain = domain;
		this.mCode = code;
		this.mDetail = detail;
		this.mDetailCode= detailCode;
	}
	
	/**
	 * Builds code 0 with null detail and detail code 0, so isSuccess() is true and toString gives,
	 * for the HTTPMANAGER domain, "HSPResult [Domain=HTTPMANAGER, Code=0, DetailCode=0]".
	 */
	public static HSPResult getSuccessResult(String domain) {
		return getResult(domain, HSPResultCode.HSP_RESULT_CODE_SUCCESS,null);
	}

	/**
	 * The null literal can only bind to the String parameter, so this resolves to
	 * getResult(String, int, String) and leaves the detail code at 0.
	 */
	public static HSPResult getResult(String domain, int code) {
		return getResult(domain, code,null);
	}

	/**
	 * Forwards to the four-argument factory with a null detail, so toString shows DetailCode but
	 * omits the Detail part.
	 */
	public static HSPResult getResult(String domain, int code, int detailCode) {
		return getResult(domain, code, detailCode, null);
	}
	
	/**
	 * Returns a new object on every call; instances are never cached or shared, so compare results
	 * with getCode and getDomain, not with ==.
	 */
	public static HSPResult getResult(String domain, int code, String detail) {
		HSPResult result = new HSPResult(domain, code, detail);
		return result;
	}
	
	/**
	 * The only factory that sets both a detail code and detail text; the other overloads all end
	 * up here or in the three-argument factory.
	 */
	public static HSPResult getResult(String domain, int code,int detailCode, String detail) {
		HSPResult result = new HSPResult(domain, code, detailCode, detail);
		return result;
	}

	
	public String getDomain() {
		return mDomain;
	}
	public int getCode() {
		return mCode;
	}
	/**
	 * Returns 0 for results built without a detailCode argument, so 0 cannot be told apart from
	 * "not set".
	 */
	public int getDetailCode() {
		return mDetailCode;
	}
	/**
	 * May return null, for example for every result from getSuccessResult or the two-argument
	 * getResult.
	 */
	public String getDetail() {
		return mDetail;
	}
	
	/**
	 * Reads only mCode, ignoring domain and detail code; for example, code 0x81001013 returns true
	 * while 0x00001001 (CONNECTION_FAIL) returns false.
	 */
	public boolean isSuccess(){
		return mCode == HSPResultCode.HSP_RESULT_CODE_SUCCESS 
				|| mCode == HSPResultCode.HSP_RESULT_CODE_LINE_TALK_SERVER_ERROR;
	}

	/**
	 * Error Page를 요청한다.<br>
	 * @param callback Error Page URL을 전달받을 callback
	 */
	public void requestResultPageURL(HSPRequestResultPageURLCB callback) {
		// Logs only the method name, not the code being looked up.
		Log.i(TAG, "requestResultPageURL()");
		// The handler is built before the request at the bottom is made, and the callback
		// parameter is captured by this anonymous class, so it must not be reassigned in this
		// method.
		HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int httpStatus, Object param) {
				// With a null callback the reply is dropped, but the request below is still sent.
				if (callback != null) {
					// Tests the result delivered with the HTTP reply, not this object, so a failed
					// HSPResult can still get its page URL when the lookup itself succeeds.
					if(result.isSuccess()) {
						// The reply body arrives in param and is cast to String; json2Map's null
						// return is treated below as an unreadable body.
						Map<String, Object> responseMap = SimpleJsonParser.json2Map((String)param);
						if (responseMap != null) {
							// If the map has no "url" key, get returns null and the callback
							// receives a null URL alongside the successful network result; a
							// non-string value here would throw ClassCastException.
							String resultPageURL = (String)responseMap.get("url");
							// Passes the network result unchanged, so the callback sees the same
							// domain and code the handler received.
							callback.onResultPageURLReceive(resultPageURL, result);
						} else {
							// When the body cannot be parsed, the URL is null but the result is a
							// fresh success in the HTTPMANAGER domain, so callers must test the
							// URL for null as well as isSuccess.
							callback.onResultPageURLReceive(null, HSPResult.getSuccessResult(HSPResultDomain.HSP_RESULT_DOMAIN_HTTPMANAGER));
						}
					} else
						callback.onResultPageURLReceive(null, result);
				}
			}
		};
		// Sends only mCode; domain, detail code and detail text play no part, so two results with
		// equal codes in different domains ask for the same page.
		HSPResultService.requestErrorPageURL(mCode, resHandler);
	}

	/**
	 * Error Page 요청의 callback 메소드이다.<br>
	 */
	public static interface HSPRequestResultPageURLCB{
		/**
		 * url is null whenever the request fails or the body cannot be parsed into a map; result
		 * is then either the failed network result or a success in the HTTPMANAGER domain.
		 */
		public void onResultPageURLReceive(String url, HSPResult result);
	}

	/**
	 * Produces a log-friendly line in which both codes appear as lowercase hex without a 0x
	 * prefix.
	 */
	@Override
	public String toString() {
		StringBuilder b=new StringBuilder("HSPResult [Domain=");
		b.append(mDomain);
		b.append(", Code=");
		// Integer.toHexString treats the int as unsigned, so HSP_RESULT_CODE_TIME_OUT prints as
		// "8100c001" rather than with a minus sign, and code 0x1002 prints as "1002".
		b.append(Integer.toHexString(mCode));
		b.append(", DetailCode=");
		// Printed even when it is 0, so results built without a detail code show "DetailCode=0".
		b.append(Integer.toHexString(mDetailCode));
		// The Detail part is added only when text exists; otherwise the string ends right after
		// the detail code.
		if( mDetail != null ) {
			b.append(", Detail=");
			b.append(mDetail);
		}
		b.append("]");
		return b.toString();
	}
}
