package com.ixrorio.hsp;

/**
 * Game mates.
 */
public final class HSPGameMate {

	private HSPGameMate() {
	}

	/**
	 * Registers the server push handlers of game mates (module visible). The server pushes no
	 * game-mate message in this SDK (see {@link HSPMessage#registerMessageHandlers()}), so none is registered.
	 */
	static void registerGameMateHandlers() {
	}
}
