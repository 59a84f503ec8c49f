package com.ixrorio.hsp;

import android.content.SharedPreferences;

import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Keeps the reports the server could not take (in the game's preferences) to send them again after login.
 */
final class FailedDataCacheManager {
	private static final String TAG = "FailedDataCacheManager";

	private static final String KEY_RANKING_SCORES = "failed.ranking.scores";

	private FailedDataCacheManager() {
	}

	@SuppressWarnings("unchecked")
	static synchronized void addRankingScore(double score, int factor, String extraData) {
		Log.d(TAG, "addRankingScore(score=" + score + ",factor=" + factor + ")");
		JSONArray scores = loadRankingScores();
		JSONObject item = new JSONObject();
		item.put("score", score);
		item.put("factor", factor);
		item.put("extraData", extraData);
		scores.add(item);
		PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithGameNo(), KEY_RANKING_SCORES, scores.toJSONString());
	}

	/**
	 * Reports the kept scores again (a score failing again is kept again by {@link HSPRanking}).
	 */
	static void reportCachedRankingScores() {
		JSONArray scores;
		synchronized (FailedDataCacheManager.class) {
			scores = loadRankingScores();
			PreferenceUtil.getPreferencesWithGameNo().edit().remove(KEY_RANKING_SCORES).commit();
		}
		for (Object obj : scores) {
			JSONObject item = (JSONObject) obj;
			final double score = ((Number) item.get("score")).doubleValue();
			HSPRanking.reportRankingScore(score, ((Number) item.get("factor")).intValue(), (String) item.get("extraData"),
					new HSPRanking.HSPReportRankingCB() {
						public void onRankingReport(HSPResult result) {
							Log.d(TAG, "reportCachedRankingScores: " + score + " " + result);
						}
					});
		}
	}

	/**
	 * Reports the kept achievements again. No achievement is kept: the SDK reports none.
	 */
	static void reportCachedAchievementIDs() {
	}

	private static JSONArray loadRankingScores() {
		SharedPreferences pref = PreferenceUtil.getPreferencesWithGameNo();
		Object scores = JSONValue.parse(pref.getString(KEY_RANKING_SCORES, "[]"));
		return (scores instanceof JSONArray) ? (JSONArray) scores : new JSONArray();
	}
}
