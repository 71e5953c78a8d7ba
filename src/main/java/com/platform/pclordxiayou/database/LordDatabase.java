/*
 * Stores and loads player statistics for a Dou Dizhu card game in a private SQLite file with three
 * tables: per-player stats (lord), a counters row for the local player (youHF), and text game
 * records (duiJL). init must run first. It keeps the Context, creates the tables, adds the
 * guanjunfen column when it is missing, seeds random opponent rows, and copies the stored stats
 * into GameConfig.players. Most public methods then open the database, read or write, and close it
 * again, keeping the PlayerInfo objects held by AppInitializer seats in step with the rows. The
 * static helpers pick this round's two opponents and set seat scores without touching the
 * database. The local player's row has user_id 1.
 */
package com.platform.pclordxiayou.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.platform.pclordxiayou.data.PlayerInfo;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.SeatStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// 斗地主游戏数据库
public final class LordDatabase {
	/**
	 * Eagerly created single instance, so all callers share one context field and one connection
	 * field.
	 */
	private static final LordDatabase instance = new LordDatabase();
	
    private static final String DATABASE_NAME = "xypclord.db";      // 数据库名称
    private static final String TABLE_NAME = "lord";                // 数据表名称
    private static final String YouHF_TABLE_NAME = "youHF";         // youHF数据表
    private static final String DuiJL_TABLE_NAME = "duiJL";         // 对局记录表

    /**
     * Set by init; until then openDatabase returns null and leaves database unset.
     */
    private Context context = null;                                 // 上下文环境
    /**
     * Holds the open handle or null; openDatabase fills it on demand and closeDatabase resets it,
     * so each public call reopens the file.
     */
    private SQLiteDatabase database = null;                         // SqLite数据库操作类
    
    private LordDatabase() {
    }
  
    public static LordDatabase getInstance() {
        return instance;
    }
    
    // 迭代获得指定user_id用户信息
    private static PlayerInfo RisingIterGetPlayer(List players, int user_id) {
    	for (int i = 0 ; i <= players.size() - 1 ; i ++) {
    		if (((PlayerInfo)players.get(i)).userId == user_id)
    			return (PlayerInfo)players.get(i);
    	}
    	return null;
    }
    
    // 设置指定牌桌位置玩家的积分
    public static void RisingIterSetPlayerScore(int gameScore, int playerPosition) {
    	if (playerPosition <= 2){
    		PlayerInfo player = AppInitializer.getSeatPlayer(playerPosition);
	        player.score = gameScore;
	        if (player.score > 999999999)
	     	   player.score = 999999999;
    	}
    }
    
    // 获得指定牌桌位置玩家的积分
    public static int RisingIterGetPlayerScore(int playerPosition) {
    	PlayerInfo player = AppInitializer.getSeatPlayer(playerPosition);
 	    return player.score;
    }
    
    // 迭代声明本局与地主斗的玩家
    public static void RisingIterDeclareDzd() {
    	// Holds the list indices of the two chosen opponents, with -1 meaning not chosen yet.
    	int[] dzmd = new int[2];
    	dzmd[0] = -1;
    	dzmd[1] = -1;
    	// 1.人数较少
    	if (GameConfig.players.size() <= 3) {
    		for (int i = 0; i <= 2; i ++) {
    			// Walks indices 0 to 2 and takes the first two that differ from the local seat's
    			// index. For a local index of 1 this gives dzmd {0, 2}.
    			if (i != AppInitializer.getSeatIndex(0) &&
    				dzmd[0] == -1) dzmd[0] = i;
    			else
    			if (i != AppInitializer.getSeatIndex(0) &&
    				dzmd[1] == -1) dzmd[1] = i;
    		}
    		// The opponents' user ids go into bidStates slots 1 and 2.
    		GameConfig.bidStates[1] = ((PlayerInfo)GameConfig.players.get(dzmd[0])).userId;
    		GameConfig.bidStates[2] = ((PlayerInfo)GameConfig.players.get(dzmd[1])).userId;
    	} else {
    		// 2.人数较多
    		do {
    			// Math.random() times (size - 1), truncated, gives 0 to size - 2, and adding 1
    			// gives 1 to size - 1. Index 0 is never drawn here; with 10 players the pick lies
    			// in 1 to 9. The draw repeats while it equals the local seat's index.
    			dzmd[0] = (int)(Math.random() * (GameConfig.players.size() - 1)) + 1;
    		}
    		while (AppInitializer.getSeatIndex(0) == dzmd[0]);
    		GameConfig.bidStates[1] = ((PlayerInfo)GameConfig.players.get(dzmd[0])).userId;
    		
    		do {
    			// Redrawn until it differs from both the first pick and the local seat's index.
    			dzmd[1] = (int)(Math.random() * (GameConfig.players.size() - 1)) + 1;
    		} while (dzmd[0] == dzmd[1] ||
    				AppInitializer.getSeatIndex(0) == dzmd[1]);
    		GameConfig.bidStates[2] = ((PlayerInfo)GameConfig.players.get(dzmd[1])).userId;
    	}
    	((PlayerInfo)GameConfig.players.get(AppInitializer.getSeatIndex(0))).role = 1;
    	((PlayerInfo)GameConfig.players.get(dzmd[0])).role = 1;
    	((PlayerInfo)GameConfig.players.get(dzmd[1])).role = 1;
		AppInitializer.refreshSeats();
		// Runs after the three chosen players get role 1 and the seats are refreshed.
		Log.i("PF_TAG", "实际参与斗地主的其余两个角色分别是:" +
				((PlayerInfo)GameConfig.players.get(dzmd[0])).nickname + "和" +
				((PlayerInfo)GameConfig.players.get(dzmd[1])).nickname);
    }
    
    // 插入用户数据
    private long insertLordRow(ContentValues vals) {
        // Stays -1 when insert throws. SQLiteDatabase.insert also returns -1 itself when the row
        // cannot be written.
        long rowId = -1;

        // 异常检测
        try {
            // 插入数据到数据表中
            rowId = database.insert(TABLE_NAME, null, vals);
        }
        catch (Exception e) {
            Log.e("PF_TAG", "插入数据出错<<<" + e.getMessage());
        }
        
        return rowId;
    }
    
    // 插入youHF数据
    private long insertYouHFRow(ContentValues vals) {
        long rowId = -1;

        // 异常检测
        try {
            // 插入数据到数据表中
            rowId = database.insert(YouHF_TABLE_NAME, null, vals);
        }
        catch (Exception e) {
            Log.e("PF_TAG", "插入youHF数据出错<<<" + e.getMessage());
        }
        
        return rowId;
    }
    
    // 更新用户数据
    private int updateLordRow(int userId, ContentValues vals) {
        // Stays -1 when update throws; otherwise it holds the number of rows matched, which is 0
        // when no row has this userId.
        int count = -1;

        // 异常检测
        try {
            String where = "user_id = ?";
            String[] whereValue = {Integer.toString(userId)};

            // 修改数据
            count = database.update(TABLE_NAME, vals, where, whereValue);
        }
        catch (Exception e) {
            Log.e("PF_TAG", "更新数据出错<<<" + e.getMessage());
        }

        return count;
    }
    
    // 产生随机用户数据
    private void seedPlayers(int first) {
    	// first does two jobs. When it is 0, the local player's row is also inserted. It also
    	// offsets the generated ids: user_id = 1001 + i + first, so first 0 yields 1001, 1002 and
    	// so on, while first 2 starts at 1003, just past the 1001 and 1002 rows that init updates
    	// before calling this.
    	int user_id = 0;
    	// 首次创建时添加本机玩家
    	if (first == 0) {
	        // The local player starts with 200 gold and 10 guanjunfen. This row is inserted before
	        // the transaction begins, so it is committed on its own.
	        ContentValues d = new ContentValues();
	        d.put("user_id", 1);
	        d.put("gold", 200);
	        d.put("guanjunfen", 10);
	        d.put("win", 0);
	        d.put("lose", 0);
	        d.put("escape_num", 0);
	        d.put("nickname", "我");                   // 玩家昵称
	        insertLordRow(d);
        }
        // 添加角色
    	database.beginTransaction();
    	
        // The opponent inserts below share one transaction. insertLordRow logs and swallows any
        // failure, so the loop keeps going and the remaining rows are still committed.
        Random ra = new Random();
        // One opponent row is written per nickname, with the nickname taken from the same index.
        for (int i = 0; i <= AppInitializer.nicknames.length - 1; i ++) {
         	// The value ranges below come from nextInt(n), which yields 0 to n-1.
         	user_id = 1000 + i + first + 1;
         	ContentValues vals = new ContentValues();
	        vals.put("user_id", user_id);

	        // 初始化存储新角色数据 按序号分档随机生成
        	if (i < 50) {
	            // Indices 0 to 49: gold 0 to 9998, guanjunfen 0 to 998, wins 100 to 5584.
	            vals.put("gold", ra.nextInt(9999));
	            vals.put("guanjunfen", ra.nextInt(999));
	            vals.put("win", 100 + ra.nextInt(5485));
	            vals.put("lose", 100 + ra.nextInt(4287));
	            vals.put("escape_num", 100 + ra.nextInt(500));
	        }
        	else if (i < 100) {
	            // Indices 50 to 99: gold 1000 to 100998 and guanjunfen 100 to 10098.
	            vals.put("gold", 1000 + ra.nextInt(99999));
	            vals.put("guanjunfen", 100 + ra.nextInt(9999));
	            vals.put("win", 100 + ra.nextInt(5450));
	            vals.put("lose", 100 + ra.nextInt(4517));
	            vals.put("escape_num", 100 + ra.nextInt(500));
	        }
        	else if (i < 150) {
	            // Indices 100 to 149: gold 10000 to 1009998, with escapes up to 1099.
	            vals.put("gold", 10000 + ra.nextInt(999999));
	            vals.put("guanjunfen", 100 + ra.nextInt(9999));
	            vals.put("win", 100 + ra.nextInt(5450));
	            vals.put("lose", 100 + ra.nextInt(4517));
	            vals.put("escape_num", 100 + ra.nextInt(1000));
	        }
        	else if (i < 300) {
	            // Indices 150 to 299: gold 10000 to 10009998 and guanjunfen 500 to 100498.
	            vals.put("gold", 10000 + ra.nextInt(9999999));
	            vals.put("guanjunfen", 500 + ra.nextInt(99999));
	            vals.put("win", 100 + ra.nextInt(5495));
	            vals.put("lose", 100 + ra.nextInt(4587));
	            vals.put("escape_num", 100 + ra.nextInt(1500));
	        }
        	else {
	            // Indices 300 and up: gold 10000 to 1000009998, guanjunfen 1000 to 1000998, wins
	            // 100 to 54994.
	            vals.put("gold", 10000 + ra.nextInt(999999999));
	            vals.put("guanjunfen", 1000 + ra.nextInt(999999));
	            vals.put("win", 100 + ra.nextInt(54895));
	            vals.put("lose", 100 + ra.nextInt(45187));
	            vals.put("escape_num", 100 + ra.nextInt(5000));
	        }
        	vals.put("nickname", AppInitializer.nicknames[i]);
	       	insertLordRow(vals);
	  	}
        
        try	{
        	// Marking success before endTransaction is what commits the batch. endTransaction sits
        	// in finally so the transaction is closed even if marking throws.
        	database.setTransactionSuccessful();
    	}
        finally {
        	database.endTransaction();
        } 
        Log.i("PF_TAG", "增加玩家成功...");
    }
    
    // 打开数据库，无上下文环境时返回null
    private SQLiteDatabase openDatabase() {
        // Returns null before init has set a context. Otherwise it reuses the open handle or opens
        // the file, creating it if absent, in private mode. Callers in this class ignore the
        // return value and use the database field directly.
        SQLiteDatabase db = null;
        
        // 检测上下文环境
        if (context != null) {
            // 打开或创建数据库
            if (database == null) {
                database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            }
            db = database;
        }
        return db;
    }

    // 创建用户数据表
    private boolean createLordTable() {
        try {
            // With "if not exists", repeated init calls leave an existing table and its rows
            // untouched. A failure is logged and reported as false, which init does not check.
            database.execSQL("create table if not exists " + TABLE_NAME + "(" + "_id INTEGER PRIMARY KEY autoincrement," +
            								"user_id INTEGER," +
            								"gold INTEGER," +
            								"guanjunfen INTEGER," +
            								"win INTEGER," + 
            								"lose INTEGER," +
            								"escape_num INTEGER," + 
            								"nickname TEXT" + ")");
            return true;
        }
        catch (Exception e) {
            Log.i("PF_TAG", "建表失败...");
        }
        return false;
    }
    
    // 创建youHF数据表
    private boolean createYouHFTable() {
        try {
            // Holds the c1, c2, c5 and c10 counters per user_id. init puts one zeroed row here for
            // user_id 1.
            database.execSQL("create table if not exists " + YouHF_TABLE_NAME + "(" + "_id INTEGER PRIMARY KEY autoincrement," +
            								"user_id INTEGER," +
            								"c1 INTEGER," +
            								"c2 INTEGER," +
            								"c5 INTEGER," + 
            								"c10 INTEGER" + ")");
            return true;
        }
        catch (Exception e) {
            Log.i("PF_TAG", "建表youHF失败...");
        }
        return false;
    }
    
    // 创建用户对局记录数据表
    private boolean createDuiJLTable() {
        try {
            // Each row is one free-text game record. insertChat appends rows and getRecentChats
            // reads the newest ten.
            database.execSQL("create table if not exists " + DuiJL_TABLE_NAME + "(" + "_id INTEGER PRIMARY KEY autoincrement," +
            								"user_id INTEGER," +
            								"content TEXT" + ")");
            return true;
        }
        catch (Exception e) {
            Log.i("PF_TAG", "建表duiJL失败...");
        }
        return false;
    }
    
    // 为游戏数据库增加冠军分功能
    private boolean addGuanjunfenColumn() {
        try {
        	// This unfiltered query only serves to read the column layout. getColumnIndex returns
        	// -1 for a missing column.
        	Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
        	int column = cursor.getColumnIndex("guanjunfen");
        	cursor.close();
        	// Returns true only when the column was actually added. A table built by
        	// createLordTable already has it, so that case returns false.
        	if (column >= 0) {
        		Log.i("PF_TAG", "已经有冠军分列了，不用增加了...");
        		return false;
        	} else {
        		database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN guanjunfen INTEGER");
        	}
        }
        catch (Exception e) {
            Log.i("PF_TAG", "增加列失败...");
            return false;
        }
        Log.i("PF_TAG", "增加列成功...");
        return true;
    }

    // 关闭数据库
    private void closeDatabase() {
        // 检测数据库
        if (database != null) {
            // 关闭数据库
            database.close();
            // Cleared so the next openDatabase call reopens the file instead of reusing a closed
            // handle.
            database = null;
        }
    }

    // 查询所有的用户数据
    private List queryAllPlayers() 
    {
        Cursor cursor = null;
        // Builds one PlayerInfo per row. If reading throws partway, the rows read so far are
        // returned and the error is swallowed; the cursor is closed in finally either way.
        List players = new ArrayList();

        // 异常检测
        try {
        	PlayerInfo player = null;
            cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            int playerCount = cursor.getCount();

            // 异常检测
            if (playerCount > 0) {
                cursor.moveToFirst();
                
                for (int i = 0; i <= playerCount - 1; i ++) {
                	int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                	int win = cursor.getInt(cursor.getColumnIndex("win"));
                	int lose = cursor.getInt(cursor.getColumnIndex("lose"));
                	int gold = cursor.getInt(cursor.getColumnIndex("gold"));
                	
                	// Rows from a table without the column get 10, the same starting value the
                	// local player is seeded with.
                	int guanjunfen = 10;
                	// 老版本的数据库文件没有增加guanjunfen列
                	if (cursor.getColumnIndex("guanjunfen") >= 0)
                		guanjunfen = cursor.getInt(cursor.getColumnIndex("guanjunfen"));
                     
                	int escape_num = cursor.getInt(cursor.getColumnIndex("escape_num")); 
                	String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                	// gold is passed to the constructor and also set on coins directly.
                	player = new PlayerInfo("", nickname, gold, user_id);
                	player.wins = win;
                	player.losses = lose;
                	player.coins = gold;
                	player.guanjunfen = guanjunfen;
                	player.escapes = escape_num;
                    players.add(player);
                     // 继续下一行数据读取
                     cursor.moveToNext();
                }
            }            
        }
        
        catch (Exception e) {
            e.getStackTrace();
        }
        
        finally {
            if (cursor != null) {
                try {
                    cursor.close();
                }
                
                catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        return players;
    }
    
 // 统计youHF表有几行数据
    private int countYouHFRows() 
    {
        // Reports 0 on a query error as well as for an empty table, and init then inserts a fresh
        // counters row.
        Cursor cursor = null;

        // 异常检测
        try {
            cursor = database.query(YouHF_TABLE_NAME, null, null, null, null, null, null);
            int rowCount = cursor.getCount();
            return rowCount;
        }
        
        catch (Exception e) {
            e.getStackTrace();
        }
        
        finally {
            if (cursor != null) {
                try {
                    cursor.close();
                }
                
                catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        return 0;
    }
    
    // 排行榜：column(gold或guanjunfen)比value大的其他玩家数
    final int countAbove(String column, int value) {
        // Counts opponents only, because user_id 1 is excluded. The column name is placed into the
        // SQL text, and only value is bound as a parameter. For gold values 500, 800 and 300 with
        // value 400, the result is 2.
        int count = 0;
        openDatabase();
        Cursor cursor = database.rawQuery("select count(*) from " + TABLE_NAME + " where user_id <> 1 and " + column + " > ?",
        		new String[] { Integer.toString(value) });
        if (cursor.moveToFirst())
        	count = cursor.getInt(0);
        cursor.close();
        closeDatabase();
        return count;
    }

    // 排行榜：按column从高到低取其他玩家前limit名，金币在coins，冠军分在guanjunfen
    final List queryTopPlayers(String column, int limit) {
        List players = new ArrayList();
        openDatabase();
        // limit is bound as a string parameter. Each result carries the nickname, gold as the
        // constructor's third argument, userId 0 and guanjunfen set directly, highest first.
        Cursor cursor = database.rawQuery("select nickname, gold, guanjunfen from " + TABLE_NAME + " where user_id <> 1 order by " + column + " desc limit ?",
        		new String[] { Integer.toString(limit) });
        while (cursor.moveToNext()) {
        	PlayerInfo player = new PlayerInfo("", cursor.getString(0), cursor.getInt(1), 0);
        	player.guanjunfen = cursor.getInt(2);
        	players.add(player);
        }
        cursor.close();
        closeDatabase();
        return players;
    }
    
    public final int getGold(int playerPosition) {
    	// Prefers the seated player. When the seat is empty, it loads every row and uses user_id 1
    	// whatever the position; if several rows match, the last one wins.
    	PlayerInfo player = AppInitializer.getSeatPlayer(playerPosition);
    	if (player == null) {
    		openDatabase();
    		List players = queryAllPlayers();
            closeDatabase();
            for (int i = 0; i <= players.size() - 1; i ++) {
               if (1 == ((PlayerInfo)players.get(i)).userId) {
               		player = (PlayerInfo)players.get(i);
               }
            }
    	}
    	return player.coins;
    }
    
    // 更新youHF数据
    public final int updateYouHF(int c1, int c2, int c5, int c10)
    {
    	// Only the user_id 1 row is changed. The return is the number of rows updated, or -1 on
    	// error. When no such row exists the result is 0 and nothing is inserted.
    	ContentValues vals = new ContentValues();
        vals.put("user_id", 1);
        vals.put("c1", c1);
        vals.put("c2", c2);
        vals.put("c5", c5);
        vals.put("c10", c10);
    	
    	openDatabase();
    	int count = -1;
        // 异常检测
        try {
            String where = "user_id = ?";
            String[] whereValue = {Integer.toString(1)};

            // 修改数据
            count = database.update(YouHF_TABLE_NAME, vals, where, whereValue);
        }
        catch (Exception e) {
            Log.e("PF_TAG", "更新youHF数据出错<<<" + e.getMessage());
        }
        closeDatabase();
        return count;
    }
    
    // 插入玩家当前对局记录
    public final long insertChat(String content)
    {
    	// Each call appends a new row under user_id 1 and returns its row id, or -1 on failure.
    	ContentValues vals = new ContentValues();
        vals.put("user_id", 1);
        vals.put("content", content);
    	
    	openDatabase();
        long rowId = -1;

        // 异常检测
        try {
            // 插入数据到数据表中
            rowId = database.insert(DuiJL_TABLE_NAME, null, vals);
        }
        catch (Exception e) {
            Log.e("PF_TAG", "插入duiJL数据出错<<<" + e.getMessage());
        }
        closeDatabase();
        return rowId;
    }
    
    // 更新玩家比赛结果 参数1游戏后最新的金币  参数2表示牌桌的位置 参数3比赛结果
    public final void updatePlayerResult(int playerGold, int playerPosition, int out) {
    	// Positions above 2 are ignored. For position 0, the stats come from a fresh database copy
    	// of user_id 1, and the seat object receives only the clamped coins. For positions 1 and
    	// 2, the seat object itself is updated and written back under its own userId.
    	if (playerPosition <= 2){
    		PlayerInfo player = null;    	
            
	    	if (playerPosition == 0) {
	    		openDatabase();
	    		List players = queryAllPlayers();
	            closeDatabase();
	    		for (int i = 0; i <= players.size() - 1; i ++) {
	    			if (1 == ((PlayerInfo)players.get(i)).userId) {
	    				player = (PlayerInfo)players.get(i);
	    			}
	    		}
	    		// Gets the same clamped gold. Its win, loss and escape counts are not incremented
	    		// here; only the database copy's are.
	    		PlayerInfo player2 = AppInitializer.getSeatPlayer(playerPosition);
	    		if (player2 != null){
	    			player2.coins = playerGold;
			        if (player2.coins > 999999999)
			     	   player2.coins = 999999999;
			        if (player2.coins < 0)
			     	   player2.coins = 0;
	    		}
	    	}
	    	else player = AppInitializer.getSeatPlayer(playerPosition);
			// Gold is clamped to 0 to 999999999, so -50 becomes 0. out -1 counts a loss, 0 an
			// escape and 1 a win; any other value changes only gold.
			player.coins = playerGold;
	        if (player.coins > 999999999)
	     	   player.coins = 999999999;
	        if (player.coins < 0)
	     	   player.coins = 0;
		    if (out == -1) player.losses ++;
		    else if (out == 0) player.escapes ++;
		    else if (out == 1) player.wins ++;

		    ContentValues vals = new ContentValues();
	        vals.put("gold", player.coins);
	        vals.put("guanjunfen", player.guanjunfen);
	        vals.put("win", player.wins);
	        vals.put("lose", player.losses);
	        vals.put("escape_num", player.escapes);
	       
			// Reopened because the queryAllPlayers path for seat 0 closed the handle after
			// reading.
			openDatabase();
			updateLordRow(player.userId, vals);
			closeDatabase();
    	}
	}
    
    // 初始化数据库函数
    public final void init(Context context) {
        // The context must be stored before openDatabase, which needs it. The tables are created
        // before the column check, and the column check runs before the query.
        this.context = context;

        openDatabase();

        // 新建用户表格
        createLordTable();
        createYouHFTable();
        createDuiJLTable();
        
        // 为游戏数据库增加冠军分功能
        addGuanjunfenColumn();
        // 查询用户列表
        List players = queryAllPlayers();

        // 检测人员数量 ，生成随机用户
        try {
        	// An empty table gets the local row plus every opponent. With 1 to 99 rows, rows 1001
        	// and 1002 are overwritten with fixed stats and further opponents are appended
        	// starting at id 1003. With 100 or more rows, nothing is added.
        	if (players.size() == 0) {
        		seedPlayers(0);
        	}
        	else
            // 玩家数量不足100则更新并补充玩家
            if (players.size() < 100) {
            	ContentValues vals = new ContentValues();
		        vals.put("gold", 584562);                    // 金币
		        vals.put("guanjunfen", 54265);               // 冠军分
		        vals.put("win", 1524);                       // 赢
		        vals.put("lose", 157);                       // 输
		        vals.put("escape_num", 52);                  // 逃跑数量
		        updateLordRow(1001, vals);
		        
		        ContentValues vals1 = new ContentValues();
		        vals1.put("gold", 57421);                    // 金币
		        vals1.put("guanjunfen", 214);                // 冠军分
		        vals1.put("win", 5421);                      // 赢
		        vals1.put("lose", 254);                      // 输
		        vals1.put("escape_num", 20);                 // 逃跑数量
		        updateLordRow(1002, vals1);
            	seedPlayers(2); 
            }
            // Queried again so the copy loop below sees any rows seeded just above.
            players = queryAllPlayers();
        }
        catch (Exception e) {
            Log.e("PF_TAG", "增加玩家数据出错<<<");
        }
        // The in-memory player list is built only when it does not exist yet.
        if (GameConfig.players == null)
        	GameConfig.initPlayers(-1);
        
        // Creates the zeroed counters row once. A later getYouHFRecord reads it back.
        if (countYouHFRows() == 0) {
        	ContentValues ve = new ContentValues();
	        ve.put("user_id", 1);
	        ve.put("c1", 0);
	        ve.put("c2", 0);
	        ve.put("c5", 0);
	        ve.put("c10", 0);
	        insertYouHFRow(ve);
        }
        // 得到上次保存数据库的数据数据
        for (int i = 0; i <= GameConfig.players.size() - 1; i ++) {
        	// Stored stats are matched by userId. In-memory players without a stored row keep
        	// their current values.
        	PlayerInfo player = RisingIterGetPlayer(players, ((PlayerInfo)GameConfig.players.get(i)).userId);
            if (player != null) {
            	((PlayerInfo)GameConfig.players.get(i)).wins = player.wins;
            	((PlayerInfo)GameConfig.players.get(i)).losses = player.losses;
            	((PlayerInfo)GameConfig.players.get(i)).coins = player.coins;
            	((PlayerInfo)GameConfig.players.get(i)).guanjunfen = player.guanjunfen;
            	((PlayerInfo)GameConfig.players.get(i)).escapes = player.escapes;
            } 
        }
        // Runs at the end of init, after the reads and writes that all use the handle opened at
        // its start.
        closeDatabase();
    }
    
    // 重新获取本机玩家的guanjunfen
    public final int getGuanjunfen() {
  	// Same fallback as getGold: the seat 0 player, or otherwise the database row with user_id 1.
  	PlayerInfo player = AppInitializer.getSeatPlayer(0);
        if (player == null) {
      	  openDatabase();
      	  List players = queryAllPlayers();
          closeDatabase();
          for (int i = 0; i <= players.size() - 1; i ++) {
             if (1 == ((PlayerInfo)players.get(i)).userId) {
             		player = (PlayerInfo)players.get(i);
             }
          }
        }
        return player.guanjunfen;
    }
    
    // 设置本机玩家的guanjunfen 参数是设置值
    public final void setGuanjunfen(int guanjunfen) {
  		// Reads the user_id 1 row from the database regardless of the seat. The seat 0 object,
  		// when present, and the database copy both receive the clamped value: 0 to 999999999, so
  		// -5 becomes 0.
  		PlayerInfo player = null;
  		openDatabase();
        List players = queryAllPlayers();
        closeDatabase();
        for (int i = 0; i <= players.size() - 1; i ++) {
           if (1 == ((PlayerInfo)players.get(i)).userId) {
           		player = (PlayerInfo)players.get(i);
           }
        }
        
  		PlayerInfo player2 = AppInitializer.getSeatPlayer(0);
  		if (player2 != null){
  			player2.guanjunfen = guanjunfen;
		    if (player2.guanjunfen > 999999999)
		 	   player2.guanjunfen = 999999999;
		    if (player2.guanjunfen < 0)
		 	   player2.guanjunfen = 0;
  		}
  		
  		player.guanjunfen = guanjunfen;
        if (player.guanjunfen > 999999999)
     	   player.guanjunfen = 999999999;
        if (player.guanjunfen < 0)
     	   player.guanjunfen = 0;
		// The other fields are written back exactly as read from the database, so only guanjunfen
		// changes in the row.
		ContentValues vals = new ContentValues();
        vals.put("gold", player.coins);
        vals.put("guanjunfen", player.guanjunfen);
        vals.put("win", player.wins);
        vals.put("lose", player.losses);
        vals.put("escape_num", player.escapes);
       
  		openDatabase();
  		updateLordRow(player.userId, vals);
  		closeDatabase();
    }
    
    // 读取YouHF初始值或数据库中存储的值，只有读取出错时才关闭数据库
    public final SeatStats getYouHFRecord() 
    {
        Cursor cursor = null;
        SeatStats vals = new SeatStats();
        boolean failed = false;
        
        openDatabase();
        // 异常检测
        try {
            // Only the first row is read. With an empty table, the fields keep their SeatStats
            // defaults.
            cursor = database.query(YouHF_TABLE_NAME, null, null, null, null, null, null);
            int playerCount = cursor.getCount();

            // 异常检测
            if (playerCount != 0) {
                cursor.moveToFirst();
                
                vals.c1 = cursor.getInt(cursor.getColumnIndex("c1"));
                vals.c2 = cursor.getInt(cursor.getColumnIndex("c2"));
                vals.c5 = cursor.getInt(cursor.getColumnIndex("c5"));
                vals.c10 = cursor.getInt(cursor.getColumnIndex("c10"));
            }            
        }
        
        catch (Exception e) {
            e.getStackTrace();
            failed = true;
        }
        
        finally {
            if (cursor != null) {
                try {
                    cursor.close();
                }
                
                catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        if (failed)
            closeDatabase();
        return vals;
    }
    
    // 读取duiJL表中最近十条记录，表为空时不关闭数据库
    public final ArrayList getRecentChats() 
    {
        Cursor cursor = null;
        ArrayList vals = new ArrayList();
        boolean empty = false;
        openDatabase();
        
        // 异常检测
        try {
            // Rows come in the order they were stored, oldest first.
            cursor = database.query(DuiJL_TABLE_NAME, null, null, null, null, null, "_id");
            // Rows are ordered by _id, so moving to count - 10 lands on the oldest of the last
            // ten. With 4 rows, Math.max gives position 0 and all 4 are read.
            int recentChatCount = cursor.getCount();

            // 异常检测
            if (recentChatCount != 0) {
                cursor.moveToPosition(Math.max(0, recentChatCount - 10));
                
                // At most 10 entries are returned. With 25 rows, only the last 10 are read, oldest first.
                if (recentChatCount > 10) recentChatCount = 10;
                for (int i = 0; i <= recentChatCount - 1; i ++) {
                	vals.add(cursor.getString(cursor.getColumnIndex("content")));
                	// 继续下一行数据读取
                    cursor.moveToNext();
                }
            } else {
                // The list comes back empty. An exception also leaves the list empty or partly
                // filled, and in that case the database is closed.
                empty = true;
            }
        }
        
        catch (Exception e) {
            e.getStackTrace();
        }
        
        finally {
            if (cursor != null) {
                try {
                    cursor.close();
                }
                
                catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        if (!empty)
            closeDatabase();
        return vals;
    }
}
