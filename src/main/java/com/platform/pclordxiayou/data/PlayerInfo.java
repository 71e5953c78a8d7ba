package com.platform.pclordxiayou.data;

public final class PlayerInfo {
	public String avatar;

	public String nickname;

	public int wins;

	public int losses;

	public int escapes;

	public int coins;

	public int multiplierCards;

	public int defaultCoins;

	public int score;

	public int seatNo;

	public int guanjunfen;

	public boolean online = false;

	public int userId;

	public int role;

	/**
	 * Place at the table this round (1..3), next to seatNo, the table number.
	 */
	public int tableNo;

	/**
	 * coins and defaultCoins both start at the given amount, with guanjunfen 10 and score 600. The
	 * tallies start at zero and online starts false.
	 */
	public PlayerInfo(String paramString1, String paramString2, int paramInt1,
	    int paramInt2) {
		this.avatar = paramString1;
		this.nickname = paramString2;
		this.defaultCoins = paramInt1;
		this.coins = paramInt1;
		this.guanjunfen = 10;
		this.score = 600;
		this.userId = paramInt2;
	}

	/**
	 * Format is label, colon, value, semicolon per field. multiplierCards, seatNo, guanjunfen and
	 * online are left out.
	 */
	@Override
	public final String toString() {
		return new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(
				new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(
				new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(""))
				.append("头像:").append(this.avatar).append(";").toString())).append("昵称:")
				.append(this.nickname).append(";").toString())).append("胜利:")
				.append(this.wins).append(";").toString())).append("失败:")
				.append(this.losses).append(";").toString())).append("逃跑:")
				.append(this.escapes).append(";").toString())).append("金币数:")
				.append(this.coins).append(";").toString())).append("默认金币数:")
				.append(this.defaultCoins).append(";").toString())).append("UserId:")
				.append(this.userId).append(";").toString())).append("积分:")
				.append(this.score).append(";").toString();
	}
}
