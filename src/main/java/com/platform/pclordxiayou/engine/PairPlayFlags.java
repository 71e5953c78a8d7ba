package com.platform.pclordxiayou.engine;

/**
 * Shape flags for two-card hands; set by PlayController.choosePlay.
 */
final class PairPlayFlags {
	final PlayController controller;
	boolean pairs;
	boolean pairRun;
	boolean singlePair;
	
	PairPlayFlags(PlayController owner) { controller = owner; }
}
