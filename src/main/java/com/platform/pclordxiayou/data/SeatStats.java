package com.platform.pclordxiayou.data;

/**
 * Phone-credit coupons held, by value: c1, c2, c5 and c10 count the 1, 2, 5 and 10 yuan ones, as
 * the youHF table stores them. All start at zero.
 */
public final class SeatStats
{
  public int c1 = 0;
  public int c2 = 0;
  public int c5 = 0;
  public int c10 = 0;
}
