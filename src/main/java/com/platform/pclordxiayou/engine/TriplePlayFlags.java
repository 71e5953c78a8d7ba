/*
 * Records which three-card play shape PlayController.choosePlay found; these flags are set true
 * and never cleared there.
 */
package com.platform.pclordxiayou.engine;

final class TriplePlayFlags {
	final PlayController controller;
	boolean trio;
	boolean pairWithSingle;
	boolean rocketWithSingle;
	boolean threeSingles;
	
	TriplePlayFlags(PlayController owner) { controller = owner; }
}
