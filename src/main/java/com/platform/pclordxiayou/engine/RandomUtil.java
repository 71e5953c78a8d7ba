package com.platform.pclordxiayou.engine;

import java.util.Random;

public final class RandomUtil {
	public static Random random = new Random();
	
	public static final float randomFloat() {
		float result = random.nextFloat();
		return result;
	}
	
	/**
	 * Returns 0 to max inclusive; max 4 gives one of 5 values.
	 */
	public static final int randomInt(int max) {
		int result = random.nextInt(0 + max + 1);
		return 0 + result;
	}
}
