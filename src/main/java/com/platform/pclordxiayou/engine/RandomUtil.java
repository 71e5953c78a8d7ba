/*
 * Wraps one shared static Random; randomInt(max) returns 0 through max inclusive, so randomInt(3)
 * gives 0 to 3.
 */
package com.platform.pclordxiayou.engine;

import java.util.Random;

public final class RandomUtil {
	public static Random random = new Random();
	
	public static final float randomFloat() {
		return random.nextFloat();
	}
	
	public static final int randomInt(int max) {
		return random.nextInt(max + 1);
	}
}
