/*
 * Records a move's type, count and rank with its creation time; the no-argument form leaves all
 * fields at their defaults.
 */
package com.platform.pclordxiayou.engine;

final class TimedMove {
	int type;
	int count;
	int rank;
	long timestamp = 0;
	boolean active;
	
	TimedMove(int type, int count, int rank) {
		active = false;
		this.type = type;
		this.count = count;
		this.rank = rank;
		timestamp = System.currentTimeMillis();
	}
	
	TimedMove() {
	
	}
}
