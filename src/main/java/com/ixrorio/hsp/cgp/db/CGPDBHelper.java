/*
 * Opens the SQLite database named by the caller and creates the given table with promotion ID,
 * member number, status and registration date columns. When the version number goes up, onUpgrade
 * drops the table and recreates it empty, so stored rows are not carried over.
 */
package com.ixrorio.hsp.cgp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * CGP 리워드 기록 DB (promotion_record 테이블)를 만들고 연다.
 */
public class CGPDBHelper extends SQLiteOpenHelper {
	private final String mTable;

	public CGPDBHelper(Context context, String name, String table, int version) {
		super(context, name, null, version);
		mTable = table;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + mTable + " ("
				+ DBConstant.COLUMN_PROMO_ID + " INTEGER, "
				+ DBConstant.COLUMN_MEMBER_NO + " TEXT, "
				+ DBConstant.COLUMN_STATUS + " INTEGER, "
				+ DBConstant.COLUMN_REG_DATE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + mTable);
		onCreate(db);
	}
}
