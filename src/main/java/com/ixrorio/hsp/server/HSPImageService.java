package com.ixrorio.hsp.server;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Profile photos (photo server) and image messages (image and image resize servers).
 */
public final class HSPImageService {
	private static final String DOMAIN = "PHOTOSERVICE";

	private HSPImageService() {
	}

	/**
	 * @return URL of the member's photo in the slot (GET downloads, POST uploads, DELETE deletes it)
	 */
	public static String getUserPhotoUrl(long memberNo, int slotNo, boolean isThumbnail) {
		String photoServerUrl = LncInfoManager.getPhotoServerUrl();
		if (photoServerUrl == null) {
			return null;
		}
		return photoServerUrl + "/photo/" + memberNo + "/" + slotNo + (isThumbnail ? "/thumbnail" : "");
	}

	public static void uploadUserPhoto(long memberNo, int slotNo, Bitmap image, HSPHttpResHandler handler) {
		ServerRequest.request(ServerRequest.POST, getUserPhotoUrl(memberNo, slotNo, false), toJpeg(image),
				HttpUtil.ResponseType.STRING, DOMAIN, handler);
	}

	public static void deleteUserPhoto(long memberNo, int slotNo, HSPHttpResHandler handler) {
		ServerRequest.request(ServerRequest.DELETE, getUserPhotoUrl(memberNo, slotNo, false), null,
				HttpUtil.ResponseType.STRING, DOMAIN, handler);
	}

	/**
	 * Downloads an image; the handler gets the Bitmap.
	 */
	public static void downloadImage(String url, HSPHttpResHandler handler) {
		ServerRequest.request(ServerRequest.GET, url, null, HttpUtil.ResponseType.BITMAP, DOMAIN, handler);
	}

	/**
	 * Downloads an image message shrunk by the image resize server to fit maxWidth x maxHeight.
	 */
	public static void downloadResizeImageMessage(String url, int maxWidth, int maxHeight, HSPHttpResHandler handler) {
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("src", url);
		param.put("width", String.valueOf(maxWidth));
		param.put("height", String.valueOf(maxHeight));
		String resizeUrl = StringUtil.makeRequestURLString(LncInfoManager.getImageResizeServerUrl(), param);
		ServerRequest.request(ServerRequest.GET, resizeUrl, null, HttpUtil.ResponseType.BITMAP, DOMAIN, handler);
	}

	/**
	 * Uploads the image of a message to the image server; the handler gets its JSON answer
	 * {"downUrl": URL of the stored image}.
	 */
	public static void sendImageMessage(long memberNo, Bitmap image, HSPHttpResHandler handler) {
		String imageServerUrl = LncInfoManager.getImageServerUrl();
		String url = (imageServerUrl == null) ? null : imageServerUrl + "/message/"
				+ HSPCore.getInstance().getMemberNo() + "/" + memberNo;
		ServerRequest.request(ServerRequest.POST, url, toJpeg(image), HttpUtil.ResponseType.STRING, DOMAIN, handler);
	}

	private static byte[] toJpeg(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
