/*
 * Exercises HSPGameMail with a logged-in guest and a second member that sends raw requests to the
 * server itself. Mail from the other member counts as new until the inbox is loaded. A sent mail
 * is modified and read back from both sides, a received mail is removed, and mail to a member the
 * server never made fails. Each step waits on a callback through await, so a reference reused
 * between steps is cleared first.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.HSPGameMail.HSPGameMailBoxType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.Mail;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game mails through HSPGameMail against the stand-in server, with a second member mailing through the server. */
@RunWith(RobolectricTestRunner.class)
public class GameMailTest extends HSPTestBase {

	private static List<HSPGameMail> load(HSPGameMailBoxType box) {
		AtomicReference<List<HSPGameMail>> mails = new AtomicReference<List<HSPGameMail>>();
		// Loads the given box as of now and keeps only the list, dropping the count and the
		// result; await fails if no list arrives.
		HSPGameMail.loadGameMails(1, box, new Date(), 1, 10, true, (list, totalCount, result) -> mails.set(list));
		return await(mails);
	}

	private static int newCount() {
		AtomicReference<Integer> count = new AtomicReference<Integer>();
		HSPGameMail.queryNewGameMailCount(1, (newCount, result) -> count.set(newCount));
		return await(count);
	}

	@Test
	public void sendsReadsModifiesAndRemovesMails() throws Exception {
		long a = loginGuest().getMemberNo();
		OtherMember b = new OtherMember("mail-b");

		// the other member's mail is new to me until I load it
		ReqSendGameMail mail = new ReqSendGameMail();
		mail.senderMemberNo = b.memberNo;
		mail.receiverMemberNo = a;
		mail.contentType = 1;
		mail.content = "gift";
		assertEquals(0, b.send(mail, new AnsSendGameMail()).header.status);
		assertEquals(1, newCount());
		HSPGameMail received = load(HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING).get(0);
		assertEquals(b.memberNo + ">" + a + " gift", received.getSenderMemberNo() + ">" + received.getReceiverMemberNo() + " " + received.getContent());
		// Loading the inbox marked the mail as seen, so the new count drops to 0.
		assertEquals(0, newCount());

		// what I send, the other member reads; I modify it in my sent box
		AtomicReference<HSPGameMail> sent = new AtomicReference<HSPGameMail>();
		// Sending answers the new mail, addressed to the other member.
		HSPGameMail.sendGameMail(b.memberNo, 1, "thanks", (sentMail, result) -> sent.set(sentMail));
		assertEquals(b.memberNo, await(sent).getReceiverMemberNo());
		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		sent.get().modifyGameMail(1, "thanks!", result::set);
		assertTrue(await(result).isSuccess());
		assertEquals("thanks!", load(HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING).get(0).getContent());
		ReqGetReceivedGameMails4 read = new ReqGetReceivedGameMails4();
		read.receiverMemberNo = b.memberNo;
		read.contentType = 1;
		read.basisYmdt = "99991231235959";
		read.pageNo = 1;
		read.pageSize = 10;
		// The other member reads its own inbox with the raw request and sees the modified text.
		AnsGetReceivedGameMails4 inbox = b.send(read, new AnsGetReceivedGameMails4());
		assertEquals("thanks!", ((Mail) inbox.mailList.get(0)).content);

		// a removed mail is gone from my box
		result.set(null);
		received.removeGameMail(HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING, result::set);
		assertTrue(await(result).isSuccess());
		// Removing the only incoming mail leaves the box empty.
		assertTrue(load(HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING).isEmpty());

		// no mail to an unknown member
		sent.set(null);
		result.set(null);
		HSPGameMail.sendGameMail(424242L, 1, "lost", (sentMail, r) -> {
			sent.set(sentMail);
			result.set(r);
		});
		assertFalse(await(result).isSuccess());
		// A failed send hands the callback no mail.
		assertNull(sent.get());
	}
}
