/*
 * Adapts a Java-WebSocket client to the Handler interface. Each library callback forwards to the
 * matching handler method, and binary frames are copied into byte arrays. connect, send,
 * disconnect and isConnected pass straight to the library client.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;

/**
 * LIGHTHOUSE WebSocket 클라이언트. Java-WebSocket 으로 연결하고 이벤트를 Handler 에 전달한다.
 */
public class WebSocketClient {

	public interface Handler {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final org.java_websocket.client.WebSocketClient mClient;

	public WebSocketClient(URI uri, final Handler handler, Map<String, String> extraHeaders) {
		mClient = new org.java_websocket.client.WebSocketClient(uri, extraHeaders) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				handler.onConnect();
			}

			@Override
			public void onMessage(String message) {
				handler.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				// Copies only the buffer's remaining bytes, from its position to its limit, into a
				// new array for the handler.
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				handler.onMessage(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				// The library's remote flag is dropped, so the handler cannot tell which side
				// closed the connection.
				handler.onDisconnect(code, reason);
			}

			@Override
			public void onError(Exception ex) {
				handler.onError(ex);
			}
		};
	}

	public void connect() {
		mClient.connect();
	}

	public boolean isConnected() {
		return mClient.isOpen();
	}

	public void send(byte[] data) {
		mClient.send(data);
	}

	public void disconnect() {
		mClient.close();
	}
}
