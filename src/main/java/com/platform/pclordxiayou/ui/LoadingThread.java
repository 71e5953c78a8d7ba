/*
 * Counts CompetitionView.frame up to 159 and calls postInvalidate after each step so the view
 * redraws from this background thread; starting from 0, the bar fills in about 3.2 seconds.
 */
package com.platform.pclordxiayou.ui;

// Advances the loading bar one frame every 20 ms
final class LoadingThread extends Thread {
   final CompetitionView view;

   LoadingThread(CompetitionView view) {
      this.view = view;
   }

   @Override
   public final void run() {
      while (this.view.frame <= 158) {
         this.view.frame++;
         this.view.postInvalidate();

         try {
            sleep(20L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      super.run();
   }
}
