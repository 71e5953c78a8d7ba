package com.platform.pclordxiayou.data;

/**
 * Per-seat tallies, all starting at zero.
 */
public final class SeatStats
{
  public int rounds = 0;
  public int wins = 0;
  public int losses = 0;
  public int escapes = 0;
}
