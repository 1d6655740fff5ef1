/*
 * Stores finished memory-card games in one SQLite table and hands rows back to the game screen.
 * Each row holds the write time as Date text, the number of tries, a grid size string and a score.
 * The id column is an integer primary key, so SQLite gives each insert the next id and the highest
 * id is the newest row. Cursor-returning methods leave closing to the caller; the list method
 * closes its own.
 */
package com.garrivel.weddingcountdown.games;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
	
	private HashMap hashMap;

	public static final String DATABASE_NAME = "GamesDB_RBApps.db";

	// Table memory_card_game fields:
	public static final String MEMORY_CARD_GAME_TABLE       = "memory_card_game";
	public static final String MEMORY_CARD_COLUMN_ID        = "id";
	public static final String MEMORY_CARD_COLUMN_DATE      = "date";           //Date()
	public static final String MEMORY_CARD_COLUMN_NUMofTRIES= "numOfTries";     //integer
	public static final String MEMORY_CARD_COLUMN_rowsXcols = "rowsXcols";      //string

	public static final String MEMORY_CARD_COLUMN_SCORE     = "score";          //integer




	public DBHelper(Context context)
	{
		super(context, DATABASE_NAME,null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"create table "+MEMORY_CARD_GAME_TABLE+" " +
						"(id integer primary key, date text,numOfTries integer, rowsXcols text,score integer )"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops every stored score and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS "+MEMORY_CARD_GAME_TABLE);
		onCreate(db);
	}

	/**
	 * Writes one row stamped with the current time; id is left out so SQLite assigns it. Returns
	 * true in every case, whatever insert reports.
	 */
	public boolean insertMemoryCardScore (int numOfTries, String rowsXcols, int score) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();

		// Insert last update time:
		cv.put(MEMORY_CARD_COLUMN_DATE, new java.util.Date().toString());
		cv.put(MEMORY_CARD_COLUMN_NUMofTRIES, numOfTries);
		cv.put(MEMORY_CARD_COLUMN_rowsXcols, rowsXcols);
		cv.put(MEMORY_CARD_COLUMN_SCORE, score);

		db.insert(MEMORY_CARD_GAME_TABLE, null, cv);
		return true;
	}

	public Cursor getData(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select * from "+MEMORY_CARD_GAME_TABLE+" where id="+id+"", null );
		return res;
	}

	/**
	 * Newest row by highest id, so the cursor holds one row, or none when the table is empty.
	 */
	public Cursor getMaxIDData() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select * from " + MEMORY_CARD_GAME_TABLE + " order by id desc LIMIT 1", null );
		return res;
	}

	public int numberOfRows(){
		SQLiteDatabase db = this.getReadableDatabase();
		// queryNumEntries runs a COUNT query and returns a long, narrowed here to int.
		int numRows = (int) DatabaseUtils.queryNumEntries(db, MEMORY_CARD_GAME_TABLE);
		return numRows;
	}

	/**
	 * Rewrites every column but id of the matching row and refreshes its date; a null id throws
	 * NullPointerException when unboxed for Integer.toString.
	 */
	public boolean updateMemoryCardScore (Integer id, int numOfTries, String rowsXcols, int score)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();

		// Insert last update time:
		cv.put(MEMORY_CARD_COLUMN_DATE, new Date().toString());
		cv.put(MEMORY_CARD_COLUMN_NUMofTRIES, numOfTries);
		cv.put(MEMORY_CARD_COLUMN_rowsXcols, rowsXcols);
		cv.put(MEMORY_CARD_COLUMN_SCORE, score);



		db.update(MEMORY_CARD_GAME_TABLE, cv, "id = ? ", new String[]{Integer.toString(id)});
		return true;
	}

	public Integer deleteMemoryCardScore (Integer id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows deleted, 0 when no row has that id.
		return db.delete(MEMORY_CARD_GAME_TABLE,
				"id = ? ",
				new String[] { Integer.toString(id) });
	}

	/**
	 * Collects only the date text of each row, in query order; an empty table gives an empty list,
	 * since an empty cursor reports isAfterLast at once.
	 */
	public ArrayList<String>  getAllMemoryCardScores()
	{
		ArrayList<String> array_list = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select * from "+MEMORY_CARD_GAME_TABLE, null );
		res.moveToFirst();

		while(res.isAfterLast() == false){
			array_list.add(res.getString(res.getColumnIndex(MEMORY_CARD_COLUMN_DATE)));
			res.moveToNext();
		}
		res.close();
		return array_list;
	}
}
