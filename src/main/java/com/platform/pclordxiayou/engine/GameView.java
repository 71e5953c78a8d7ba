/*
 * Hosts the game on a SurfaceView and owns three threads. The update and AI threads start when the
 * view is built; the draw thread starts when the surface is created. Each frame, the draw thread
 * calls postFrame, which clips to the configured screen size and has the table draw itself.
 * Surface creation and destruction set and clear the update loop's active flag, and stopThreads
 * ends the AI and update threads.
 */
package com.platform.pclordxiayou.engine;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.CanvasPainter;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback{
	public DrawThread drawThread = null;
	public UpdateThread updateThread = null;
	GameActivity activity;       
	AiThread aiThread = null;
   
    public GameView(GameActivity parent) {  
		super(parent);	
		activity = parent;	

		getHolder().addCallback(this);

		// UpdateThread builds its GameTable from view.activity, so activity must be set before
		// this line.
		updateThread = new UpdateThread(this);
		updateThread.start();
		
		aiThread = new AiThread(this);
		aiThread.start();
    }
    
    
    public final void stopThreads() {
		// halt only clears a flag without waiting, while stopThread waits for the update loop and
		// then releases the table.
		if (aiThread != null) {
		    aiThread.halt();
		    aiThread = null;
		}
		
		if (updateThread != null) {
		    updateThread.stopThread();
		    updateThread = null;
		}
    }
    
    // display
    
    public final void postFrame(CanvasPainter outFrame) {
    	if (outFrame != null && outFrame.getCanvas() != null) {
    		outFrame.clipRect(GameConfig.screenWidth, GameConfig.screenHeight);
            
    		if (updateThread!=null) {
    			updateThread.drawState(outFrame);
    		}
    	}
    }

 
    @Override
    protected final void onAttachedToWindow() {
    	super.onAttachedToWindow();
    }
    
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
		holder.setFormat(PixelFormat.RGBA_8888);
		    
		if (updateThread != null) {
		    // This sets active directly rather than calling activate, so recreating the surface
		    // starts no new round.
		    updateThread.active = true;
		}
		
		if (drawThread == null) {
		    drawThread = new DrawThread(this, getHolder());
		    drawThread.start();
		}
    }
    
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {                
    	if (updateThread != null) {
    		updateThread.active = false;
	    }
	    
	    if (drawThread != null && drawThread.isAlive()) {
	    	// Stopping is cooperative: the thread finishes its current frame and frame wait before
	    	// exiting, and is waited out so it draws nothing once the surface is gone.
	    	drawThread.running = false;
	    	try {
	    		drawThread.join();
	    	} catch (InterruptedException e) { e.printStackTrace(); }
	        drawThread = null;
	    }
    }
}
