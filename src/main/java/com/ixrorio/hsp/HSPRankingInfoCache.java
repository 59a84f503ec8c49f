/*
 * Keeps ranking infos in memory, one row per game number, ranking factor and period, with a flag
 * marking at most one representative ranking per game. Rows stay in insertion order, which is the
 * order every select walks and returns. The singleton is created lazily and ignores its Context,
 * and all methods lock on it. RankingInfo objects are stored and returned as given, not copied.
 */
package com.ixrorio.hsp;

import android.content.Context;

import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of ranking infos, by game number, ranking factor and period.
 */
final class HSPRankingInfoCache {
	private static HSPRankingInfoCache sInstance = null;

	private static final class Row {
		RankingInfo info;
		int gameNo;
		boolean isRep;
	}

	private final Map<String, Row> mRowMap = new LinkedHashMap<String, Row>();

	private HSPRankingInfoCache() {
	}

	static synchronized HSPRankingInfoCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPRankingInfoCache();
		}
		return sInstance;
	}

	/**
	 * Stores a ranking info of the game; isRep marks the game's representative ranking.
	 */
	synchronized void insert(RankingInfo info, int gameNo, boolean isRep) {
		// Clearing the flag on the game's other rows first is what keeps at most one
		// representative per game.
		if (isRep) {
			for (Row row : mRowMap.values()) {
				if (row.gameNo == gameNo) {
					row.isRep = false;
				}
			}
		}
		Row row = new Row();
		row.info = info;
		row.gameNo = gameNo;
		row.isRep = isRep;
		// The key joins the three values with colons, so game 12, factor 1, period 2 gives
		// "12:1:2". Re-inserting that key replaces the row but keeps its first position, and
		// re-inserting it with isRep false leaves the game without a representative.
		mRowMap.put(gameNo + ":" + info.rankingFactor + ":" + info.rankingPeriod, row);
	}

	/**
	 * @return the game's ranking infos, or null if none is cached
	 */
	synchronized List<RankingInfo> select(int gameNo) {
		List<RankingInfo> list = new ArrayList<RankingInfo>();
		for (Row row : mRowMap.values()) {
			if (row.gameNo == gameNo) {
				list.add(row.info);
			}
		}
		// Returns null rather than an empty list, unlike select(gameNo, factor), which returns an
		// empty list.
		return list.isEmpty() ? null : list;
	}

	synchronized List<RankingInfo> select(int gameNo, int factor) {
		List<RankingInfo> list = new ArrayList<RankingInfo>();
		for (Row row : mRowMap.values()) {
			if (row.gameNo == gameNo && row.info.rankingFactor == factor) {
				list.add(row.info);
			}
		}
		return list;
	}

	synchronized RankingInfo selectRepRanking(int gameNo) {
		for (Row row : mRowMap.values()) {
			if (row.gameNo == gameNo && row.isRep) {
				return row.info;
			}
		}
		return null;
	}

	synchronized void deleteAll() {
		mRowMap.clear();
	}
}
