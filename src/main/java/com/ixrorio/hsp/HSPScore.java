/*
 * Immutable score entry of a member in a ranking, built only inside the package; its rank change
 * and extra string are stored but have no getter.
 */
package com.ixrorio.hsp;

/**
 * A member's score in a ranking.
 */
public final class HSPScore {
	private final double mScore;
	private final int mGrade;
	private final int mRankChanged;
	private final long mMemberNo;
	private final String mExtra;

	HSPScore(double score, int grade, int rankChanged, long memberNo, String extra) {
		mScore = score;
		mGrade = grade;
		mRankChanged = rankChanged;
		mMemberNo = memberNo;
		mExtra = extra;
	}

	public double getScore() {
		return mScore;
	}

	public int getGrade() {
		return mGrade;
	}

	public long getMemberNo() {
		return mMemberNo;
	}
}
