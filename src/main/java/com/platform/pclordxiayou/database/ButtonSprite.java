/*
 * Button drawn from cached bitmaps, one for each visual state, with its state driven by touch
 * events and by setDisabled(). x and y are passed to the painter as given. scaledX and scaledY are
 * the same point multiplied by the GameConfig scale factors and are used to hit-test touch
 * coordinates. width and height come from the normal bitmap and are used unscaled. onTouch() sets
 * state, and draw() or drawAt() picks the bitmap that matches it.
 */
package com.platform.pclordxiayou.database;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.platform.pclordxiayou.data.GameConfig;

public final class ButtonSprite {
	 /**
	  * 0 is normal, 1 hover, 2 pressed and 3 disabled; any other value draws the normal bitmap.
	  */
	 private int state = 0;
     private CachedBitmap normalSprite = null;
     private CachedBitmap hoverSprite = null;
     private CachedBitmap pressedSprite = null;
     private CachedBitmap disabledSprite = null;
     private int x = 0;
     private int y = 0;
     private int scaledX = 0;
     private int scaledY = 0;
     private int width = 0;
     private int height = 0;
     /**
      * Set only by the two constructors that take a disabled bitmap; setDisabled() ignores calls
      * while this is false.
      */
     private boolean hasDisabled = false;
     public boolean disabled = false;
     /**
      * Cleared only by the constructor with the extra byte argument, whose value is ignored. When
      * true, state 3 draws the disabled bitmap with the paint as given; otherwise draw() lowers
      * the alpha to 150.
      */
     private boolean useAlphaWhenDisabled = true;
     
     public ButtonSprite(String normal, String hover, String pressed, int x, int y, int bitmapCache)
     {
         this.normalSprite = new CachedBitmap(normal, bitmapCache);
         this.hoverSprite = new CachedBitmap(hover, bitmapCache);
         this.pressedSprite = new CachedBitmap(pressed, bitmapCache);
         this.x = x;
         this.y = y;
         // For example x = 100 with GameConfig.scaleX = 1.5 gives scaledX 150; the cast truncates
         // toward zero.
         this.scaledX = (int)(x * GameConfig.scaleX);
         this.scaledY = (int)(y * GameConfig.scaleY);
         // The size comes from the normal bitmap, loaded here through the cache, and serves as the
         // hit area for every state.
         this.width = this.normalSprite.getBitmap().getWidth();
         this.height = this.normalSprite.getBitmap().getHeight();
     }
     
     public ButtonSprite(String normal, String hover, String pressed, String disabled, int x, int y, int bitmapCache)
     {
         this.normalSprite = new CachedBitmap(normal, bitmapCache);
         this.hoverSprite = new CachedBitmap(hover, bitmapCache);
         this.pressedSprite = new CachedBitmap(pressed, bitmapCache);
         this.disabledSprite = new CachedBitmap(disabled, bitmapCache);
         this.hasDisabled = true;
         this.x = x;
         this.y = y;
         this.scaledX = (int)(x * GameConfig.scaleX);
         this.scaledY = (int)(y * GameConfig.scaleY);
         this.width = this.normalSprite.getBitmap().getWidth();
         this.height = this.normalSprite.getBitmap().getHeight();
     }
     
     public ButtonSprite(String normal, String hover, String pressed, String disabled, int x, int y, int bitmapCache, byte notUseAlphaWhenDisabled)
     {
         this.normalSprite = new CachedBitmap(normal, bitmapCache);
         this.hoverSprite = new CachedBitmap(hover, bitmapCache);
         this.pressedSprite = new CachedBitmap(pressed, bitmapCache);
         this.disabledSprite = new CachedBitmap(disabled, bitmapCache);
         this.hasDisabled = true;
         this.useAlphaWhenDisabled = false;
         this.x = x;
         this.y = y;
         this.scaledX = (int)(x * GameConfig.scaleX);
         this.scaledY = (int)(y * GameConfig.scaleY);
         this.width = this.normalSprite.getBitmap().getWidth();
         this.height = this.normalSprite.getBitmap().getHeight();
     }
     
     public final int getScaledX() { return scaledX; }
 
     /**
      * Reads only the event's position and action. A touch inside the scaled box sets pressed on
      * down, hover on move, and normal on up or any other action; a touch outside the box resets
      * to normal. While disabled it forces state 3 without looking at the event.
      */
     public final void onTouch(MotionEvent event)
     {
         if (disabled)
         {
        	 state = 3;
         }
         else
         {
	         int px = (int)event.getX();
	         int py = (int)event.getY();
	         // Bounds are inclusive on both edges, so the box spans width + 1 pixels; contains()
	         // uses the same test.
	         if (px >= scaledX && px <= scaledX + width && py >= scaledY && py <= scaledY + height)
	         {
	             switch (event.getAction())
	             {
	                 case MotionEvent.ACTION_DOWN:
	                	 state = 2;
	                     break;
	                 case MotionEvent.ACTION_MOVE:
	                	 state = 1;
	                     break;
	                 case MotionEvent.ACTION_UP:
	                 default:
	                	 state = 0;
	                     break;
	             }
	         }
	         else
	         {
	        	 state = 0;
	         }
         }
     }
 
     public final void draw(CanvasPainter canvas, Paint paint)
     {
         switch (state)
         {
             case 0:
                 canvas.drawSprite(normalSprite, x, y, paint);
                 break;
             case 1:
                 canvas.drawSprite(hoverSprite, x, y, paint);
                 break;
             case 2:
                 canvas.drawSprite(pressedSprite, x, y, paint);
                 break;
             case 3:
            	 if (useAlphaWhenDisabled == true){
            		 canvas.drawSprite(disabledSprite, x, y, paint);
            	 }
            	 else{
            		int alpha = 255;
            		if (paint != null)
            		{
            			// The caller's alpha is put back after this draw, so later draws with the
            			// same paint are not left at 150.
            			alpha = paint.getAlpha();
            			paint.setAlpha(150);
            		}
            		canvas.drawSprite(disabledSprite, x, y, paint);
            		if (paint != null)
            			paint.setAlpha(alpha);
            	 }
            	 break;
             default:
            	 canvas.drawSprite(normalSprite, x, y, paint);
                 break;
         }
     }
     
     /**
      * Moves the button to x1, y1 before drawing and updates the scaled hit box, so later touches
      * test the new spot. Unlike draw(), state 3 here draws the disabled bitmap with the paint
      * unchanged, whatever useAlphaWhenDisabled holds.
      */
     public final void drawAt(CanvasPainter canvas, Paint paint, int x1, int y1)
     {
    	 x = x1;
    	 y = y1;
    	 scaledX = (int)(x * GameConfig.scaleX);
         scaledY = (int)(y * GameConfig.scaleY);
         switch (state)
         {
             case 0:
                 canvas.drawSprite(normalSprite, x1, y1, paint);
                 break;
             case 1:
                 canvas.drawSprite(hoverSprite, x1, y1, paint);
                 break;
             case 2:
                 canvas.drawSprite(pressedSprite, x1, y1, paint);
                 break;
             case 3:
                 canvas.drawSprite(disabledSprite, x1, y1, paint);
                 break;
             default:
            	 canvas.drawSprite(normalSprite, x1, y1, paint);
                 break;
         }
     }
     
     /**
      * Sets state directly, so the change shows on the next draw without waiting for a touch.
      */
     public final void setDisabled(boolean value)
     {
         if (hasDisabled)
         {
        	 this.disabled = value;
        	 if (this.disabled)
        	 {
        		 this.state = 3;
        	 }
        	 else
        	 {
        		 this.state = 0;
        	 }
         }
     }
 
     /**
      * Returns false while disabled, whatever the position.
      */
     public final boolean contains(int px, int py)
     {
    	 return !disabled && (px >= scaledX && px <= scaledX + width && py >= scaledY && py <= scaledY + height);
     }
     
     /**
      * Returns to the normal state without touching disabled, so a disabled button shows its
      * normal bitmap until the next onTouch() or setDisabled().
      */
     public final void reset()
     {
         state = 0;
     }

	public final int getScaledY() {
		return scaledY;
	}

	public final int getWidth2() {
		return width;
	}

	public final int getHeight2() {
		return height;
	}
}
