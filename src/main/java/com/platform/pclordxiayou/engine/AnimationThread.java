/*
 * Advances the owning seat's animFrame 17 times, 80 ms apart, about 1.36 seconds in all.
 */
package com.platform.pclordxiayou.engine;

final class AnimationThread extends Thread {
	final Seat seat;
	
	AnimationThread(Seat owner) {
		super();
		seat = owner;
	}
	
	@Override
	public final void run() {
		int frame = 0;
		while (frame < 17) {
			frame++;
			seat.animFrame++;
			try {    
				sleep(80L);
			} catch (InterruptedException e) { e.printStackTrace(); }            	
		}
		
		// No Runnable was given to the constructor, so Thread.run does nothing here.
		super.run();
	}
}
