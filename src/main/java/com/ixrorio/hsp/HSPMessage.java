/*
 * Wraps a messaging service for the current member. Each static request method builds a request
 * object, fills its header through MashupMessageUtil.makeHeader, stamps member and game numbers
 * from HSPCore, and hands it to MashupMessageUtil.request or an HTTP service together with an
 * anonymous response handler; that handler decodes the reply and calls the caller's callback once.
 * A reply counts as success only when the transport result succeeds and the decoded header status
 * is 0, and a non-zero status is turned into a MASHUP result. Instances are built only inside this
 * class, from loaded lists, send replies or server pushes, and registerMessageHandlers fans
 * incoming pushes out to two static listener sets. Push on/off is stored in SharedPreferences
 * under the usePush key, and only when the configuration's push flag is set.
 */
package com.ixrorio.hsp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.server.HSPNoticeService;
import com.ixrorio.hsp.serverpush.ServerPushMsgHSP12ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushMsgHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushPacketHSP12ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushPacketHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp12.response.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.hsp12.response.AnsServerPushPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 매쉬업 메시지 기능 클래스
 * 
 */
public final class HSPMessage {
    /**
     * Tag passed to every Log call in this class.
     */
    private static final String TAG = "HSPMessage";

    /**
     * 메시지 콘텐츠의 타입
     * 
     */
    public enum HSPMessageContentType {
        /**
         * 일반 텍스트
         */
        HSP_MESSAGECONTENTTYPE_TEXT((byte) 1),

        /**
         * 이미지 (URL)
         */
        HSP_MESSAGECONTENTTYPE_IMAGE((byte) 2);

        /**
         * Wire code for the content type: TEXT is 1 and IMAGE is 2. It is compared against the
         * messageContentType of received messages and written into ReqSendMsg.messageContentType.
         */
        private byte value;

        /**
         * Used when decoding received messages; the send methods read the value field directly
         * instead.
         */
        byte getValue() {
            return value;
        }

        /**
         * Each constant is built with its byte code, which never changes afterwards.
         */
        HSPMessageContentType(byte value) {
            this.value = value;
        }
    };

    /**
     * 메시지를 수신 했을 때 받을 수 있는 이벤트 리스너
     * 
     */
    public interface HSPReceiveMessageListener {
        /**
         * 메시지에 수신되었을 때 호출되는 리스너
         * 
         * @param message
         *            메시지 객체
         */
        public void onMessageReceive(HSPMessage message);
    };

    /**
     * 패킷을 수신 했을 때 받을 수 있는 이벤트 리스너
     * 
     */
    public interface HSPReceivePacketListener {
        /**
         * 패킷에 수신되었을 때 호출되는 리스너
         * 
         * @param gameNo
         *            송신자의 game no
         * @param type
         *            패킷 타입
         * @param sourceMemberNo
         *            송신자의 member no
         * @param packet
         *            데이터
         */
        public void onPacketReceive(int gameNo, int type, long sourceMemberNo, byte[] packet);
    }

    /**
     * Push를 수신 했을 때 받을 수 있는 이벤트 리스너
     * (Android만 적용)
     * 
     */
    public interface HSPReceivePushNotificationListener {
        /**
         * Push가 수신되었을 때 호출되는 리스너
         * 
         * @param map
         *            수신한 데이터
         */
        public void onPushNotificationReceive(Map<String, Object> map);
    };

    /**
     * 수신된 메시지 목록을 조회하기 위한 callback
     * 
     */
    public interface HSPLoadMessagesCB {
        /**
         * messageArray is null whenever result reports failure. On success it holds one HSPMessage
         * per returned entry, in the server's order, and can be empty.
         */
        void onMessagesLoad(List<HSPMessage> messageArray, HSPResult result);
    }

    /**
     * 새로운 메시지 갯수를 확인하기 위한 callback
     * 
     */
    public interface HSPQueryNewMessageCountCB {
        /**
         * count is 0 on a transport failure and on a non-zero server status.
         */
        void onNewMessageCountReceive(int count, HSPResult result);
    }

    /**
     * 새로운 Notice 갯수를 확인하기 위한 callback
     * 
     */
    public interface HSPQueryNewNoticeCountCB {
        /**
         * count is 0 when the locale check stops the request, on a transport failure, and when the
         * body cannot be parsed as a number.
         */
        void onNewNoticeCountReceive(int count, HSPResult result);
    }

    /**
     * 텍스트 메시지를 전송 하기 위한 callback.
     * 
     */
    public interface HSPSendTextMessageCB {
        /**
         * message is null on failure. On success it is built from the server's copy of the sent
         * message, not from the arguments the caller passed.
         */
        void onMessageSend(HSPMessage message, HSPResult result);
    }

    /**
     * 이미지 메시지를 전송 하기 위한 callback.
     *
     */
    public interface HSPSendImageMessageCB {
        /**
         * On success the message's content is the download URL of the uploaded image, not the
         * image itself.
         */
        void onMessageSend(HSPMessage message, HSPResult result);
    }

    /**
     * 패킷을 전송 하기 위한 callback.
     * 
     */
    public interface HSPSendPacketCB {
        /**
         * Receives only a result; nothing from the reply body is passed on.
         */
        void onPacketSend(HSPResult result);
    }
    
    /**
     * Push를 전송 하기 위한 callback.
     * 
     */
    public interface HSPSendPushNotificationCB {
        /**
         * Receives only a result; a rejected memberNo or data map is reported here as well.
         */
        void onPushNotificationSend(HSPResult result);
    }

    /**
     * 이미지를 다운로드하기 위한 callback
     * 
     */
    public interface HSPDownloadImageCB {
        /**
         * image is null on failure, including when the message's content type is not IMAGE.
         */
        void onImageDownload(Bitmap image, HSPResult result);
    }

    /**
     * 이미지를 리사이징해서 다운로드하기 위한 callback
     * 
     */
    public interface HSPDownloadResizedImageCB {
        /**
         * image is null on failure, including when the message's content type is not IMAGE.
         */
        void onImageDownload(Bitmap image, HSPResult result);
    }

    /**
     * Listeners for incoming messages, kept in registration order. Because it is a set,
     * registering the same listener twice keeps a single entry. Every change and every dispatch
     * synchronizes on the set itself.
     */
    private static final Set<HSPReceiveMessageListener> sReceiveMessageListenerSet = new LinkedHashSet<HSPReceiveMessageListener>();

    /**
     * Listeners for incoming packets. It follows the same rules as the message listener set:
     * insertion order, one entry per listener, and locking on the set.
     */
    private static final Set<HSPReceivePacketListener> sReceivePacketListenerSet = new LinkedHashSet<HSPReceivePacketListener>();

    /**
     * Number assigned by the server. A loaded message's number can be passed back into
     * loadMessagesFromMessageNo.
     */
    private long mMessageNo;
    private long mSenderMemberNo;
    private long mReceiverMemberNo;
    /**
     * Only TEXT or IMAGE. When decoding, any wire code other than TEXT's is mapped to IMAGE.
     */
    private HSPMessageContentType mContentType;
    /**
     * Text for TEXT messages. For IMAGE messages it is the download URL that downloadImage and
     * downloadResizedImage hand to HSPImageService.
     */
    private String mContent;
    /**
     * Parsed from the reply's timestamp string by CalendarUtil.convertString14ToDate.
     */
    private Date mSendedDate;
    /**
     * True when the reply's sender admin game number is non-zero. It is always false for messages
     * that arrive by server push.
     */
    private boolean mIsSenderAdmin;
    private boolean mIsReceiverAdmin;

    /**
     * Private, so every instance comes from server data decoded in this class.
     */
    private HSPMessage() {
    }

    /**
     * 메시지 no (수신된 메시지라면 유효한 값)
     * 
     * @return 메시지 no
     */
    public long getMessageNo() {
        return mMessageNo;
    }

    /**
     * 송신자 멤버 no
     * 
     * @return 송신자 멤버 no
     */
    public long getSenderMemberNo() {
        return mSenderMemberNo;
    }

    /**
     * 수신자 멤버 no
     * 
     * @return 수신자 멤버 no
     */
    public long getReceiverMemberNo() {
        return mReceiverMemberNo;
    }

    /**
     * 메시지 콘텐츠의 타입
     * 
     * @return 메시지 콘텐츠의 타입
     */
    public HSPMessageContentType getContentType() {
        return mContentType;
    }

    /**
     * 메시지의 콘텐츠
     * 
     * @return 메시지의 콘텐츠
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 송신 일시
     * 
     * @return 송신 일시
     */
    public Date getSendedDate() {
        return mSendedDate;
    }

    /**
     * 송신자가 관리자인지 여부
     * 
     * @return 송신자가 관리자인지 여부
     */
    public boolean isSenderAdmin() {
        return mIsSenderAdmin;
    }

    /**
     * 수신자가 관리자인지 여부
     * 
     * @return 수신자가 관리자인지 여부
     */
    public boolean isReceiverAdmin() {
        return mIsReceiverAdmin;
    }

    /**
     * 수신된 메시지 목록을 조회합니다.
     * 
     * @param messageNo
     *            메시지 No(커서)
     * @param count
     *            messageNo 부터 검색할 메시지 갯수
     * @param callback
     *            callback
     */
    @SuppressWarnings("unchecked")
    public static void loadMessagesFromMessageNo(final long messageNo, final int count, final HSPLoadMessagesCB callback) {
        Log.i(TAG, "loadMessagesFromMessageNo(messageNo=" + messageNo + ",count=" + count + ")");

        // Built before the request so the request can carry it. When the reply arrives it returns
        // at once if callback is null; otherwise it reports exactly one outcome.
        HSPResHandler resHandler = new HSPUiResHandler() {
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                // callback is checked only here, so the request is still sent even when callback
                // is null, and its reply is then discarded.
                if (null == callback) {
                    return;
                }
                if (result.isSuccess()) {
                    AnsGetReceivedMsgs ansMsg = new AnsGetReceivedMsgs();
                    // Decodes the raw reply bytes into ansMsg in place; header.status is read only
                    // after this.
                    MashupMessageUtil.load(ansMsg, resData);
                    // Status 0 is the server's success. Any other value, for example 5, becomes
                    // HSPResult.getResult("MASHUP", 5) with a null list.
                    if (ansMsg.header.status == 0) {
                        List<HSPMessage> messageArray = new ArrayList<HSPMessage>();
                        // msgList is iterated as raw Objects, and each entry is cast to MsgInfo.
                        for (Object infoobj : ansMsg.msgList) {
                            MsgInfo info = (MsgInfo) infoobj;
                            HSPMessage message = new HSPMessage();
                            message.mMessageNo = info.messageNo;
                            message.mSenderMemberNo = info.sender.memberNo;
                            message.mReceiverMemberNo = info.receiver.memberNo;
                            // Only code 1 maps to TEXT. Every other code, for example 3, falls
                            // back to IMAGE.
                            message.mContentType = (info.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
                                    : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                            message.mContent = info.messageContent;
                            message.mSendedDate = CalendarUtil.convertString14ToDate(info.timestamp);
                            // A game number of 0 means the party is not an admin; any other value,
                            // for example 7, means it is.
                            message.mIsSenderAdmin = (info.senderAdminGameNo != 0);
                            message.mIsReceiverAdmin = (info.receiverAdminGameNo != 0);

                            messageArray.add(message);
                        }
                        // On success the transport result itself is passed through, not a new one.
                        callback.onMessagesLoad(messageArray, result);
                    } else {
                        callback.onMessagesLoad(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                    }
                } else {
                    // A transport failure is passed on unchanged, with a null list.
                    callback.onMessagesLoad(null, result);
                }

            }
        };

        // send packet
        ReqGetReceivedMsgs reqMsg = new ReqGetReceivedMsgs();
        com.ixrorio.hsp.core.MashupMessageUtil.makeHeader(reqMsg.header);
        // Messages are always requested for the current member from HSPCore, never for another
        // member.
        reqMsg.receiverMemberNo = HSPCore.getInstance().getMemberNo();
        // Both values pass through unchecked. For example, messageNo 100 with count 20 sends
        // beginMessageNo=100 and count=20.
        reqMsg.beginMessageNo = messageNo;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * 최신 메시지의 개수를 확인합니다.
     * 
     * @param callback
     *            callback
     */
    public static void queryNewMessageCount(final HSPQueryNewMessageCountCB callback) {
        Log.i(TAG, "queryNewMessageCount()");

        // Same reply pattern as loadMessagesFromMessageNo: a null callback drops the reply, and
        // status 0 decides success.
        HSPResHandler resHandler = new HSPUiResHandler() {
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (null == callback) {
                    return;
                }
                if (result.isSuccess()) {
                    AnsGetNewMsg ansMsg = new AnsGetNewMsg();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        // The server's msgCount is forwarded unchanged together with the transport
                        // result.
                        callback.onNewMessageCountReceive(ansMsg.msgCount, result);
                    } else {
                        // A non-zero status reports count 0 with a MASHUP result that carries that
                        // status.
                        callback.onNewMessageCountReceive(0, HSPResult.getResult("MASHUP", ansMsg.header.status));
                    }
                } else {
                    callback.onNewMessageCountReceive(0, result);
                }

            }
        };

        // send packet
        ReqGetNewMsg reqMsg = new ReqGetNewMsg();
        com.ixrorio.hsp.core.MashupMessageUtil.makeHeader(reqMsg.header);
        // The count is requested for the logged-in member from HSPCore.
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        MashupMessageUtil.request(reqMsg, resHandler);

    }

    /**
     * 확인하지 않은 Notice의 개수를 확인합니다.
     * 
     * @param callback
     *            callback
     */
    public static void queryNewNoticeCount(final HSPQueryNewNoticeCountCB callback) {
        Log.i(TAG, "queryNewNoticeCount()");
        // Outside the Korea and global locales no request is made. The callback gets count 0 and a
        // NOTICESERVICE result with code 0 straight away, on the calling thread and before any
        // null check.
        if (HSPLocaleUtil.isKorea() == false && HSPLocaleUtil.isGlobal() == false) {
            HSPResult result = HSPResult.getResult("NOTICESERVICE", 0);
            callback.onNewNoticeCountReceive(0, result);
            return;
        }
        // Notice counts come over HTTP. The body arrives as param and is parsed here, not through
        // MashupMessageUtil.
        HSPHttpResHandler restHandler = new HSPUiHttpResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                if (null == callback) {
                    return;
                }
                if (result.isSuccess()) {
                    try {
                        // Only a String body leads to a callback. Any other param type leaves the
                        // callback uncalled.
                        if (param instanceof String) {
                            String res = (String) param;
                            // Newlines are removed and surrounding whitespace is trimmed before
                            // parsing. For example, "3\n" becomes "3" and yields count 3, while an
                            // empty or all-blank body yields 0.
                            res = res.replace("\n", "");
                            res = res.trim();
                            int count = 0;
                            if (res.length() > 0) {
                                // A non-numeric body throws NumberFormatException, which the catch
                                // below handles.
                                count = Integer.parseInt(res);
                            }
                            callback.onNewNoticeCountReceive(count, result);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                        // Parse errors are reported as a NOTICESERVICE success with count 0, not
                        // as a failure.
                        callback.onNewNoticeCountReceive(0, HSPResult.getSuccessResult("NOTICESERVICE"));
                    }
                } else {
                    // A transport failure keeps its code but is re-labelled as a NOTICESERVICE
                    // result.
                    callback.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE", result.getCode()));
                }

            }
        };

        HSPNoticeService.requestNewNoticeCount(restHandler);

    }

    /**
     * 지정된 사용자에게 텍스트 메시지를 전송합니다.
     * 
     * @param memberNo
     *            수신자 멤버 no
     * @param text
     *            메시지 텍스트
     * @param callback
     *            callback
     */
    public static void sendTextMessage(final long memberNo, final String text, final HSPSendTextMessageCB callback) {
        Log.i(TAG, "sendTextMessage(memberNo=" + memberNo + ",text=" + text + ")");
        // Handles the reply to the ReqSendMsg built below. It returns at once if callback is null,
        // and otherwise reports exactly one outcome.
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (null == callback) {
                    return;
                }

                if (result.isSuccess()) {
                    AnsSendMsg ansMsg = new AnsSendMsg();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        HSPMessage message = new HSPMessage();
                        message.mMessageNo = ansMsg.msg.messageNo;
                        message.mSenderMemberNo = ansMsg.msg.sender.memberNo;
                        message.mReceiverMemberNo = ansMsg.msg.receiver.memberNo;
                        // The content type is set to TEXT by this method rather than decoded from
                        // the reply.
                        message.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT;
                        message.mContent = ansMsg.msg.messageContent;
                        message.mSendedDate = CalendarUtil.convertString14ToDate(ansMsg.msg.timestamp);
                        message.mIsSenderAdmin = (ansMsg.msg.senderAdminGameNo != 0);
                        message.mIsReceiverAdmin = (ansMsg.msg.receiverAdminGameNo != 0);
                        callback.onMessageSend(message, result);

                        // The BIP log is sent only on status 0, after the caller's callback has
                        // already returned.
                        sendBipForSendingMessage();
                    } else {
                        callback.onMessageSend(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                    }
                } else {
                    // A transport failure is passed on unchanged with a null message.
                    callback.onMessageSend(null, result);
                }
            }
        };
        // send packet
        ReqSendMsg reqMsg = new ReqSendMsg();
        com.ixrorio.hsp.core.MashupMessageUtil.makeHeader(reqMsg.header);
        // The sender is always the logged-in member; only the receiver comes from the caller.
        reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.receiverMemberNo = memberNo;
        // Uses the TEXT wire code, 1, so receivers decode this message as TEXT.
        reqMsg.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.value;
        reqMsg.messageContent = text;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * 지정된 사용자에게 이미지 메시지를 전송합니다.
     * <p/>
     * 이미지를 업로드한 뒤, 받은 다운로드 URL을 메시지로 전송합니다.
     * 
     * @param memberNo
     *            수신자 멤버 no
     * @param image
     *            전송할 이미지
     * @param callback
     *            callback
     */
    public static void sendImageMessage(final long memberNo, Bitmap image, final HSPSendImageMessageCB callback) {
        Log.i(TAG, "sendImageMessage(memberNo=" + memberNo + ")");
        // Second stage of the two-step send: it handles the reply to the message send that follows
        // a successful upload. It is declared final so that the upload handler below can use it.
        final HSPResHandler resSendImageMessageHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (null == callback) {
                    return;
                }

                if (result.isSuccess()) {
                    AnsSendMsg ansMsg = new AnsSendMsg();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        HSPMessage message = new HSPMessage();
                        message.mMessageNo = ansMsg.msg.messageNo;
                        message.mSenderMemberNo = ansMsg.msg.sender.memberNo;
                        message.mReceiverMemberNo = ansMsg.msg.receiver.memberNo;
                        // The content type is set to IMAGE here, and mContent will hold the URL
                        // echoed by the server.
                        message.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                        message.mContent = ansMsg.msg.messageContent;
                        message.mSendedDate = CalendarUtil.convertString14ToDate(ansMsg.msg.timestamp);
                        message.mIsSenderAdmin = (ansMsg.msg.senderAdminGameNo != 0);
                        message.mIsReceiverAdmin = (ansMsg.msg.receiverAdminGameNo != 0);
                        callback.onMessageSend(message, result);

                        // As with text messages, the BIP log follows the callback and only on
                        // status 0.
                        sendBipForSendingMessage();
                    } else {
                        callback.onMessageSend(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                    }
                } else {
                    callback.onMessageSend(null, result);
                }
            }
        };
        // First stage: it handles the upload reply and, on success, issues the message send. The
        // caller's callback is called from this stage only on failure.
        final HSPHttpResHandler resUploadImageHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                if (null == callback) {
                    // With a null callback the chain stops here, so the message is never sent even
                    // after a successful upload.
                    return;
                }
                if (result.isSuccess()) {
                    // Besides a successful result, the HTTP status must be exactly 200. Any other
                    // status, for example 201, is reported as PHOTOSERVICE 0xf000.
                    if (statusCode == 200) {
                        try {
                            if (param instanceof String) {
                                String tmp = (String) param;
                                // The body must be a JSON object with a string field downUrl.
                                // Malformed JSON or a missing field throws JSONException, which is
                                // reported as PHOTOSERVICE 0x1007.
                                JSONObject jobj = new JSONObject(tmp);

                                String downloadUrl = jobj.getString("downUrl");

                                // send packet
                                ReqSendMsg reqMsg = new ReqSendMsg();
                                com.ixrorio.hsp.core.MashupMessageUtil.makeHeader(reqMsg.header);
                                reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
                                reqMsg.receiverMemberNo = memberNo;
                                reqMsg.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE.value;
                                // The message body is the download URL, not the image bytes, which
                                // is why receivers must download the image separately.
                                reqMsg.messageContent = downloadUrl;
                                // Hands the send to the second-stage handler; the callback is
                                // called only when that reply arrives.
                                MashupMessageUtil.request(reqMsg, resSendImageMessageHandler);
                            } else {
                                // A body that is not a String, for example null, is reported as
                                // PHOTOSERVICE 0xf000.
                                callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 0xf000));
                            }

                        } catch (JSONException e) {
                            callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 0x1007));
                        } catch (Exception e) {
                            // Any other exception thrown inside the try, including one while
                            // building or issuing the send, is reported as 0xf000.
                            callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 0xf000));
                        }
                    } else {
                        callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 0xf000));
                    }

                } else {
                    callback.onMessageSend(null, result);
                }

            }
        };

        // Starts the chain with the upload. memberNo is passed to the image service and is also
        // captured for the later send.
        HSPImageService.sendImageMessage(memberNo, image, resUploadImageHandler);
    }

    /**
     * 지정된 사용자에게 패킷을 전송합니다.
     * 
     * @param memberNo
     *            수신자 멤버 no
     * @param type
     *            패킷 타입
     * @param data
     *            데이터
     * @param callback
     *            callback
     */
    public static void sendPacket(final long memberNo, int type, byte[] data, final HSPSendPacketCB callback) {
        Log.i(TAG, "sendPacket(memberNo=" + memberNo + ",type=" + type + ")");
        // Only the header status is read from AnsSendPacket; the reply carries nothing to the
        // callback beyond the result.
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (null == callback) {
                    return;
                }

                if (result.isSuccess()) {
                    AnsSendPacket ansMsg = new AnsSendPacket();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        callback.onPacketSend(result);
                    } else {
                        callback.onPacketSend(HSPResult.getResult("MASHUP", ansMsg.header.status));
                    }

                } else {
                    callback.onPacketSend(result);
                }

            }
        };

        // send packet
        ReqSendPacket reqMsg = new ReqSendPacket();
        com.ixrorio.hsp.core.MashupMessageUtil.makeHeader(reqMsg.header);
        // The sender and game number always come from HSPCore; only the receiver, type and data
        // come from the caller.
        reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.receiverMemberNo = memberNo;
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.type = type;
        // Copies data one byte at a time into the boxed packet list, so a 3-byte array adds 3
        // entries. A null data throws before any request is made.
        for (int i = 0; i < data.length; i++) {
            reqMsg.packet.add(data[i]);
        }
        MashupMessageUtil.request(reqMsg, resHandler);
    }
        
    /**
     * 지정된 사용자에게 Push를 전송합니다.
     * <p/>
     * memberNo가 0이거나 data에 "content" 키가 있으면 실패 (ResultCode=0x1003)합니다.
     * 
     * @param memberNo
     *            수신자 멤버 no
     * @param message
     *            Push 메시지
     * @param data
     *            추가 데이터
     * @param callback
     *            callback
     */
    public static void sendPushNotification(long memberNo, String message, Map<String, String> data, final HSPSendPushNotificationCB callback) {
        // data is dereferenced here for the log before any check, so it must not be null.
        Log.i(TAG, "sendPushNotification(memberNo=" + memberNo + ",message=" + message + ",data" + data.toString() + ")");
        // Checked before any request: a memberNo of 0, or a data map with a content key, fails at
        // once with PUSH 0x1003. This result is delivered directly on the calling thread, so
        // callback must be non-null in this case.
        if (memberNo == 0 || data.containsKey("content")) {
            callback.onPushNotificationSend(HSPResult.getResult("PUSH", 0x1003));
            return;
        }

        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (null == callback) {
                    return;
                }

                if (result.isSuccess()) {
                    AnsSendPushMsg ansMsg = new AnsSendPushMsg();
                    MashupMessageUtil.load(ansMsg, resData);
                    if (ansMsg.header.status == 0) {
                        callback.onPushNotificationSend(result);
                    } else {
                        callback.onPushNotificationSend(HSPResult.getResult("MASHUP", ansMsg.header.status));
                    }

                } else {
                    callback.onPushNotificationSend(result);
                }
            }
        };
        // send packet
        ReqSendPushMsg reqMsg = new ReqSendPushMsg();
        com.ixrorio.hsp.core.MashupMessageUtil.makeHeader(reqMsg.header);
        // Unlike the other requests, no sender member number is set; only the recipient, game
        // number and OS number are set.
        reqMsg.memberNo = memberNo;
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        // osNo is fixed at 0x00 for every push sent through this method.
        reqMsg.osNo = 0x00;
        reqMsg.message = message;
        // Every data entry is copied into param; the check above has already excluded the content
        // key.
        reqMsg.param.putAll(data);

        MashupMessageUtil.request(reqMsg, resHandler);
    }


    /**
     * 이 메시지 내의 이미지 콘텐츠를 다운로드 합니다.
     * <p/>
     * 이 메시지의 콘테츠 타입이 이미지가 아닌 경우에는 실패 (ResultCode=0x1003)합니다.
     * 
     * @param callback
     */
    public void downloadImage(final HSPDownloadImageCB callback) {
        Log.i(TAG, "downloadImage()");
        // The success result is rebuilt as ICONSERVICE, and failures keep their code under the
        // same label.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                if (null == callback) {
                    return;
                }
                if (result.isSuccess()) {
                    // param is cast to Bitmap without a type check.
                    callback.onImageDownload((Bitmap) param, HSPResult.getSuccessResult("ICONSERVICE"));
                } else {
                    callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
                }
            }
        };

        // Messages that are not images fail with ETC 0x1003 without any network call. The result
        // is routed through HandlerDelegator into the same handler, so the callback is reached by
        // the same path as a real reply.
        if (mContentType != HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
            HSPResult result = HSPResult.getResult("ETC", 0x1003);
            HandlerDelegator.delegateEventHolder(resHandler, null, result);
        } else {
            // mContent is used as the image URL, as set by a received or sent IMAGE message.
            HSPImageService.downloadImage(mContent, resHandler);
        }
    }

    /**
     * 이 메시지 내의 이미지 콘텐츠를 리사이징해서 다운로드 합니다.
     * <p/>
     * 이 메시지의 콘테츠 타입이 이미지가 아닌 경우에는 실페(ResultCode=0x1003)합니다.
     * 
     * @param maxWidth
     *            이미지 폭의 최대치
     * @param maxHeight
     *            이미지 높이의 최대치
     * @param callback
     */
    public void downloadResizedImage(int maxWidth, int maxHeight, final HSPDownloadResizedImageCB callback) {
        Log.i(TAG, "downloadResizedImage()");

        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                if (null == callback) {
                    return;
                }
                if (result.isSuccess()) {
                    // Uses PHOTOSERVICE labels, where downloadImage uses ICONSERVICE.
                    callback.onImageDownload((Bitmap) param, HSPResult.getSuccessResult("PHOTOSERVICE"));
                } else {
                    callback.onImageDownload(null, HSPResult.getResult("PHOTOSERVICE", result.getCode()));
                }
            }
        };

        // Same type guard as downloadImage, with the same ETC 0x1003 result.
        if (mContentType != HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
            HSPResult result = HSPResult.getResult("ETC", 0x1003);
            HandlerDelegator.delegateEventHolder(resHandler, null, result);
        } else {
            // maxWidth and maxHeight are passed to the image service unchecked.
            HSPImageService.downloadResizeImageMessage(mContent, maxWidth, maxHeight, resHandler);
        }
    }

    /**
     * 메시지를 수신할 때 받을 수 있도록 리스너를 등록합니다. null을 지정한 경우에는 무시합니다.
     * 
     * @param listener
     *            이벤트 리스너
     */
    public static void addMessageReceiveListener(HSPReceiveMessageListener listener) {
        Log.i(TAG, "addMessageReceiveListener()");
        // A null listener is logged and ignored rather than stored.
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        // Locks the same set that the push dispatch in registerMessageHandlers locks, so a change
        // never overlaps a notification from another thread.
        synchronized (sReceiveMessageListenerSet) {
            // Adding a listener that is already registered changes nothing.
            sReceiveMessageListenerSet.add(listener);
        }
    }

    /**
     * 최신 메시지 수신을 기다리는 리스너 등록을 해제합니다. null을 지정한 경우에는 무시합니다.
     * 
     * @param listener
     *            이벤트 리스너
     */
    public static void removeMessageReceiveListener(HSPReceiveMessageListener listener) {
        Log.i(TAG, "removeMessageReceiveListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (sReceiveMessageListenerSet) {
            // Removing a listener that was never added has no effect.
            sReceiveMessageListenerSet.remove(listener);
        }
    }

    /**
     * 패킷을 수신할 때 받을 수 있도록 리스너를 등록합니다. null을 지정한 경우에는 무시합니다.
     * 
     * @param listener
     *            이벤트 리스너
     */
    public static void addPacketReceiveListener(HSPReceivePacketListener listener) {
        Log.i(TAG, "addPacketReceiveListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (sReceivePacketListenerSet) {
            // Adding a listener that is already registered changes nothing.
            sReceivePacketListenerSet.add(listener);
        }
    }

    /**
     * 최신 패킷 수신을 기다리는 리스너 등록을 해제합니다. null을 지정한 경우에는 무시합니다.
     * 
     * @param listener
     *            이벤트 리스너
     */
    public static void removePacketReceiveListener(HSPReceivePacketListener listener) {
        Log.i(TAG, "removePacketReceiveListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (sReceivePacketListenerSet) {
            // Removing a listener that was never added has no effect.
            sReceivePacketListenerSet.remove(listener);
        }
    }

    /**
     * Push를 수신할 때 받을 수 있도록 리스너를 등록 합니다. null을 지정한 경우에는 무시합니다.<br/>
     * 이 메소드는 Android에서만 적용 되며, 이관련설정은 Configuration XML에서 수행 합니다.<br/>
     * 
     * @param listener
     *            이벤트 리스너
     */
    public static void addPushNotificationReceiveListener(HSPReceivePushNotificationListener listener) {
        Log.i(TAG, "addPushNotificationReceiveListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        
        // Push listeners are kept by HSPPushManager, not in a set in this class.
        HSPPushManager.getInstance().addPushNotificationReceiveListener(listener);
    }

    /**
     * 최신 푸시 수신을 기다리는 리스너 등록을 해제합니다. null을 지정한 경우에는 무시합니다.<br/>
     * 이 메소드는 Android에서만 적용 되며, 이관련설정은 Configuration XML에서 수행 합니다.<br/>
     * 
     * @param listener
     *            이벤트 리스너
     */
    public static void removePushNotificationReceiveListener(HSPReceivePushNotificationListener listener) {
        Log.i(TAG, "removePushNotificationReceiveListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        
        // Removal is delegated to the same HSPPushManager instance that holds the registrations.
        HSPPushManager.getInstance().removePushNotificationReceiveListener(listener);
    }
    
    /**
     * 로그인한 Client device 에 대한 push 사용 설정을 설정합니다.<br/>
     * 이 메소드는 Android에서만 적용 되며, 이관련설정은 Configuration XML에서 수행 합니다.<br/>
     * default 는 true 입니다.<br/>
     *
     * @param enable push 사용 설정 값
     * @return push 사용 설정 newly set 이면 TRUE 아니면 FALSE.
     * <br/>  (Configuration XML에서 push 사용이 TRUE로 설정 되어 있어야 성공 한다. )
     */
    public static boolean setPushNotification(boolean enable) {
        boolean ret = false;
        // The preference is written only when the configuration enables push; otherwise the method
        // returns false and nothing is stored.
        if (HSPCore.getInstance().getConfiguration().isUsePush()) {

        	// Preferences are scoped by package name through PreferenceUtil;
        	// isEnablePushNotification reads the same file and key.
        	SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
        	SharedPreferences.Editor editer = pref.edit();
        	if(editer != null) {
        	    editer.putBoolean("usePush", enable);
        	    // commit writes synchronously. Its boolean return is not checked, so ret becomes
        	    // true whenever an editor was obtained.
        	    editer.commit();
                ret = true;
                Log.i(TAG, "enable push push notification:" + enable);
                
        	} else {
        		Log.w(TAG, "SharedPreferences editer is null");	
        	}
        } else {
            Log.w(TAG, "Configuration usePush is FALSE");
        }        
        
        return ret;
    }

    /**
     * Push notification 사용 여부를 condition를 조회한다.<br/>
     * 이 메소드는 Android에서만 적용 되며, 이관련설정은 Configuration XML에서 수행 합니다.<br/>
     *
     *
     * @return push 사용 여부 (TRUE/FALSE).
     * <br/>  (Configuration XML에서 push 사용이 TRUE로 설정 되어 있어야 성공 한다. )
     */
    public static boolean isEnablePushNotification() {
        boolean ret = false;
        // When push is disabled in the configuration, the method returns false whatever value is
        // stored.
        if (HSPCore.getInstance().getConfiguration().isUsePush()) {
            SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
            // Defaults to true when setPushNotification has never stored a value.
            ret = pref.getBoolean("usePush", true);                  
            Log.i(TAG, "use push :" + ret);
        } else {
            Log.w(TAG, "Configuration usePush is FALSE");
        }

        return ret;
    }
    
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "HSPMessage [MessageNo=" + mMessageNo + ", SenderMemberNo=" + mSenderMemberNo + ", ReceiverMemberNo=" + mReceiverMemberNo + ", ContentType="
                + mContentType + ", Content=" + mContent + ", SendedDate=" + mSendedDate + ", IsSenderAdmin=" + mIsSenderAdmin + ", IsReceiverAdmin="
                + mIsReceiverAdmin + "]";
    }

    /**
     * (module visible)
     */
    static void registerMessageHandlers() {
        // Registers four handlers: message pushes and packet pushes, each in two protocol
        // versions, with each pair leading to the same listener call. Nothing reaches the listener
        // sets until this method has run.
        ServerPushService.registerServerPushResponseHandler(new ServerPushMsgHSP12ResponseHandler() {
            public void receivePacket(AnsServerPushMsg packet) {
                HSPMessage message = new HSPMessage();
                message.mMessageNo = packet.info.messageNo;
                message.mSenderMemberNo = packet.info.senderMemberNo;
                message.mReceiverMemberNo = packet.info.receiverMemberNo;
                message.mContentType = (packet.info.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
                        : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                message.mContent = packet.info.messageContent;
                message.mSendedDate = CalendarUtil.convertString14ToDate(packet.info.timestamp);
                // Push payloads carry no admin game numbers, so both admin flags are set to false.
                message.mIsSenderAdmin = false;
                message.mIsReceiverAdmin = false;

                // The message is fully built on the receiving thread before listeners are invoked
                // through UiThreadUtil.runOnUiThread.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        synchronized (sReceiveMessageListenerSet) {
                            // Iterates over a copy of the set, so a listener that adds or removes
                            // listeners during its callback does not disturb the loop. The lock is
                            // still held while the listeners run.
                            for (HSPReceiveMessageListener listener : new ArrayList<HSPReceiveMessageListener>(sReceiveMessageListenerSet)) {
                                listener.onMessageReceive(message);
                            }
                        }
                    }
                });

            }
        });

        // Same conversion for the HSP13 message push, whose packet class lives in the
        // xdr.serverpush package.
        ServerPushService.registerServerPushResponseHandler(new ServerPushMsgHSP13ResponseHandler() {
            public void receivePacket(com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg packet) {
                HSPMessage message = new HSPMessage();
                message.mMessageNo = packet.info.messageNo;
                message.mSenderMemberNo = packet.info.senderMemberNo;
                message.mReceiverMemberNo = packet.info.receiverMemberNo;
                message.mContentType = (packet.info.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
                        : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                message.mContent = packet.info.messageContent;
                message.mSendedDate = CalendarUtil.convertString14ToDate(packet.info.timestamp);
                message.mIsSenderAdmin = false;
                message.mIsReceiverAdmin = false;

                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        synchronized (sReceiveMessageListenerSet) {
                            for (HSPReceiveMessageListener listener : new ArrayList<HSPReceiveMessageListener>(sReceiveMessageListenerSet)) {
                                listener.onMessageReceive(message);
                            }
                        }
                    }
                });

            }
        });

        ServerPushService.registerServerPushResponseHandler(new ServerPushPacketHSP12ResponseHandler() {
            public void receivePacket(final AnsServerPushPacket packet) {
                // The boxed packet list is unboxed into a new array before posting, so every
                // listener receives the same array instance.
                final int byteDataSize = packet.packet.size();
                final byte[] byteData = new byte[byteDataSize];
                for (int i = 0; i < byteDataSize; i++) {
                    byteData[i] = packet.packet.get(i).byteValue();
                }

                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        synchronized (sReceivePacketListenerSet) {
                            for (HSPReceivePacketListener listener : new ArrayList<HSPReceivePacketListener>(sReceivePacketListenerSet)) {
                                // gameNo, type and sourceMemberNo are taken as-is from the push
                                // packet.
                                listener.onPacketReceive(packet.gameNo, packet.type, packet.sourceMemberNo, byteData);
                            }
                        }
                    }
                });

            }
        });

        ServerPushService.registerServerPushResponseHandler(new ServerPushPacketHSP13ResponseHandler() {
            public void receivePacket(final com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket packet) {
                final int byteDataSize = packet.packet.size();
                final byte[] byteData = new byte[byteDataSize];
                for (int i = 0; i < byteDataSize; i++) {
                    // Here each element is cast to Byte and auto-unboxed, where the HSP12 handler
                    // calls byteValue().
                    byteData[i] = (Byte) packet.packet.get(i);
                }

                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        // Same snapshot-under-lock dispatch as for messages, over the packet
                        // listener set.
                        synchronized (sReceivePacketListenerSet) {
                            for (HSPReceivePacketListener listener : new ArrayList<HSPReceivePacketListener>(sReceivePacketListenerSet)) {
                                listener.onPacketReceive(packet.gameNo, packet.type, packet.sourceMemberNo, byteData);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * send message 에 대한 bip log 호출 어색하지만.. 내부적으로 HSPMessage 에서 직접 bip 를 호출 한다.
     */
    private static void sendBipForSendingMessage() {
        // Parameters for one BIP event: fixed inflw_path and actn_cnt values plus the current time
        // from CalendarUtil.getCurrentDateTimeString14.
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("inflw_path", "hsp");
        parameterMap.put("actn_cnt", "1");
        parameterMap.put("rgst_dt", CalendarUtil.getCurrentDateTimeString14());

        // The reply is only logged. A failure here never reaches the message callback, which has
        // already been called.
        HSPBIPService.requestGameMetaInfo("memo_reg_bloc", parameterMap, new HSPUiHttpResHandler() {

            public void onReceive(Object contextObj, HSPResult result, int statusCode, Object data) {
                Log.d(TAG, "sendBipForSendingMessage: " + result);
                return;
            }
        });
    }

}
