package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.hsp12.response.AnsServerPushPacket;

/**
 * Receives the packet the server pushes as {@link AnsServerPushPacket}.
 */
public interface ServerPushPacketHSP12ResponseHandler {
	void receivePacket(AnsServerPushPacket packet);
}
