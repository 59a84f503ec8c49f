/*
 * Runs an HTTP request with a short-lived Apache client and returns its status code together with
 * the body, read as a string or decoded as a bitmap. queryRESTUrlWithGET builds a GET request with
 * extra headers and hands it to queryRESTurl, which creates the client, executes the request,
 * reads the whole body and then shuts the client down. A null result means the request could not
 * be built or sent. Every status code that comes back, error codes included, is returned in an
 * HttpResult.
 */
package com.ixrorio.hsp.util;

import android.graphics.BitmapFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

public final class HttpUtil {

    private static final String TAG = "HttpUtil";

    public enum ResponseType {
        STRING, BITMAP
    }

    /** the status code and the body: a String or a Bitmap as asked */
    public static final class HttpResult {
        private final int mStatusCode;
        private final Object mContent;

        HttpResult(int statusCode, Object content) {
            mStatusCode = statusCode;
            mContent = content;
        }

        public int getStatusCode() {
            return mStatusCode;
        }

        public Object getContent() {
            return mContent;
        }
    }

    private HttpUtil() {
    }

    /** runs the request; null if it could not be made */
    public static HttpResult queryRESTurl(HttpUriRequest request, ResponseType type) {
        // DefaultHttpClient: HttpClients' builder needs SSL classes that the Android platform replaces
        DefaultHttpClient client = new DefaultHttpClient();
        // Decompresses gzip or deflate encoded bodies before they are read.
        client.addResponseInterceptor(new ResponseContentEncoding());
        try {
            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            Object content = null;
            // Without an entity the content stays null; a body that BitmapFactory cannot decode
            // also gives null content.
            if (entity != null) {
                if (type == ResponseType.BITMAP) {
                    content = BitmapFactory.decodeStream(entity.getContent());
                } else {
                    content = EntityUtils.toString(entity, StringUtil.DEFAULT_CHARSET);
                }
            }
            return new HttpResult(statusCode, content);
        } catch (IOException e) {
            Log.e(TAG, "queryRESTurl: " + request.getURI(), e);
            return null;
        } finally {
            // Runs on success and on failure alike; the body has already been read into memory by
            // this point, so closing the connections loses nothing.
            client.getConnectionManager().shutdown();
        }
    }

    /** GET of url with the given request headers */
    public static HttpResult queryRESTUrlWithGET(String url, List<NameValuePair> headers, ResponseType type) {
        HttpGet request;
        try {
            request = new HttpGet(url);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "invalid url: " + url, e);
            return null;
        }
        if (headers != null) {
            for (NameValuePair header : headers) {
                // addHeader appends rather than replaces, so every header with a repeated name is
                // sent.
                request.addHeader(header.getName(), header.getValue());
            }
        }
        return queryRESTurl(request, type);
    }
}
