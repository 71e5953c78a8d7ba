/*
 * Owns the GameTable and updates it every 20 ms while active. While inactive it polls every 100
 * ms, and it runs until running is cleared. activate starts a round before enabling updates, and
 * GameView sets and clears active on surface events. drawState and handleTouch pass calls from
 * other threads on to the same table.
 */
package com.platform.pclordxiayou.engine;

import android.view.MotionEvent;

import com.platform.pclordxiayou.database.CanvasPainter;

// data update thread for gameview
public final class UpdateThread extends Thread {
	GameView gameView;
	volatile boolean running;
	volatile boolean active;
	public GameTable state;
	int intervalMillis = 20;
    
    public UpdateThread(GameView view) {
    	super.setName("GameDataThread");
    	gameView = view;    
    	state = new GameTable(view.activity);
    	running = true;
    	active = false;
    }
    
    public final void activate() {
    	// The round starts before active is set, so the first update sees a started round.
    	state.startRound();
    	active = true;
    }
    
    public final void handleTouch(MotionEvent event) {
    	state.onTouch(event);
    }
    
    public final void drawState(CanvasPainter painter) {
    	state.draw(painter);
    }
    
 	public final void stopThread() {
		// The flags drop and run() is waited out before the table is released, so no update()
		// runs during or after release.
		running = false;
		active = false;
		try {
			join();
		} catch (InterruptedException e) { e.printStackTrace(); }
		state.release();
	}
    
    @Override 
    public final void run() {
    	while (running) {
    		// The inner loop ends when active goes false, and the outer loop checks running again
    		// every 100 ms.
    		while (active) {
    			state.update();		
    			try {
    				Thread.sleep(intervalMillis);      
    			} catch (Exception e) { e.printStackTrace(); }
    		}
    		
    		try {
				Thread.sleep(100);      
			} catch (Exception e) { e.printStackTrace(); }
    	}
    }
}
