// Stand-in for the HSP game server (the maker's launching server and its "lighthouse" / MRS
// servers, which can't be had). On loopback, started in-process (HSPServer.start(), stop()):
// - HTTP on 127.0.0.1:PORT, the port in src/main/res/xml/hsp_launching_zone.xml:
//   /hsp/lnc (and below) answers the launching info as JSON; /mrs takes a POSTed XDR request.
// - WebSocket (NanoWSD) on the next port, named as LIGHTHOUSE in the launching info (the SDK
//   connects once: a server started again in the same process must be found at the same address).
// Each binary request is read with the project's own Req* class by its message id (first 4 bytes)
// and answered with the matching Ans*: header status 0 unless stated, the request's transaction id
// echoed, data from what earlier requests stored in memory. A message it has no answer for gets
// the text error frame WebSocketConnectionManager reads (["error", {reqUri, trId, status}, {}]).
package stubs.hspserver;

import XDR.IMessage;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class HSPServer {

	/** The HTTP port; res/xml/hsp_launching_zone.xml names http://127.0.0.1:18780/hsp/lnc. */
	static final int PORT = 18780;

	static final int STATUS_LOGIN_FAIL = 0x00004001; // HSPResult.HSP_RESULT_CODE_LOGIN_FAIL
	static final int STATUS_ERROR = 0x00000001; // HSPResult.HSP_RESULT_CODE_ERROR

	interface Answer {
		/** The answer to a request, or null to send none. */
		IMessage answer(byte[] request) throws Exception;
	}

	/** A member as earlier requests stored it. */
	static final class Member {
		final long memberNo;
		final String device;
		/** The session (auto login) token; a logout ends it and hands out a new one at the next login. */
		String token;
		boolean online;
		String nickname = "";
		/** The account the member is mapped to: "google" or "facebook" and the account's id there; "" and null for a guest. */
		String idp = "";
		String idpUserId;
		// my profile as reported (AccountAnswers)
		String todayWords = "";
		String birthDate = ""; // yyyyMMdd000000
		String gender = ""; // "M", "F" or ""
		String gameUserData = "";
		String phoneNo = ""; // masked (EncryptUtil.maskPhoneNumber)
		boolean exposeOnline = true;
		boolean exposeAge;
		boolean exposeGender;
		/** Reported idp ids (idp code -> id) and whether each is exposed. */
		final Map<String, String> idpIds = new HashMap<String, String>();
		final Map<String, Boolean> exposeIdps = new HashMap<String, Boolean>();
		/** The profile photo (JPEG) in slot 1, or null. */
		byte[] photo;

		Member(long memberNo, String device, String token) {
			this.memberNo = memberNo;
			this.device = device;
			this.token = token;
		}

		/** The age the kept birth date gives today; 0 while none is reported. */
		int age() {
			if (birthDate.isEmpty())
				return 0;
			int year = Integer.parseInt(birthDate.substring(0, 4));
			int monthDay = Integer.parseInt(birthDate.substring(4, 8));
			Calendar today = Calendar.getInstance();
			int age = today.get(Calendar.YEAR) - year;
			if ((today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH) < monthDay)
				age--;
			return age;
		}
	}

	/** The launching info served as JSON; a test may change its entries (e.g. "loginable" "N"). */
	public final Map<String, Object> launchingInfo = new LinkedHashMap<String, Object>();

	final Map<Integer, Answer> answers = new HashMap<Integer, Answer>();
	final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
	long lastMemberNo = 100000000L;

	/** The areas beside the login answers, each in its own file; they register their answers when made. */
	final List<Area> areas = new ArrayList<Area>();
	public final AccountAnswers account = new AccountAnswers(this);
	public final SocialAnswers social = new SocialAnswers(this);
	public final GameAnswers game = new GameAnswers(this);
	public final PaymentAnswers payment = new PaymentAnswers(this);
	public final CgpAnswers cgp = new CgpAnswers(this);
	public final WebAnswers web = new WebAnswers(this);

	HttpServer http;
	Lighthouse lighthouse;

	private HSPServer() {
		answers.put(ReqToastGuestLogin.nMsgID, this::guestLogin);
		answers.put(ReqToastAutoLogin.nMsgID, this::autoLogin);
		answers.put(ReqToastSetOnline.nMsgID, this::setOnline);
		answers.put(ReqHeartBeat2.nMsgID, this::heartBeat);
		answers.put(ReqSetOffline.nMsgID, this::setOffline);
		answers.put(ReqGetServerGMTTime.nMsgID, this::serverGMTTime);
	}

	public static HSPServer start() throws Exception {
		HSPServer server = new HSPServer();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server.lighthouse = server.new Lighthouse(loopback.getHostAddress(), PORT + 1);
		server.lighthouse.start(0); // no read timeout: the SDK keeps its connection open between requests
		try {
			server.http = HttpServer.create(new InetSocketAddress(loopback, PORT), 0);
		} catch (IOException e) {
			server.lighthouse.stop();
			throw e;
		}
		server.http.createContext("/hsp/lnc", server::launching);
		server.http.createContext("/mrs", server::mrs);
		server.putLaunchingInfo();
		for (Area area : server.areas)
			area.start(server.http);
		server.http.start();
		return server;
	}

	/** The token the server handed out to a member, or null for a member it doesn't know. */
	public synchronized String tokenOf(long memberNo) {
		Member member = members.get(memberNo);
		return member == null ? null : member.token;
	}

	public void stop() throws InterruptedException {
		http.stop(0);
		lighthouse.stop();
	}

	private String getLighthouseUrl() {
		return "ws://127.0.0.1:" + lighthouse.getListeningPort() + "/";
	}

	// ---- launching info: the keys LncInfoManager reads ----

	void putLaunchingInfo() {
		Map<String, Object> idpInfo = new LinkedHashMap<String, Object>();
		idpInfo.put("toast", idp("toast", "SKPANSAM", ""));
		Map<String, Object> serverInfos = new LinkedHashMap<String, Object>();
		serverInfos.put("LIGHTHOUSE", getLighthouseUrl());
		serverInfos.put("MRS", "http://127.0.0.1:" + PORT + "/mrs");
		Map<String, Object> litmus = new LinkedHashMap<String, Object>();
		litmus.put("autoUpdate", "N");
		Map<String, Object> nelo = new LinkedHashMap<String, Object>();
		nelo.put("stabilityStatus", "N");
		nelo.put("logLevel", "ERROR");
		Map<String, Object> clientAttributes = new LinkedHashMap<String, Object>();
		clientAttributes.put("litmus", litmus);
		clientAttributes.put("nelo", nelo);

		launchingInfo.put("state", 0);
		launchingInfo.put("stateMessage", "");
		launchingInfo.put("serviceDomain", "TOASTGAME");
		launchingInfo.put("brandType", "TOASTGAME");
		launchingInfo.put("loginable", "Y");
		launchingInfo.put("playable", "Y");
		launchingInfo.put("heartBeatInterval", 120000);
		launchingInfo.put("cacheTTLSec", 0);
		launchingInfo.put("maxRankingSize", 100);
		launchingInfo.put("litmusVersion", "1.0");
		launchingInfo.put("lncNotices", new JSONArray());
		launchingInfo.put("ENFORCED_IDP_LOGIN", "N");
		launchingInfo.put("HOLD_IDP_LOGIN", "N");
		launchingInfo.put("useRootingDetection", "N");
		launchingInfo.put("useHackingDetection", "N");
		launchingInfo.put("useBluestackDetection", "N");
		launchingInfo.put("useIntegrityDetection", "N");
		launchingInfo.put("playableOnRootedPhone", "Y");
		launchingInfo.put("playableOnHackedPhone", "Y");
		launchingInfo.put("playableOnBluestack", "Y");
		launchingInfo.put("playableOnIntegrity", "Y");
		launchingInfo.put("idpInfo", idpInfo);
		launchingInfo.put("serverInfos", serverInfos);
		launchingInfo.put("clientAttributes", clientAttributes);
	}

	private static Map<String, Object> idp(String id, String clientId, String secret) {
		Map<String, Object> idp = new LinkedHashMap<String, Object>();
		idp.put("id", id);
		idp.put("clientId", clientId);
		idp.put("secret", secret);
		return idp;
	}

	private void launching(HttpExchange exchange) throws IOException {
		String json;
		synchronized (this) {
			launchingInfo.put("currentTime", System.currentTimeMillis());
			json = JSONValue.toJSONString(launchingInfo);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	private void mrs(HttpExchange exchange) throws IOException {
		byte[] answer;
		int code = 200;
		try {
			answer = dispatch(exchange.getRequestBody().readAllBytes());
		} catch (Exception e) {
			System.err.println("HSP stand-in: " + e);
			answer = null;
			code = 500;
		}
		reply(exchange, code, answer != null ? answer : new byte[0]);
	}

	static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- the dispatch: message id -> answer ----

	/** Answers one request: the answer's bytes with the transaction id echoed, or null for none. */
	synchronized byte[] dispatch(byte[] request) throws Exception {
		int id = ByteBuffer.wrap(request).getInt(0);
		Answer answer = answers.get(id);
		if (answer == null)
			throw new IllegalArgumentException("no answer for message id " + id);
		IMessage message = answer.answer(request);
		if (message == null)
			return null;
		byte[] data = message.Save();
		// AnsHeader.transactionId at byte 4 (WebSocketConnectionManager.INDEX_ANS_TRANSACTION_ID)
		ByteBuffer.wrap(data).putLong(4, transactionId(request));
		return data;
	}

	/** ReqHeader.transactionId at byte 16 (WebSocketConnectionManager.INDEX_REQ_TRANSACTION_ID). */
	static long transactionId(byte[] request) {
		return request.length >= 24 ? ByteBuffer.wrap(request).getLong(16) : 0;
	}

	static <T extends IMessage> T load(T message, byte[] request) throws Exception {
		message.Load(request, 0);
		return message;
	}

	// ---- the answers ----

	Member memberByDevice(String device) {
		for (Member member : members.values())
			if (device != null && device.length() > 0 && device.equals(member.device))
				return member;
		return null;
	}

	Member memberByToken(String token) {
		for (Member member : members.values())
			if (token != null && token.length() > 0 && token.equals(member.token))
				return member;
		return null;
	}

	/** The member mapped to an account ("google"/"facebook" and its id), or null. */
	Member memberByAccount(String idp, String idpUserId) {
		for (Member member : members.values())
			if (idp.equals(member.idp) && idpUserId.equals(member.idpUserId))
				return member;
		return null;
	}

	/** The member data of a login's answer; the member it answers is online (HSPCore's state after a login). */
	static void putMemberData(ToastLoginAnsMemberData memberData, Member member, String oAuthProvider) {
		member.online = true;
		memberData.memberNo = member.memberNo;
		memberData.oAuthProvider = oAuthProvider;
		memberData.idType = member.idp; // HSPCore.loginType() reads "" as guest, else "google"/"facebook"
		memberData.oAuthUserID = member.idpUserId;
		memberData.nickname = member.nickname;
	}

	private IMessage guestLogin(byte[] data) throws Exception {
		ReqToastGuestLogin req = load(new ReqToastGuestLogin(), data);
		Member member = memberByDevice(req.clientUUID);
		if (member == null) {
			member = new Member(++lastMemberNo, req.clientUUID, UUID.randomUUID().toString());
			members.put(member.memberNo, member);
		}
		AnsToastGuestLogin ans = new AnsToastGuestLogin();
		putMemberData(ans.memberData, member, req.oAuthProvider);
		ans.token = member.token;
		return ans;
	}

	private IMessage autoLogin(byte[] data) throws Exception {
		ReqToastAutoLogin req = load(new ReqToastAutoLogin(), data);
		Member member = memberByDevice(req.clientUUID);
		if (member == null)
			member = memberByToken(req.token);
		AnsToastAutoLogin ans = new AnsToastAutoLogin();
		if (member == null) {
			ans.header.status = STATUS_LOGIN_FAIL;
			return ans;
		}
		putMemberData(ans.memberData, member, req.oAuthProvider);
		ans.token = member.token;
		return ans;
	}

	private IMessage setOnline(byte[] data) throws Exception {
		ReqToastSetOnline req = load(new ReqToastSetOnline(), data);
		Member member = members.get(req.memberNo);
		AnsToastSetOnline ans = new AnsToastSetOnline();
		if (member == null)
			ans.header.status = STATUS_LOGIN_FAIL;
		else
			member.online = true;
		return ans;
	}

	/** The heartbeat keeps its member online; it has no answer. */
	private IMessage heartBeat(byte[] data) throws Exception {
		ReqHeartBeat2 req = load(new ReqHeartBeat2(), data);
		Member member = members.get(req.header.memberNo);
		if (member != null)
			member.online = true;
		return null;
	}

	private IMessage setOffline(byte[] data) throws Exception {
		ReqSetOffline req = load(new ReqSetOffline(), data);
		Member member = members.get(req.header.memberNo);
		if (member != null)
			member.online = false;
		return new AnsSetOffline();
	}

	/** The server's UTC time as yyyyMMddHHmmss (CalendarUtil.convertString14ToDate). */
	private IMessage serverGMTTime(byte[] data) throws Exception {
		load(new ReqGetServerGMTTime(), data);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		AnsGetServerGMTTime ans = new AnsGetServerGMTTime();
		ans.serverGMTTime = format.format(new Date());
		return ans;
	}

	// ---- the lighthouse WebSocket ----

	// NanoWSD answers on the thread that read the request; Java-WebSocket's server can leave an answer queued
	// unsent when a worker thread sends it while the selector thread finishes a write pass.
	final class Lighthouse extends NanoWSD {
		/** The member each open connection belongs to: the one its latest login answer or request header names. */
		final Map<Connection, Long> memberOf = new ConcurrentHashMap<Connection, Long>();
		/** Login answers whose header (ending at byte 16) is followed by the member's data, the member number first. */
		final List<Integer> loginAnswers = Arrays.asList(AnsToastGuestLogin.nMsgID, AnsToastAutoLogin.nMsgID,
				AnsToastLoginByOAuth.nMsgID, AnsToastCheckLoginStatus.nMsgID, AnsToastMappingByOAuth.nMsgID);

		Lighthouse(String host, int port) {
			super(host, port);
		}

		@Override
		protected WebSocket openWebSocket(IHTTPSession handshake) {
			return new Connection(handshake);
		}

		/** Pushes a message nobody asked for (transaction id 0) to the member's connections. */
		void push(long memberNo, IMessage message) throws Exception {
			byte[] data = message.Save();
			for (Map.Entry<Connection, Long> entry : memberOf.entrySet())
				if (entry.getValue() == memberNo && entry.getKey().isOpen())
					entry.getKey().send(data);
		}

		final class Connection extends WebSocket {
			Connection(IHTTPSession handshake) {
				super(handshake);
			}

			@Override
			protected void onMessage(WebSocketFrame message) {
				if (message.getOpCode() != WebSocketFrame.OpCode.Binary)
					return;
				byte[] request = message.getBinaryPayload();
				if (request.length >= 40 && ByteBuffer.wrap(request).getLong(32) != 0)
					memberOf.put(this, ByteBuffer.wrap(request).getLong(32));
				try {
					byte[] answer = dispatch(request);
					if (answer != null) {
						ByteBuffer data = ByteBuffer.wrap(answer);
						if (answer.length >= 24 && loginAnswers.contains(data.getInt(0)) && data.getInt(12) == 0)
							memberOf.put(this, data.getLong(16));
						send(answer);
					}
				} catch (Exception e) {
					System.err.println("HSP stand-in: " + e);
					JSONObject error = new JSONObject();
					error.put("reqUri", request.length >= 4 ? String.valueOf(ByteBuffer.wrap(request).getInt(0)) : "");
					error.put("trId", transactionId(request));
					error.put("status", STATUS_ERROR);
					JSONArray frame = new JSONArray();
					frame.add("error");
					frame.add(error);
					frame.add(new JSONObject());
					try {
						send(frame.toJSONString());
					} catch (IOException closed) {
						System.err.println("HSP stand-in: " + closed);
					}
				}
			}

			@Override
			protected void onOpen() {
			}

			@Override
			protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
				memberOf.remove(this);
			}

			@Override
			protected void onPong(WebSocketFrame pong) {
			}

			@Override
			protected void onException(IOException exception) {
				memberOf.remove(this);
			}
		}
	}
}
