/*
 * A mutable, cloneable set of identifiers and times for one payment request: event, transaction,
 * member and receiver numbers, game and product ids, store, status, result code, requester, client
 * transaction number, API type, phone operator and a reserved string. The four constructors fill
 * overlapping subsets of these fields, and anything a constructor skips keeps its default until a
 * setter changes it. clone() gives a field-by-field copy, so numbers become independent while
 * String and apiType references are shared between the copy and the original.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.ClientApiType;

public class PaymentHeader implements Cloneable {
    /**
     * No constructor sets this, so it stays null until setApiType is called.
     */
    private ClientApiType apiType;
    /**
     * No constructor sets this either; it stays 0 until setReceiverMemberNo.
     */
    private long receiverMemberNo;
    /**
     * Both start as empty strings, not null. phoneOperator is also set by the thirteen-argument
     * constructor, while reserved changes only through its setter.
     */
    private String phoneOperator = "";
    private String reserved = "";

    private int eventNo;
    private long txId;

    private long requestTime;
    private long currentTime;
    private long memberNo;

    private int gameNo;
    private String productId;
    private String storeId;
    private String status;

    private int code;
    private String requester;

    /**
     * Stays 0 unless the twelve- or thirteen-argument constructor or setClientTxNo sets it.
     */
    private long clientTxNo;

    public PaymentHeader() {
    }

    /**
     * Leaves clientTxNo and receiverMemberNo at 0, phoneOperator and reserved empty, and apiType
     * null.
     */
    public PaymentHeader(int eventNo, long txId, long requestTime,
            long currentTime, long memberNo, int gameNo, String productId,
            String storeId, String status, int code, String requester) {
        super();
        this.eventNo = eventNo;
        this.txId = txId;
        this.requestTime = requestTime;
        this.currentTime = currentTime;
        this.memberNo = memberNo;
        this.gameNo = gameNo;
        this.productId = productId;
        this.storeId = storeId;
        this.status = status;
        this.code = code;
        this.requester = requester;
    }

    /**
     * Same as the eleven-argument form but also stores clientTxNo.
     */
    public PaymentHeader(int eventNo, long txId, long requestTime,
            long currentTime, long memberNo, int gameNo, String productId,
            String storeId, String status, int code, String requester,
            long clientTxNo) {
        super();
        this.eventNo = eventNo;
        this.txId = txId;
        this.requestTime = requestTime;
        this.currentTime = currentTime;
        this.memberNo = memberNo;
        this.gameNo = gameNo;
        this.productId = productId;
        this.storeId = storeId;
        this.status = status;
        this.code = code;
        this.requester = requester;
        this.clientTxNo = clientTxNo;
    }

    /**
     * The only constructor that sets phoneOperator; passing null here replaces the empty-string
     * default.
     */
    public PaymentHeader(int eventNo, long txId, long requestTime,
            long currentTime, long memberNo, int gameNo, String productId,
            String storeId, String status, int code, String requester,
            long clientTxNo, String phoneOperator) {
        super();
        this.eventNo = eventNo;
        this.txId = txId;
        this.requestTime = requestTime;
        this.currentTime = currentTime;
        this.memberNo = memberNo;
        this.gameNo = gameNo;
        this.productId = productId;
        this.storeId = storeId;
        this.status = status;
        this.code = code;
        this.requester = requester;
        this.clientTxNo = clientTxNo;
        this.phoneOperator = phoneOperator;
    }

    /**
     * Omits eventNo, so it stays 0; otherwise it matches the eleven-argument form.
     */
    public PaymentHeader(long txId, long requestTime, long currentTime,
            long memberNo, int gameNo, String productId, String storeId,
            String status, int code, String requester) {
        super();
        this.txId = txId;
        this.requestTime = requestTime;
        this.currentTime = currentTime;
        this.memberNo = memberNo;
        this.gameNo = gameNo;
        this.productId = productId;
        this.storeId = storeId;
        this.status = status;
        this.code = code;
        this.requester = requester;
    }

    public ClientApiType getApiType() {
        return apiType;
    }

    public void setApiType(ClientApiType apiType) {
        this.apiType = apiType;
    }

    public long getClientTxNo() {
        return clientTxNo;
    }

    public void setClientTxNo(long clientTxNo) {
        this.clientTxNo = clientTxNo;
    }

    public int getEventNo() {
        return eventNo;
    }

    public void setEventNo(int eventNo) {
        this.eventNo = eventNo;
    }

    public long getTxId() {
        return txId;
    }

    public void setTxId(long txId) {
        this.txId = txId;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(long memberNo) {
        this.memberNo = memberNo;
    }

    public int getGameNo() {
        return gameNo;
    }

    public void setGameNo(int gameNo) {
        this.gameNo = gameNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRequester() {
        return requester;
    }

    public void setRequester(String requester) {
        this.requester = requester;
    }

    public long getReceiverMemberNo() {
        return receiverMemberNo;
    }

    public void setReceiverMemberNo(long receiverMemberNo) {
        this.receiverMemberNo = receiverMemberNo;
    }

    public String getPhoneOperator() {
        return phoneOperator;
    }

    public void setPhoneOperator(String phoneOperator) {
        this.phoneOperator = phoneOperator;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    @Override
    public String toString() {
        // Prints every field except reserved.
        return "PaymentHeader [eventNo=" + eventNo + ", txId=" + txId
                + ", requestTime=" + requestTime + ", currentTime="
                + currentTime + ", memberNo=" + memberNo
                + ", receiverMemberNo=" + receiverMemberNo + ", gameNo="
                + gameNo + ", productId=" + productId + ", storeId=" + storeId
                + ", status=" + status + ", code=" + code + ", requester="
                + requester + ", clientTxNo=" + clientTxNo + ", apiType="
                + apiType + ", phoneOperator=" + phoneOperator + "]";
    }

    /**
     * The narrowed return type spares callers a cast. Because the class implements Cloneable,
     * Object.clone does not throw here, though callers must still handle the declared
     * CloneNotSupportedException. For example, changing txId on the copy leaves the original's
     * txId unchanged.
     */
    @Override
    public PaymentHeader clone() throws CloneNotSupportedException {
        return (PaymentHeader) super.clone();
    }
}
