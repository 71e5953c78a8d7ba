/*
 * Orders PlayerInfo objects by score, highest first, and treats equal scores as 0. Arguments of
 * any other type fail the cast with ClassCastException.
 */
package com.platform.pclordxiayou.database;

import com.platform.pclordxiayou.data.PlayerInfo;

import java.util.Comparator;

final class RankComparator implements Comparator
{
	@Override public final int compare(Object left, Object right)
	{
		int result;
		PlayerInfo a = (PlayerInfo)left;
		PlayerInfo b = (PlayerInfo)right;
		if (a.score > b.score)
			result = -1;
		else if (a.score < b.score)
			result = 1;
		else
			result = 0;
		return result;
	}
}
