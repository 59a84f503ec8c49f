/*
 * Tests HSPMyProfile against the local server. Before each test the SDK is started and a guest
 * logs in. Each test loads the profile, reports, confirms or uploads a field, and waits on a
 * Result. Most tests then log out and back in through loadInNewSession, so the field is read back
 * from the server rather than from the profile object already in memory. Result implements all the
 * report, confirm and upload callback interfaces listed on it, so one type serves every call, and
 * code() waits for its result.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.server.HSPImageService;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My profile through the SDK after a guest login, against the stand-in server. */
// A sandbox of their own (any config of their own gives one): the SDK these tests start over for each test is not the
// one HSPCoreTest expects to make first.
@Config(instrumentedPackages = "com.facebook")
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends HSPTestBase {
	/**
	 * The logged-in SDK for the current test. It is set before each test and used for the member
	 * number and for logout.
	 */
	private HSPCore core;

	@Before
	public void login() throws Exception {
		AccountTest.startSdk(activity);
		core = loginGuest();
	}

	/**
	 * Loads my profile and asserts success inside the callback, so a failed load fails the test
	 * there. await returns the profile once the callback has set it.
	 */
	private static HSPMyProfile load() {
		final AtomicReference<HSPMyProfile> profile = new AtomicReference<HSPMyProfile>();
		HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
			public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result) {
				assertTrue(result.toString(), result.isSuccess());
				profile.set(myProfile);
			}
		});
		return await(profile);
	}

	/** A callback that keeps the result it gets. */
	static final class Result extends AtomicReference<HSPResult> implements HSPMyProfile.HSPReportNicknameCB,
			HSPMyProfile.HSPReportTodayWordsCB, HSPMyProfile.HSPReportBirthDateCB, HSPMyProfile.HSPReportGenderCB,
			HSPMyProfile.HSPReportIdpIDCB, HSPMyProfile.HSPReportGameUserDataCB, HSPMyProfile.HSPRequestCertificationNoCB,
			HSPMyProfile.HSPReportPhoneNoCB, HSPMyProfile.HSPConfirmToExposeOnlineCB, HSPMyProfile.HSPConfirmToExposeAgeCB,
			HSPMyProfile.HSPConfirmToExposeGenderCB, HSPMyProfile.HSPConfirmToExposeIdpIDCB,
			HSPMyProfile.HSPConfirmToUseAddressbookCB, HSPMyProfile.HSPUploadProfileImageCB {
		/**
		 * onReport, onConfirm and onUpload all store the result the same way, so one Result fits
		 * any of the interfaces.
		 */
		public void onReport(HSPResult result) {
			set(result);
		}

		public void onConfirm(HSPResult result) {
			set(result);
		}

		public void onUpload(HSPResult result) {
			set(result);
		}

		/** Waits for the result and answers its code (0: success). */
		int code() {
			return await(this).getCode();
		}
	}

	/** The guest logs in again on this device (a new session): the next load reads the profile from the server. */
	private HSPMyProfile loadInNewSession() {
		// Logout has to succeed before the next loginGuest, so the load that follows belongs to a
		// fresh session.
		final AtomicReference<HSPResult> loggedOut = new AtomicReference<HSPResult>();
		core.logout(new HSPCore.HSPLogoutCB() {
			public void onLogout(HSPResult result) {
				loggedOut.set(result);
			}
		});
		assertTrue(await(loggedOut).isSuccess());
		loginGuest();
		return load();
	}

	@Test
	public void reportedNicknameIsReadBackByTheNextLoad() {
		HSPMyProfile profile = load();
		assertEquals(core.getMemberNo(), profile.getMemberNo());
		Result result = new Result();
		profile.reportNickname("Dragon", result);
		assertEquals(0, result.code());

		assertEquals("Dragon", loadInNewSession().getNickname());
	}

	@Test
	public void reportsWordsBirthDateGenderIdpIdAndGameData() {
		HSPMyProfile profile = load();
		final AtomicReference<Integer> age = new AtomicReference<Integer>();
		// The change listener is a dynamic proxy, so only onMyProfileBirthDateChange needs
		// handling and every other method returns null. hashCode and equals are answered by
		// identity, so that remove can find the same listener that add stored.
		HSPMyProfile.HSPChangeMyProfileListener listener = (HSPMyProfile.HSPChangeMyProfileListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { HSPMyProfile.HSPChangeMyProfileListener.class },
				(proxy, method, args) -> {
					if (method.getName().equals("hashCode"))
						return System.identityHashCode(proxy);
					if (method.getName().equals("equals"))
						return proxy == args[0];
					// The first argument of the birth date change is the age, kept as an Integer
					// for the await below.
					if (method.getName().equals("onMyProfileBirthDateChange"))
						age.set((Integer) args[0]);
					return null;
				});
		HSPMyProfile.addMyProfileChangeListener(listener);
		// Five separate Results let all five reports start before any of them is awaited.
		Result[] results = new Result[5];
		for (int i = 0; i < results.length; i++)
			results[i] = new Result();
		profile.reportTodayWords("hello", results[0]);
		// January 1 of the year twenty years back has always passed by the time the test runs, so
		// the age is 20 on any day of the year.
		profile.reportBirthDate(Calendar.getInstance().get(Calendar.YEAR) - 20, 1, 1, results[1]);
		profile.reportGender(HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE, results[2]);
		profile.reportIdpID(HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK, "fb-1", results[3]);
		profile.reportGameUserData("level=3", results[4]);
		for (Result result : results)
			assertEquals(0, result.code());
		assertEquals("the age the server gives the birth date", 20, (int) await(age));
		HSPMyProfile.removeMyProfileChangeListener(listener);

		// Got from ProfileTest holds both the detailed profile and its result; ok() waits for
		// success before the data is read.
		ProfileTest.Got<HSPDetailedProfile> detail = new ProfileTest.Got<HSPDetailedProfile>();
		loadInNewSession().loadDetailedProfile(detail::set);
		assertEquals("hello", detail.ok().getTodayWords());
		assertEquals("the age read back after a reload", 20, detail.data.getAge());
	}

	@Test
	public void certifiesThePhoneNumberWithTheNumberSentByMessage() {
		HSPMyProfile profile = load();
		Result sent = new Result();
		profile.requestCertificationNo("010-1234-5678", sent);
		assertEquals(0, sent.code());
		// The server records the number it sent for this member, and the test reads it back there
		// instead of receiving a message.
		int number = server.account.certificationSentTo(core.getMemberNo());

		Result wrong = new Result();
		// number + 1 never equals the sent number, so this report must fail. The exact number
		// succeeds and stores the phone number without hyphens, so "010-1234-5678" becomes
		// "01012345678".
		profile.reportPhoneNo(number + 1, wrong);
		assertFalse(await(wrong).isSuccess());
		Result right = new Result();
		profile.reportPhoneNo(number, right);
		assertEquals(0, right.code());
		assertEquals("01012345678", profile.getPhoneNo());
		assertEquals("01012345678", loadInNewSession().getPhoneNo());
	}

	@Test
	public void exposeOptionsAreKept() {
		HSPMyProfile profile = load();
		// Online exposure starts as true, so reading false after a new session shows that
		// confirmToExposeOnline(false) was stored.
		assertTrue(profile.isOnlineExposed());
		Result[] results = { new Result(), new Result(), new Result(), new Result() };
		profile.confirmToExposeOnline(false, results[0]);
		profile.confirmToExposeAge(true, results[1]);
		profile.confirmToExposeGender(true, results[2]);
		profile.confirmToExposeIdpID(HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK, true, results[3]);
		for (Result result : results)
			assertEquals(0, result.code());
		assertFalse(loadInNewSession().isOnlineExposed());
	}

	@Test
	public void addressBookConsentIsNotOfferedInThisServiceDomain() {
		Result result = new Result();
		load().confirmToUseAddressbook(true, result);
		assertEquals("TOASTGAME reads no contacts", 4109, result.code());
	}

	@Test
	public void uploadsThePhotoThroughThePhotoService() {
		HSPMyProfile profile = load();
		Result uploaded = new Result();
		// An 8x8 bitmap is uploaded, deleted and uploaded again; the second upload must also
		// succeed for the same member.
		profile.uploadProfileImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), uploaded);
		assertEquals(0, uploaded.code());
		// deleted, then uploaded again: the photo of the same member
		AtomicReference<HSPResult> deleted = new AtomicReference<HSPResult>();
		profile.deleteProfileImage(deleted::set);
		assertTrue(await(deleted).isSuccess());
		uploaded = new Result();
		profile.uploadProfileImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), uploaded);
		assertEquals(0, uploaded.code());

		// With false the URL has no thumbnail suffix (ProfileTest shows true ending in
		// /thumbnail). The photo is downloaded through HSPImageService to show that the server
		// serves it.
		String url = loadInNewSession().getProfileImageURL(false);
		assertNotNull("the loaded profile names the photo", url);
		final AtomicReference<HSPResult> downloaded = new AtomicReference<HSPResult>();
		HSPImageService.downloadImage(url, new HSPUiHttpResHandler() {
			public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
				downloaded.set(result);
			}
		});
		assertTrue(await(downloaded).isSuccess());
	}
}
