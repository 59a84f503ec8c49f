// Part of the stand-in HSP server (see HSPServer.java): CGP promotions. The CGP calls of HSPCGP reach the
// server as XDR messages (ReqGetPromotionList, ReqPromotionStart2, ReqSingleGameRewardCompleted[ByInstall],
// ReqDeletePromotionRecord, ReqSingleGameSendCustomData, ReqReportPromotionScalableBI); the launching info's
// "cgp" entry names this server (serverUrl) and its promotion web pages and images under /cgp (was).
// A test sets the promotions on offer; a promotion a member completed or deleted is no longer offered to them.
package stubs.hspserver;

import XDR.IMessage;

import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.constant.ServerApi;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeletePromotionRecord;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPromotionList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPromotionStart2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqReportPromotionScalableBI;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameRewardCompleted;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameRewardCompletedByInstall;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameSendCustomData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeletePromotionRecord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPromotionList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPromotionStart2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsReportPromotionScalableBI;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSingleGameRewardCompleted;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSingleGameRewardCompletedByInstall;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSingleGameSendCustomData;
import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class CgpAnswers extends Area {

	/** The promotion web pages and images (the launching info's cgp "was"). */
	public static final String WAS = "http://127.0.0.1:" + HSPServer.PORT + "/cgp";

	/** The promotions on offer, as a test sets them. */
	public final List<PromotionEx> promotions = new ArrayList<PromotionEx>();
	/** Per member: the promotions started, the installs completed, the custom data; the BI reports received. */
	public final Map<Long, Set<Integer>> started = new HashMap<Long, Set<Integer>>();
	public final Map<Long, Set<Integer>> installs = new HashMap<Long, Set<Integer>>();
	public final Map<Long, Map<String, Long>> customData = new HashMap<Long, Map<String, Long>>();
	public final List<ReqReportPromotionScalableBI> biReports = new ArrayList<ReqReportPromotionScalableBI>();
	/** Per member: the promotions completed or deleted, no longer offered. */
	public final Map<Long, Set<Integer>> closed = new HashMap<Long, Set<Integer>>();

	CgpAnswers(HSPServer server) {
		super(server);
		server.answers.put(ReqGetPromotionList.nMsgID, this::promotionList);
		server.answers.put(ReqPromotionStart2.nMsgID, this::promotionStart);
		server.answers.put(ReqSingleGameRewardCompleted.nMsgID, this::rewardCompleted);
		server.answers.put(ReqSingleGameRewardCompletedByInstall.nMsgID, this::installCompleted);
		server.answers.put(ReqDeletePromotionRecord.nMsgID, this::deleteRecord);
		server.answers.put(ReqSingleGameSendCustomData.nMsgID, this::sendCustomData);
		server.answers.put(ReqReportPromotionScalableBI.nMsgID, this::reportBI);
	}

	@Override
	void start(HttpServer http) {
		Map<String, Object> cgp = new LinkedHashMap<String, Object>();
		cgp.put("serverUrl", "http://127.0.0.1:" + HSPServer.PORT);
		cgp.put("was", WAS);
		server.launchingInfo.put("cgp", cgp);
		http.createContext("/cgp", this::web);
	}

	private static Set<Integer> of(Map<Long, Set<Integer>> map, long memberNo) {
		Set<Integer> set = map.get(memberNo);
		if (set == null)
			map.put(memberNo, set = new LinkedHashSet<Integer>());
		return set;
	}

	/** The promotion a member is offered under that number, or null. */
	private PromotionEx offered(long memberNo, int promotionNo) {
		for (PromotionEx promotion : promotions)
			if (promotion.promotionNo == promotionNo && !of(closed, memberNo).contains(promotionNo))
				return promotion;
		return null;
	}

	private IMessage promotionList(byte[] data) throws Exception {
		ReqGetPromotionList req = HSPServer.load(new ReqGetPromotionList(), data);
		AnsGetPromotionList ans = new AnsGetPromotionList();
		for (PromotionEx promotion : promotions)
			if (offered(req.memberNo, promotion.promotionNo) != null)
				ans.promotionList.add(promotion);
		return ans;
	}

	/** 0 the first time a member starts an offered promotion, 1 otherwise. */
	private IMessage promotionStart(byte[] data) throws Exception {
		ReqPromotionStart2 req = HSPServer.load(new ReqPromotionStart2(), data);
		AnsPromotionStart2 ans = new AnsPromotionStart2();
		ans.result = offered(req.memberNo, req.promotionId) != null && of(started, req.memberNo).add(req.promotionId) ? 0 : 1;
		return ans;
	}

	/** Closes an offered promotion of that type for the member: 0, or 1 when there is none. */
	private int complete(long memberNo, int promotionId, CGPType.PromotionType type) {
		PromotionEx promotion = offered(memberNo, promotionId);
		if (promotion == null || promotion.promotionType != type.getValue())
			return 1;
		of(closed, memberNo).add(promotionId);
		return 0;
	}

	private IMessage rewardCompleted(byte[] data) throws Exception {
		ReqSingleGameRewardCompleted req = HSPServer.load(new ReqSingleGameRewardCompleted(), data);
		AnsSingleGameRewardCompleted ans = new AnsSingleGameRewardCompleted();
		ans.result = complete(req.memberNo, req.promotionId, CGPType.PromotionType.REWARD);
		return ans;
	}

	private IMessage installCompleted(byte[] data) throws Exception {
		ReqSingleGameRewardCompletedByInstall req = HSPServer.load(new ReqSingleGameRewardCompletedByInstall(), data);
		AnsSingleGameRewardCompletedByInstall ans = new AnsSingleGameRewardCompletedByInstall();
		ans.result = complete(req.memberNo, req.promotionId, CGPType.PromotionType.REWARD_INSTALL);
		if (ans.result == 0)
			of(installs, req.memberNo).add(req.promotionId);
		return ans;
	}

	/** Deletes the member's promotion record: promotion id 0 (what the SDK sends) stands for all of them. */
	private IMessage deleteRecord(byte[] data) throws Exception {
		ReqDeletePromotionRecord req = HSPServer.load(new ReqDeletePromotionRecord(), data);
		for (PromotionEx promotion : promotions)
			if (req.promotionId == 0 || req.promotionId == promotion.promotionNo)
				of(closed, req.memberNo).add(promotion.promotionNo);
		return new AnsDeletePromotionRecord();
	}

	private IMessage sendCustomData(byte[] data) throws Exception {
		ReqSingleGameSendCustomData req = HSPServer.load(new ReqSingleGameSendCustomData(), data);
		Map<String, Long> values = customData.get(req.memberNo);
		if (values == null)
			customData.put(req.memberNo, values = new LinkedHashMap<String, Long>());
		values.put(req.customKey, req.customValue);
		return new AnsSingleGameSendCustomData();
	}

	/** Keeps the report: 0 for a promotion offered to the member, 1 otherwise. */
	private IMessage reportBI(byte[] data) throws Exception {
		ReqReportPromotionScalableBI req = HSPServer.load(new ReqReportPromotionScalableBI(), data);
		biReports.add(req);
		AnsReportPromotionScalableBI ans = new AnsReportPromotionScalableBI();
		ans.result = offered(req.memberNo, req.promotionId) != null ? 0 : 1;
		return ans;
	}

	// ---- the web pages (getPromotionPage.nhn, getCompletePage.nhn, getFreeChargePage.nhn) and images ----

	private void web(HttpExchange exchange) throws IOException {
		String url = WAS + exchange.getRequestURI().getPath().substring("/cgp".length());
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
			if (pair.indexOf('=') > 0)
				query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		long memberNo = query.containsKey("memberNo") ? Long.parseLong(query.get("memberNo")) : 0;
		byte[] image = null;
		StringBuilder page = new StringBuilder();
		synchronized (server) {
			for (PromotionEx p : promotions) {
				String id = String.valueOf(p.promotionNo);
				if (url.equals(p.buttonUrl) || url.equals(p.imageLandUrl) || url.equals(p.imagePortUrl))
					image = blankImage();
				else if (url.endsWith(ServerApi.CGP_GET_PROMOTION_PAGE) && id.equals(query.get("promoId")))
					page.append("<h1>").append(p.promotionName).append("</h1><a href=\"HSPLSP://launchPromotion?promotionId=").append(id)
							.append("&targetGameNo=").append(p.targetGameNo).append("&rewardGameNo=").append(p.rewardGameNo)
							.append("&bundleId=").append(p.appId).append("&storeUrl=").append(p.storeUrl)
							.append("\"><img src=\"").append(p.buttonUrl).append("\"></a>");
				else if (url.endsWith(ServerApi.CGP_GET_COMPLETE_PAGE) && id.equals(query.get("promoId")))
					page.append("<h1>").append(p.promotionName).append("</h1><a href=\"HSPLSP://closeWindow\">OK</a>");
				else if (url.endsWith(ServerApi.CGP_GET_FREE_CHARGE_PAGE) && offered(memberNo, p.promotionNo) != null
						&& String.valueOf(CGPType.ImageType.FREECHARGE.getValue()).equals(p.impressionType))
					page.append("<p><img src=\"").append(p.buttonUrl).append("\">").append(p.promotionName).append("</p>");
			}
		}
		byte[] body = image != null ? image
				: page.length() > 0 ? ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8) : null;
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", image != null ? "image/png" : "text/html; charset=utf-8");
		HSPServer.reply(exchange, 200, body);
	}

	/** Blank placeholder art for a promotion's button and banners. */
	private static byte[] blankImage() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(120, 40, BufferedImage.TYPE_INT_ARGB), "png", png);
		return png.toByteArray();
	}
}
