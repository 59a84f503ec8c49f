/*
 * Tests HSPProfile against the local server. The first member logs in through the SDK, and a
 * second guest is created by posting an XDR login straight to /mrs, so there is another member to
 * look up. The static helpers secondGuest, post and follow set up that member's state on the
 * server, and Got collects a callback's data and result; MyProfileTest reuses Got. The tests load
 * profiles, a detailed profile with relations, image URLs and current game numbers, and check what
 * the server answers.
 */
package com.ixrorio.hsp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import XDR.IMessage;

import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profiles through HSPProfile: load by member numbers, detailed profile, image URLs, current games; a second guest logs in from another device. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends HSPTestBase {

	/** A callback's data and result. */
	static final class Got<T> {
		/**
		 * data is written in set before result, so ok(), which awaits result first, reads the data
		 * of the same callback.
		 */
		T data;
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();

		/**
		 * Takes (data, result) like the SDK callbacks, so got::set can be passed as the callback
		 * itself.
		 */
		void set(T data, HSPResult result) {
			this.data = data;
			this.result.set(result);
		}

		/** The data, once the callback came with success. */
		T ok() {
			HSPResult result = await(this.result);
			assertTrue(result.toString(), result.isSuccess());
			return data;
		}
	}

	/** Logs a guest in through the server's /mrs from another device; answers its member number. */
	static long secondGuest(String device) throws Exception {
		ReqToastGuestLogin req = new ReqToastGuestLogin();
		req.clientUUID = device;
		AnsToastGuestLogin ans = new AnsToastGuestLogin();
		ans.Load(post(req), 0);
		return ans.memberData.memberNo;
	}

	/** One request to the server's /mrs; answers the answer's bytes. */
	static byte[] post(IMessage req) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18780/mrs").openConnection();
		http.setDoOutput(true);
		// The request's saved bytes are the POST body, and the whole response body is returned as
		// the answer.
		http.getOutputStream().write(req.Save());
		return http.getInputStream().readAllBytes();
	}

	/** The second member follows the first, from its own game. */
	static void follow(long memberNo, long targetNo) throws Exception {
		ReqAddInRelationList req = new ReqAddInRelationList();
		// The header names the sending member and game 1. The body's memberNo is the member whose
		// relation list gains targetNo.
		req.header.memberNo = memberNo;
		req.header.gameNo = 1;
		req.memberNo = memberNo;
		req.relationType = 1;
		req.memberNoList.add(targetNo);
		post(req);
	}

	private HSPProfile profileOf(long memberNo) {
		Got<List<HSPProfile>> got = new Got<List<HSPProfile>>();
		// Loads one member's profile and returns the first entry; ok() fails the test if the load
		// failed.
		HSPProfile.loadProfiles(asList(memberNo), got::set);
		return got.ok().get(0);
	}

	@Test
	public void loadsProfilesOfKnownMembers() throws Exception {
		HSPCore core = loginGuest();
		long mate = secondGuest("mate-device");
		server.social.setNickname(mate, "Mate");
		Got<List<HSPProfile>> got = new Got<List<HSPProfile>>();
		// No guest received number 99, so only two profiles come back, in the order they were
		// asked for.
		HSPProfile.loadProfiles(asList(core.getMemberNo(), mate, 99L), got::set);
		List<HSPProfile> profiles = got.ok();
		assertEquals(2, profiles.size()); // the unknown member is left out
		assertEquals(core.getMemberNo(), profiles.get(0).getMemberNo());
		assertEquals("Mate", profiles.get(1).getNickname());
		assertTrue(profiles.get(1).isValid());
		assertTrue(profiles.get(1).getProfileImageURL(true).endsWith("/photo/" + mate + "/1/thumbnail"));
	}

	@Test
	public void loadsDetailedProfileWithRelationsBothWays() throws Exception {
		HSPCore core = loginGuest();
		long mate = secondGuest("mate-device");
		server.social.setNickname(mate, "Mate");
		follow(mate, core.getMemberNo());
		HSPProfile profile = profileOf(mate);
		Got<HSPDetailedProfile> got = new Got<HSPDetailedProfile>();
		profile.loadDetailedProfile(got::set);
		HSPDetailedProfile detail = got.ok();
		assertEquals(HSPRelationType.HSP_RELATIONTYPE_NONE, detail.getRelationTypeFromMe());
		assertEquals(HSPRelationType.HSP_RELATIONTYPE_FOLLOW, detail.getRelationTypeToMe());
		assertTrue(detail.isNicknameChanged());
		assertEquals(asList(1), detail.getPlayedGameNoList());
		// The detailed profile that was loaded is kept on the profile, so getDetailedProfile
		// returns that same instance.
		assertTrue(profile.getDetailedProfile() == detail);

		// an unknown member number
		HSPProfile unknown = new HSPProfile();
		// The member number is set straight on a new HSPProfile. For an unknown member the load
		// answers code 1 and passes null data.
		unknown.mMemberNo = 99;
		got = new Got<HSPDetailedProfile>();
		unknown.loadDetailedProfile(got::set);
		assertEquals(1, await(got.result).getCode());
		assertNull(got.data);
	}

	@Test
	public void requestsProfileImageUrls() throws Exception {
		HSPCore core = loginGuest();
		long mate = secondGuest("mate-device");
		Got<List<String>> got = new Got<List<String>>();
		HSPProfile.requestProfileImageUrls(asList(mate, core.getMemberNo()), false, got::set);
		List<String> urls = got.ok();
		assertTrue(urls.get(0), urls.get(0).endsWith("/photo/" + mate + "/1"));
		assertTrue(urls.get(1), urls.get(1).endsWith("/photo/" + core.getMemberNo() + "/1"));
	}

	@Test
	public void queriesCurrentGamesOfOnlineMembers() throws Exception {
		HSPCore core = loginGuest();
		long mate = secondGuest("mate-device");
		ReqSetOffline offline = new ReqSetOffline(); // the mate's game went to the background
		offline.header.memberNo = mate;
		post(offline);
		Got<Map<Long, Integer>> got = new Got<Map<Long, Integer>>();
		// The logged-in member reports game 1, and the mate that was set offline reports game 0.
		HSPProfile.queryCurrentGameNos(asList(core.getMemberNo(), mate), got::set);
		Map<Long, Integer> games = got.ok();
		assertEquals(Integer.valueOf(1), games.get(core.getMemberNo()));
		assertEquals(Integer.valueOf(0), games.get(mate));
	}
}
