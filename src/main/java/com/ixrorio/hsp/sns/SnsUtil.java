package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

/**
 * What the SNS clients share: waiting for a view they launch, and posting an image.
 */
final class SnsUtil {

	private SnsUtil() {
	}

	/**
	 * Launches the view and runs onClose once it is closed (or could not be launched).
	 */
	static void launchView(final HSPUiUri uri, final Runnable onClose) {
		ViewEventManager.CloseViewEventListener listener = new ViewEventManager.CloseViewEventListener() {
			public void onCloseView(HSPUiUri closedUri) {
				// null: an HSP UI activity went away (HSPUiActivity.requestDestroy tells it later, from another thread): closed only if the view isn't showing
				if (closedUri != null ? closedUri != uri : HSPUiLauncher.getInstance().getCurrentView() == uri) {
					return;
				}
				ViewEventManager.removeCloseViewEventListener(this);
				onClose.run();
			}
		};
		ViewEventManager.addCloseViewEventListener(listener);
		HSPResult result = HSPUiLauncher.getInstance().launch(uri);
		if (!result.isSuccess()) {
			listener.onCloseView(uri);
		}
	}

	/**
	 * Sets a multipart/form-data body: the text fields and the image as JPEG.
	 */
	static void setMultipartEntity(HttpPost post, Map<String, String> fields, String imageField, Bitmap image)
			throws IOException {
		String boundary = "HSPBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + imageField
				+ "\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		post.setEntity(entity);
	}

	/**
	 * @return an application/x-www-form-urlencoded body
	 */
	static StringEntity formEntity(String form) throws IOException {
		StringEntity entity = new StringEntity(form, "UTF-8");
		entity.setContentType("application/x-www-form-urlencoded");
		return entity;
	}
}
