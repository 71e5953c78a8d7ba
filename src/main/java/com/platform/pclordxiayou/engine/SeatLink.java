/*
 * Pairs a seat with its table; AiThread reaches both through a seat's link.
 */
package com.platform.pclordxiayou.engine;

public final class SeatLink {
	Seat seat;
	GameTable table;
	
	SeatLink(Seat seat, GameTable table) {
		this.seat = seat;
		this.table = table;
	}
}
