/*
 * Drives the Facebook and Twitter calls end to end. Each test logs a guest in with no screen open
 * and starts an SDK call. It then reads the page the SDK's web view loaded, fetches that page from
 * the local test server, and passes the server's 302 target back to the web view client as if the
 * browser had followed it. Callback results land in AtomicReferences that await waits on, and
 * server.web.posts records every post a network accepted, in call order. Login must come before
 * feed, and the post list keeps growing across the calls of one test.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPTwitter;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SNS: Facebook's invite and feed, Twitter's OAuth and tweet, their pages and APIs answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInRoute.class)
public class SnsTest extends HSPTestBase {

	/** Where the stand-in's page for the web view's URL redirects the browser. */
	static String redirect(WebView web) throws Exception {
		// Only the path and query of the loaded URL are kept, whatever host it names, and they are
		// replayed against the local server that StandInRoute also sends the SDK's client to.
		URI uri = new URI(shadowOf(web).getLastLoadedUrl());
		HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:18780" + uri.getRawPath() + "?" + uri.getRawQuery()).openConnection();
		// HttpURLConnection would otherwise follow a same-protocol redirect, and getResponseCode
		// would report the final page instead of the 302 whose Location header is wanted.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return page.getHeaderField("Location");
	}

	@Test
	public void facebookInvitesAndPostsToTheFeed() throws Exception {
		UiTest.loginWithNoUi(this);
		AtomicReference<HSPResult> invite = new AtomicReference<HSPResult>();
		HSPFacebook.sendAppRequest(Collections.singletonList("1001"), "Come farm with me", invite::set);
		WebView web = UiTest.open();
		// The invite dialog takes its outcome from onPageFinished with the redirect URL, which
		// carries the request id and the invited ids.
		shadowOf(web).getWebViewClient().onPageFinished(web, redirect(web)); // fbconnect://success?request=1&to[0]=1001
		assertTrue(await(invite).isSuccess());

		AtomicReference<HSPResult> login = new AtomicReference<HSPResult>();
		HSPFacebook.login(true, login::set);
		web = UiTest.open();
		// Login reads its result in onPageStarted instead: the token arrives in the redirect's
		// fragment before any page would load.
		shadowOf(web).getWebViewClient().onPageStarted(web, redirect(web), null); // redirectionUrl#access_token=...
		assertTrue(await(login).isSuccess());
		AtomicReference<HSPResult> feed = new AtomicReference<HSPResult>();
		HSPFacebook.feed(true, "Harvest done", null, null, null, null, null, feed::set);
		// The result's text is the failure message, so a refused post shows its code.
		assertTrue(await(feed).toString(), feed.get().isSuccess());
		// Each accepted post is kept as kind:text, the invite first and the feed second, in call
		// order.
		assertEquals("[apprequest:Come farm with me, facebook:Harvest done]", server.web.posts.toString());

		// the game's own Facebook login gave no token: Facebook refuses the post
		AtomicReference<HSPResult> refused = new AtomicReference<HSPResult>();
		HSPFacebook.feed(false, "Not mine", null, null, null, null, null, refused::set);
		assertFalse(await(refused).isSuccess());
		// A list still holding two entries shows the refused feed added nothing on the server.
		assertEquals(2, server.web.posts.size());
	}

	@Test
	public void twitterSignsInAndTweets() throws Exception {
		UiTest.loginWithNoUi(this);
		AtomicReference<HSPResult> login = new AtomicReference<HSPResult>();
		HSPTwitter.login(true, login::set);
		// Twitter's login asks the server for a token before it shows a page, so the main looper
		// runs until the launcher has a current view; an earlier open() would find no started
		// activity.
		WebClientTest.until("authorize page", () -> HSPCore.getInstance() != null
				&& com.ixrorio.hsp.ui.HSPUiLauncher.getInstance().getCurrentView() != null);
		WebView web = UiTest.open();
		shadowOf(web).getWebViewClient().onPageStarted(web, redirect(web), null); // redirectionUrl?oauth_token=...&oauth_verifier=...
		assertTrue(await(login).isSuccess());
		AtomicReference<HSPResult> tweet = new AtomicReference<HSPResult>();
		HSPTwitter.feed(true, "Level 7 reached", null, tweet::set);
		assertTrue(await(tweet).isSuccess());
		assertEquals("[twitter:Level 7 reached]", server.web.posts.toString());
	}
}
