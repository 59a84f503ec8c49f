// Part of the stand-in HSP server (see HSPServer.java): CGP promotions (the CGP server's HTTP API).
package stubs.hspserver;

public final class CgpAnswers extends Area {

	CgpAnswers(HSPServer server) {
		super(server);
	}
}
