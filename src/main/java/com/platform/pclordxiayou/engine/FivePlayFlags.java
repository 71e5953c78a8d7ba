/*
 * Ten independent booleans, one per five-card pattern, plus a back reference to the owning
 * PlayController; nothing here keeps them mutually exclusive.
 */
package com.platform.pclordxiayou.engine;

/**
 * Shape flags for five-card hands; set by PlayController.choosePlay.
 */
final class FivePlayFlags {
	final PlayController controller;
	boolean straight;
	boolean quadWithSingle;
	boolean trioWithPair;
	boolean trioWithRocket;
	boolean trioWithTwoSingles;
	boolean twoPairsWithSingle;
	boolean pairWithRocketAndSingle;
	boolean pairWithThreeSingles;
	boolean rocketWithThreeSingles;
	boolean fiveSingles;
	
	FivePlayFlags(PlayController owner) { controller = owner; }
}
