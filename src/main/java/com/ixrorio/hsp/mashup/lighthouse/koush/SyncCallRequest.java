/*
 * Pairs a synchronous call with its response by transaction ID. The constructor registers the
 * request in a shared map and the receiving side delivers through setResponse. The caller blocks
 * in waitResponse and then reads getResponseMessage, which stays null after a timeout or an error
 * response.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 트랜잭션 ID 로 응답을 기다리는 동기 호출 요청
 */
public class SyncCallRequest {

	private static final Map<Long, SyncCallRequest> sRequestMap = new ConcurrentHashMap<Long, SyncCallRequest>();

	private final long mTransactionId;
	private final CountDownLatch mResponseLatch = new CountDownLatch(1);
	private volatile byte[] mResponseMessage;

	public SyncCallRequest(long transactionId) {
		mTransactionId = transactionId;
		sRequestMap.put(transactionId, this);
	}

	/**
	 * 응답 또는 타임아웃(milliseconds)까지 대기한다.
	 */
	public void waitResponse(long timeout) throws InterruptedException {
		try {
			mResponseLatch.await(timeout, TimeUnit.MILLISECONDS);
		} finally {
			// The two-argument remove drops the entry only if it still maps to this request, so a
			// newer request with the same ID stays in place.
			sRequestMap.remove(mTransactionId, this);
		}
	}

	public byte[] getResponseMessage() {
		return mResponseMessage;
	}

	/**
	 * 대기 중인 요청에 응답을 전달한다. null 은 오류 응답이다.
	 */
	public static void setResponse(long transactionId, byte[] message) {
		SyncCallRequest request = sRequestMap.remove(transactionId);
		if (request != null) {
			request.mResponseMessage = message;
			request.mResponseLatch.countDown();
		}
	}
}
