/*
 * Turns a method name and URL into an Apache HttpClient request, or takes one already built, and
 * runs it on a pool thread through HttpUtil.queryRESTurl. The handler gets the outcome through
 * HandlerDelegator as an HSPResult together with the HTTP status and content. A request that could
 * not be built is carried on as null and answered as an invalid parameter, so the failure reaches
 * the handler rather than the caller.
 */
package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Sends a request to an HTTP server on a worker thread and hands the answer
 * (status code and content) to the handler.
 */
public final class ServerRequest {
	private static final String TAG = "ServerRequest";

	/**
	 * Compared with equals in request; any other string, null included, ends up as a GET.
	 */
	static final String GET = "GET";
	static final String POST = "POST";
	static final String DELETE = "DELETE";

	private ServerRequest() {
	}

	/**
	 * @param body JPEG body of a POST
	 */
	static void request(String method, String url, byte[] body, HttpUtil.ResponseType responseType,
			String domain, HSPHttpResHandler handler) {
		Log.d(TAG, "request: " + method + " " + url);
		HttpRequestBase request = null;
		try {
			// Only POST sends the body; the body is ignored for DELETE and GET.
			if (POST.equals(method)) {
				HttpPost post = new HttpPost(url);
				ByteArrayEntity entity = new ByteArrayEntity(body);
				entity.setContentType("image/jpeg");
				post.setEntity(entity);
				request = post;
			} else if (DELETE.equals(method)) {
				request = new HttpDelete(url);
			} else {
				request = new HttpGet(url);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		// A null or malformed URL makes the request constructor throw above, and the services here
		// pass null when no server URL is set; request then stays null and the overload below
		// answers with an invalid-parameter result.
		request(request, responseType, domain, handler);
	}

	/**
	 * @param request the request, or null to answer an invalid parameter
	 */
	public static void request(final HttpRequestBase request, final HttpUtil.ResponseType responseType,
			final String domain, final HSPHttpResHandler handler) {
		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				// Stays -1 when no HTTP answer came back, so the handler can tell that case from a
				// real status.
				int statusCode = -1;
				Object content = null;
				HSPResult result;
				try {
					HttpUtil.HttpResult httpResult = (request == null) ? null : HttpUtil.queryRESTurl(request, responseType);
					if (request == null) {
						result = HSPResult.getResult(domain, HSPResult.HSPResultCode.HSP_RESULT_CODE_INVALID_PARAMETER);
					} else if (httpResult != null) {
						statusCode = httpResult.getStatusCode();
						content = httpResult.getContent();
						// Only 200 counts as success; any other status, such as 404, still passes
						// its status and content, but with result code 4097.
						result = (statusCode == 200) ? HSPResult.getSuccessResult(domain) : HSPResult.getResult(domain, 4097);
					} else {
						// queryRESTurl returned null, so the handler gets code 4098 with status -1
						// and null content.
						result = HSPResult.getResult(domain, 4098);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
					// statusCode and content keep whatever was already set before the throw.
					result = HSPResult.getResult(domain, 61440);
				}
				Log.d(TAG, "request: statusCode=" + statusCode);
				HandlerDelegator.delegateEventHolder(handler, null, result, statusCode, content);
			}
		});
	}
}
