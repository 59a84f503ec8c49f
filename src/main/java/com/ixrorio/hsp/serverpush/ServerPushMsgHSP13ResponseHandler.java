package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;

/**
 * Receives the message the server pushes as {@link AnsServerPushMsg}.
 */
public interface ServerPushMsgHSP13ResponseHandler {
	void receivePacket(AnsServerPushMsg packet);
}
