package com.ixrorio.hsp.itemdelivery;

/**
 * 아이템 지급에 필요한 정보를 갖는 클래스.
 */
public class HSPItemInfo {

    /** 아이템 아이디 */
    private String  itemId;
    /** 아이템 시퀀스 */
    private long    itemSequence;
    /** 아이템 지급 수량 */
    private int     quantity;
    /** 스토어 아이디 */
    private String  storeId;
    /** 아이템을 선물한 회원 번호 */
    private long sentMemberNo;

    /**
     * 아이템 아이디 조회
     * @return 아이템 아이디
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * 아이템 아이디 설정. 
     * @param itemId 아이템 아이디
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * 아이템 시퀀스 조회
     * @return 아이템 시퀀스
     */
    public long getItemSequence() {
        return itemSequence;
    }
    
    /**
     * 아이템 시퀀스 설정. 
     * @param itemSeq 아이템 시퀀스
     */
    public void setItemSequence(long itemSeq) {
        this.itemSequence = itemSeq;
    }

    /**
     * 아이템 지급 수량 조회
     * @return 아이템 지급 수량
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * 아이템 지급 수량 설정. 
     * @param quantity 아이템 지급 수량 
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * 스토어 아이디 조회
     * @return 스토어 아이디
     */
    public String getStoreId() {
        return storeId;
    }

    /**
     * 스토어 아이디 설정
     * @param storeId 스토어 아이디
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * 아이템을 선물한 회원번호 조회
     * @return 아이템을 선물한 회원번호
     */
    public long getSentMemberNo() {
        return sentMemberNo;
    }

    /**
     * 아이템을 선물한 회원번호 설정.
     * @param sentMemberNo 아이템을 선물한 회원번호
     */
    public void setSentMemberNo(long sentMemberNo) {
        this.sentMemberNo = sentMemberNo;
    }

    /**
     * 생성자를 통해 아이템 지급에 필요한 정보를 지정한다.
     * @param itemId 아이템 아이디
     * @param itemSeq 아이템 시퀀스
     * @param quantity 아이템 지급 수량
     * @param storeId 스토어 아이디
     * @param sendMemNo 아이템을 선물한 회원번호
     */
    public HSPItemInfo(String itemId, long itemSeq, int quantity, String storeId, long sendMemNo) {
        super();
        this.itemId = itemId;
        this.itemSequence = itemSeq;
        this.quantity = quantity;
        this.storeId = storeId;
        this.sentMemberNo = sendMemNo;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "ItemInfo [itemId=" + itemId + ", itemSeq=" + itemSequence + ", quantity=" + quantity + ", storeId=" + storeId
                + ", sentMemberNo=" + sentMemberNo + "]";
    }
}
