package com.platform.pclordxiayou.engine;

/**
 * Shape flags for three-card hands; set by PlayController.choosePlay.
 */
final class TriplePlayFlags {
	final PlayController controller;
	boolean trioWithPair;
	boolean trioWithSingle;
	boolean trio;
	boolean trioAlone;
	
	TriplePlayFlags(PlayController owner) { controller = owner; }
}
