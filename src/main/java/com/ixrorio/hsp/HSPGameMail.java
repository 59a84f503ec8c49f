/*
 * Represents one game mail and the asynchronous calls that page through, count, send, modify and
 * delete mails. Each call builds a request, stamps its header with MashupMessageUtil.makeHeader,
 * and fills it either with the current game and member numbers from HSPCore or with this mail's
 * own numbers. It then hands the request to MashupMessageUtil.request with a handler. The handler
 * decodes the reply into the matching answer type and treats a header status of 0 as success; any
 * other status becomes HSPResult.getResult("MASHUP", status) for the caller's callback. Mail
 * objects are built only inside these handlers, because the constructor is private, and outside
 * code can only read their fields.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.Mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class HSPGameMail {
	/**
	 * Tag for the Log.i calls that each public operation makes on entry.
	 */
	private static final String TAG  = "HSPGameMail";
	
    // 메일 박스 구분에 따른 삭제 요청 옵션값
    private static final String HSP_GAMEMAIL_SEND_TEXT = "send";
    /**
     * The two option strings put into the delete request's targetOption. removeGameMail picks
     * "send" for the outgoing box and "recv" for the incoming box.
     */
    private static final String HSP_GAMEMAIL_RECV_TEXT = "recv";
	
    /** 메일 번호 */
	private long mMailNo;
    /** 발신자의 회원번호 */
    private long mSenderMemberNo;
    /** 발신자가 운영자인지 여부 */
    private boolean mIsSenderAdmin;    
    /** 수신자의 회원번호 */
    private long mReceiverMemberNo; 
    /** 수신자가 운영자인지 여부 */
    private boolean mIsReceiverAdmin;
    /** 메일 컨텐츠 타입(게임에서 관리하는 내부값)*/
    private int mContentType;    
    /** 메일 컨텐츠*/
    private String mContent;
    /**  발신 시간 **/
    private Date mSentDate;
    /**  수신 시간 **/
    private Date mReceivedDate;    
    /** 예약된 필드 */
    private String mReserved;
    
    // -------------------------------------------------
    // 멤버 프로퍼티 함수
    // -------------------------------------------------    
    /** 메일번호 */
    public long getMailNo() {
    	return mMailNo;
    }
    
    /** 발신자 회원번호 */
    public long getSenderMemberNo() {
    	return mSenderMemberNo;
    }
    
    /** 수신자 회원번호 */
    public long getReceiverMemberNo() {
    	return mReceiverMemberNo;
    }
    
    /** 발신자 운영자 여부 */
    public boolean isSenderAdmin() {
    	return mIsSenderAdmin;
    }
    
    /** 수신자 운영자 여부 */
    public boolean isReceiverAdmin() {
    	return mIsReceiverAdmin;
    }
    
    /** 메일 컨텐츠 타입 */
    public int getContentType() {
    	return mContentType;
    }
    
    /** 메일 컨텐츠 */
    public String getContent() {
    	return mContent;
    }
    
    /** 메일 발신 시간 */
    public Date getSentDate() {
    	return mSentDate;
    }
    
    /** 메일 수신 시간 */
    public Date getReceivedDate() {
    	return mReceivedDate;
    }
    
    /** 예약된 필드 */
    public String getReserved() {
    	return mReserved;
    }
    
    //------------------------------------------------------------------------------------
    // [CONSTRUCTOR] 외부에서는 생성할 수 없음
    //------------------------------------------------------------------------------------
    private HSPGameMail() {
    }
    
    /**
     * 게임 메일함 구분 
     */
    public enum HSPGameMailBoxType {
    	/** 보낸 메일함 **/
        HSP_GAMEMAIL_BOX_OUTGOING((byte)0),      
        /** 받은 메일함 **/
        HSP_GAMEMAIL_BOX_INCOMING((byte)1);
        
        /**
         * Byte code for each box. removeGameMail compares these bytes instead of the enum
         * constants themselves.
         */
        private byte value;
        
        /**
         * Package-private, so only code in this package can read the byte code.
         */
        byte getValue() {
            return value;
        }
        
        HSPGameMailBoxType(byte value) {
            this.value = value;
        }
    }
    
    /**
     * 페이지 단위로 게임메일을 요청.
     * 게임 사용자가 지정한 게임에 대한 기준 일시 이전의 지정한 페이지에 해당하는 메일을 요청한다.
     * 
     * @param contentType 메일 컨텐츠 타입(게임에서 관리하는 내부값)
     * @param targetMailBox 요청할 메일 박스 
     * @param baseDate 기준 일시
     * @param pageNo 요청할 페이지 번호
     * @param pageSize 페이지 사이즈(하나의 페이지에 반환되는 메일의 최대 수)
     * @param updateReadenTime 메일 리스트를 반환할 때, 메일 수신 시간을 update 할 지 여부
     * @param callback 메일 로딩 완료 콜백
     */
    public static void loadGameMails(int contentType, 
    							 HSPGameMailBoxType targetMailBox,
    							 Date baseDate,
    						     int pageNo,
    						     int pageSize,
    						     boolean updateReadenTime,
    						     HSPLoadGameMailsForPageCB callback) {
    	// Logs every argument before any check, so a call that later fails still leaves this line.
    	Log.i(TAG, "loadGameMails(contentType="+contentType
    			+ ",targetMailBox="+ targetMailBox 
    			+ ",baseDate="+ baseDate
    			+ ",pageNo="+pageNo
    			+ ",pageSize="+pageSize
    			+ ",updateReadenTime="+updateReadenTime + ")");
    	
        // Picks the request and answer pair for the box: incoming mail asks by receiver, outgoing
        // mail by sender, both set to the current member. A null box matches neither branch and
        // falls through to the error branch at the end.
        if(targetMailBox == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING) {
        	// The handler is built before the request is sent and runs once the reply arrives.
        	// With a null callback it does nothing at all, so no stability report is sent either.
        	HSPResHandler resHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object context, HSPResult result, byte[] resData) {
					if (callback != null) {
						// Failures come in two layers. When the transport result is not a success,
						// it is passed on as is and its getCode() is reported. When the transport
						// succeeds but the header status is nonzero, a MASHUP result is built from
						// that status.
						if (result.isSuccess() == true) {
							AnsGetReceivedGameMails4 ansMsg = new AnsGetReceivedGameMails4();
							// Decodes the raw reply bytes into the fields of ansMsg; header.status
							// and mailList are read only after this step.
							MashupMessageUtil.load(ansMsg, resData);
							
							if (ansMsg.header.status == 0) {
								// A fresh list is made for each reply. An empty mailList gives an
								// empty list, not null; the callback gets null only on failure.
								List<HSPGameMail> mailArray = new ArrayList<HSPGameMail>();
								
								// The entries of mailList are typed Object here and are cast to
								// Mail one by one.
								for (Object obj : ansMsg.mailList) {
									Mail mailInfo = (Mail)obj;
									
									HSPGameMail mail = new HSPGameMail();
									mail.mMailNo = mailInfo.mailNo;
									mail.mSenderMemberNo = mailInfo.sender.memberNo;
									// An admin game number of 0 means the sender is not an admin.
									// Any other value, for example 12, makes the flag true.
									mail.mIsSenderAdmin = (mailInfo.senderAdminGameNo == 0) ? false : true;
									mail.mReceiverMemberNo = mailInfo.receiver.memberNo;
									mail.mIsReceiverAdmin = (mailInfo.receiverAdminGameNo == 0) ? false : true;
									mail.mContentType = mailInfo.contentType;
									mail.mContent = mailInfo.content;
									// The server sends times as 14-character strings, which
									// CalendarUtil turns back into Date. The request's basisYmdt
									// is built in the same 14-character form.
									mail.mSentDate = CalendarUtil.convertString14ToDate(mailInfo.sentTimestamp);
									mail.mReceivedDate = CalendarUtil.convertString14ToDate(mailInfo.receivedTimestamp);
									mail.mReserved = mailInfo.reserved;
									
									mailArray.add(mail);
								}
								
								// totalCount comes from the answer and counts mails on the server,
								// not entries in this page's list. The result passed on is the
								// transport result itself.
								callback.onGameMailsLoad(mailArray, ansMsg.totalCount, result);
							} else {
								// On a nonzero status the list is null and the count is 0. The
								// callback runs before the optional stability report.
								callback.onGameMailsLoad(null, 0, HSPResult.getResult("MASHUP", ansMsg.header.status));
								// A stability index is reported only when sendNeloBi permits it.
								// Its detail string is the status code as decimal text.
								if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
									HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "GAMEMAIL_LOAD_FAILED", Integer.toString(ansMsg.header.status));
								}
							}
						} else {
							callback.onGameMailsLoad(null, 0, result);
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
								HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "GAMEMAIL_LOAD_FAILED", Integer.toString(result.getCode()));
							}
						}
					}
				}
			};
			
			ReqGetReceivedGameMails4 reqMsg = new ReqGetReceivedGameMails4();
			MashupMessageUtil.makeHeader(reqMsg.header);
			// Game and member numbers are read from the HSPCore singleton when the call is made,
			// not when the reply arrives.
			reqMsg.gameNo = HSPCore.getInstance().getGameNo();
			reqMsg.receiverMemberNo = HSPCore.getInstance().getMemberNo();
			reqMsg.contentType = contentType;
			// baseDate must not be null. getTime() would throw here, after the handler exists but
			// before any request is sent, and the callback would never run.
			reqMsg.basisYmdt = CalendarUtil.getDateTimeString14(baseDate.getTime());
			reqMsg.pageNo = pageNo;
			reqMsg.pageSize = pageSize;
			// Only the incoming-box request carries this flag; the outgoing branch ignores
			// updateReadenTime.
			reqMsg.updateReceivedTimestamp = updateReadenTime;
			
			// Returns without waiting. The result reaches the caller only through resHandler.
			MashupMessageUtil.request(reqMsg, resHandler);        	
        } else if (targetMailBox == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING) {
        	// Same handling as the incoming branch, with the same mapping from Mail and the same
        	// failure reports, but it decodes AnsGetSentGameMails2.
        	HSPResHandler resHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object context, HSPResult result, byte[] resData) {
					if (callback != null) {
						if (result.isSuccess() == true) {
							AnsGetSentGameMails2 ansMsg = new AnsGetSentGameMails2();
							MashupMessageUtil.load(ansMsg, resData);
							
							if (ansMsg.header.status == 0) {
								List<HSPGameMail> mailArray = new ArrayList<HSPGameMail>();
								
								for (Object obj : ansMsg.mailList) {
									Mail mailInfo = (Mail)obj;
									
									HSPGameMail mail = new HSPGameMail();
									mail.mMailNo = mailInfo.mailNo;
									mail.mSenderMemberNo = mailInfo.sender.memberNo;
									mail.mIsSenderAdmin = (mailInfo.senderAdminGameNo == 0) ? false : true;
									mail.mReceiverMemberNo = mailInfo.receiver.memberNo;
									mail.mIsReceiverAdmin = (mailInfo.receiverAdminGameNo == 0) ? false : true;
									mail.mContentType = mailInfo.contentType;
									mail.mContent = mailInfo.content;
									mail.mSentDate = CalendarUtil.convertString14ToDate(mailInfo.sentTimestamp);
									mail.mReceivedDate = CalendarUtil.convertString14ToDate(mailInfo.receivedTimestamp);
									mail.mReserved = mailInfo.reserved;
									
									mailArray.add(mail);
								}
								
								callback.onGameMailsLoad(mailArray, ansMsg.totalCount, result);
							} else {
								callback.onGameMailsLoad(null, 0, HSPResult.getResult("MASHUP", ansMsg.header.status));
								if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
									HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "GAMEMAIL_LOAD_FAILED", Integer.toString(ansMsg.header.status));
								}
							}
						} else {
							callback.onGameMailsLoad(null, 0, result);
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
								HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "GAMEMAIL_LOAD_FAILED", Integer.toString(result.getCode()));
							}
						}
					}
				}
			};
			
			ReqGetSentGameMails2 reqMsg = new ReqGetSentGameMails2();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.gameNo = HSPCore.getInstance().getGameNo();
			// For sent mail the current member is the sender, so senderMemberNo is set instead of
			// receiverMemberNo.
			reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
			reqMsg.contentType = contentType;
			reqMsg.basisYmdt = CalendarUtil.getDateTimeString14(baseDate.getTime());
			reqMsg.pageNo = pageNo;
			reqMsg.pageSize = pageSize;
			
			// No updateReceivedTimestamp is set for the outgoing request.
			MashupMessageUtil.request(reqMsg, resHandler);    	
		} else {
			// No request is made. When a callback is given, it receives a null list, 0 and the ETC
			// 4099 result, posted through UiThreadUtil.runOnUiThread rather than called directly.
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onGameMailsLoad(null, 0, HSPResult.getResult("ETC", 4099));
					}
				});
			}
		}
    }
    
    /**
     * 아직 읽지 않은 새메일 갯수를 요청한다.
     * 
     * @param contentType 메일 컨텐츠 타입(게임에서 관리하는 내부값)
     * @param callback 콜백
     */
    public static void queryNewGameMailCount(int contentType,
                                       HSPQueryNewGameMailCountCB callback) {
    	Log.i(TAG, "queryNewGameMailCount(contentType="+contentType + ")");

    	// Failures give a count of 0 with the matching result. Unlike load, send and remove, this
    	// method sends no stability report.
    	HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess() == true) {
						AnsGetNewGameMailCount ansMsg = new AnsGetNewGameMailCount();
						MashupMessageUtil.load(ansMsg, resData);
						
						if (ansMsg.header.status == 0) {
							// The new-mail count comes straight from the answer's mailCount.
							callback.onGameMailCountReceive(ansMsg.mailCount, result);
						} else {
							callback.onGameMailCountReceive(0, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onGameMailCountReceive(0, result);
					}
				}
			}
		};
		
		ReqGetNewGameMailCount reqMsg = new ReqGetNewGameMailCount();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.contentType = contentType;
		
		MashupMessageUtil.request(reqMsg, resHandler);
    }
    
    /**
     * 게임 메일을 발신한다.
     *
     * @param receiverMemberNo 수신자 회원번호
     * @param contentType 메일 컨텐츠 타입(게임에서 관리하는 내부값)
     * @param content 전송할 데이터
     * @param callback 메일 전송 완료 콜백
     */
    public static void sendGameMail(long receiverMemberNo,
                                int contentType,
                                String content,
                                HSPSendGameMailCB callback) {
    	// The content string is written to the log in full.
    	Log.i(TAG, "sendGameMail(receiverMemberNo="+receiverMemberNo
    			+",contentType="+contentType
    			+ ",content="+content + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess() == true) {
						AnsSendGameMail ansMsg = new AnsSendGameMail();
						MashupMessageUtil.load(ansMsg, resData);
						
						if (ansMsg.header.status == 0) {
							// The mail passed to the callback is built from ansMsg.mail, the copy
							// the server returned. Its mail number and timestamps come from the
							// server, not from the arguments.
							HSPGameMail mail = new HSPGameMail();
							mail.mMailNo = ansMsg.mail.mailNo;
							mail.mSenderMemberNo = ansMsg.mail.sender.memberNo;
							mail.mIsSenderAdmin = (ansMsg.mail.senderAdminGameNo == 0) ? false : true;
							mail.mReceiverMemberNo = ansMsg.mail.receiver.memberNo;
							mail.mIsReceiverAdmin = (ansMsg.mail.receiverAdminGameNo == 0) ? false : true;
							mail.mContentType = ansMsg.mail.contentType;
							mail.mContent = ansMsg.mail.content;
							mail.mSentDate = CalendarUtil.convertString14ToDate(ansMsg.mail.sentTimestamp);
							mail.mReceivedDate = CalendarUtil.convertString14ToDate(ansMsg.mail.receivedTimestamp);
							mail.mReserved = ansMsg.mail.reserved;
							
							callback.onGameMailSend(mail, result);
						} else {
							// On failure the callback gets a null mail, and the report uses the
							// GAMEMAIL_SEND_FAILED key.
							callback.onGameMailSend(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
								HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "GAMEMAIL_SEND_FAILED", Integer.toString(ansMsg.header.status));
							}
						}
					} else {
						callback.onGameMailSend(null, result);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
							HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "GAMEMAIL_SEND_FAILED", Integer.toString(result.getCode()));
						}
					}
				}
			}
		};
		
		ReqSendGameMail reqMsg = new ReqSendGameMail();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		// The sender is always the current member from HSPCore; only the receiver comes from the
		// caller.
		reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.receiverMemberNo = receiverMemberNo;
        reqMsg.contentType = contentType;
        reqMsg.content = content;
		
		MashupMessageUtil.request(reqMsg, resHandler);        
    }

    /**
     * 게임 메일을 수정한다.
     * 
     * @param contentType 수정할 메일 컨텐츠 타입(게임에서 관리하는 내부값)
     * @param content 메일 내용
     * @param callback 메일 수정 완료 콜백
     */
    public void modifyGameMail(int contentType,
                                 String content,
                                 HSPModifyGameMailCB callback) {
    	// This works on an existing instance, which has to come from loadGameMails or
    	// sendGameMail. Its toString output is logged.
    	Log.i(TAG, "modifyGameMail(" + this + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess() == true) {
						AnsModifyGameMail2 ansMsg = new AnsModifyGameMail2();
						MashupMessageUtil.load(ansMsg, resData);
						
						if (ansMsg.header.status == 0) {
							// Success carries only a result. This object's mContentType and
							// mContent keep their old values, so the caller has to reload the mail
							// to see the new content.
							callback.onGameMailModify(result);
						} else {
							callback.onGameMailModify(HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onGameMailModify(result);
					}
				}
			}
		};
		
		ReqModifyGameMail2 reqMsg = new ReqModifyGameMail2();
		MashupMessageUtil.makeHeader(reqMsg.header);
		
		// The mail is named by this object's mail number and its sender and receiver numbers, not
		// by the current member.
		reqMsg.mailNo = mMailNo;
		reqMsg.senderMemberNo = mSenderMemberNo;
		reqMsg.receiverMemberNo = mReceiverMemberNo;
		reqMsg.contentType = contentType;
	    reqMsg.content = content; 
		
		MashupMessageUtil.request(reqMsg, resHandler);
    }
   
    /**
     * 특정한 메세지를 삭제한다.
     * 
     * @param targetMailBox 삭제할 메일 박스 타입
     * @param callback 메일 삭제 완료 콜백
     */
    public void removeGameMail(HSPGameMailBoxType targetMailBox,
                                 HSPRemoveGameMailCB callback) {
    	Log.i(TAG, "removeGameMail(" + this + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess() == true) {
						AnsDeleteGameMail2 ansMsg = new AnsDeleteGameMail2();
						MashupMessageUtil.load(ansMsg, resData);
						
						if (ansMsg.header.status == 0) {
							callback.onGameMailRemove(result);
						} else {
							callback.onGameMailRemove(HSPResult.getResult("MASHUP", ansMsg.header.status));
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
								HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "GAMEMAIL_REMOVE_FAILED", Integer.toString(ansMsg.header.status));
							}
						}
					} else {
						callback.onGameMailRemove(result);
						
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
							HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "GAMEMAIL_REMOVE_FAILED", Integer.toString(result.getCode()));
						}
					}
				}
			}
		};
		
		// The option string is chosen before the request is built. targetMailBox must not be null,
		// since getValue() is called on it.
		String option;		
	    if (HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING.getValue() == targetMailBox.getValue()) {
	        option = HSP_GAMEMAIL_SEND_TEXT;
	    } else if (HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING.getValue() == targetMailBox.getValue()) {
	        option = HSP_GAMEMAIL_RECV_TEXT;
	    } else {
	    	// On the error path the callback gets the ETC 4099 result, posted through
	    	// UiThreadUtil.runOnUiThread.
	    	if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onGameMailRemove(HSPResult.getResult("ETC", 4099));
					}
				});
	    	}
	    	
	        // Returning here means no request is sent, so resHandler is never used on this path.
	        return;
	    }
		
		
		ReqDeleteGameMail2 reqMsg = new ReqDeleteGameMail2();
		MashupMessageUtil.makeHeader(reqMsg.header);
		
	    // targetOption tells the server which box to delete from: "send" for outgoing, "recv" for
	    // incoming.
	    reqMsg.targetOption = option;
	    reqMsg.mailNo = mMailNo;
	    reqMsg.senderMemberNo = mSenderMemberNo;
	    reqMsg.receiverMemberNo = mReceiverMemberNo;
		
		MashupMessageUtil.request(reqMsg, resHandler);    	
    }
    
   
    /**
     * 게임 메일 삭제 결과 콜백
     */
    public interface HSPRemoveGameMailCB {
        /**
         * 게임 메일 삭제 결과 콜백
         *
         * @param result 처리 결과
         */
        void onGameMailRemove(HSPResult result);
    }
    
    
    /**
     * 게임 메일 수정 결과 콜백
     */
    public interface HSPModifyGameMailCB {
        /**
         * 게임 메일 수정 결과 콜백
         *
         * @param result 처리 결과
         */
        void onGameMailModify(HSPResult result);
    }
    
    /**
     * 게임 메일 전송 결과 콜백
     */
    public interface HSPSendGameMailCB {
        /**
         * 게임 메일 전송 결과 콜백
         *
         * @param mail 전송된 메일
         * @param result 처리 결과
         */
        void onGameMailSend(HSPGameMail mail, HSPResult result);
    }
    	
    /**
     * 페이지 단위로 로드된 게임 메일 콜백
     */
    public interface HSPLoadGameMailsForPageCB {
        /**
         * 페이지 단위로 로드된 게임 메일 콜백
         *
         * @param mailArray 로드된 게임메일 리스트
         * @param totalCount 전체 게임메일 개수
         * @param result 처리 결과
         */
        void onGameMailsLoad(List<HSPGameMail> mailArray, int totalCount, HSPResult result);
    }
    
    /**
     * 신규 게임 메일 개수를 요청한 결과 콜백
     */
    public interface HSPQueryNewGameMailCountCB {
        /**
         * 신규 게임 메일 개수를 요청한 결과 콜백
         *
         * @param newGameMailCount 읽지않은 게임메일 개수
         * @param result 처리 결과
         */
        void onGameMailCountReceive(int newGameMailCount, HSPResult result);
    }    
    
    /**
     * 스트링 변환용 toString 함수
     */
	@Override
	public String toString() {
		// Lists every field in a fixed order, and the modify and remove log lines include it. The
		// content is printed in full.
		StringBuilder builder = new StringBuilder();
		builder.append("HSPGameMail [");
		builder.append("MailNo=").append(mMailNo).append(", ");
		builder.append("SenderMemberNo=").append(mSenderMemberNo).append(", ");
		builder.append("ReceiverMemberNo=").append(mReceiverMemberNo).append(", ");
		builder.append("IsSenderAdmin=").append(mIsSenderAdmin).append(", ");
		builder.append("IsReceiverAdmin=").append(mIsReceiverAdmin).append(", ");
		builder.append("ContentType=").append(mContentType).append(", ");
		builder.append("Content=").append(mContent).append(", ");
		builder.append("SentDate=").append(mSentDate).append(", ");
		builder.append("ReceivedDate=").append(mReceivedDate).append(", ");
		builder.append("Reserved=").append(mReserved);
		builder.append("]");
		return builder.toString();
	}
}
