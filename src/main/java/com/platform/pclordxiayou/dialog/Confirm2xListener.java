/*
 * Confirm handler for the 2x score card. It sets cardMultiplier to 2, which blocks another card
 * this round and appends X2 to the drawn score. It passes player 0's gold plus score to
 * updatePlayerResult, and the 2x count less one to addJifen.
 */
package com.platform.pclordxiayou.dialog;

import android.content.DialogInterface;

import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;

final class Confirm2xListener implements DialogInterface.OnClickListener {
	final RoundResultPanel panel;

	Confirm2xListener(RoundResultPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		panel.cardMultiplier = 2;
		LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0) + panel.score, 0, 2);
		GameSettings.getInstance().addJifen(2, GameSettings.getInstance().getJifen(2) - 1);
	}
}
