/*
 * Runs the match layer around the card rounds, keeping its state in GameConfig's shared player
 * lists and in round, multiplier, wins and losses. The table drives it in order: beforeRound
 * (through setTribute) sets the round's multiplier and may end the arena, onRoundEnd adds the
 * round's scores and, in the league, plays the other tables and re-sorts the standings, and
 * onRoundOver picks the standings mode and settles prizes. The standings buttons then call
 * onBenlun or onContinue, which lead back to setTribute, while the lottery path ends in
 * showResult.
 */
package com.platform.pclordxiayou.ui;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.PlayerInfo;
import com.platform.pclordxiayou.data.RoundStats;
import com.platform.pclordxiayou.data.SeatStats;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.engine.GameTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The match around the card rounds of rooms 1 (league, and the mode 5 contests) and 2 (chip
 * arena); room 0 leaves it idle. The rules are the league help's: each stage has 2 rounds, the
 * better half of the field goes on with 600 + a tenth of its score, ties fall at random, until
 * three players finish. The arena plays chipRounds[level] rounds with chipStakes[level] chips
 * each, and the one with the most chips takes them all.
 */
public final class LeagueContest {

	/**
	 * Rounds per league stage; onRoundOver ends the stage once round reaches it.
	 */
	private static final int ROUNDS = 2;

	private GameTable table;
	private GameActivity activity;
	private int level;
	private PlayerInfo me;
	// Rounds played in the current stage (league) or in the arena
	private int round = 0;
	/**
	 * Score-card factor for the coming round; beforeRound sets it and onRoundEnd applies it once
	 * and puts it back to 1.
	 */
	private int multiplier = 1;
	public int wins = 0;
	public int losses = 0;

	public LeagueContest(GameTable table) {
		this.table = table;
		activity = table.activity;
		level = activity.level;
		// Room 0 stops here, leaving me unset and the player lists untouched.
		if (GameConfig.currentRoomIndex == 0) {
			return;
		}
		// The player is the first entry at construction; later sorts move it, so ranks are always
		// found with indexOf(me).
		me = (PlayerInfo) GameConfig.players.get(0);
		if (GameConfig.currentRoomIndex == 1) {
			GameConfig.pendingPlayers = new ArrayList();
		} else if (GameConfig.currentRoomIndex == 2) {
			// Arena: every player starts with chipStakes[level] chips as score, and the player's
			// own stake is taken from the stored gold at once.
			for (Object p : GameConfig.players) {
				((PlayerInfo) p).score = GameConfig.chipStakes[level];
			}
			LordDatabase.getInstance().updatePlayerResult(
					LordDatabase.getInstance().getGold(0) - GameConfig.chipStakes[level], 0, 2);
		}
		LordDatabase.RisingIterDeclareDzd();
	}

	/**
	 * Round end, from the table: score cards multiply a positive score only; the scores go to the
	 * seated players, the league's other tables play their round, and the round's dialog opens.
	 */
	public void onRoundEnd(int[] scores, boolean playerWon) {
		// Only a gain is multiplied: with both cards ticked (multiplier 5), a +40 round gives
		// +200, while -40 stays -40.
		if (scores[0] > 0) {
			scores[0] *= multiplier;
		}
		multiplier = 1;
		if (playerWon) {
			wins++;
		} else {
			losses++;
		}
		// Each seat's score goes to the PlayerInfo that AppInitializer returns for that seat;
		// scores needs one entry per seat 0 to 2.
		PlayerInfo[] seated = new PlayerInfo[3];
		for (int i = 0; i <= 2; i++) {
			seated[i] = AppInitializer.getSeatPlayer(i);
			seated[i].score += scores[i];
		}
		round++;
		if (GameConfig.currentRoomIndex == 1) {
			playOtherTables(seated);
		}
		table.matchDialog.setResult(scores[0], scores[1], scores[2], wins, losses, me.score, playerWon);
		table.matchDialog.setOpen(0);
	}

	/**
	 * The rest of the field plays in threes: a random landlord wins or loses a random bid of the
	 * room's base. Then every player gets his table and place at it, and the standings are sorted.
	 */
	private void playOtherTables(PlayerInfo[] seated) {
		ArrayList rest = new ArrayList(GameConfig.players);
		place(seated, 1);
		for (int i = 0; i <= 2; i++) {
			rest.remove(seated[i]);
		}
		// The rest plays only in full groups of three: with 8 others, groups start at 0 and 3, and
		// the last two sit the round out since 6 + 2 < 8 fails.
		for (int t = 0; t + 2 < rest.size(); t += 3) {
			PlayerInfo[] group = { (PlayerInfo) rest.get(t), (PlayerInfo) rest.get(t + 1), (PlayerInfo) rest.get(t + 2) };
			int lord = (int) (Math.random() * 3);
			// stake is the entry fee times 1 to 3 with a random sign; the landlord gets 2 × stake
			// and each other player -stake, so the group's total stays zero. With a fee of 100,
			// factor 2 and sign -1, the landlord loses 400 and the others gain 200 each.
			int stake = GameConfig.entryFees[level] * (1 + (int) (Math.random() * 3)) * (Math.random() < 0.5 ? 1 : -1);
			for (int i = 0; i <= 2; i++) {
				group[i].score += i == lord ? 2 * stake : -stake;
			}
			// Other tables are numbered from 2, since the player's table is 1.
			place(group, t / 3 + 2);
		}
		// Shuffling first puts equal scores in random order, because Collections.sort is stable.
		Collections.shuffle(GameConfig.players);
		Collections.sort(GameConfig.players, new Comparator() {
			public int compare(Object a, Object b) {
				return ((PlayerInfo) b).score - ((PlayerInfo) a).score;
			}
		});
	}

	/**
	 * Sets seatNo to the table number and tableNo to 1 plus the count of group members with a
	 * higher score, so tied players share a place: scores 50, 50, 20 give places 1, 1, 3.
	 */
	private static void place(PlayerInfo[] group, int tableNumber) {
		for (PlayerInfo p : group) {
			p.seatNo = tableNumber;
			p.tableNo = 1;
			for (PlayerInfo q : group) {
				if (q.score > p.score) {
					p.tableNo++;
				}
			}
		}
	}

	/**
	 * League, after the round's dialog (GameTable.finish): the standings within a stage (0), at a
	 * stage's end (1), at the final (2) or when the player is out (3). The match's prizes are paid
	 * and its medal counted as it ends.
	 */
	public void onRoundOver() {
		int mode = 0;
		// After ROUNDS rounds, three or fewer players left means the final (2); otherwise the
		// player's half decides, and with 9 players indices 0 to 3 go on (1) while 4 to 8 are out
		// (3).
		if (round >= ROUNDS) {
			if (GameConfig.players.size() <= 3) {
				mode = 2;
			} else {
				mode = GameConfig.players.indexOf(me) < GameConfig.players.size() / 2 ? 1 : 3;
			}
		}
		if (mode >= 2) {
			// Only the final and elimination settle; rank is the 1-based standing, and ranks past
			// 3 get no prize.
			settle(GameConfig.players.indexOf(me) + 1);
		}
		final int m = mode;
		// Posted to the UI thread, since Android views may only be changed there; the second
		// argument is true exactly for modes 2 and 3.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.showStandings(m, m >= 2);
			}
		});
	}

	private void settle(int rank) {
		// Rank 1 gets coins and champion points, ranks 2 and 3 coins only; the gold is written
		// back in a single update either way.
		LordDatabase db = LordDatabase.getInstance();
		int gold = db.getGold(0);
		if (rank == 1) {
			gold += GameConfig.firstPrizeCoins[level];
			db.setGuanjunfen(db.getGuanjunfen() + GameConfig.firstPrizePoints[level]);
		} else if (rank == 2) {
			gold += GameConfig.secondPrizeCoins[level];
		} else if (rank == 3) {
			gold += GameConfig.thirdPrizeCoins[level];
		}
		db.updatePlayerResult(gold, 0, 2);
		RoundStats r = GameSettings.getInstance().getRecord(level);
		// At most one of champion, runner-up and third is raised by one; lower ranks rewrite the
		// record unchanged.
		GameSettings.getInstance().recordResult(level, r.champion + (rank == 1 ? 1 : 0),
				r.runnerUp + (rank == 2 ? 1 : 0), r.thirdPlace + (rank == 3 ? 1 : 0));
	}

	/** Standings' "this round" button: the stage's next round. */
	public void onBenlun(boolean[] cards) {
		table.setTribute(cards);
	}

	/** Standings' "continue" button: the lower half leaves, the rest starts the next stage. */
	public void onContinue(boolean[] cards) {
		// The lower half leaves, including the middle player when the count is odd: with 9
		// players, indices 4 to 8. They go to the front of pendingPlayers, so the latest
		// eliminated are listed first.
		List out = new ArrayList(GameConfig.players.subList(GameConfig.players.size() / 2, GameConfig.players.size()));
		GameConfig.players.removeAll(out);
		GameConfig.pendingPlayers.addAll(0, out);
		for (Object p : GameConfig.players) {
			((PlayerInfo) p).score = 600 + ((PlayerInfo) p).score / 10;
		}
		// Reset before setTribute so the new stage's rounds count from zero in onRoundOver.
		round = 0;
		table.setTribute(cards);
	}

	/**
	 * From GameTable.setTribute, before a round is dealt: uses up the ticked score cards (their
	 * effects add up) and seats the round's players. In the arena, false once its rounds are played
	 * or a player's chips are gone: the result view is shown instead.
	 */
	public boolean beforeRound(boolean[] cards) {
		if (GameConfig.currentRoomIndex == 2) {
			// The arena ends when its rounds are played or any player has no chips; rank counts
			// players with strictly more chips, so ties share the better rank.
			boolean over = round >= GameConfig.chipRounds[level];
			int rank = 1;
			for (Object p : GameConfig.players) {
				over |= ((PlayerInfo) p).score <= 0;
				if (((PlayerInfo) p).score > me.score) {
					rank++;
				}
			}
			if (over) {
				// Only rank 1 is credited, with three times the stake.
				int gold = LordDatabase.getInstance().getGold(0) + (rank == 1 ? 3 * GameConfig.chipStakes[level] : 0);
				LordDatabase.getInstance().updatePlayerResult(gold, 0, rank == 1 ? 1 : -1);
				// phase is set before returning false, which tells the caller not to deal the
				// round.
				table.phase = 2;
				final int r = rank;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.showResultView(r, -1, -1);
					}
				});
				return false;
			}
		}
		// Ticked cards add up: card 0 gives 2, card 1 gives 3, both give 5, none leaves 1. Each
		// ticked card is charged through addJifen with its current count minus one.
		multiplier = 0;
		if (cards[0]) {
			multiplier += 2;
			GameSettings.getInstance().addJifen(2, GameSettings.getInstance().getJifen(2) - 1);
		}
		if (cards[1]) {
			multiplier += 3;
			GameSettings.getInstance().addJifen(3, GameSettings.getInstance().getJifen(3) - 1);
		}
		if (multiplier == 0) {
			multiplier = 1;
		}
		LordDatabase.RisingIterDeclareDzd();
		return true;
	}

	/** Standings' "lottery" button (the champion's). */
	public void startLottery() {
		activity.showSettlement();
	}

	/**
	 * Standings' "result" button (-1, -1) and the lottery: pays a coin, champion point or voucher
	 * prize, then shows the result view.
	 */
	public void showResult(int prizeType, int prizeAmount) {
		LordDatabase db = LordDatabase.getInstance();
		// Type 0 pays coins and 1 champion points; 1000 adds one 5 or one 10 voucher. Other types,
		// and the result button's -1, pay nothing here and are only passed on to the result view.
		if (prizeType == 0) {
			db.updatePlayerResult(db.getGold(0) + prizeAmount, 0, 2);
		} else if (prizeType == 1) {
			db.setGuanjunfen(db.getGuanjunfen() + prizeAmount);
		} else if (prizeType == 1000 && prizeAmount > 0) {
			SeatStats v = db.getYouHFRecord();
			db.updateYouHF(v.c1, v.c2, v.c5 + (prizeAmount == 5 ? 1 : 0), v.c10 + (prizeAmount == 10 ? 1 : 0));
		}
		activity.showResultView(GameConfig.players.indexOf(me) + 1, prizeType, prizeAmount);
	}
}
