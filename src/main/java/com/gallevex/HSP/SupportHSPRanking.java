/*
 * Loads leaderboard data for the current game and writes the results to the debug log. Each public
 * method starts an asynchronous ranking load and starts a score query inside that load's callback,
 * so a score query runs only after its ranking load succeeds. The no-argument form loads every
 * ranking and uses the first one. The versioned forms load one ranking by version. A failure at
 * either step is logged with its result and goes no further.
 */
package com.gallevex.HSP;

import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.milevo.SKPANSAM.Debug;
import com.milevo.SKPANSAM.MainActivity;

import java.util.Iterator;
import java.util.List;

public class SupportHSPRanking {
	private HSPController _hspController;

	public SupportHSPRanking(HSPController controller) {
		this._hspController = controller;
	}
	
	public void GetRankingList(){
		// The cast relies on actInstance being a MainActivity; its game number selects which
		// game's rankings are loaded.
		int gameNo = ((MainActivity)MainActivity.actInstance).GetGameNO();
		HSPRanking.loadRankings(gameNo, new HSPRanking.HSPLoadRankingsCB() {
			@Override
			public void onRankingsLoad(final List<HSPRanking> rankingList, int version, HSPRanking.HSPRankingPeriod period,
					HSPResult result) {
				if (result.isSuccess()) {
					Debug.Log("RequestRankingSuccess");
					// only the first ranking is queried
					Iterator<HSPRanking> iterator = rankingList.iterator();
					// If the list is empty, no score query is made and nothing more is logged.
					if (iterator.hasNext()) {
						final HSPRanking ranking = iterator.next();
						Debug.Log("Ranking " + version + ", " + result);
						// Queries the all-players scope over the total period, passing 1 and 10 as
						// the two range arguments.
						ranking.queryScoresByScope(HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL,
								HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL, 1, 10, new HSPRanking.HSPQueryScoresByScopeCB() {
									@Override
									public void onScoresReceive(HSPScore fromMe, List<HSPScore> scoreList,
											HSPResult result) {
										if (result.isSuccess()) {
											// Logs the caller's own score with the ranking's unit
											// appended, then one line per returned entry with its
											// member number, grade and score.
											Debug.Log("내 랭킹 점수 : "+ fromMe.getScore() + ranking.getUnit());
											for (int i = 0; i < scoreList.size(); i++) {
												HSPScore score = scoreList.get(i);
												Debug.Log("고유번호 : " + score.getMemberNo()
													+ " 등수 : " + score.getGrade()
													+ " 점수 : " + score.getScore()
													+ ranking.getUnit());
											}
										} else {
											Debug.Log("랭킹 스코어 정보 로드 실패 : " + result);
										}
									}
								});
					}
				} else {
					Debug.Log("랭킹 정보 로드 실패 : " + result);
				}
			}
			
		});
	}
	
	/**
	 * Runs the same chain as the no-argument form, but loads only the ranking with this version,
	 * so no list needs handling.
	 */
	public void GetRankingList(int version){
		HSPRanking.loadRanking(((MainActivity)MainActivity.actInstance).GetGameNO(), version, new HSPRanking.HSPLoadRankingCB() {
			@Override
			public void onRankingLoad(final HSPRanking ranking, HSPResult result) {
				if (result.isSuccess()) {
					Debug.Log("RequestRankingSuccess");
					Debug.Log("Ranking " + ranking.getFactor() + ", " + result);
					ranking.queryScoresByScope(HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL,
							HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL, 1, 10, new HSPRanking.HSPQueryScoresByScopeCB() {
								@Override
								public void onScoresReceive(HSPScore fromMe, List<HSPScore> scoreList,
										HSPResult result) {
									if (result.isSuccess()) {
										Debug.Log("내 랭킹 점수 : "+ fromMe.getScore() + ranking.getUnit());
										for (int i = 0; i < scoreList.size(); i++) {
											HSPScore score = scoreList.get(i);
											Debug.Log("고유번호 : " + score.getMemberNo()
												+ " 등수 : " + score.getGrade()
												+ " 점수 : " + score.getScore()
												+ ranking.getUnit());
										}
									} else {
										Debug.Log("랭킹 스코어 정보 로드 실패 : " + result);
									}
								}
							});
				} else {
					Debug.Log("랭킹 정보 로드 실패 : " + result);
				}
			}
		});
	}
	
	/**
	 * Loads the ranking for this version, then asks for scores around memberNo; memberNo is final
	 * so the anonymous callback can capture it.
	 */
	public void GetRankingList(int version, final long memberNo){
		HSPRanking.loadRanking(((MainActivity)MainActivity.actInstance).GetGameNO(), version, new HSPRanking.HSPLoadRankingCB() {
			
			@Override
			public void onRankingLoad(final HSPRanking ranking, HSPResult result) {
				if (result.isSuccess()) {
					Debug.Log("RequestRankingSuccess");
					// Asks for five entries above and five below the member's own position.
					int aboveCount = 5;
					int belowCount = 5;
					Debug.Log("Ranking " + ranking.getFactor() + ", " + result);
					ranking.queryScoresAroundMemberNo(memberNo, HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL,
							aboveCount, belowCount, new HSPRanking.HSPQueryScoresAroundMemberNoCB() {

								@Override
								public void onScoresReceive(List<HSPScore> scoreList, HSPResult result) {	
								}
							});
				} else {
					Debug.Log("랭킹 정보 로드 실패 : " + result);
				}
			}
		});
	}
	private native void testRanking(long[] memberNo, int[] score, double[] grade, String[] history);

}
