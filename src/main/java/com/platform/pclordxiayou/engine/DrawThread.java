/*
 * Renders GameView frames until running is cleared. Each pass locks the canvas, draws through
 * postFrame under the holder's lock and posts the canvas in finally. It then spins until the frame
 * has taken more than 33 ms.
 */
package com.platform.pclordxiayou.engine;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.platform.pclordxiayou.database.CanvasPainter;

// graphics draw thread for gameview
public final class DrawThread extends Thread {
	public GameView gameView;
	public SurfaceHolder surfaceHolder;
	public volatile boolean running;
        
    public DrawThread(GameView view, SurfaceHolder holder) {
    	super.setName("GameDrawThread");
         gameView = view;    
         surfaceHolder = holder;
         running = true;
    }
    
 
	@Override 
    public final void run() {
		Canvas canvas        = null;
        CanvasPainter ptr     = new CanvasPainter();
    	
        while (running) {
        	long startDrawTime = System.currentTimeMillis();
		     
        	try { 
		    	// lockCanvas returns null when the surface is not ready; postFrame then draws
		    	// nothing and nothing is posted.
		    	canvas = surfaceHolder.lockCanvas(null);
		    	ptr.setCanvas(canvas);

		    	synchronized (surfaceHolder) { 
			    	gameView.postFrame(ptr);		    		
		    	}        		        		
		    } catch (Exception e) { e.printStackTrace(); } 
		    finally { 
		    	if (canvas != null) { 
		    		surfaceHolder.unlockCanvasAndPost(canvas); 
		    	}
		    }  
	
	        // keep each frame at least 33 ms long
	        int elapsed = (int) (System.currentTimeMillis() - startDrawTime);
	        // The wait spins with yield rather than sleeping; a frame that draws in 10 ms spins
	        // about 24 ms more.
	        while (elapsed <= 33) {
	        	elapsed = (int) (System.currentTimeMillis() - startDrawTime);
	        	Thread.yield();
	        }
        } 
    }
}
