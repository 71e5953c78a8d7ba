/*
 * Drives the two computer seats. A background loop checks the table every 100 ms. When the table
 * exists and is not paused, it picks seat 1 if active, else seat 2. It then waits a random 1 to 2
 * seconds and makes that seat's move. In stage 1 the move bids from a hand score that is mapped to
 * a strength of 0 to 4 by room, level and order settings; in stage 2 it plays what PlayStrategy
 * picks, or passes. Exceptions are printed and the loop goes on; halt ends it after the current
 * pass.
 */
package com.platform.pclordxiayou.engine;

import com.platform.pclordxiayou.cards.CardHand;
import com.platform.pclordxiayou.data.GameConfig;

import java.util.Random;

public final class AiThread extends Thread {
	GameView gameView;
	/**
	 * Volatile so that a halt() call from another thread is seen by the loop.
	 */
	volatile boolean running;
	int sleepMillis = 100;
	/**
	 * Used only for the think delay; the orderState 3 bidding branch creates its own Random.
	 */
	private Random random = null;   
    
    public AiThread(GameView view) {
    	gameView   = view;
    	running = true;
    	random = new Random();
    }
    
 	public final void halt() {
		running = false;
	}
 		
	@Override
	public final void run() {
		while (running) {
			try {
				Thread.sleep(sleepMillis);      
			} catch (Exception e) 
			{ e.printStackTrace(); }
			
					
			try {
				if (gameView!=null && gameView.updateThread != null && 
						gameView.updateThread.state != null &&
						!gameView.updateThread.state.paused) {
					
					Seat cplayer = null;
					
					GameTable currentState = gameView.updateThread.state;
					// Only seats 1 and 2 are moved here, and seat 1 wins if both report active;
					// seat 0 is never moved by this thread.
					if (currentState.players[1].active) {
						cplayer = currentState.players[1];
					} else if (currentState.players[2].active) {
						cplayer = currentState.players[2];
					}
					
					if (cplayer != null) {
						// nextInt(1000) gives 0 to 999, so the pause is 1000 to 1999 ms, taken
						// before the table lock is held.
						Thread.sleep(1000+random.nextInt(1000));
						move(currentState, cplayer);
					}
				}
			} catch (Exception e) 
			{ e.printStackTrace(); }
		}
	}

	/**
	 * One move for a computer seat, made under the table's lock: a bid in stage 1, a play or a
	 * pass in stage 2. The table refuses it if the seat is no longer the active one.
	 */
	final void move(GameTable currentState, Seat cplayer) {
		// The hand and table are read, and the bid or play is made, all while holding
		// currentState.lock.
		synchronized (currentState.lock) {
						SeatLink clink = cplayer.link;
						if (currentState.stage == 1) {
							//	bidding
							// Hand score example: both jokers (8), one bomb (6) and two value-15
							// cards (2 each) give 18.
							int bidScore = 0;
							boolean haveBigJoker = clink.seat.hand.hasBigJoker();
							boolean haveSmallJoker = clink.seat.hand.hasSmallJoker();
							
							if (haveBigJoker && haveSmallJoker) {
								bidScore = 8;
							} else if (haveBigJoker){
								bidScore = 4;
							} else if (haveSmallJoker) {
								bidScore = 3;
							} 
							
							// score - 炸弹牌
							int bombCount = clink.seat.hand.countBombs();
							// Each bomb adds 6, so two bombs add 12.
							if (bombCount != 0) {
								bidScore += 6 * bombCount;
							}
							
							// score+ 2的牌
							
							int nC = 0;
							CardHand trackHand = clink.seat.hand;
							int szTrackHand = trackHand.size;
							// Only non-null slots below size are checked, and each card whose suit
							// field is 15 adds 2.
							for (int i=0; i<szTrackHand; i++) {
								if (trackHand.cards[i] != null) {
									if (15 == trackHand.cards[i].suit) {
										nC++;
									}
								}
							}
							
							bidScore += nC*2;
							
							// map the hand score to a bid strength from 0 to 4
							int score = 0;
							
							// bidScore 9 maps to 3 at levels 0 to 2 but to 2 at level 3 with
							// orderState 1; a room other than 0 to 2, a level outside 0 to 3, or
							// orderState other than 1 or 3 at level 3 leaves score at 0.
							if (GameConfig.currentRoomIndex == 0) {
								if (clink.table.activity.level == 0) {
									if (bidScore >= 12) {
										score  = 4;
									} else if (bidScore >= 7) {
										score  = 3;
									} else if (bidScore >= 5) {
										score  = 2;
									} else if (bidScore >= 3) {
										score  = 1;
									} else if (bidScore >= 0) {
										score  = 0;
									}
								} else if (clink.table.activity.level == 1) {
									if (bidScore >= 13) {
										score  = 4;
									} else if (bidScore >= 8) {
										score  = 3;
									} else if (bidScore >= 6) {
										score  = 2;
									} else if (bidScore >= 4) {
										score  = 1;
									} else if (bidScore >= 0) {
										score  = 0;
									}
								} else if (clink.table.activity.level == 2) {
									if (bidScore >= 14) {
										score  = 4;
									} else if (bidScore >= 9) {
										score  = 3;
									} else if (bidScore >= 6) {
										score  = 2;
									} else if (bidScore >= 4) {
										score  = 1;
									} else if (bidScore >= 0) {
										score  = 0;
									}
								} else if (clink.table.activity.level == 3) {
									if (GameConfig.orderState == 1) {
										if (bidScore >= 15) {
											score  = 4;
										} else if (bidScore >= 10) {
											score  = 3;
										} else if (bidScore >= 6) {
											score  = 2;
										} else if (bidScore >= 4) {
											score  = 1;
										} else if (bidScore >= 0) {
											score  = 0;
										}
									} else if (GameConfig.orderState == 3) {
										// 随机叫地主
										Random random = new Random();
										// This path ignores bidScore: of the 12 equally likely
										// values, 9 to 11 give 4, 7 to 8 give 3, 5 to 6 give 2, 3
										// to 4 give 1 and 0 to 2 give 0.
										int randomCallState = random.nextInt(12);
										if (randomCallState >= 9) {
											score  = 4;
										} else if (randomCallState >= 7) {
											score  = 3;
										} else if (randomCallState >= 5) {
											score  = 2;
										} else if (randomCallState >= 3) {
											score  = 1;
										} else if (randomCallState >= 0) {
											score  = 0;
										}
									}
								}
							} else if (GameConfig.currentRoomIndex == 1 || GameConfig.currentRoomIndex == 2) {
								// Rooms 1 and 2 use the level 0 thresholds whatever the activity
								// level.
								if (bidScore >= 12) {
									score  = 4;
								} else if (bidScore >= 7) {
									score  = 3;
								} else if (bidScore >= 5) {
									score  = 2;
								} else if (bidScore >= 3) {
									score  = 1;
								} else if (bidScore >= 0) {
									score  = 0;
								}
							}
							
							// A bid is placed only while the seat's bid field is positive;
							// otherwise stage 1 does nothing for this seat.
							if (cplayer.bid > 0) {
								// Strength 4 jumps to 3 while the multiplier is below 3; otherwise
								// the seat bids one above the multiplier if strength exceeds it,
								// else 0. Strength 3 at multiplier 1 bids 2, and strength 2 at
								// multiplier 2 bids 0.
								if (4 == score && currentState.multiplier < 3) {
									cplayer.placeBid(3);
								} else if (score > currentState.multiplier){
									cplayer.placeBid(currentState.multiplier+1);
								} else {
									cplayer.placeBid(0);
								}
							}
						} else if (currentState.stage == 2) {
							// playing
							CardHand thisPlay = new CardHand();
							PlayStrategy thisStrategy = new PlayStrategy(clink.seat, clink.table);
							// chooseNextPlay fills thisPlay; a positive return plays those cards
							// and commits, and zero or less passes.
							int reasonCode = thisStrategy.chooseNextPlay(thisPlay);

							if (reasonCode > 0) {
								cplayer.playCards(thisPlay);
								cplayer.commit();
							} else {
								cplayer.pass();
							}
						}
		}
	}
}
