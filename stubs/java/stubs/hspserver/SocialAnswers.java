// Part of the stand-in HSP server (see HSPServer.java): profiles and social: follow, block, lists, searches, address book, invitations, id mapping.
package stubs.hspserver;

import XDR.IMessage;

import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;
import com.ixrorio.hsp.xdr.hsp13.response.ProfileOnline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.simple.JSONObject;

public final class SocialAnswers extends Area {

	/** HSPDetailedProfile.HSPRelationType values (2 blocks). */
	static final int NONE = 0, FOLLOW = 1;

	/** Each member's relations: member -> (other member -> FOLLOW or block), in the order made. */
	final Map<Long, Map<Long, Integer>> relations = new HashMap<Long, Map<Long, Integer>>();
	/** The game numbers each member's requests came from, the latest last. */
	final Map<Long, LinkedHashSet<Integer>> games = new HashMap<Long, LinkedHashSet<Integer>>();

	SocialAnswers(HSPServer server) {
		super(server);
		on(ReqGetProfileOnlineList.nMsgID, this::profiles);
		on(ReqGetProfileDetail.nMsgID, this::profileDetail);
		on(ReqGetBothRelation.nMsgID, this::bothRelation);
		on(ReqGetPhotoUrlList.nMsgID, this::photoUrls);
		on(ReqGetCurrentGameNo.nMsgID, this::currentGames);
		on(ReqAddInRelationList.nMsgID, this::addRelations);
		on(ReqDeleteInRelationList.nMsgID, this::deleteRelations);
		on(ReqGetRelationCount.nMsgID, this::relationCount);
		on(ReqGetRelationList.nMsgID, this::relationList);
		on(ReqGetFollowerList.nMsgID, this::followers);
		on(ReqSearchNickname.nMsgID, this::searchNickname);
		on(ReqGetMemberPhoneNoList.nMsgID, this::phoneNumbers);
		on(ReqSendRecommendSms.nMsgID, this::inviteBySms);
		on(ReqSendRecommendEmail.nMsgID, this::inviteByEmail);
		on(ReqGetOAuthIdListByMemberNoList.nMsgID, this::idpIdsOf);
	}

	/** Stands for the account area's phone certification in tests: the masked number (EncryptUtil.maskPhoneNumber). */
	public void setPhoneNo(long memberNo, String phoneNo) {
		synchronized (server) {
			server.members.get(memberNo).phoneNo = phoneNo;
		}
	}

	/** Stands for the account area's nickname report in tests. */
	public void setNickname(long memberNo, String nickname) {
		synchronized (server) {
			server.members.get(memberNo).nickname = nickname;
		}
	}

	/** Registers an answer that first notes the game the requesting member plays (ReqHeader after the message id). */
	private void on(int msgId, HSPServer.Answer answer) {
		server.answers.put(msgId, request -> {
			ReqHeader header = new ReqHeader();
			header.SetSubMessageFlag(true);
			header.Load(request, 4);
			if (server.members.containsKey(header.memberNo)) {
				LinkedHashSet<Integer> played = games.computeIfAbsent(header.memberNo, no -> new LinkedHashSet<Integer>());
				played.remove(header.gameNo);
				played.add(header.gameNo);
			}
			return answer.answer(request);
		});
	}

	private Map<Long, Integer> relationsOf(long memberNo) {
		return relations.computeIfAbsent(memberNo, no -> new LinkedHashMap<Long, Integer>());
	}

	private int relation(long from, long to) {
		Integer type = relationsOf(from).get(to);
		return type == null ? NONE : type;
	}

	private int recentGame(long memberNo) {
		int game = 0;
		for (int no : games.getOrDefault(memberNo, new LinkedHashSet<Integer>()))
			game = no;
		return game;
	}

	/** The persona JSON HSPProfile reads from the reserved field: photo ("pho") and thumbnail ("thm") URLs. */
	@SuppressWarnings("unchecked")
	private String photos(long memberNo) {
		JSONObject photos = new JSONObject();
		photos.put("pho", server.account.photoUrl(memberNo, false));
		photos.put("thm", server.account.photoUrl(memberNo, true));
		return photos.toJSONString();
	}

	private Profile profile(HSPServer.Member member) {
		Profile profile = new Profile();
		profile.memberNo = member.memberNo;
		profile.nickname = member.nickname;
		profile.validCode = "V"; // "D" for a withdrawn member; withdrawn members are gone from the server
		profile.exposeOnline = member.exposeOnline;
		profile.lastLoginTime = "";
		profile.recentlyPlayedGameNo = recentGame(member.memberNo);
		profile.reserved = photos(member.memberNo);
		return profile;
	}

	/** The profiles of the members in one relation of a member, from offset, at most count. */
	private Vector<Profile> relationProfiles(long memberNo, int type, int offset, int count) {
		List<Long> memberNos = new ArrayList<Long>();
		for (Map.Entry<Long, Integer> entry : relationsOf(memberNo).entrySet())
			if (entry.getValue() == type)
				memberNos.add(entry.getKey());
		return page(memberNos, offset, count);
	}

	private Vector<Profile> page(List<Long> memberNos, int offset, int count) {
		Vector<Profile> profiles = new Vector<Profile>();
		for (int i = offset; i < memberNos.size() && profiles.size() < count; i++)
			profiles.add(profile(server.members.get(memberNos.get(i))));
		return profiles;
	}

	// ---- profiles ----

	private IMessage profiles(byte[] data) throws Exception {
		ReqGetProfileOnlineList req = HSPServer.load(new ReqGetProfileOnlineList(), data);
		AnsGetProfileOnlineList ans = new AnsGetProfileOnlineList();
		for (long memberNo : req.memberNoList) {
			HSPServer.Member member = server.members.get(memberNo);
			if (member == null)
				continue;
			Profile profile = profile(member);
			ProfileOnline online = new ProfileOnline();
			online.memberNo = memberNo;
			online.online = member.online;
			online.nickname = profile.nickname;
			online.validCode = profile.validCode;
			online.exposeOnline = profile.exposeOnline;
			online.lastLoginTime = profile.lastLoginTime;
			online.recentlyPlayedGameNo = profile.recentlyPlayedGameNo;
			online.reserved = profile.reserved;
			ans.memberNoList.add(memberNo);
			ans.profileMap.put(memberNo, online);
		}
		return ans;
	}

	private IMessage profileDetail(byte[] data) throws Exception {
		ReqGetProfileDetail req = HSPServer.load(new ReqGetProfileDetail(), data);
		HSPServer.Member member = server.members.get(req.memberNo);
		AnsGetProfileDetail ans = new AnsGetProfileDetail();
		if (member == null) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		ans.nicknameChanged = member.nickname.length() > 0;
		ans.gender = member.gender;
		ans.age = member.age();
		ans.todayWord = member.todayWords;
		ans.gameUserData = member.gameUserData;
		ans.phoneNo = member.phoneNo;
		ans.playedGameNoList.addAll(games.getOrDefault(req.memberNo, new LinkedHashSet<Integer>()));
		return ans;
	}

	private IMessage bothRelation(byte[] data) throws Exception {
		ReqGetBothRelation req = HSPServer.load(new ReqGetBothRelation(), data);
		AnsGetBothRelation ans = new AnsGetBothRelation();
		if (!server.members.containsKey(req.targetMemberNo)) {
			ans.header.status = HSPServer.STATUS_ERROR;
			return ans;
		}
		ans.forwardRelationType = relation(req.memberNo, req.targetMemberNo);
		ans.backwardRelationType = relation(req.targetMemberNo, req.memberNo);
		return ans;
	}

	private IMessage photoUrls(byte[] data) throws Exception {
		ReqGetPhotoUrlList req = HSPServer.load(new ReqGetPhotoUrlList(), data);
		AnsGetPhotoUrlList ans = new AnsGetPhotoUrlList();
		for (long memberNo : req.memberNoList) {
			if (server.members.containsKey(memberNo)) {
				ans.memberNoList.add(memberNo);
				ans.photoUrlMap.put(memberNo, photos(memberNo));
			}
		}
		return ans;
	}

	/** A member online plays the game its requests came from last; 0 for one offline. */
	private IMessage currentGames(byte[] data) throws Exception {
		ReqGetCurrentGameNo req = HSPServer.load(new ReqGetCurrentGameNo(), data);
		AnsGetCurrentGameNo ans = new AnsGetCurrentGameNo();
		for (long memberNo : req.memberNoList) {
			HSPServer.Member member = server.members.get(memberNo);
			if (member != null)
				ans.currentGameNoMap.put(memberNo, member.online ? recentGame(memberNo) : 0);
		}
		return ans;
	}

	// ---- relations ----

	/** Follows or blocks members (one relation to each: blocking a followed member ends the follow); an unknown member fails it all. */
	private IMessage addRelations(byte[] data) throws Exception {
		ReqAddInRelationList req = HSPServer.load(new ReqAddInRelationList(), data);
		AnsAddInRelationList ans = new AnsAddInRelationList();
		for (long memberNo : req.memberNoList) {
			if (!server.members.containsKey(memberNo)) {
				ans.header.status = HSPServer.STATUS_ERROR;
				return ans;
			}
		}
		for (long memberNo : req.memberNoList) {
			relationsOf(req.memberNo).remove(memberNo);
			relationsOf(req.memberNo).put(memberNo, req.relationType);
			ans.profileList.add(profile(server.members.get(memberNo)));
		}
		return ans;
	}

	private IMessage deleteRelations(byte[] data) throws Exception {
		ReqDeleteInRelationList req = HSPServer.load(new ReqDeleteInRelationList(), data);
		for (long memberNo : req.memberNoList)
			relationsOf(req.memberNo).remove(memberNo, req.relationType);
		return new AnsDeleteInRelationList();
	}

	private IMessage relationCount(byte[] data) throws Exception {
		ReqGetRelationCount req = HSPServer.load(new ReqGetRelationCount(), data);
		AnsGetRelationCount ans = new AnsGetRelationCount();
		for (int type : relationsOf(req.memberNo).values())
			if (type == req.relationType)
				ans.count++;
		return ans;
	}

	private IMessage relationList(byte[] data) throws Exception {
		ReqGetRelationList req = HSPServer.load(new ReqGetRelationList(), data);
		AnsGetRelationList ans = new AnsGetRelationList();
		ans.profileList = relationProfiles(req.memberNo, req.relationType, req.offset, req.count);
		return ans;
	}

	/** The members who follow a member. */
	private IMessage followers(byte[] data) throws Exception {
		ReqGetFollowerList req = HSPServer.load(new ReqGetFollowerList(), data);
		List<Long> memberNos = new ArrayList<Long>();
		for (long memberNo : server.members.keySet())
			if (relation(memberNo, req.memberNo) == FOLLOW)
				memberNos.add(memberNo);
		AnsGetFollowerList ans = new AnsGetFollowerList();
		ans.profileList = page(memberNos, req.offset, req.count);
		return ans;
	}

	/** The members whose nickname holds the searched text (case ignored), the searcher left out. */
	private IMessage searchNickname(byte[] data) throws Exception {
		ReqSearchNickname req = HSPServer.load(new ReqSearchNickname(), data);
		String text = req.searchNickname.toLowerCase();
		List<Long> memberNos = new ArrayList<Long>();
		for (HSPServer.Member member : server.members.values())
			if (member.memberNo != req.memberNo && text.length() > 0 && member.nickname.toLowerCase().contains(text))
				memberNos.add(member.memberNo);
		AnsSearchNickname ans = new AnsSearchNickname();
		ans.profileList = page(memberNos, req.offset, req.count);
		return ans;
	}

	// ---- address book, invitations, id mapping ----

	/** The certified (masked) phone numbers of the members asked for; "0" for a member without one. */
	private IMessage phoneNumbers(byte[] data) throws Exception {
		ReqGetMemberPhoneNoList req = HSPServer.load(new ReqGetMemberPhoneNoList(), data);
		AnsGetMemberPhoneNoList ans = new AnsGetMemberPhoneNoList();
		for (long memberNo : req.memberNoList) {
			HSPServer.Member member = server.members.get(memberNo);
			if (member != null) {
				ans.memberNoList.add(memberNo);
				ans.phoneNoMap.put(memberNo, member.phoneNo.length() > 0 ? member.phoneNo : "0");
			}
		}
		return ans;
	}

	/** An invitation (the server sends nothing on): from a member, to a phone number (masked) or an email address. */
	private IMessage inviteBySms(byte[] data) throws Exception {
		ReqSendRecommendSms req = HSPServer.load(new ReqSendRecommendSms(), data);
		AnsSendRecommendSms ans = new AnsSendRecommendSms();
		if (!server.members.containsKey(req.memberNo) || "0".equals(req.receiverPhoneNo))
			ans.header.status = HSPServer.STATUS_ERROR;
		return ans;
	}

	private IMessage inviteByEmail(byte[] data) throws Exception {
		ReqSendRecommendEmail req = HSPServer.load(new ReqSendRecommendEmail(), data);
		AnsSendRecommendEmail ans = new AnsSendRecommendEmail();
		if (!server.members.containsKey(req.memberNo) || req.receiverEmailAddress.indexOf('@') < 1)
			ans.header.status = HSPServer.STATUS_ERROR;
		return ans;
	}

	/** The OAuth ids the members logged in with: the mapped account's, a guest's device UUID. */
	private IMessage idpIdsOf(byte[] data) throws Exception {
		ReqGetOAuthIdListByMemberNoList req = HSPServer.load(new ReqGetOAuthIdListByMemberNoList(), data);
		AnsGetOAuthIdListByMemberNoList ans = new AnsGetOAuthIdListByMemberNoList();
		for (long memberNo : req.memberNoList) {
			HSPServer.Member member = server.members.get(memberNo);
			if (member != null)
				ans.oauthIdMap.put(memberNo, member.idp.length() > 0 ? member.idpUserId : member.device);
		}
		return ans;
	}
}
