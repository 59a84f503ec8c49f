// Part of the stand-in HSP server (see HSPServer.java): the account: Google and Facebook login, logout, withdraw, remapping, my profile.
package stubs.hspserver;

public final class AccountAnswers extends Area {

	AccountAnswers(HSPServer server) {
		super(server);
	}
}
