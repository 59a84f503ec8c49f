// Part of the stand-in HSP server (see HSPServer.java): profiles and social: follow, block, lists, searches, address book, invitations, id mapping.
package stubs.hspserver;

public final class SocialAnswers extends Area {

	SocialAnswers(HSPServer server) {
		super(server);
	}
}
