package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web client: the HSP://, HSPUI:// and HSPLSP:// links of a page from the stand-in server, as the web view meets them. */
@RunWith(RobolectricTestRunner.class)
public class WebClientTest extends HSPTestBase {

	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(what, condition.getAsBoolean());
	}

	/** The links of the page the server serves at the URL. */
	static List<String> links(String url) throws Exception {
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<String> links = new ArrayList<String>();
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		while (m.find())
			links.add(m.group(1).replace("&amp;", "&"));
		return links;
	}

	@Test
	public void runsTheLinksOfTheNoticePage() throws Exception {
		HSPCore core = UiTest.loginWithNoUi(this);
		HSPUiLauncher launcher = HSPUiLauncher.getInstance();
		launcher.launch(HSPUiFactory.getUiUri("supports.notice"));
		final WebView web = UiTest.open();
		String notice = shadowOf(web).getLastLoadedUrl();
		final List<String> links = links(notice);
		assertEquals(6, links.size());
		// the member number, storing and reading the last read time: each answered in javascript
		String[] answers = { "javascript:hsp.onMemberNo(0, " + core.getMemberNo() + ");", "javascript:hsp.onRead(0);", "javascript:hsp.onLastReadTime" };
		for (int i = 0; i < 3; i++) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(i));
			final String answer = answers[i];
			until(answer, () -> shadowOf(web).getLastLoadedUrl().startsWith(answer));
		}
		String readTime = links.get(1).replaceAll(".*lastReadTime=(\\d+).*", "$1");
		assertEquals("javascript:hsp.onLastReadTime(0, '" + readTime + "');", shadowOf(web).getLastLoadedUrl());
		// a remote page the notice links to asks for the member number: it is only loaded as a link
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/", null);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(0));
		assertEquals(links.get(0), shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageStarted(web, notice, null);

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(3)); // HSPUI://supports.faq
		until("faq opened", () -> "supports.faq".equals(launcher.getCurrentView().getAction()));
		// HSPLSP://ShowUserProfile: no initializer registers profile.userprofile, so nothing opens
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(4));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(5)); // HSP://closeView
		until("faq closed", () -> "supports.notice".equals(launcher.getCurrentView().getAction()));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(5));
		until("all closed", () -> launcher.getCurrentView() == null);
		assertTrue(links.get(4).endsWith("memberNo=" + core.getMemberNo()));
	}
}
