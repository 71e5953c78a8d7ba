package com.platform.pclordxiayou.ui;

final class PageViewThread extends Thread {
	final ModeSelectView view;

	// advances the loading bar one frame every 20 ms until it is full
	@Override
	public final void run() {
		// Stops once progress reaches 159, the same end value as the main menu strip, 160 steps of
		// 20 ms each.
		while (this.view.loadingProgress <= 158) {
			this.view.loadingProgress++;
			this.view.postInvalidate();
			try {
				sleep(20);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		super.run();
	}

	PageViewThread(ModeSelectView view) {
		this.view = view;
	}
}
