/*
 * Holds the outcome of a relation request: both member numbers paired with an
 * HSPAmigo.HSPAmigoRelationResultType. Each field is set on its own, with no checks.
 */
package com.ixrorio.hsp.sns.data;

import com.ixrorio.hsp.sns.HSPAmigo;

public class HSPAmigoRelationResult {

	long memberNo;
	
	long opponentMemberNo;
	
	HSPAmigo.HSPAmigoRelationResultType result;

	public void setMemberNo(long memberNo) {
		this.memberNo = memberNo;
	}

	public void setOpponentMemberNo(long opponentMemberNo) {
		this.opponentMemberNo = opponentMemberNo;
	}

	public void setResult(HSPAmigo.HSPAmigoRelationResultType result) {
		this.result = result;
	}

	public long getMemberNo() {
		return memberNo;
	}

	public long getOpponentMemberNo() {
		return opponentMemberNo;
	}

	public HSPAmigo.HSPAmigoRelationResultType getResult() {
		return result;
	}
}
