package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

/**
 * Receives the packet the server pushes as {@link AnsServerPushPacket}.
 */
public interface ServerPushPacketHSP13ResponseHandler {
	void receivePacket(AnsServerPushPacket packet);
}
