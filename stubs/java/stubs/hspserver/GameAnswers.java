// Part of the stand-in HSP server (see HSPServer.java): ranking, game mail, messages and server pushes.
// - Rankings: the game's ranking keys (factor and period; factor 1 "score" in every period unless a test adds
//   others with addRanking). A member's score report keeps the member's best score in each period of the
//   factor; at a period's reset time (or when a test calls resetRanking) its scores become the previous period's.
//   The friend and game mate scopes rank the member among the members it follows (SocialAnswers).
// - Game mails and messages are kept per sender and receiver; a message or packet is pushed at once (an answer
//   with transaction id 0) to the receiver's lighthouse connection, if it is on one.
// - Image messages: the image server (IMAGE in the launching info) keeps each POSTed image and serves it back.
package stubs.hspserver;

import XDR.IMessage;

import com.ixrorio.hsp.xdr.hsp12.response.PushMsgInfo;
import com.ixrorio.hsp.xdr.hsp13.request.RankingKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.Mail;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.RankingItem;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.simple.JSONObject;

public final class GameAnswers extends Area {

	/** The member has no score in the ranking key (HSPRanking reads it as an empty list). */
	static final int STATUS_NO_SCORE = 458763;

	/** A member's best score in one period of a ranking key. */
	static final class Score {
		final double score;
		final String extra;
		final long time;
		int rankChanged;

		Score(double score, String extra, long time) {
			this.score = score;
			this.extra = extra;
			this.time = time;
		}
	}

	/** A ranking key: its info and the scores of its current and previous period. */
	static final class Ranking {
		final RankingInfo info = new RankingInfo();
		Map<Long, Score> current = new HashMap<Long, Score>();
		Map<Long, Score> previous = new HashMap<Long, Score>();
		long resetTime;
	}

	static final class GameMail {
		final Mail mail = new Mail();
		boolean removedBySender;
		boolean removedByReceiver;
	}

	final Map<String, Ranking> rankings = new LinkedHashMap<String, Ranking>();
	int repFactor = 1;
	int repPeriod = 'T';
	/** While not 0, the status score reports are answered with (the ranking server can't take them). */
	public int scoreReportStatus;

	final Map<Long, GameMail> mails = new LinkedHashMap<Long, GameMail>();
	long lastMailNo;
	final Map<Long, MsgInfo> messages = new LinkedHashMap<Long, MsgInfo>();
	final Set<Long> unreadMessages = new HashSet<Long>();
	long lastMessageNo;
	final List<byte[]> images = new ArrayList<byte[]>();

	GameAnswers(HSPServer server) {
		super(server);
		addRanking(1, "score", "pt", "DWMT");
		server.answers.put(ReqGetRankingInfoList.nMsgID, this::rankingInfos);
		server.answers.put(ReqSetRankingScore.nMsgID, this::reportScore);
		server.answers.put(ReqGetRankingListByRankingKey2.nMsgID, this::rankingByKey);
		server.answers.put(ReqGetRankingListNearMember2.nMsgID, this::rankingNearMember);
		server.answers.put(ReqGetRankingListByMember.nMsgID, this::rankingByMember);
		server.answers.put(ReqGetFriendRankingListByRankingKey2.nMsgID, this::friendRanking);
		server.answers.put(ReqGetGameMateRankingListByRankingKey2.nMsgID, this::gameMateRanking);
		server.answers.put(ReqGetRankingListByMemberNoList.nMsgID, this::rankingInMembers);
		server.answers.put(ReqSendGameMail.nMsgID, this::sendMail);
		server.answers.put(ReqGetReceivedGameMails4.nMsgID, this::receivedMails);
		server.answers.put(ReqGetSentGameMails2.nMsgID, this::sentMails);
		server.answers.put(ReqGetNewGameMailCount.nMsgID, this::newMailCount);
		server.answers.put(ReqModifyGameMail2.nMsgID, this::modifyMail);
		server.answers.put(ReqDeleteGameMail2.nMsgID, this::deleteMail);
		server.answers.put(ReqSendMsg.nMsgID, this::sendMessage);
		server.answers.put(ReqGetReceivedMsgs.nMsgID, this::receivedMessages);
		server.answers.put(ReqGetNewMsg.nMsgID, this::newMessageCount);
		server.answers.put(ReqSendPacket.nMsgID, this::sendPacket);
		server.answers.put(ReqSendPushMsg.nMsgID, this::sendPush);
	}

	@Override
	@SuppressWarnings("unchecked")
	void start(HttpServer http) {
		((Map<String, Object>) server.launchingInfo.get("serverInfos")).put("IMAGE", "http://127.0.0.1:" + HSPServer.PORT + "/image");
		http.createContext("/image", this::image);
	}

	// ---- rankings ----

	/** Adds a ranking of the game in the periods named by their letters (D, W, M, T). */
	public synchronized void addRanking(int factor, String name, String unit, String periods) {
		for (char period : periods.toCharArray()) {
			Ranking ranking = new Ranking();
			ranking.info.rankingFactor = factor;
			ranking.info.rankingPeriod = period;
			ranking.info.rankingName = name;
			ranking.info.unitTxt = unit;
			setResetTime(ranking, System.currentTimeMillis());
			rankings.put(factor + ":" + period, ranking);
		}
	}

	/** Resets a ranking key now, as at its reset time: the current scores become the previous period's. */
	public synchronized void resetRanking(int factor, char period) {
		reset(rankings.get(factor + ":" + period), System.currentTimeMillis());
	}

	private void reset(Ranking ranking, long now) {
		ranking.previous = ranking.current;
		ranking.current = new HashMap<Long, Score>();
		setResetTime(ranking, now);
	}

	/** The ranking key, its period reset if its reset time has passed; null for a key the game doesn't have. */
	private Ranking ranking(int factor, int period) {
		Ranking ranking = rankings.get(factor + ":" + (char) period);
		long now = System.currentTimeMillis();
		if (ranking != null && now >= ranking.resetTime)
			reset(ranking, now);
		return ranking;
	}

	/** The next start of the period (GMT); the total ranking never resets. */
	private static void setResetTime(Ranking ranking, long now) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (ranking.info.rankingPeriod == 'D') {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		} else if (ranking.info.rankingPeriod == 'W') {
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			if (calendar.getTimeInMillis() <= now)
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
		} else if (ranking.info.rankingPeriod == 'M') {
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.MONTH, 1);
		} else {
			ranking.resetTime = Long.MAX_VALUE;
			ranking.info.reserved = "{}";
			return;
		}
		ranking.resetTime = calendar.getTimeInMillis();
		JSONObject reserved = new JSONObject();
		reserved.put("resetTime", time14(ranking.resetTime));
		ranking.info.reserved = reserved.toJSONString();
	}

	/** The members of the table (those of among only, unless null), best score first, the earlier of equal ones first. */
	private static List<Long> ranked(final Map<Long, Score> table, Collection<Long> among) {
		List<Long> list = new ArrayList<Long>();
		for (Long memberNo : table.keySet())
			if (among == null || among.contains(memberNo))
				list.add(memberNo);
		list.sort((a, b) -> {
			Score x = table.get(a), y = table.get(b);
			return x.score != y.score ? Double.compare(y.score, x.score) : Long.compare(x.time, y.time);
		});
		return list;
	}

	/** The member's place in the ranked list (grade from 1), or an empty item naming the member if it has no score. */
	private RankingItem item(Map<Long, Score> table, List<Long> ranked, long memberNo) {
		RankingItem item = new RankingItem();
		Score score = table.get(memberNo);
		if (score != null && ranked.contains(memberNo)) {
			item.rankingScore = score.score;
			item.rankingGrade = ranked.indexOf(memberNo) + 1;
			item.rankChanged = score.rankChanged;
			item.rankingExtra = score.extra;
		}
		putProfile(item.profile, memberNo);
		return item;
	}

	/** The items of the ranked list from the offset-th (from 1) on, count at most. */
	@SuppressWarnings("unchecked")
	private void page(List<RankingItem> items, Map<Long, Score> table, List<Long> ranked, int offset, int count) {
		for (int i = Math.max(offset, 1) - 1; i < ranked.size() && count-- > 0; i++)
			items.add(item(table, ranked, ranked.get(i)));
	}

	private IMessage rankingInfos(byte[] data) throws Exception {
		HSPServer.load(new ReqGetRankingInfoList(), data);
		AnsGetRankingInfoList ans = new AnsGetRankingInfoList();
		for (Ranking ranking : rankings.values())
			ans.rankingInfoList.add(ranking(ranking.info.rankingFactor, ranking.info.rankingPeriod).info);
		Ranking rep = rankings.get(repFactor + ":" + (char) repPeriod);
		if (rep != null)
			ans.defaultRanking = rep.info;
		return ans;
	}

	private IMessage reportScore(byte[] data) throws Exception {
		ReqSetRankingScore req = HSPServer.load(new ReqSetRankingScore(), data);
		AnsSetRankingScore ans = new AnsSetRankingScore();
		List<Ranking> keys = new ArrayList<Ranking>();
		for (Ranking ranking : rankings.values())
			if (ranking.info.rankingFactor == req.rankingFactor)
				keys.add(ranking(ranking.info.rankingFactor, ranking.info.rankingPeriod));
		if (scoreReportStatus != 0 || keys.isEmpty() || !server.members.containsKey(req.memberNo)) {
			ans.header.status = scoreReportStatus != 0 ? scoreReportStatus : HSPServer.STATUS_ERROR;
			return ans;
		}
		for (Ranking ranking : keys) {
			Score old = ranking.current.get(req.memberNo);
			if (old != null && old.score >= req.rankingScore)
				continue;
			int before = old == null ? 0 : ranked(ranking.current, null).indexOf(req.memberNo) + 1;
			Score score = new Score(req.rankingScore, req.rankingExtra, System.currentTimeMillis());
			ranking.current.put(req.memberNo, score);
			score.rankChanged = before == 0 ? 0 : before - (ranked(ranking.current, null).indexOf(req.memberNo) + 1);
		}
		return ans;
	}

	@SuppressWarnings("unchecked")
	private IMessage rankingByKey(byte[] data) throws Exception {
		ReqGetRankingListByRankingKey2 req = HSPServer.load(new ReqGetRankingListByRankingKey2(), data);
		AnsGetRankingListByRankingKey2 ans = new AnsGetRankingListByRankingKey2();
		Ranking ranking = ranking(req.rankingKey.rankingFactor, req.rankingKey.rankingPeriod);
		if (ranking == null) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		Map<Long, Score> table = req.past ? ranking.previous : ranking.current;
		page(ans.rankingList, table, ranked(table, null), req.offset, req.count);
		return ans;
	}

	@SuppressWarnings("unchecked")
	private IMessage rankingNearMember(byte[] data) throws Exception {
		ReqGetRankingListNearMember2 req = HSPServer.load(new ReqGetRankingListNearMember2(), data);
		AnsGetRankingListNearMember2 ans = new AnsGetRankingListNearMember2();
		Ranking ranking = ranking(req.rankingKey.rankingFactor, req.rankingKey.rankingPeriod);
		if (ranking == null || !server.members.containsKey(req.memberNo)) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		Map<Long, Score> table = req.past ? ranking.previous : ranking.current;
		List<Long> ranked = ranked(table, null);
		int index = ranked.indexOf(req.memberNo);
		if (index < 0)
			ans.header.status = STATUS_NO_SCORE;
		else
			page(ans.rankingList, table, ranked, Math.max(index - req.up, 0) + 1, Math.min(index, req.up) + 1 + req.down);
		return ans;
	}

	@SuppressWarnings("unchecked")
	private IMessage rankingByMember(byte[] data) throws Exception {
		ReqGetRankingListByMember req = HSPServer.load(new ReqGetRankingListByMember(), data);
		AnsGetRankingListByMember ans = new AnsGetRankingListByMember();
		if (!server.members.containsKey(req.memberNo)) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		for (Object obj : req.rankingKeyList) {
			RankingKey key = (RankingKey) obj;
			Ranking ranking = ranking(key.rankingFactor, key.rankingPeriod);
			if (ranking != null && ranking.current.containsKey(req.memberNo))
				ans.rankingList.add(item(ranking.current, ranked(ranking.current, null), req.memberNo));
		}
		return ans;
	}

	private IMessage friendRanking(byte[] data) throws Exception {
		ReqGetFriendRankingListByRankingKey2 req = HSPServer.load(new ReqGetFriendRankingListByRankingKey2(), data);
		AnsGetFriendRankingListByRankingKey2 ans = new AnsGetFriendRankingListByRankingKey2();
		ans.header.status = rankAmong(req.memberNo, friendsOf(req.memberNo), req.rankingKey, req.past, req.offset, req.count,
				ans.memberRanking, ans.rankingList);
		return ans;
	}

	private IMessage gameMateRanking(byte[] data) throws Exception {
		ReqGetGameMateRankingListByRankingKey2 req = HSPServer.load(new ReqGetGameMateRankingListByRankingKey2(), data);
		AnsGetGameMateRankingListByRankingKey2 ans = new AnsGetGameMateRankingListByRankingKey2();
		ans.header.status = rankAmong(req.memberNo, friendsOf(req.memberNo), req.rankingKey, req.past, req.offset, req.count,
				ans.memberRanking, ans.rankingList);
		return ans;
	}

	@SuppressWarnings("unchecked")
	private IMessage rankingInMembers(byte[] data) throws Exception {
		ReqGetRankingListByMemberNoList req = HSPServer.load(new ReqGetRankingListByMemberNoList(), data);
		AnsGetRankingListByMemberNoList ans = new AnsGetRankingListByMemberNoList();
		ans.header.status = rankAmong(req.targetMemberNo, new HashSet<Long>(req.memberNoList), req.rankingKey, req.past, req.offset,
				req.count, ans.targetMemberRanking, ans.rankingList);
		return ans;
	}

	/** The members the member follows: it ranks among them in the friend and game mate scopes. */
	private Set<Long> friendsOf(long memberNo) {
		Set<Long> members = new HashSet<Long>();
		Map<Long, Integer> relations = server.social.relations.get(memberNo);
		if (relations != null)
			for (Map.Entry<Long, Integer> relation : relations.entrySet())
				if (relation.getValue() == SocialAnswers.FOLLOW)
					members.add(relation.getKey());
		return members;
	}

	/** Ranks the member among the others (grades within them); answers the status. */
	private int rankAmong(long memberNo, Set<Long> among, RankingKey key, boolean past, int offset, int count,
			RankingItem memberItem, List<RankingItem> items) {
		Ranking ranking = ranking(key.rankingFactor, key.rankingPeriod);
		if (ranking == null || !server.members.containsKey(memberNo))
			return HSPServer.STATUS_ERROR;
		among.add(memberNo);
		Map<Long, Score> table = past ? ranking.previous : ranking.current;
		List<Long> ranked = ranked(table, among);
		RankingItem item = item(table, ranked, memberNo);
		memberItem.rankingScore = item.rankingScore;
		memberItem.rankingGrade = item.rankingGrade;
		memberItem.rankChanged = item.rankChanged;
		memberItem.rankingExtra = item.rankingExtra;
		putProfile(memberItem.profile, memberNo);
		page(items, table, ranked, offset, count);
		return 0;
	}

	// ---- game mails ----

	private IMessage sendMail(byte[] data) throws Exception {
		ReqSendGameMail req = HSPServer.load(new ReqSendGameMail(), data);
		AnsSendGameMail ans = new AnsSendGameMail();
		if (!server.members.containsKey(req.senderMemberNo) || !server.members.containsKey(req.receiverMemberNo)) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		GameMail mail = new GameMail();
		mail.mail.mailNo = ++lastMailNo;
		putProfile(mail.mail.sender, req.senderMemberNo);
		putProfile(mail.mail.receiver, req.receiverMemberNo);
		mail.mail.contentType = req.contentType;
		mail.mail.content = req.content;
		mail.mail.sentTimestamp = time14(System.currentTimeMillis());
		mails.put(mail.mail.mailNo, mail);
		ans.mail = mail.mail;
		return ans;
	}

	/** The mails of the box (the received ones, or the sent ones) of the content type sent until the basis time, newest first. */
	private List<Mail> box(long memberNo, boolean received, int contentType, String basisYmdt) {
		List<Mail> list = new ArrayList<Mail>();
		for (GameMail mail : mails.values()) {
			boolean inBox = received ? mail.mail.receiver.memberNo == memberNo && !mail.removedByReceiver
					: mail.mail.sender.memberNo == memberNo && !mail.removedBySender;
			if (inBox && mail.mail.contentType == contentType && mail.mail.sentTimestamp.compareTo(basisYmdt) <= 0)
				list.add(0, mail.mail);
		}
		return list;
	}

	private static List<Mail> page(List<Mail> list, int pageNo, int pageSize) {
		int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, list.size());
		return list.subList(from, Math.min(from + pageSize, list.size()));
	}

	@SuppressWarnings("unchecked")
	private IMessage receivedMails(byte[] data) throws Exception {
		ReqGetReceivedGameMails4 req = HSPServer.load(new ReqGetReceivedGameMails4(), data);
		AnsGetReceivedGameMails4 ans = new AnsGetReceivedGameMails4();
		List<Mail> box = box(req.receiverMemberNo, true, req.contentType, req.basisYmdt);
		ans.totalCount = box.size();
		for (Mail mail : page(box, req.pageNo, req.pageSize)) {
			if (req.updateReceivedTimestamp && mail.receivedTimestamp == null)
				mail.receivedTimestamp = time14(System.currentTimeMillis());
			ans.mailList.add(mail);
		}
		return ans;
	}

	@SuppressWarnings("unchecked")
	private IMessage sentMails(byte[] data) throws Exception {
		ReqGetSentGameMails2 req = HSPServer.load(new ReqGetSentGameMails2(), data);
		AnsGetSentGameMails2 ans = new AnsGetSentGameMails2();
		List<Mail> box = box(req.senderMemberNo, false, req.contentType, req.basisYmdt);
		ans.totalCount = box.size();
		ans.mailList.addAll(page(box, req.pageNo, req.pageSize));
		return ans;
	}

	private IMessage newMailCount(byte[] data) throws Exception {
		ReqGetNewGameMailCount req = HSPServer.load(new ReqGetNewGameMailCount(), data);
		AnsGetNewGameMailCount ans = new AnsGetNewGameMailCount();
		for (Mail mail : box(req.memberNo, true, req.contentType, time14(Long.MAX_VALUE)))
			if (mail.receivedTimestamp == null)
				ans.mailCount++;
		return ans;
	}

	/** The mail of that number between that sender and receiver, or null. */
	private GameMail mail(long mailNo, long senderMemberNo, long receiverMemberNo) {
		GameMail mail = mails.get(mailNo);
		return mail != null && mail.mail.sender.memberNo == senderMemberNo && mail.mail.receiver.memberNo == receiverMemberNo ? mail : null;
	}

	private IMessage modifyMail(byte[] data) throws Exception {
		ReqModifyGameMail2 req = HSPServer.load(new ReqModifyGameMail2(), data);
		AnsModifyGameMail2 ans = new AnsModifyGameMail2();
		GameMail mail = mail(req.mailNo, req.senderMemberNo, req.receiverMemberNo);
		if (mail == null) {
			ans.header.status = HSPServer.STATUS_ERROR;
		} else {
			mail.mail.contentType = req.contentType;
			mail.mail.content = req.content;
		}
		return ans;
	}

	private IMessage deleteMail(byte[] data) throws Exception {
		ReqDeleteGameMail2 req = HSPServer.load(new ReqDeleteGameMail2(), data);
		AnsDeleteGameMail2 ans = new AnsDeleteGameMail2();
		GameMail mail = mail(req.mailNo, req.senderMemberNo, req.receiverMemberNo);
		if (mail == null || !("send".equals(req.targetOption) || "recv".equals(req.targetOption))) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		if ("send".equals(req.targetOption))
			mail.removedBySender = true;
		else
			mail.removedByReceiver = true;
		if (mail.removedBySender && mail.removedByReceiver)
			mails.remove(req.mailNo);
		return ans;
	}

	// ---- messages, packets and pushes ----

	private IMessage sendMessage(byte[] data) throws Exception {
		ReqSendMsg req = HSPServer.load(new ReqSendMsg(), data);
		AnsSendMsg ans = new AnsSendMsg();
		if (!server.members.containsKey(req.senderMemberNo) || !server.members.containsKey(req.receiverMemberNo)) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		MsgInfo msg = ans.msg;
		msg.messageNo = ++lastMessageNo;
		putProfile(msg.sender, req.senderMemberNo);
		putProfile(msg.receiver, req.receiverMemberNo);
		msg.messageContentType = req.messageContentType;
		msg.messageContent = req.messageContent;
		msg.timestamp = time14(System.currentTimeMillis());
		messages.put(msg.messageNo, msg);
		unreadMessages.add(msg.messageNo);

		AnsServerPushMsg push = new AnsServerPushMsg();
		PushMsgInfo info = push.info;
		info.messageNo = msg.messageNo;
		info.senderMemberNo = req.senderMemberNo;
		info.receiverMemberNo = req.receiverMemberNo;
		info.messageContentType = msg.messageContentType;
		info.messageContent = msg.messageContent;
		info.timestamp = msg.timestamp;
		server.lighthouse.push(req.receiverMemberNo, push);
		return ans;
	}

	/** The member's received messages from the message number on, count at most, in the order sent; they are read then. */
	@SuppressWarnings("unchecked")
	private IMessage receivedMessages(byte[] data) throws Exception {
		ReqGetReceivedMsgs req = HSPServer.load(new ReqGetReceivedMsgs(), data);
		AnsGetReceivedMsgs ans = new AnsGetReceivedMsgs();
		for (MsgInfo msg : messages.values()) {
			if (msg.receiver.memberNo == req.receiverMemberNo && msg.messageNo >= req.beginMessageNo && ans.msgList.size() < req.count) {
				ans.msgList.add(msg);
				unreadMessages.remove(msg.messageNo);
			}
		}
		return ans;
	}

	private IMessage newMessageCount(byte[] data) throws Exception {
		ReqGetNewMsg req = HSPServer.load(new ReqGetNewMsg(), data);
		AnsGetNewMsg ans = new AnsGetNewMsg();
		for (Long messageNo : unreadMessages)
			if (messages.get(messageNo).receiver.memberNo == req.memberNo)
				ans.msgCount++;
		return ans;
	}

	@SuppressWarnings("unchecked")
	private IMessage sendPacket(byte[] data) throws Exception {
		ReqSendPacket req = HSPServer.load(new ReqSendPacket(), data);
		AnsSendPacket ans = new AnsSendPacket();
		if (!server.members.containsKey(req.senderMemberNo) || !server.members.containsKey(req.receiverMemberNo)) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		AnsServerPushPacket push = new AnsServerPushPacket();
		push.gameNo = req.gameNo;
		push.type = req.type;
		push.sourceMemberNo = req.senderMemberNo;
		push.packet.addAll(req.packet);
		server.lighthouse.push(req.receiverMemberNo, push);
		return ans;
	}

	/** A push notification to a member: the server takes it for a member it knows (the device push itself is NPush's). */
	private IMessage sendPush(byte[] data) throws Exception {
		ReqSendPushMsg req = HSPServer.load(new ReqSendPushMsg(), data);
		AnsSendPushMsg ans = new AnsSendPushMsg();
		if (!server.members.containsKey(req.memberNo))
			ans.header.status = HSPServer.STATUS_ERROR;
		return ans;
	}

	/** POST /image/message/{sender}/{receiver} keeps an image and answers {"downUrl"}; GET /image/{n} serves it. */
	private void image(HttpExchange exchange) throws IOException {
		byte[] body;
		int code = 200;
		synchronized (server) {
			String[] path = exchange.getRequestURI().getPath().split("/");
			if ("POST".equals(exchange.getRequestMethod())) {
				images.add(exchange.getRequestBody().readAllBytes());
				JSONObject answer = new JSONObject();
				answer.put("downUrl", "http://127.0.0.1:" + HSPServer.PORT + "/image/" + (images.size() - 1));
				body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
			} else if (path.length == 3 && path[2].matches("\\d+") && Integer.parseInt(path[2]) < images.size()) {
				body = images.get(Integer.parseInt(path[2]));
			} else {
				body = new byte[0];
				code = 404;
			}
		}
		HSPServer.reply(exchange, code, body);
	}

	// ---- helpers ----

	private void putProfile(Profile profile, long memberNo) {
		profile.memberNo = memberNo;
		HSPServer.Member member = server.members.get(memberNo);
		profile.nickname = member == null ? "" : member.nickname;
	}

	private static String time14(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(Math.min(time, 253402300799000L)));
	}
}
