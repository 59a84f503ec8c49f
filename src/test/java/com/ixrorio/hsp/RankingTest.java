/*
 * Tests HSPRanking with two members: a reports through the SDK, and b sets its score with an XDR
 * request straight to the server. Results are compared as strings built by summary, one
 * "member:score#grade" per entry, and scope puts my own score ahead of the scope's list. The
 * single test covers ranking info, each scope and key query, a period reset, a refused score that
 * FailedDataCacheManager keeps and resends, and refusals for an unknown factor or member.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.HSPRanking.HSPRankingKey;
import com.ixrorio.hsp.HSPRanking.HSPRankingPeriod;
import com.ixrorio.hsp.HSPRanking.HSPRankingScope;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rankings through HSPRanking against the stand-in server, with a second member reporting through the server. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends HSPTestBase {
	/**
	 * The total period, which every query here uses.
	 */
	private static final HSPRankingPeriod TOTAL = HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL;

	/**
	 * Reports score under factor with the same text "x" and returns the awaited result.
	 */
	private static HSPResult report(double score, int factor) {
		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPRanking.reportRankingScore(score, factor, "x", result::set);
		return await(result);
	}

	private static HSPRanking ranking() {
		AtomicReference<HSPRanking> ranking = new AtomicReference<HSPRanking>();
		// Loads the ranking with arguments 1, 1 and awaits it; each call gives a fresh object.
		HSPRanking.loadRanking(1, 1, (loaded, result) -> ranking.set(loaded));
		return await(ranking);
	}

	/** "member:score#grade ..." of my score and the scores of the scope, in the current or the previous period. */
	private static String scope(HSPRankingScope scope, boolean previous) {
		AtomicReference<List<HSPScore>> scores = new AtomicReference<List<HSPScore>>();
		// My own score comes first and the scope's list follows, so with a at 30 and b at 50 the
		// result reads "a:30#2 b:50#1 a:30#2".
		HSPRanking.HSPQueryScoresByScopeCB cb = (myScore, list, result) -> {
			List<HSPScore> all = new ArrayList<HSPScore>(Collections.singletonList(myScore));
			all.addAll(list);
			scores.set(all);
		};
		if (previous)
			ranking().queryPreviousScoresByScope(scope, TOTAL, 1, 10, cb);
		else
			ranking().queryScoresByScope(scope, TOTAL, 1, 10, cb);
		return summary(await(scores));
	}

	private static String summary(List<HSPScore> scores) {
		StringBuilder text = new StringBuilder();
		for (HSPScore score : scores)
			text.append(score.getMemberNo()).append(':').append((int) score.getScore()).append('#').append(score.getGrade()).append(' ');
		return text.toString().trim();
	}

	@Test
	public void ranksTheReportedScores() throws Exception {
		long a = loginGuest().getMemberNo();
		OtherMember b = new OtherMember("ranking-b");

		// ranking infos: the game's ranking in every period, the total one representative
		AtomicReference<List<HSPRanking>> rankings = new AtomicReference<List<HSPRanking>>();
		AtomicReference<HSPRankingPeriod> repPeriod = new AtomicReference<HSPRankingPeriod>();
		HSPRanking.loadRankings(1, (list, repFactor, period, result) -> {
			repPeriod.set(period);
			rankings.set(list);
		});
		assertEquals(1, await(rankings).get(0).getFactor());
		assertEquals(TOTAL, repPeriod.get());
		assertEquals(Arrays.asList(HSPRankingPeriod.values()), rankings.get().get(0).getPeriods());
		assertTrue(ranking().getResetDate(HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY).after(new Date()));

		// a reported score moves the rank (scope: all)
		ReqSetRankingScore other = new ReqSetRankingScore();
		other.memberNo = b.memberNo;
		other.rankingFactor = 1;
		other.rankingScore = 50;
		assertEquals(0, b.send(other, new AnsSetRankingScore()).header.status);
		assertTrue(report(30, 1).isSuccess());
		assertEquals(a + ":30#2 " + b.memberNo + ":50#1 " + a + ":30#2", scope(HSPRankingScope.HSP_RANKINGSCOPE_ALL, false));
		report(80, 1);
		// After a reports 80, the grades swap: a becomes #1 and b #2.
		String both = a + ":80#1 " + b.memberNo + ":50#2";
		assertEquals(a + ":80#1 " + both, scope(HSPRankingScope.HSP_RANKINGSCOPE_ALL, false));

		// friends, in members, around a member, by ranking key
		assertEquals(a + ":80#1 " + a + ":80#1", scope(HSPRankingScope.HSP_RANKINGSCOPE_FRIEND, false));
		AtomicReference<HSPResult> followed = new AtomicReference<HSPResult>();
		HSPSocial.followMembers(Collections.singletonList(b.memberNo), (members, result) -> followed.set(result));
		assertTrue(await(followed).isSuccess());
		// Once a follows b, the game-mate scope lists both members.
		assertEquals(a + ":80#1 " + both, scope(HSPRankingScope.HSP_RANKINGSCOPE_GAMEMATE, false));
		AtomicReference<List<HSPScore>> scores = new AtomicReference<List<HSPScore>>();
		ranking().queryScoresByScopeInMembers(Collections.singletonList(b.memberNo), TOTAL, 1, 10, (my, list, result) -> scores.set(list));
		assertEquals(both, summary(await(scores)));
		scores.set(null);
		ranking().queryScoresAroundMemberNo(b.memberNo, TOTAL, 1, 0, (list, result) -> scores.set(list));
		assertEquals(both, summary(await(scores)));
		scores.set(null);
		// Two keys for b, total and daily, each give b's 50 at grade 2.
		HSPRanking.queryScores(b.memberNo, 1, Arrays.asList(HSPRankingKey.getRankingKey(1, TOTAL),
				HSPRankingKey.getRankingKey(1, HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY)), (list, result) -> scores.set(list));
		assertEquals(b.memberNo + ":50#2 " + b.memberNo + ":50#2", summary(await(scores)));

		// the previous period keeps its scores after the reset
		server.game.resetRanking(1, 'T');
		report(20, 1);
		assertEquals(a + ":80#1 " + both, scope(HSPRankingScope.HSP_RANKINGSCOPE_ALL, true));
		assertEquals(a + ":20#1 " + a + ":20#1", scope(HSPRankingScope.HSP_RANKINGSCOPE_ALL, false));

		// a score the server can't take now is kept and resent (as after the next login)
		server.game.scoreReportStatus = 4097;
		assertTrue(report(90, 1).isSuccess());
		server.game.scoreReportStatus = 0;
		assertEquals(a + ":20#1 " + a + ":20#1", scope(HSPRankingScope.HSP_RANKINGSCOPE_ALL, false));
		FailedDataCacheManager.reportCachedRankingScores();
		String current = null;
		// The resend is not awaited, so the scope is polled up to 50 times until a's 90 appears.
		for (int i = 0; i < 50 && !(a + ":90#1 " + a + ":90#1").equals(current); i++)
			current = scope(HSPRankingScope.HSP_RANKINGSCOPE_ALL, false);
		assertEquals(a + ":90#1 " + a + ":90#1", current);

		// an unknown ranking or member is refused
		assertFalse(report(10, 9).isSuccess());
		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		// No member has number 424242, so the query around it fails.
		ranking().queryScoresAroundMemberNo(424242L, TOTAL, 1, 1, (list, r) -> result.set(r));
		assertFalse(await(result).isSuccess());
	}
}
