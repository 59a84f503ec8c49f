package com.ixrorio.hsp;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Routes the SDK's HTTP client (DefaultHttpClient) to the stand-in server, whatever host a request names: the outside
 * services it calls (Facebook, Twitter, the install tracking server) are answered there on their own paths.
 */
@Implements(DefaultHttpRoutePlanner.class)
public class StandInRoute {

	@Implementation
	protected HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
		return new HttpRoute(new HttpHost("127.0.0.1", 18780, "http"));
	}
}
