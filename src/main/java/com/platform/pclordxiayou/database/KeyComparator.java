/*
 * Orders PlayerInfo objects by descending seatNo, so the highest seat sorts first and equal seats
 * compare as 0. Casting throws ClassCastException for other types.
 */
package com.platform.pclordxiayou.database;

import com.platform.pclordxiayou.data.PlayerInfo;

import java.util.Comparator;

final class KeyComparator implements Comparator
{
	@Override public final int compare(Object left, Object right)
	{
		int result;
		PlayerInfo a = (PlayerInfo)left;
		PlayerInfo b = (PlayerInfo)right;
		if (a.seatNo > b.seatNo)
		{ result = -1; }
		else if (a.seatNo < b.seatNo)
		{ result = 1; }
		else
		{ result = 0; }
		return result;
	}
}
