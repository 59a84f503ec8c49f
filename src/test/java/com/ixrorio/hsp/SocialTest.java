/*
 * Exercises the social graph calls against the local server: following, blocking, the followers
 * list, search by nickname and by phone number, invitations, and mapping between member numbers
 * and IdP ids. secondGuest registers another member under a device id, and that member is the
 * target of each call. Calls that return data report through ProfileTest.Got, whose ok() yields
 * the data, while result-only calls report through an AtomicReference that await waits on. Each
 * test logs in first, because every call acts for the current member.
 */
package com.ixrorio.hsp;

import static com.ixrorio.hsp.ProfileTest.follow;
import static com.ixrorio.hsp.ProfileTest.secondGuest;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.ProfileTest.Got;
import com.ixrorio.hsp.util.EncryptUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HSPSocial through the stand-in server, with a second guest logged in from another device. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends HSPTestBase {

	/**
	 * One helper covers both count queries: true reads the following total, false reads the
	 * blocking total. Tests call it after each change to see what the server now holds.
	 */
	private int count(boolean following) {
		Got<Integer> got = new Got<Integer>();
		if (following)
			HSPSocial.queryFollowingMemberCount(got::set);
		else
			HSPSocial.queryBlockingMemberCount(got::set);
		return got.ok();
	}

	@Test
	public void followsListsAndUnfollows() throws Exception {
		loginGuest();
		long mate = secondGuest("mate-device");
		Got<List<Long>> followed = new Got<List<Long>>();
		HSPSocial.followMembers(asList(mate), followed::set);
		assertEquals(asList(mate), followed.ok());
		// After one follow the total is 1; after the unfollow below it must drop back to 0.
		assertEquals(1, count(true));
		Got<List<Long>> following = new Got<List<Long>>();
		HSPSocial.queryFollowingMembers(0, 10, following::set);
		assertEquals(asList(mate), following.ok());

		AtomicReference<HSPResult> unfollowed = new AtomicReference<HSPResult>();
		HSPSocial.unfollowMembers(asList(mate), unfollowed::set);
		assertTrue(await(unfollowed).isSuccess());
		assertEquals(0, count(true));
	}

	@Test
	public void blockEndsTheFollowAndUnblocks() throws Exception {
		loginGuest();
		long mate = secondGuest("mate-device");
		Got<List<Long>> followed = new Got<List<Long>>();
		HSPSocial.followMembers(asList(mate), followed::set);
		// The follow is only waited on here, so the block starts from a follow that is already in
		// place.
		followed.ok();
		Got<List<Long>> blocked = new Got<List<Long>>();
		HSPSocial.blockMembers(asList(mate), blocked::set);
		assertEquals(asList(mate), blocked.ok());
		// Blocking removed the follow, so following is 0 and blocking is 1.
		assertEquals(0, count(true));
		assertEquals(1, count(false));
		Got<List<Long>> blocking = new Got<List<Long>>();
		HSPSocial.queryBlockingMembers(0, 10, blocking::set);
		assertEquals(asList(mate), blocking.ok());

		AtomicReference<HSPResult> unblocked = new AtomicReference<HSPResult>();
		HSPSocial.unblockMembers(asList(mate), unblocked::set);
		assertTrue(await(unblocked).isSuccess());
		assertEquals(0, count(false));
	}

	@Test
	public void listsFollowers() throws Exception {
		HSPCore core = loginGuest();
		long mate = secondGuest("mate-device");
		// follow acts as the other member toward this one, so this member's followers list gains
		// that member.
		follow(mate, core.getMemberNo());
		Got<List<Long>> followers = new Got<List<Long>>();
		HSPSocial.queryFollowers(0, 10, followers::set);
		assertEquals(asList(mate), followers.ok());

		// a second follower: the page from offset 1 holds only that one
		long other = secondGuest("other-device");
		follow(other, core.getMemberNo());
		Got<List<Long>> next = new Got<List<Long>>();
		// Offset 1 with a page size of 10 skips the first follower. With followers [mate, other]
		// in the order they followed, the page is [other], which assumes the server keeps that
		// order.
		HSPSocial.queryFollowers(1, 10, next::set);
		assertEquals(asList(other), next.ok());
	}

	@Test
	public void searchesMembersByNickname() throws Exception {
		loginGuest();
		long mate = secondGuest("mate-device");
		secondGuest("other-device");
		server.social.setNickname(mate, "Mate Kim");
		Got<List<Long>> found = new Got<List<Long>>();
		HSPSocial.queryMembersWithNickname("mate", 0, 10, found::set);
		assertEquals(asList(mate), found.ok());
	}

	@Test
	public void findsAddressBookNumbersAmongMembers() throws Exception {
		HSPCore core = loginGuest();
		long mate = secondGuest("mate-device");
		// The server stores the number in the masked form EncryptUtil produces, turned into a
		// string, while the query below passes plain numbers.
		server.social.setPhoneNo(mate, String.valueOf(EncryptUtil.maskPhoneNumber("010-1234-5678")));
		Got<Map<String, Long>> found = new Got<Map<String, Long>>();
		HSPSocial.queryMembersWithPhoneNo(asList("010-1234-5678", "010-9999-0000"), asList(core.getMemberNo(), mate), found::set);
		// Only numbers that match a member appear as keys. The second number matches no one, so
		// the map has a single entry.
		assertEquals(singletonMap("010-1234-5678", mate), found.ok());
	}

	@Test
	public void sendsInvitations() {
		loginGuest();
		AtomicReference<HSPResult> sms = new AtomicReference<HSPResult>();
		HSPSocial.sendRecommendingSMS("010-1111-2222", "010-1234-5678", "Kim", sms::set);
		// The result's text is the failure message if the server refuses.
		assertTrue(await(sms).toString(), sms.get().isSuccess());
		AtomicReference<HSPResult> email = new AtomicReference<HSPResult>();
		HSPSocial.sendRecommendingEmail("me@example.com", "kim@example.com", email::set);
		assertTrue(await(email).toString(), email.get().isSuccess());

		// a number that is no phone number fails before the server
		sms.set(null);
		HSPSocial.sendRecommendingSMS("010-1111-2222", "12345", "Kim", sms::set);
		// The malformed number yields the SDK's own result code, with no request sent.
		assertEquals(61444, await(sms).getCode());
	}

	@Test
	public void mapsMembersToIdpIds() throws Exception {
		loginGuest();
		long mate = secondGuest("mate-device");
		Got<Map<Long, String>> ids = new Got<Map<Long, String>>();
		HSPSocial.queryIdpIds(asList(mate, 99L), ids::set);
		// The unknown member 99 is absent from the map instead of mapping to null.
		assertEquals(singletonMap(mate, "mate-device"), ids.ok()); // a guest's id is its device's

		// a guest has no IdP to look members up by
		Got<Map<String, Long>> memberNos = new Got<Map<String, Long>>();
		HSPSocial.queryHSPMemberNos(asList("mate-device"), memberNos::set);
		// The call fails, so the result field is awaited directly; ok() is for calls that succeed.
		assertEquals(4105, await(memberNos.result).getCode());
	}

	@Test
	public void followingAnUnknownMemberFails() {
		loginGuest();
		Got<List<Long>> followed = new Got<List<Long>>();
		HSPSocial.followMembers(asList(99L), followed::set);
		// A failed follow of an unknown member gives code 1 and no data, and the following count
		// staying at 0 confirms nothing was stored.
		assertEquals(1, await(followed.result).getCode());
		assertNull(followed.data);
		assertEquals(0, count(true));
	}
}
