/*
 * Sends binary request packets to a server over a WebSocket and matches binary replies to waiting
 * callers by a transaction id read from fixed byte offsets. syncCall opens the socket on demand
 * through connect, sends, then blocks on a SyncCallRequest keyed by that id, which the handler
 * callbacks complete from the receiving side. Every access to the shared webSocket field happens
 * under one monitor. A timed-out or failed call drops the socket so the next syncCall reconnects.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.mashup.ConnectionManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class WebSocketConnectionManager implements
		ConnectionManager {
	private static final String TAG = "WebSocketConnectionManager";
	/**
	 * Java monitors are reentrant, so methods already holding this lock can still call
	 * isConnected, connect and disconnect.
	 */
	private final Object lock = new Object();
	
	private WebSocketClient webSocket;
	private final String mLightHouseUrl;
	/**
	 * Id of the latest syncCall request, used to complete it when a text reply carries trId 0.
	 */
	private long currentTransactionId = 0;
	/**
	 * Byte offset of the transaction id in an outgoing request packet.
	 */
	private static final int INDEX_REQ_TRANSACTION_ID = 16;
	/**
	 * Byte offset of the transaction id in an incoming binary reply, after the int result read at
	 * offset 0.
	 */
	private static final int INDEX_ANS_TRANSACTION_ID = 4;

	/**
	 * A null or empty URL from LncInfoManager fails with IllegalArgumentException before any field
	 * is set.
	 */
	public WebSocketConnectionManager() throws URISyntaxException {
		super();
		
		Log.i(TAG, "WebSocketConnectionManager");
		
		final String lightHouseUrl = LncInfoManager.getLightHouseUrl();
		if (TextUtils.isEmpty(lightHouseUrl)) {
			Log.e(TAG, "No LightHouse Server URL");
			throw new IllegalArgumentException("No LightHouse Server URL");
		}

		Log.i(TAG, "ConnectionManager: " + lightHouseUrl);

		this.mLightHouseUrl = lightHouseUrl;
	}

	public WebSocketConnectionManager(String url) throws URISyntaxException {
		super();
		
		Log.i(TAG, "WebSocketConnectionManager");
		
		final String lightHouseUrl = url;
		if (TextUtils.isEmpty(lightHouseUrl)) {
			Log.e(TAG, "No LightHouse Server URL");
			throw new IllegalArgumentException("No LightHouse Server URL");
		}

		Log.i(TAG, "ConnectionManager: " + lightHouseUrl);

		this.mLightHouseUrl = lightHouseUrl;
	}

	@Override
	public boolean isConnected() {
		synchronized (this.lock) {
			boolean isConnected = (webSocket != null && webSocket.isConnected());
			return isConnected;
		}
	}

	@Override
	public byte[] syncCall(byte[] message, long timeout) {
		synchronized (this.lock) {
			Log.i(TAG, "syncCall");
			try {
				this.connect(timeout);
				if (!this.isConnected())
					return null;
				
				long transactionId = ByteUtil.getLong(message, INDEX_REQ_TRANSACTION_ID);
				currentTransactionId = transactionId;
				Log.i(TAG, "request packet transaction id = " + transactionId);

				Log.i(TAG, "request packet length = "
						+ message.length);

				// 콜 시마다 동적으로 요청 객체를 생성한다.
				SyncCallRequest request = new SyncCallRequest(transactionId);

				webSocket.send(message);

				// The caller blocks here while still holding the lock; replies arrive through
				// onMessage, which takes no manager lock.
				request.waitResponse(timeout);
				byte[] responseMessage = request.getResponseMessage();
				if (responseMessage != null) {
					Log.i(TAG, "response packet length = "
							+ responseMessage.length);
				} else {
					Log.e(TAG, "Timeout is occured.");
					// A null response is treated as a timeout, and dropping the socket makes the
					// next call open a fresh one.
					disconnect();
				}
				return responseMessage;

			} catch (Exception ex) {
				Log.e(TAG, "syncCall is failed", ex);
				this.disconnect();
				return null;
			}
		}
	}

	@Override
	public void asyncCall(byte[] message) {
		synchronized (this.lock) {
			try {
				if (this.isConnected())
					webSocket.send(message);
			} catch (Exception ex) {
				Log.e(TAG, "asyncCall is failed", ex);
				this.disconnect();
			}
		}
	}

	/**
	 * A connect exception is only logged and a timed-out wait returns normally, so callers must
	 * check isConnected afterward.
	 */
	private void connect(long timeout) throws Exception {
		synchronized (this.lock) {
			Log.d(TAG, "connect");

			if (!isConnected()) {
				Log.i(TAG, "try connect: " + this.mLightHouseUrl);
				MutexLock connectLock = MutexLock.createLock();
				try {
					URI uri = URI.create(this.mLightHouseUrl);
					WebSocketHandlerImpl handler = new WebSocketHandlerImpl(
							connectLock);
					webSocket = new WebSocketClient(uri, handler, null);
					// The handler keeps its own client so its close callbacks can tell whether
					// they belong to the current socket.
					handler.client = webSocket;
					webSocket.connect();
				} catch (Exception e) {
					Log.e(TAG, "connect failed", e);
				}

				// 접속 완료, 종료 또는 타임아웃까지 대기한다.
				connectLock.lock(timeout);
				Log.i(TAG, "connected: " + this.webSocket);
			}
		}
	}

	@Override
	public void disconnect() {
		synchronized (this.lock) {
			Log.i(TAG, "disconnect");
			try {
				if (this.isConnected()) {
					webSocket.disconnect();
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			} finally {
				// Cleared even when not connected or when closing throws, so the next connect
				// builds a new client.
				webSocket = null;
			}
		}
	}

	private class WebSocketHandlerImpl implements WebSocketClient.Handler {
		private final MutexLock connectLock;
		private WebSocketClient client;

		WebSocketHandlerImpl(MutexLock lock) {
			this.connectLock = lock;
		}

		@Override
		public void onConnect() {
			Log.d(TAG, "onConnect");
			try {
				this.connectLock.unlock();
			} catch (Exception ex) {
				Log.e(TAG, "onConnect", ex);
			}
		}

		@Override
		public void onMessage(String message) {
			Log.d(TAG, "onMessage: " + message);
			try {
				JSONArray json = (JSONArray) JSONValue.parse(message);
				JSONObject json2 = (JSONObject) json.get(1);
				String reqUri = (String) json2.get("reqUri");
				long transactionId = (Long) json2.get("trId");
				int status = ((Long) json2.get("status")).intValue();

				Log.w(TAG, "onError(type=" + json.get(0)
						+ ",reqUri=" + reqUri + ",trId=" + transactionId
						+ ",status=" + status + ")");
				JSONObject json3 = (JSONObject) json.get(2);
				// For example, trId 0 completes the request stored in currentTransactionId, while
				// trId 7 completes request 7.
				if (transactionId == 0) {
					// TransactionId가 0이면 현재 요청에 응답을 보낸다.
					SyncCallRequest.setResponse(currentTransactionId, (byte[]) null);
				} else {
					SyncCallRequest.setResponse(transactionId, (byte[]) null);
				}
			} catch (Exception ex) {
				Log.e(TAG, "onTextMessage", ex);
			}
		}

		@Override
		public void onMessage(byte[] data) {
			Log.d(TAG, "onMessage: " + data);
			try {
				// A 4-byte frame is too short to hold the id at offset 4, so it is only logged and
				// its caller waits until its timeout.
				if (data.length == 4) {
					Log.e(TAG, "Invailed Response");
				}
				else {
					int result = ByteUtil.getInt(data, 0);
					long transactionId = ByteUtil.getLong(data, INDEX_ANS_TRANSACTION_ID);
					Log.d(TAG, "onReceived: transactionId = " + transactionId);

					// The hook sees each reply and its result before the waiting caller is woken.
					HSPMashupService.handleResponseHooker(result, data);

					SyncCallRequest.setResponse(transactionId, data);
				}
			} catch (Exception ex) {
				Log.e(TAG, "onBinaryMessage", ex);
			}
		}

		@Override
		public void onDisconnect(int code, String reason) {
			Log.d(TAG, "onDisconnect: " +code);
			try {
				// 정상 종료 시에도 반드시 lock을 해지해야 한다.
				this.connectLock.unlock();
				synchronized (WebSocketConnectionManager.this.lock) {
					// Only the current client is cleared, so a late callback from an old socket
					// cannot drop a newer connection.
					if (webSocket == this.client)
						webSocket = null;
				}
			} catch (Exception ex) {
				Log.e(TAG, "onDisconnect", ex);
			}
		}

		@Override
		public void onError(Exception error) {
			Log.d(TAG, "onError: " + error, error);
			try {
				// 오류 시에도 반드시 lock을 해지해야 한다.
				this.connectLock.unlock();
				synchronized (WebSocketConnectionManager.this.lock) {
					if (webSocket == this.client)
						webSocket = null;
				}
			} catch (Exception ex) {
				Log.e(TAG, "onDisconnect", ex);
			}
		}
	}
}
