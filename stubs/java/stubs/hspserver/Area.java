// Part of the stand-in HSP server (see HSPServer.java): one area of its answers.
package stubs.hspserver;

import com.sun.net.httpserver.HttpServer;

/** One area of the stand-in server: it registers its answers when made, and its HTTP contexts and launching info entries when the server starts. */
abstract class Area {
	final HSPServer server;

	Area(HSPServer server) {
		this.server = server;
		server.areas.add(this);
	}

	/** Called once the launching info is in place, before the HTTP server starts. */
	void start(HttpServer http) {
	}
}
