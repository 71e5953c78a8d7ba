/*
 * Records which four-card play shape PlayController.choosePlay found; choosePlay sets these flags
 * and never clears them.
 */
package com.platform.pclordxiayou.engine;

final class FourPlayFlags {
	final PlayController controller;
	boolean bomb;
	boolean trioWithSingle;
	boolean twoPairs;
	boolean pairWithRocket;
	boolean pairWithTwoSingles;
	boolean rocketWithTwoSingles;
	boolean fourSingles;
	
	FourPlayFlags(PlayController owner) { controller = owner; }
}
