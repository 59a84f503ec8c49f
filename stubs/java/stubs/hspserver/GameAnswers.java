// Part of the stand-in HSP server (see HSPServer.java): ranking, game mail, messages and server pushes.
package stubs.hspserver;

public final class GameAnswers extends Area {

	GameAnswers(HSPServer server) {
		super(server);
	}
}
