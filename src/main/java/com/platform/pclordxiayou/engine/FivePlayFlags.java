package com.platform.pclordxiayou.engine;

/**
 * Shape flags for five-card hands; set by PlayController.choosePlay.
 */
final class FivePlayFlags {
	final PlayController controller;
	boolean straight;
	boolean quadWithSingle;
	boolean trioWithPair;
	boolean trioWithPairReversed;
	boolean trioWithTwoSingles;
	boolean twoPairsWithSingle;
	boolean twoPairsWithSingleAlt;
	boolean pairWithThreeSingles;
	boolean pairWithThreeSinglesAlt;
	boolean fiveSingles;
	
	FivePlayFlags(PlayController owner) { controller = owner; }
}
