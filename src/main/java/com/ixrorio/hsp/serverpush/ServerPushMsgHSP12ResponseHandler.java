package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.hsp12.response.AnsServerPushMsg;

/**
 * Receives the message the server pushes as {@link AnsServerPushMsg}.
 */
public interface ServerPushMsgHSP12ResponseHandler {
	void receivePacket(AnsServerPushMsg packet);
}
