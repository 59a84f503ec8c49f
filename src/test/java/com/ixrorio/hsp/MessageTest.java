/*
 * Drives HSPMessage between two members: a, logged in through the SDK, and b, an OtherMember that
 * posts XDR requests straight to the server. First b's message and packet reach a's listeners by
 * push, and a counts and loads them. Then a sends text, an image, a packet and a push to b, and b
 * reads its inbox through the server. The new-message count links the steps: it is 1 while b's
 * message is unread and 0 once a has loaded it. Sends to an unknown member number fail.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPMessage.HSPMessageContentType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages through HSPMessage against the stand-in server, with a second member sending through the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends HSPTestBase {

	@Test
	public void sendsLoadsAndPushesMessages() throws Exception {
		long a = loginGuest().getMemberNo();
		OtherMember b = new OtherMember("message-b");
		AtomicReference<HSPMessage> pushed = new AtomicReference<HSPMessage>();
		AtomicReference<String> packet = new AtomicReference<String>();
		// This listener is registered ahead of the one that fills pushed, so it removes itself
		// during delivery of b's message. The await on pushed then shows that the removal does not
		// skip the listener after it.
		HSPMessage.addMessageReceiveListener(new HSPMessage.HSPReceiveMessageListener() {
			public void onMessageReceive(HSPMessage message) {
				HSPMessage.removeMessageReceiveListener(this); // wants only the first message; the next listener still gets it
			}
		});
		HSPMessage.addMessageReceiveListener(pushed::set);
		// A packet is recorded as source:type:data, so b's "ping" of type 7 reads as b's member
		// number followed by ":7:ping".
		HSPMessage.addPacketReceiveListener((gameNo, type, sourceMemberNo, data) -> packet.set(sourceMemberNo + ":" + type + ":" + new String(data)));

		// the other member's message and packet are pushed to me; the message stays new until I load it
		ReqSendMsg text = new ReqSendMsg();
		text.senderMemberNo = b.memberNo;
		text.receiverMemberNo = a;
		text.messageContentType = 1;
		text.messageContent = "hi";
		assertEquals(0, b.send(text, new AnsSendMsg()).header.status);
		assertEquals("hi", await(pushed).getContent());
		ReqSendPacket bytes = new ReqSendPacket();
		bytes.senderMemberNo = b.memberNo;
		bytes.receiverMemberNo = a;
		bytes.type = 7;
		// ReqSendPacket holds its payload as a list of bytes, so "ping" is copied in one byte at a
		// time.
		for (byte value : "ping".getBytes())
			bytes.packet.add(value);
		assertEquals(0, b.send(bytes, new AnsSendPacket()).header.status);
		assertEquals(b.memberNo + ":7:ping", await(packet));

		AtomicReference<Integer> count = new AtomicReference<Integer>();
		// The count is 1 because b's message is still unread. Loading from message number 0 marks
		// it read, so the second query answers 0.
		HSPMessage.queryNewMessageCount((newCount, result) -> count.set(newCount));
		assertEquals(1, (int) await(count));
		AtomicReference<List<HSPMessage>> messages = new AtomicReference<List<HSPMessage>>();
		HSPMessage.loadMessagesFromMessageNo(0, 10, (list, result) -> messages.set(list));
		HSPMessage message = await(messages).get(0);
		assertEquals(b.memberNo + ">" + a + " hi", message.getSenderMemberNo() + ">" + message.getReceiverMemberNo() + " " + message.getContent());
		// The reference is cleared so that await waits for the second query's answer and does not
		// return the earlier 1.
		count.set(null);
		HSPMessage.queryNewMessageCount((newCount, result) -> count.set(newCount));
		assertEquals(0, (int) await(count));

		// what I send (text, image, packet, push), the other member gets
		AtomicReference<HSPMessage> sent = new AtomicReference<HSPMessage>();
		HSPMessage.sendTextMessage(b.memberNo, "hello", (sentMessage, result) -> sent.set(sentMessage));
		assertEquals(b.memberNo, await(sent).getReceiverMemberNo());
		sent.set(null);
		// A 2x2 bitmap is enough. The sent message's content is an image URL on the server, and
		// b's inbox holds it as the second entry after "hello".
		HSPMessage.sendImageMessage(b.memberNo, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), (sentMessage, result) -> sent.set(sentMessage));
		assertEquals(HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE, await(sent).getContentType());
		ReqGetReceivedMsgs read = new ReqGetReceivedMsgs();
		read.receiverMemberNo = b.memberNo;
		read.count = 10;
		AnsGetReceivedMsgs inbox = b.send(read, new AnsGetReceivedMsgs());
		assertEquals("hello " + sent.get().getContent(), ((MsgInfo) inbox.msgList.get(0)).messageContent + " " + ((MsgInfo) inbox.msgList.get(1)).messageContent);
		assertTrue(sent.get().getContent().startsWith("http://127.0.0.1:18780/image/"));

		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPMessage.sendPacket(b.memberNo, 3, new byte[] { 1 }, result::set);
		assertTrue(await(result).isSuccess());
		result.set(null);
		HSPMessage.sendPushNotification(b.memberNo, "come back", Collections.singletonMap("stage", "3"), result::set);
		assertTrue(await(result).isSuccess());

		// nothing to an unknown member
		result.set(null);
		// No login created 424242, so both the text message and the push notification to it fail.
		HSPMessage.sendTextMessage(424242L, "lost", (sentMessage, r) -> result.set(r));
		assertFalse(await(result).isSuccess());
		result.set(null);
		HSPMessage.sendPushNotification(424242L, "lost", Collections.<String, String>emptyMap(), result::set);
		assertFalse(await(result).isSuccess());
	}
}
