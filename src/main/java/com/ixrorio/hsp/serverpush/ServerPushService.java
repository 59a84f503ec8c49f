/*
 * Registers a handler for one kind of server-pushed message by wrapping it in a
 * HSPMashupService.ResponseHooker stored under that message class's nMsgID. When bytes with that
 * id arrive, the hooker makes a new message object, fills it with MashupMessageUtil.load and
 * passes it to the handler. The overload is picked at compile time by the handler's interface, and
 * that choice fixes both the id and the message class.
 */
package com.ixrorio.hsp.serverpush;

import XDR.IMessage;

import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.xdr.hsp12.response.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.hsp12.response.AnsServerPushPacket;

/**
 * Hands the messages the server pushes (answers nobody asked for) to their handlers.
 * A handler registered for a message replaces the one before.
 */
public final class ServerPushService {

	private ServerPushService() {
	}

	public static void registerServerPushResponseHandler(final ServerPushMsgHSP12ResponseHandler handler) {
		HSPMashupService.putResponseHooker(AnsServerPushMsg.nMsgID, new HSPMashupService.ResponseHooker() {
			public void onReceiveResponse(int protocolId, byte[] response) {
				// A new object is made for each response, so a packet that one handler call
				// received is not refilled by the next push.
				handler.receivePacket(load(new AnsServerPushMsg(), response));
			}
		});
	}

	public static void registerServerPushResponseHandler(final ServerPushMsgHSP13ResponseHandler handler) {
		// Fully qualified because the imports bind the short names to the hsp12 classes.
		HSPMashupService.putResponseHooker(com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg.nMsgID, new HSPMashupService.ResponseHooker() {
			public void onReceiveResponse(int protocolId, byte[] response) {
				handler.receivePacket(load(new com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg(), response));
			}
		});
	}

	public static void registerServerPushResponseHandler(final ServerPushPacketHSP12ResponseHandler handler) {
		HSPMashupService.putResponseHooker(AnsServerPushPacket.nMsgID, new HSPMashupService.ResponseHooker() {
			public void onReceiveResponse(int protocolId, byte[] response) {
				handler.receivePacket(load(new AnsServerPushPacket(), response));
			}
		});
	}

	public static void registerServerPushResponseHandler(final ServerPushPacketHSP13ResponseHandler handler) {
		HSPMashupService.putResponseHooker(com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket.nMsgID, new HSPMashupService.ResponseHooker() {
			public void onReceiveResponse(int protocolId, byte[] response) {
				handler.receivePacket(load(new com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket(), response));
			}
		});
	}

	/**
	 * Returns the same object it was given, typed as T, so it can be created, filled and handed to
	 * receivePacket in one expression.
	 */
	private static <T extends IMessage> T load(T packet, byte[] response) {
		MashupMessageUtil.load(packet, response);
		return packet;
	}
}
