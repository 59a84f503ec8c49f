package com.ixrorio.hsp.sns;

/**
 * Amigo (game mate) relations.
 */
public final class HSPAmigo {

	private HSPAmigo() {
	}

	/**
	 * Relation to an opponent ("=", "]", "X", "^" or "NO_MATE" from the server).
	 */
	public enum HSPAmigoRelationCode {
		HSP_AMIGO_RELATION_MATE,
		HSP_AMIGO_RELATION_MATE_PROPOSED,
		HSP_AMIGO_RELATION_MATE_PROPOSAL_BLOCK,
		HSP_AMIGO_RELATION_MATE_BLOCK,
		HSP_AMIGO_RELATION_NONE
	}

	/**
	 * Result of a relation request for one opponent.
	 */
	public enum HSPAmigoRelationResultType {
	}
}
