/*
 * Holds one relation between a member and an opponent member: social point, group id, relation
 * code, extra data and a registration date kept as a string. The relation code arrives as a short
 * string and is stored as an HSPAmigo.HSPAmigoRelationCode value.
 */
package com.ixrorio.hsp.sns.data;

import com.ixrorio.hsp.sns.HSPAmigo;

public class HSPAmigoRelationInfo {
	
	long memberNo;
	
	long opponentMemberNo;
	
	long socialPoint;
	
	String groupId;
	
	HSPAmigo.HSPAmigoRelationCode relationCode;
	
	String extraData;
	
	String regDate;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(long memberNo) {
		this.memberNo = memberNo;
	}

	public long getOpponentMemberNo() {
		return opponentMemberNo;
	}

	public void setOpponentMemberNo(long opponentMemberNo) {
		this.opponentMemberNo = opponentMemberNo;
	}

	public HSPAmigo.HSPAmigoRelationCode getRelationCode() {
		return relationCode;
	}

	/**
	 * Maps "=" to MATE, "]" to MATE_PROPOSED, "X" to MATE_PROPOSAL_BLOCK, "^" to MATE_BLOCK and
	 * "NO_MATE" to NONE. Any other string leaves the stored code unchanged, which is null if it
	 * was never set. A null argument throws NullPointerException.
	 */
	public void setRelationCode(String relationCode) {
		if (relationCode.equals("=")) {
			this.relationCode = HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE;
		} else if (relationCode.equals("]")) {
			this.relationCode = HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_PROPOSED;
		} else if (relationCode.equals("X")) {
			this.relationCode = HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_PROPOSAL_BLOCK;
		} else if (relationCode.equals("^")) {
			this.relationCode = HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_BLOCK;
		} else if (relationCode.equals("NO_MATE")) {
			this.relationCode = HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_NONE;
		}
	}

	public long getSocialPoint() {
		return socialPoint;
	}

	public void setSocialPoint(long socialPoint) {
		this.socialPoint = socialPoint;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	
	

}
