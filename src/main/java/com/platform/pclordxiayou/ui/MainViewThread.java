package com.platform.pclordxiayou.ui;

final class MainViewThread extends Thread {
	final MainMenuView view;

	// advances the loading bar one frame every 20 ms until it is full
	@Override
	public final void run() {
		// Stops after raising the frame from 158 to 159, the last index of loadingFrames. Going
		// further would overrun it in onDraw.
		while (this.view.loadingFrame <= 158) {
			this.view.loadingFrame++;
			this.view.postInvalidate();
			try {
				sleep(20);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		super.run();
	}

	MainViewThread(MainMenuView view) {
		this.view = view;
	}
}
