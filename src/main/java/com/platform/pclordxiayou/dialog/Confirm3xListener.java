/*
 * Confirm handler for the 3x score card. It sets cardMultiplier to 3 and passes player 0's gold
 * plus twice the score to updatePlayerResult, so a score of 10 adds 20. It then passes the 3x
 * count less one to addJifen.
 */
package com.platform.pclordxiayou.dialog;

import android.content.DialogInterface;

import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;

final class Confirm3xListener implements DialogInterface.OnClickListener {
	final RoundResultPanel panel;

	Confirm3xListener(RoundResultPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		panel.cardMultiplier = 3;
		LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0) + panel.score * 2, 0, 2);
		GameSettings.getInstance().addJifen(3, GameSettings.getInstance().getJifen(3) - 1);
	}
}
