// Part of the stand-in HSP server (see HSPServer.java): payment: purchase preparation, added items, item delivery, product infos.
package stubs.hspserver;

public final class PaymentAnswers extends Area {

	PaymentAnswers(HSPServer server) {
		super(server);
	}
}
