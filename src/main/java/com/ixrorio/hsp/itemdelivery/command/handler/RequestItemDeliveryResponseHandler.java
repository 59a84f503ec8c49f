package com.ixrorio.hsp.itemdelivery.command.handler;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatus;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatusCode;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRequestItemDelivery2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 아이템 지급 요청을 수행한 이후 MRS 응답을 받고 이를 처리하는 핸들러
 */
public class RequestItemDeliveryResponseHandler implements HSPResHandler {

    /** Tag for logging. */
    private final String TAG = "RequestItemDeliveryResponseHandler";

    /** 아이템 지급 요청 결과 콜백 */
    private final HSPItemDelivery.RequestItemDeliveryCallback mCallback;

    /** 게임로그 헤더 */
    private final DeliveryLogHeader mLogHeader;

    /** 미지급 아이템 정보 */
    private final List<HSPItemInfo> mItemInfoList = new ArrayList<HSPItemInfo>();
    private String mReceipt = "";

    /** 
     * 생성자 
     * 
     * @param callback 아이템 지급 요청 결과를 전달할 콜백
     * @param logHeader 게임로그 헤더
     */
    public RequestItemDeliveryResponseHandler(HSPItemDelivery.RequestItemDeliveryCallback callback, DeliveryLogHeader logHeader) {
        mCallback = callback;
        mLogHeader = logHeader;
    }

    /**
     * 아이템 지급 요청을 수행한 이후 MRS 응답시 호출.
     * 전송 결과를 게임로그 헤더에 설정하고 서버 메시지를 클라이언트에서 로드 후 아이템 지급 처리
     */
    @Override
    public void onReceive(Object context, HSPResult resultTransmission, byte[] resData) {

        Log.d(TAG, "***********     RequestItemDeliveryResponseHandler onReceive    ************");

        try {

            // 아이템 지급 요청 응답 전문
            AnsRequestItemDelivery2 ansMsg = new AnsRequestItemDelivery2();

            MashupMessageUtil.load(ansMsg, resData);

            // MRS 응답 처리
            HSPResult result = processRequestItemDeliveryResponse(resultTransmission, ansMsg);

            Log.d(TAG, "HSP Result : " + result.toString());
            Log.d(TAG, "Item Info List : " + mItemInfoList);
            Log.d(TAG, "Receipt : " + mReceipt);

            // MRS 응답 콜백
            mCallback.onRequestItemDelivery(result, ansMsg.header.transactionId, mItemInfoList, mReceipt);

        } catch (Exception e) {
            String errMsg = "RequestItemDeliveryResponseHandler onReceive exception occured.";
            Log.e(TAG, errMsg, e);

            HSPResult hspResult = HSPResult.getResult("HSPItemDelivery",
                                    4097, errMsg);

            // MRS 응답 콜백
            mCallback.onRequestItemDelivery(hspResult, 0L, mItemInfoList, mReceipt);
        }
    }

    /** 
     * 아이템 지급 요청에 따른 MRS 응답 처리 
     * 
     * MRS 응답의 에러 여부에 따라 적절하게 게임로그를 설정하고,
     * MRS 응답의 내용에 따라 HSPResult를 설정.
     * 아이템 지급을 위한 미지급 아이템 정보를 멤버변수에 저장.
     * 
     * @param mashupResult MRS 응답 시 생성된 hsp 결과
     * @param ansMsg MRS 응답 전문
     * @return HSPResult 아이템 지급 요청 실행 결과
     */
    private HSPResult processRequestItemDeliveryResponse(HSPResult mashupResult, AnsRequestItemDelivery2 ansMsg) {
        HSPResult hspResult;
        
        // MRS 응답 전문 처리
        // 게임로그
        mLogHeader.setStatus(ClientStatus.DL200_RESPONDED_REQUEST_ITEM_DELIVERY.getValue());
        // HSPResult
        if (!mashupResult.isSuccess()) {
            mLogHeader.setCode(ClientStatusCode.NO_RESPONSE.getValue());
            hspResult = mashupResult;
        } else if (ansMsg.header.status != 0) {
            // MRS 에러
            mLogHeader.setCode(ClientStatusCode.NO_RESPONSE.getValue());
            hspResult = HSPResult.getResult("HSPItemDelivery",
                    ansMsg.header.status, "MRS exception occured.");
        } else if (ansMsg.deliveryResponse.code == 0) {
            mLogHeader.setCode(ClientStatusCode.SUCCESS.getValue());
            // 아이템 지급 요청 응답의 아이템 정보 리스트를 임시 저장
            List<String> itemIdList = new ArrayList<String>(ansMsg.deliveryResponse.itemIds);
            List<Long> itemSeqList = new ArrayList<Long>(ansMsg.deliveryResponse.itemDeliverySequences);
            List<Integer> itemQuantityList = new ArrayList<Integer>(ansMsg.deliveryResponse.itemQuantities);
            List<String> itemGiveInfosList = new ArrayList<String>(ansMsg.deliveryResponse.itemGiveInfos);

            if (itemIdList.size() > 0) {
                // HSPItemInfo 리스트 생성
                for (int idx = 0; idx < itemSeqList.size(); idx++) {
                    String jsonData = itemGiveInfosList.get(idx);
                    String storeId = null;
                    long sentMemberNo = -1;
                    if(!TextUtils.isEmpty(jsonData)) {
                        Map<String, Object> itemGiveMap = SimpleJsonParser.json2Map(jsonData);
                        if(itemGiveMap != null) {
                            storeId = (String)itemGiveMap.get("storeId");
                            try {
                                sentMemberNo = (Long)itemGiveMap.get("sentMemberNo");
                            } catch (Exception e) {
                                Log.w(TAG, "get SentMemberNo error!! "+e.getLocalizedMessage());
                            }
                        }
                    }
                    mItemInfoList.add(new HSPItemInfo(itemIdList.get(idx), itemSeqList.get(idx), itemQuantityList.get(idx), storeId, sentMemberNo));
                }
                
                // receipt 정보를 임시 저장
                mReceipt = ansMsg.deliveryResponse.deliveryReceipt;
                hspResult = HSPResult.getResult("HSPItemDelivery", 0, "Need to apply items.");
            } else {
                hspResult = HSPResult.getResult("HSPItemDelivery", 0, "Not exists any undelivered items.");
            }
        } else { // 에러 리턴 및 게임로그 설정
            mLogHeader.setCode(ClientStatusCode.RESPONSE_FAIL.getValue());
            hspResult = HSPResult.getResult("HSPItemDelivery", ansMsg.deliveryResponse.code,
                    "Fail to deliver items.");
        }

        return hspResult;
    }
}
