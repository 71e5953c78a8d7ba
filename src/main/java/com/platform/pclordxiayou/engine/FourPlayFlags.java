package com.platform.pclordxiayou.engine;

/**
 * Shape flags for four-card hands; set by PlayController.choosePlay.
 */
final class FourPlayFlags {
	final PlayController controller;
	boolean rocket;
	boolean quadWithTwoSingles;
	boolean quadWithTwoPairs;
	boolean bomb;
	boolean quadWithSingle;
	boolean quadWithTwo;
	boolean quadAlone;
	
	FourPlayFlags(PlayController owner) { controller = owner; }
}
