// Part of the stand-in HSP server (see HSPServer.java): the account: Google and Facebook login, logout, withdraw, remapping, my profile.
// - /toast/tokenLogin.nhn (the launching info's loginUrl.toastLoginUrl): trades a Google or Facebook token for a Toast
//   OAuth token (JSON). The stand-in can't ask Google or Facebook: the token names the account (same token, same account);
//   the request must name the idp id that the launching info hands out for that idp.
// - ReqToastLoginByOAuth maps the account of a Toast OAuth token to a member (made at its first login).
// - logout ends the member's session token, withdraw removes the member, remapping moves the account to the device's member.
// - my profile: what the member reports is kept on its Member; /photo/{memberNo}/{slot}[/thumbnail] (serverInfos.PHOTO)
//   stores (POST), serves (GET) and deletes (DELETE) the profile photo.
package stubs.hspserver;

import XDR.IMessage;

import com.ixrorio.hsp.xdr.hsp13.request.ExposeIdpOption;
import com.ixrorio.hsp.xdr.hsp13.request.ExposePropertyOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGender;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGender;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.simple.JSONObject;

/**
 * Answers the account messages and serves two HTTP paths: the token login and the profile photos.
 * Everything it hands out lives only in this object's maps and in the server's members, so a new
 * server knows none of it. These are the Toast OAuth tokens, the certification numbers and the
 * withdrawn member numbers. The token login must come first: loginByOAuth and remap look the token
 * up in oAuthTokens. A token found there is accepted for as long as the server runs, whatever
 * "expires_in" reports.
 */
public final class AccountAnswers extends Area {

	static final int STATUS_ALREADY_MAPPED = 1310829; // the account already has a member (SupportHSPAccount, HSPCore)
	static final String FACEBOOK_APP_ID = "396551230403051";
	static final String GOOGLE_CLIENT_ID = "SKPANSAM.apps.googleusercontent.com";

	/** Toast OAuth tokens handed out by the token login: token -> {idp, the account's id}. */
	private final Map<String, String[]> oAuthTokens = new HashMap<String, String[]>();
	/** Certification numbers sent by SMS: member number -> {masked phone number, number}. */
	private final Map<Long, String[]> certifications = new HashMap<Long, String[]>();
	private final Random random = new Random();
	/** The members that withdrew: their numbers log in no more. */
	private final Set<Long> withdrawn = new HashSet<Long>();

	AccountAnswers(HSPServer server) {
		super(server);
		server.answers.put(ReqToastLoginByOAuth.nMsgID, this::loginByOAuth);
		server.answers.put(ReqToastUpdateLoginStatus.nMsgID, this::updateLoginStatus);
		server.answers.put(ReqNotifySyncMemberInfo.nMsgID, this::syncMemberInfo);
		server.answers.put(ReqToastLogout.nMsgID, this::logout);
		server.answers.put(ReqToastWithdrawAccount.nMsgID, this::withdraw);
		server.answers.put(ReqToastReMappingByOAuth.nMsgID, this::remap);
		server.answers.put(ReqGetMyProfile.nMsgID, this::myProfile);
		server.answers.put(ReqSetNickname.nMsgID, this::nickname);
		server.answers.put(ReqSetTodayWord.nMsgID, this::todayWords);
		server.answers.put(ReqSetBirthDate.nMsgID, this::birthDate);
		server.answers.put(ReqSetGender.nMsgID, this::gender);
		server.answers.put(ReqSetIdpId.nMsgID, this::idpId);
		server.answers.put(ReqSetGameUserData.nMsgID, this::gameUserData);
		server.answers.put(ReqSetExposeOption.nMsgID, this::exposeOption);
		server.answers.put(ReqSendCertNoSms.nMsgID, this::sendCertification);
		server.answers.put(ReqSetPhoneNo.nMsgID, this::phoneNo);
	}

	@Override
	@SuppressWarnings("unchecked")
	void start(HttpServer http) {
		String base = "http://127.0.0.1:" + HSPServer.PORT;
		Map<String, Object> idpInfo = (Map<String, Object>) server.launchingInfo.get("idpInfo");
		idpInfo.put("facebook", idp(FACEBOOK_APP_ID, "SKPANSAM", "SKPANSAM-facebook-secret"));
		idpInfo.put("google", idp(GOOGLE_CLIENT_ID, "SKPANSAM", ""));
		Map<String, Object> loginUrl = new LinkedHashMap<String, Object>();
		loginUrl.put("toastLoginUrl", base + "/toast/");
		server.launchingInfo.put("loginUrl", loginUrl);
		((Map<String, Object>) server.launchingInfo.get("serverInfos")).put("PHOTO", base);
		http.createContext("/toast/tokenLogin.nhn", this::tokenLogin);
		http.createContext("/photo/", this::photo);
	}

	private static Map<String, Object> idp(String id, String clientId, String secret) {
		Map<String, Object> idp = new LinkedHashMap<String, Object>();
		idp.put("id", id);
		idp.put("clientId", clientId);
		idp.put("secret", secret);
		return idp;
	}

	/** Test hook: the certification number the member's phone got by SMS, or 0 for none. */
	public synchronized int certificationSentTo(long memberNo) {
		String[] sent = certifications.get(memberNo);
		return sent == null ? 0 : Integer.parseInt(sent[1]);
	}

	// ---- HTTP: token login and photos ----

	@SuppressWarnings("unchecked")
	private void tokenLogin(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		JSONObject answer = new JSONObject();
		synchronized (server) {
			String idp = query.get("snsCd");
			String token = query.get("snsToken");
			Map<String, Object> idpInfo = (Map<String, Object>) ((Map<String, Object>) server.launchingInfo.get("idpInfo")).get(idp);
			if (idpInfo == null || !idpInfo.get("id").equals(query.get("snsClientId")) || token == null || token.length() == 0) {
				answer.put("errorType", "error"); // LoginUtil ends such a login with "wrong OAuthToken"
			} else {
				String accessToken = UUID.randomUUID().toString();
				oAuthTokens.put(accessToken, new String[] { idp, token });
				answer.put("errorType", "success");
				answer.put("access_token", accessToken);
				answer.put("access_token_secret", UUID.randomUUID().toString());
				answer.put("expires_in", "3600");
			}
		}
		HSPServer.reply(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private void photo(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/"); // "", "photo", memberNo, slot [, "thumbnail"]
		byte[] body = exchange.getRequestBody().readAllBytes();
		int code = 404;
		byte[] answer = new byte[0];
		synchronized (server) {
			HSPServer.Member member = path.length >= 4 ? server.members.get(parseLong(path[2])) : null;
			if (member != null && "1".equals(path[3])) {
				String method = exchange.getRequestMethod();
				if ("POST".equals(method) && body.length > 0) {
					member.photo = body;
					code = 200;
				} else if ("DELETE".equals(method) && member.photo != null) {
					member.photo = null;
					code = 200;
				} else if ("GET".equals(method) && member.photo != null) {
					answer = member.photo;
					code = 200;
				}
			}
		}
		if (code == 200 && answer.length > 0)
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		HSPServer.reply(exchange, code, answer);
	}

	private static long parseLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Where the photo service (serverInfos.PHOTO) serves a member's profile photo: the address HSPImageService.getUserPhotoUrl builds. */
	String photoUrl(long memberNo, boolean thumbnail) {
		return "http://127.0.0.1:" + HSPServer.PORT + "/photo/" + memberNo + "/1" + (thumbnail ? "/thumbnail" : "");
	}

	// ---- login, logout, withdraw, remapping ----

	private IMessage loginByOAuth(byte[] data) throws Exception {
		ReqToastLoginByOAuth req = HSPServer.load(new ReqToastLoginByOAuth(), data);
		String[] account = req.oAuthData == null ? null : oAuthTokens.get(req.oAuthData.token);
		AnsToastLoginByOAuth ans = new AnsToastLoginByOAuth();
		if (account == null) {
			ans.header.status = HSPServer.STATUS_LOGIN_FAIL;
			return ans;
		}
		HSPServer.Member member = server.memberByAccount(account[0], account[1]);
		if (member == null) {
			member = new HSPServer.Member(++server.lastMemberNo, null, UUID.randomUUID().toString());
			member.idp = account[0];
			member.idpUserId = account[1];
			server.members.put(member.memberNo, member);
		}
		HSPServer.putMemberData(ans.memberData, member, req.oAuthProvider);
		ans.token = member.token;
		ans.oAuthAccessToken = req.oAuthData.token;
		return ans;
	}

	/** The member whose session token (or, for a guest, device) a request names, or null. */
	private HSPServer.Member sessionMember(String token, String clientUUID) {
		HSPServer.Member member = server.memberByToken(token);
		return member != null ? member : server.memberByDevice(clientUUID);
	}

	private IMessage updateLoginStatus(byte[] data) throws Exception {
		ReqToastUpdateLoginStatus req = HSPServer.load(new ReqToastUpdateLoginStatus(), data);
		HSPServer.Member member = sessionMember(req.token, req.clientUUID);
		if (member == null && req.memberNo > 0 && !server.members.containsKey(req.memberNo) && !withdrawn.contains(req.memberNo)) {
			// a server started anew (a test's) takes the member the device holds
			member = new HSPServer.Member(req.memberNo, req.clientUUID, req.token);
			server.members.put(member.memberNo, member);
			server.lastMemberNo = Math.max(server.lastMemberNo, member.memberNo);
		}
		AnsToastUpdateLoginStatus ans = new AnsToastUpdateLoginStatus();
		if (member == null || member.memberNo != req.memberNo) {
			ans.header.status = HSPServer.STATUS_LOGIN_FAIL;
			return ans;
		}
		HSPServer.putMemberData(ans.memberData, member, req.oAuthProvider);
		return ans;
	}

	/** A member's info changed on the device (HSPCore.sendNotifySyncMemberInfo): known members are answered. */
	private IMessage syncMemberInfo(byte[] data) throws Exception {
		ReqNotifySyncMemberInfo req = HSPServer.load(new ReqNotifySyncMemberInfo(), data);
		AnsNotifySyncMemberInfo ans = new AnsNotifySyncMemberInfo();
		if (!server.members.containsKey(req.memberNo))
			ans.header.status = HSPServer.STATUS_LOGIN_FAIL;
		return ans;
	}

	private IMessage logout(byte[] data) throws Exception {
		ReqToastLogout req = HSPServer.load(new ReqToastLogout(), data);
		HSPServer.Member member = server.memberByToken(req.token);
		AnsToastLogout ans = new AnsToastLogout();
		if (member == null) {
			ans.header.status = HSPServer.STATUS_LOGIN_FAIL;
			return ans;
		}
		member.online = false;
		member.token = UUID.randomUUID().toString(); // the old session token logs in no more
		return ans;
	}

	private IMessage withdraw(byte[] data) throws Exception {
		ReqToastWithdrawAccount req = HSPServer.load(new ReqToastWithdrawAccount(), data);
		HSPServer.Member member = sessionMember(req.token, req.clientUUID);
		AnsToastWithdrawAccount ans = new AnsToastWithdrawAccount();
		if (member == null)
			ans.header.status = HSPServer.STATUS_LOGIN_FAIL;
		else {
			server.members.remove(member.memberNo);
			withdrawn.add(member.memberNo);
		}
		return ans;
	}

	/** Maps the account to the device's member; an account with another member moves only with overwrite "Y". */
	private IMessage remap(byte[] data) throws Exception {
		ReqToastReMappingByOAuth req = HSPServer.load(new ReqToastReMappingByOAuth(), data);
		HSPServer.Member member = sessionMember(req.token, req.clientUUID);
		String[] account = req.oAuthData == null ? null : oAuthTokens.get(req.oAuthData.token);
		AnsToastReMappingByOAuth ans = new AnsToastReMappingByOAuth();
		if (member == null || account == null) {
			ans.header.status = HSPServer.STATUS_LOGIN_FAIL;
			return ans;
		}
		HSPServer.Member previous = server.memberByAccount(account[0], account[1]);
		if (previous != null && previous != member) {
			if (!"Y".equals(req.overwriteYN)) {
				ans.header.status = STATUS_ALREADY_MAPPED;
				ans.memberData.memberNo = previous.memberNo; // HSPSilosService keeps it as ALREADY_MEMBERNO
				return ans;
			}
			previous.idp = "";
			previous.idpUserId = null;
		}
		member.idp = account[0];
		member.idpUserId = account[1];
		HSPServer.putMemberData(ans.memberData, member, req.oAuthProvider);
		ans.token = member.token;
		ans.oAuthAccessToken = req.oAuthData.token;
		return ans;
	}

	// ---- my profile ----

	private IMessage myProfile(byte[] data) throws Exception {
		ReqGetMyProfile req = HSPServer.load(new ReqGetMyProfile(), data);
		HSPServer.Member member = server.members.get(req.memberNo);
		AnsGetMyProfile ans = new AnsGetMyProfile();
		if (member == null) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		ans.profile.memberNo = member.memberNo;
		ans.profile.nickname = member.nickname;
		ans.profile.exposeOnline = member.exposeOnline;
		JSONObject reserved = new JSONObject();
		if (member.photo != null) {
			reserved.put("pho", photoUrl(member.memberNo, false));
			reserved.put("thm", photoUrl(member.memberNo, true));
		}
		ans.profile.reserved = reserved.toJSONString();
		ans.phoneNo = member.phoneNo;
		return ans;
	}

	/** The member a profile request names, or null (the answer then carries STATUS_ERROR). */
	private HSPServer.Member member(long memberNo, AnsHeader header) {
		HSPServer.Member member = server.members.get(memberNo);
		if (member == null)
			header.status = HSPServer.STATUS_ERROR;
		return member;
	}

	private IMessage nickname(byte[] data) throws Exception {
		ReqSetNickname req = HSPServer.load(new ReqSetNickname(), data);
		AnsSetNickname ans = new AnsSetNickname();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member != null)
			member.nickname = req.nickname;
		return ans;
	}

	private IMessage todayWords(byte[] data) throws Exception {
		ReqSetTodayWord req = HSPServer.load(new ReqSetTodayWord(), data);
		AnsSetTodayWord ans = new AnsSetTodayWord();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member != null)
			member.todayWords = req.todayWord;
		return ans;
	}

	/** Keeps the birth date (yyyyMMdd000000) and answers the age it gives today. */
	private IMessage birthDate(byte[] data) throws Exception {
		ReqSetBirthDate req = HSPServer.load(new ReqSetBirthDate(), data);
		AnsSetBirthDate ans = new AnsSetBirthDate();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member == null)
			return ans;
		member.birthDate = req.birthDate;
		ans.age = member.age();
		return ans;
	}

	private IMessage gender(byte[] data) throws Exception {
		ReqSetGender req = HSPServer.load(new ReqSetGender(), data);
		AnsSetGender ans = new AnsSetGender();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member != null)
			member.gender = req.gender;
		return ans;
	}

	private IMessage idpId(byte[] data) throws Exception {
		ReqSetIdpId req = HSPServer.load(new ReqSetIdpId(), data);
		AnsSetIdpId ans = new AnsSetIdpId();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member != null)
			member.idpIds.put(req.idpCode, req.idpId);
		return ans;
	}

	private IMessage gameUserData(byte[] data) throws Exception {
		ReqSetGameUserData req = HSPServer.load(new ReqSetGameUserData(), data);
		AnsSetGameUserData ans = new AnsSetGameUserData();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member != null)
			member.gameUserData = req.gameUserData;
		return ans;
	}

	private IMessage exposeOption(byte[] data) throws Exception {
		ReqSetExposeOption req = HSPServer.load(new ReqSetExposeOption(), data);
		AnsSetExposeOption ans = new AnsSetExposeOption();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member == null)
			return ans;
		for (ExposePropertyOption option : req.exposePropList) {
			if ("online".equals(option.exposeCode))
				member.exposeOnline = option.expose;
			else if ("age".equals(option.exposeCode))
				member.exposeAge = option.expose;
			else if ("gender".equals(option.exposeCode))
				member.exposeGender = option.expose;
		}
		for (ExposeIdpOption option : req.exposeIdpList)
			member.exposeIdps.put(option.idpCode, option.expose);
		return ans;
	}

	/** "Sends" a certification number to the phone by SMS: certificationSentTo tells it. */
	private IMessage sendCertification(byte[] data) throws Exception {
		ReqSendCertNoSms req = HSPServer.load(new ReqSendCertNoSms(), data);
		AnsSendCertNoSms ans = new AnsSendCertNoSms();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member == null)
			return ans;
		if (req.phoneNo == null || "0".equals(req.phoneNo)) {
			ans.header.status = HSPServer.STATUS_ERROR; // EncryptUtil.maskPhoneNumber gives 0 for no phone number
			return ans;
		}
		certifications.put(member.memberNo, new String[] { req.phoneNo, String.valueOf(100000 + random.nextInt(900000)) });
		return ans;
	}

	/** Keeps the phone number the certification number was sent to, when the number matches. */
	private IMessage phoneNo(byte[] data) throws Exception {
		ReqSetPhoneNo req = HSPServer.load(new ReqSetPhoneNo(), data);
		AnsSetPhoneNo ans = new AnsSetPhoneNo();
		HSPServer.Member member = member(req.memberNo, ans.header);
		if (member == null)
			return ans;
		String[] sent = certifications.get(member.memberNo);
		if (sent == null || Integer.parseInt(sent[1]) != req.certificationNo) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		certifications.remove(member.memberNo);
		member.phoneNo = sent[0];
		ans.phoneNo = sent[0];
		return ans;
	}
}
