/*
 * Draws one row of the contest standings from GameConfig's shared player lists: position, nickname
 * and score, an optional status label, and the table and place column. Rows below
 * GameConfig.players.size() read the ranked list directly, and later rows read pendingPlayers at
 * index minus that size, so the two lists together must cover every index a row is created with.
 * The mode given at construction picks the status labels, which are drawn only while
 * currentRoomIndex is 1.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.PlayerInfo;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;

/**
 * One row of the ranking list. An index at or past the ranked count reads
 * GameConfig.pendingPlayers at index - count.
 */
public final class ContestRankItemView extends View {

    /**
     * index is the row's position in the combined ranked-then-eliminated list; mode selects the
     * status labels in onDraw, and values other than 0 to 3 draw none.
     */
    public ContestRankItemView(Context context, int index, int mode) {
        super(context);
        this.index = index;
        this.mode = mode;
        levelBar = new CachedBitmap("level_bar.png", 3);
    }
    
    private int index = 0;
    private int mode = 0;
    private CachedBitmap levelBar = null;
    
    @Override
    protected void onDraw(Canvas canvas) {
        CanvasPainter painter = new CanvasPainter(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        
        // Odd rows get the bar background, which stripes the list.
        switch (index % 2) {
        case 1:
            painter.drawSprite(levelBar, 2, 0, null);
            break;
        default:
            break;
        }
        
        // Rows past the ranked players show the eliminated ones
        int count = GameConfig.players.size();
        paint.setTextSize(23);
        paint.setAlpha(200);
        // Positions are shown starting from 1.
        painter.drawScaledText("\u7b2c" + (index + 1) + "\u540d", 10, 32, paint);
        paint.setTextSize(23);
        paint.setAlpha(200);
        // The same index >= count test picks the source list for each column, so a row never mixes
        // a ranked and an eliminated player.
        if (index >= count) {
            painter.drawScaledText(((PlayerInfo)(GameConfig.pendingPlayers.get(index - count))).nickname, 115, 32, paint);
        }
        else {
            painter.drawScaledText(((PlayerInfo)(GameConfig.players.get(index))).nickname, 115, 32, paint);
        }
        paint.setTextSize(23);
        paint.setAlpha(200);
        if (index >= count) {
            painter.drawScaledText(((PlayerInfo)(GameConfig.pendingPlayers.get(index - count))).score + "\u79ef\u5206", 280, 32, paint);
        }
        else {
            painter.drawScaledText(((PlayerInfo)(GameConfig.players.get(index))).score + "\u79ef\u5206", 280, 32, paint);
        }
        // The status column appears only for room index 1. Modes 1 and 3 split the ranked players
        // at count / 2 using integer division. With 7 players, rows 0 to 2 get one label and rows
        // 3 to 6 the other. Mode 3 applies this split to eliminated rows as well.
        if (GameConfig.currentRoomIndex == 1) {
            paint.setTextSize(23);
            paint.setAlpha(200);
            if (mode == 0) {
                if (index >= count) {
                    painter.drawScaledText("\u6dd8\u6c70", 430, 32, paint);
                }
                else {
                    painter.drawScaledText("\u6bd4\u8d5b\u4e2d", 430, 32, paint);
                }
            }
            else if (mode == 1) {
                if (index >= count) {
                    painter.drawScaledText(" \u2014 ", 430, 32, paint);
                }
                else if (index >= (count / 2)) {
                    painter.drawScaledText("\u6dd8\u6c70", 430, 32, paint);
                }
                else {
                    painter.drawScaledText("\u664b\u7ea7", 430, 32, paint);
                }
            }
            else if (mode == 2) {
                if (index >= count) {
                    painter.drawScaledText("\u6dd8\u6c70", 430, 32, paint);
                }
                else {
                	painter.drawScaledText("\u5b8c\u8d5b", 430, 32, paint);
                }
            }
            else if (mode == 3) {
                // An eliminated row's index is at least count and so at least count / 2, which
                // means in mode 3 it always takes the second label.
                if (index >= (count / 2)) {
                    painter.drawScaledText("\u6dd8\u6c70", 430, 32, paint);
                }
                else {
                    painter.drawScaledText("\u664b\u7ea7", 430, 32, paint);
                }
            }
        }
        paint.setTextSize(23);
        paint.setAlpha(200);
        // The last column is filled for every row, whatever the room.
        if (index >= count) {
            // Eliminated rows show fixed placeholder text instead of seat and table.
            painter.drawScaledText(" -\u684c-\u540d", 530, 32, paint);
        }
        else {
            // seatNo is written before tableNo.
            painter.drawScaledText(((PlayerInfo)(GameConfig.players.get(index))).seatNo + "\u684c"
                    + ((PlayerInfo)(GameConfig.players.get(index))).tableNo + "\u540d", 530, 32, paint);
        }
        
        super.onDraw(canvas);
    }

}
