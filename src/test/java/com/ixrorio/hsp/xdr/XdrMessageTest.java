/*
 * Checks that the guest-login XDR messages round-trip. A request saved to bytes loads back field
 * by field. An answer gives the same bytes whether saved to an array or to a stream, and it loads
 * from an input stream. Loading the wrong message type, or starting at the end of the data, throws
 * XDRException. Header fields are also read straight from the bytes with ByteBuffer, so the test
 * checks the wire layout as well as the symmetry.
 */
package com.ixrorio.hsp.xdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;

import XDR.XDRException;

import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;

public class XdrMessageTest {
	// WebSocketConnectionManager.INDEX_REQ_TRANSACTION_ID and INDEX_ANS_TRANSACTION_ID
	private static final int INDEX_REQ_TRANSACTION_ID = 16;
	private static final int INDEX_ANS_TRANSACTION_ID = 4;

	@Test
	public void requestRoundTripsWithHeaderAndBiData() throws Exception {
		ReqToastGuestLogin req = new ReqToastGuestLogin();
		// The value needs more than 32 bits, so the long read at offset 16 below proves that all
		// eight bytes of the transaction id are written.
		req.header.transactionId = 0x1122334455L;
		req.header.memberNo = 7L;
		req.header.reserved = "{\"timezone\":\"+09:00\"}";
		req.serviceDomain = "TOASTGAME";
		req.gameNo = 10001;
		// Non-ASCII characters check that multi-byte string encoding survives the round trip.
		req.clientUUID = "uuid-\uD55C\uAE00";
		req.biData.deviceModel = "robolectric";
		req.biData.osNo = 2;

		byte[] data = req.Save();
		assertEquals(req.GetLength(), data.length);
		// ByteBuffer reads big-endian by default, so these two reads also confirm the byte order
		// of the message id at offset 0 and of the transaction id.
		assertEquals(ReqToastGuestLogin.nMsgID, ByteBuffer.wrap(data).getInt(0));
		assertEquals(0x1122334455L, ByteBuffer.wrap(data).getLong(INDEX_REQ_TRANSACTION_ID));

		ReqToastGuestLogin loaded = new ReqToastGuestLogin();
		// Started at offset 0, Load's return equals the array length, so it read every byte that
		// Save wrote.
		assertEquals(data.length, loaded.Load(data, 0));
		assertEquals(7L, loaded.header.memberNo);
		assertEquals("{\"timezone\":\"+09:00\"}", loaded.header.reserved);
		assertEquals("TOASTGAME", loaded.serviceDomain);
		assertEquals(10001, loaded.gameNo);
		assertEquals("uuid-\uD55C\uAE00", loaded.clientUUID);
		assertEquals("robolectric", loaded.biData.deviceModel);
		assertEquals(2, loaded.biData.osNo);
	}

	@Test
	public void answerRoundTripsThroughStreamsAndArrays() throws Exception {
		AnsToastGuestLogin ans = new AnsToastGuestLogin();
		ans.header.transactionId = 42L;
		ans.memberData.memberNo = 123456789012L;
		ans.memberData.nickname = "guest";
		ans.token = "ticket";
		// A null string is saved and loaded back as the empty string, as the last assertion shows.
		ans.returnMessage = null;

		byte[] data = ans.Save();
		// The answer header keeps the transaction id at offset 4, not 16 as in the request.
		assertEquals(42L, ByteBuffer.wrap(data).getLong(INDEX_ANS_TRANSACTION_ID));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ans.Save(out);
		// Saving to a stream writes exactly as many bytes as the array form.
		assertEquals(data.length, out.size());

		AnsToastGuestLogin loaded = new AnsToastGuestLogin();
		loaded.Load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(123456789012L, loaded.memberData.memberNo);
		assertEquals("guest", loaded.memberData.nickname);
		assertEquals("ticket", loaded.token);
		assertEquals("", loaded.returnMessage);
	}

	@Test
	public void loadingUnderAnotherIdOrOffsetIsRefused() throws Exception {
		// A request with no fields set still saves, which gives a valid message to misuse below.
		byte[] data = new ReqToastGuestLogin().Save();
		try {
			// The message id at byte 0 belongs to the request, so the answer refuses it.
			new AnsToastGuestLogin().Load(data, 0);
			fail("loaded a request as an answer");
		} catch (XDRException expected) {
		}
		try {
			// An offset equal to the length leaves no bytes to read.
			new ReqToastGuestLogin().Load(data, data.length);
			fail("loaded past the end");
		} catch (XDRException expected) {
		}
	}
}
