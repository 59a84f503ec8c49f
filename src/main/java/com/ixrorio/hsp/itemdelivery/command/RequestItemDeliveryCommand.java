package com.ixrorio.hsp.itemdelivery.command;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.itemdelivery.command.handler.RequestItemDeliveryResponseHandler;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.itemdelivery.util.ItemDeliveryUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.DeliveryHeader;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRequestItemDelivery2;

import java.util.ArrayList;

/** 
 * {@link HSPItemDelivery#requestItemDelivery(HSPItemDelivery.RequestItemDeliveryCallback)} 호출 시 아이템 지급 요청을 수행하기 위한 클래스
 */
public class RequestItemDeliveryCommand implements Runnable {

    /** Tag for logging. */
    private final String TAG = "RequestItemDeliveryCommand";

    /** callback */
    private final HSPItemDelivery.RequestItemDeliveryCallback mCallback;

    /**
     * 생성자
     * 
     * @param callback 아이템 지급 요청 결과를 전달받을 콜백
     */
    public RequestItemDeliveryCommand(HSPItemDelivery.RequestItemDeliveryCallback callback) {
        mCallback = callback;
    }

    /**
     * 아이템 지급 요청
     */
    @Override
    public void run() {

        // callback이 없으면 로그를 남기고 return
        if (mCallback == null) {
            Log.e(TAG, "RequestItemDelivery : callback is null.");
            return;
        }

        Log.d(TAG, "Request to the server");

        try {

            // 아이템 지급 요청 전문
            ReqRequestItemDelivery2 reqMsg = new ReqRequestItemDelivery2();

            // 헤더 생성
            MashupMessageUtil.makeHeader(reqMsg.header);

            // 딜리버리 헤더 생성
            DeliveryHeader deliveryHeader = ItemDeliveryUtil.createDeliveryHeader();
            reqMsg.deliveryHeader = deliveryHeader;
            reqMsg.deliveryHeader.deliveryTxId = reqMsg.header.transactionId;

            // 게임로그 헤더 생성
            DeliveryLogHeader logHeader = ItemDeliveryUtil.createDeliveryLogHeader(reqMsg.header.transactionId);

            // 아이템 지급 요청
            MashupMessageUtil.request(reqMsg, 15000L, new RequestItemDeliveryResponseHandler(mCallback, logHeader));

        } catch (Exception e) {
            String errMsg = "RequestItemDeliveryCommand exception.";
            Log.e(TAG, errMsg, e);

            // 에러 콜백
            HSPResult hspResult = HSPResult.getResult("HSPItemDelivery",
                                    4097, errMsg);

            // 에러 처리
            mCallback.onRequestItemDelivery(hspResult, 0L, new ArrayList<HSPItemInfo>(), "");
        }
    }
}
