/*
 * Sends each XDR message as an HTTP POST body to the MRS URL, which is read once from the LNC
 * server info. Each call returns the response body or null. No connection is kept between calls,
 * so isConnected is always true and disconnect only logs.
 */
package com.ixrorio.hsp.mashup.mrs;

import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.mashup.ConnectionManager;
import com.ixrorio.hsp.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * MRS(HTTP) 연결: LNC 정보에 LIGHTHOUSE 주소가 없을 때 사용한다.
 * 요청마다 serverInfos 의 MRS 주소로 XDR 요청을 POST 하고 XDR 응답을 읽는다.
 */
public final class MrsConnectionManager implements ConnectionManager {
	private static final String TAG = "MrsConnectionManager";
	private static final String LNCKEY_FOR_MRS = "MRS";
	private static final long ASYNC_CALL_TIMEOUT = 10000;

	private final String mMrsUrl;

	public MrsConnectionManager() {
		Map<String, Object> serverInfoMap = LncInfoManager.getServerInfoMap();
		// A missing server info map and a missing MRS entry both lead to the exception below, so
		// construction fails instead of yielding a manager with no URL.
		final String mrsUrl = serverInfoMap != null ? (String) serverInfoMap.get(LNCKEY_FOR_MRS) : null;
		if (TextUtils.isEmpty(mrsUrl)) {
			Log.e(TAG, "No MRS Server URL");
			throw new IllegalArgumentException("No MRS Server URL");
		}

		Log.i(TAG, "ConnectionManager: " + mrsUrl);

		this.mMrsUrl = mrsUrl;
	}

	@Override
	public boolean isConnected() {
		// HTTP: 요청마다 연결한다.
		return true;
	}

	@Override
	public byte[] syncCall(byte[] message, long timeout) {
		Log.i(TAG, "syncCall");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mMrsUrl).openConnection();
			// The same timeout applies to connecting and to each read, so a 10000 ms call can take
			// longer than 10000 ms in total.
			connection.setConnectTimeout((int) timeout);
			connection.setReadTimeout((int) timeout);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setDoOutput(true);

			OutputStream out = connection.getOutputStream();
			out.write(message);
			out.close();

			// Any status other than 200 counts as a failure and yields null without the body being
			// read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "syncCall: HTTP " + connection.getResponseCode());
				return null;
			}

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
				response.write(buffer, 0, read);
			}
			in.close();

			Log.i(TAG, "response packet length = " + response.size());
			return response.toByteArray();
		} catch (Exception ex) {
			Log.e(TAG, "syncCall is failed", ex);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	public void asyncCall(final byte[] message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread of its own with a 10000 ms timeout, and the response is
				// discarded.
				syncCall(message, ASYNC_CALL_TIMEOUT);
			}
		}, TAG).start();
	}

	@Override
	public void disconnect() {
		Log.i(TAG, "disconnect");
	}
}
