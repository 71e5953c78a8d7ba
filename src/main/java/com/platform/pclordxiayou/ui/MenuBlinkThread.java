package com.platform.pclordxiayou.ui;

import com.platform.pclordxiayou.database.GameSettings;

final class MenuBlinkThread extends Thread {
	final MenuView menuView;

	// keeps redrawing the menu while the swipe tip is shown
	@Override
	public final void run() {
		// Redraws every 200 ms. The only exit is the tip being dismissed, which MenuView does on
		// touch up.
		while (GameSettings.getInstance().isHuadongTip()) {
			this.menuView.postInvalidate();
			try {
				sleep(200);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		super.run();
	}

	MenuBlinkThread(MenuView menuView) {
		this.menuView = menuView;
	}
}
