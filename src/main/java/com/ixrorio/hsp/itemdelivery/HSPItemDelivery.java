package com.ixrorio.hsp.itemdelivery;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.core.ItemDeliveryService;

import java.util.List;

/**
 * HSPItemDelivery
 * <ul>
 * 유저에게 서비스하는 아이템 지급 기능에 대해 지원하는 클래스.
 * </ul>
 */
public class HSPItemDelivery {

    /**
     * RequestItemDeliveryCallback
     * <ul>
     * 아이템 지급 요청 결과를 전달받는 콜백.
     * 전달되는 HSPResult객체를 통해 아이템 지급 요청이 성공하였는지 실패하였는지를 결과로 받을 수 있다.
     * 만약 HSPResult가 실패({@link HSPResult#isSuccess} 가 false)하였다면 
     * itemInfoList는 빈 리스트이고, receipt는 빈 문자열("")로 전달된다.
     * </ul>
     */
    public interface RequestItemDeliveryCallback {
        /**
         * 아이템 지급 요청에 대한 응답을 받았을 때 호출된다.
         * @param result 요청에 대한 상태 결과
         * @param transactionId 아이템 지급 트랜잭션 아이디
         * @param itemInfoList 미지급아이템 정보 리스트
         * @param receipt 아이템 지급 영수증 문자열
         */
        void onRequestItemDelivery(HSPResult result, long transactionId, List<HSPItemInfo> itemInfoList, String receipt);
    }

    private HSPItemDelivery() {
        // 외부에서 객체 생성 금지.
    }

    /**
     * 아이템 지급을 요청한다.
     * <p/>
     * 미지급 아이템 정보가 있으면 콜백의 itemInfoList 인자로 전달된다.<br/>
     * 아이템 지급 후 {@link #finishItemDelivery(long, List)} API를 호출한다.
     * 
     * @param callback 호출된 아이템 지급 기능의 결과를 전달하는 콜백
     * @return 성공적으로 호출될 경우, TRUE, 아닐경우 FALSE
     * @see RequestItemDeliveryCallback 
	 * @see #finishItemDelivery(long, List) 
     */
    public static boolean requestItemDelivery(RequestItemDeliveryCallback callback) {
        return ItemDeliveryService.getInstance().requestItemDelivery(callback);
    }
    
    /**
     * 아이템 지급을 완료한다.
     * <p/>
     * 아이템 지급을 하였으면 해당 API를 호출하여 아이템 지급 완료를 알린다.<br/>
     * 입력되는 전달 인자의 경우 {@link #requestItemDelivery(RequestItemDeliveryCallback)}에서 받은 transactionId와 딜리버리 시퀀스 값 리스트를 전달한다.
     * 
     * @param transactionId 아이템 지급 완료를 보고하는 아이템 지급 트랜잭션 아이디 (requestItemDelivery()에서 받은 transactionId)
     * @param itemSequenceList 아이템 지급 완료를 보고하는 아이템 시퀀스 값 리스트
     * @return 성공적으로 호출될 경우, TRUE, 아닐경우 FALSE
     * @see #requestItemDelivery(RequestItemDeliveryCallback) 
     */
    public static boolean finishItemDelivery(long transactionId, List<Long> itemSequenceList) {
        return ItemDeliveryService.getInstance().finishItemDelivery(transactionId, itemSequenceList);
    }
}
