/*
 * Records which two-card play shape PlayController.choosePlay found.
 */
package com.platform.pclordxiayou.engine;

final class PairPlayFlags {
	final PlayController controller;
	boolean pair;
	boolean rocket;
	boolean twoSingles;
	
	PairPlayFlags(PlayController owner) { controller = owner; }
}
