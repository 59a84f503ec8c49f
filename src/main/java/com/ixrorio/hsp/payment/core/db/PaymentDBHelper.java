/*
 * Defines the SQLite schema behind the payment store: one database file holding two tables with
 * identical columns, one for client status rows and one for retry targets. The open-helper base
 * class calls onCreate on first open, and calls onUpgrade or onDowngrade when the stored version
 * differs from DATABASE_VERSION. Both of those drop the two tables and rebuild them through the
 * same builder, so stored rows do not survive a version change.
 */
package com.ixrorio.hsp.payment.core.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

public class PaymentDBHelper extends SQLiteOpenHelper{
	private static final String TAG = "PaymentDBHelper";

	// DB Name, Version
	private final static String DATABASE_NAME = "payment.db";
	/**
	 * Changing this number in either direction makes the next open drop and recreate both tables,
	 * discarding every stored row.
	 */
	private final static int DATABASE_VERSION = 29;

	// Table & Columns Name
	protected interface TBL_CLIENT_STATUS{
		String _NAME = "tbl_client_status";	// table name
		String CLIENT_TX_NO = "client_tx_no";
		String EVENT_NO = "event_no";
		String TX_ID = "tx_id";
		String REQUEST_TIME = "request_time";
		String CURRENT_TIME = "current_time ";
		String MEMBER_NO = "member_no";
		String GAME_NO = "game_no";
		String PRODUCT_ID = "product_id";
		String STORE_ID = "store_id";
		String STATUS = "status";
		String CODE = "code";
		String DETAIL = "detail";
		String DATA = "data";
		String RECEIPT = "receipt";
		String RETRY = "retry";
		String OP = "op";
		String RESERVED = "reserved";
	}
	
	/**
	 * Only the table name differs here; its columns are those of TBL_CLIENT_STATUS.
	 */
	protected interface TBL_CLIENT_STATUS_RETRY_TARGET{
		String _NAME = "tbl_client_status_retry_target";	// table name
	}


	public PaymentDBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		createClientStatusTable(db, TBL_CLIENT_STATUS._NAME);
		createClientStatusTable(db, TBL_CLIENT_STATUS_RETRY_TARGET._NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.d(TAG, "onUpgrade :: "+oldVersion + " ==> " + newVersion);
		// Both tables are dropped before onCreate, so the schema is rebuilt from scratch rather
		// than altered in place.
		db.execSQL("drop table if exists " + TBL_CLIENT_STATUS._NAME);
		db.execSQL("drop table if exists " + TBL_CLIENT_STATUS_RETRY_TARGET._NAME);

		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onDowngrade :: "+newVersion + " ==> " + oldVersion); 
		db.execSQL("drop table if exists " + TBL_CLIENT_STATUS._NAME);
		db.execSQL("drop table if exists " + TBL_CLIENT_STATUS_RETRY_TARGET._NAME);

		onCreate(db);
	}


	/** Create client status table */
	private boolean createClientStatusTable(SQLiteDatabase db, String tableName) {
		try{
			StringBuilder str = new StringBuilder();
			str.append("create table if not exists " );
			str.append(tableName).append(" (");
			// The column order here fixes the cursor positions 0 to 16 that PaymentDBManager reads
			// by index, so adding or moving a column means changing those reads too.
			str.append(TBL_CLIENT_STATUS.CLIENT_TX_NO).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.EVENT_NO).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.TX_ID).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.REQUEST_TIME).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.CURRENT_TIME).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.MEMBER_NO).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.GAME_NO).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.PRODUCT_ID).append(" text, ");
			str.append(TBL_CLIENT_STATUS.STORE_ID).append(" text, ");
			str.append(TBL_CLIENT_STATUS.STATUS).append(" text, ");
			str.append(TBL_CLIENT_STATUS.CODE).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.DETAIL).append(" text, ");
			str.append(TBL_CLIENT_STATUS.DATA).append(" text, ");
			str.append(TBL_CLIENT_STATUS.RECEIPT).append(" text, ");
			str.append(TBL_CLIENT_STATUS.RETRY).append(" integer, ");
			str.append(TBL_CLIENT_STATUS.OP).append(" text, ");
			str.append(TBL_CLIENT_STATUS.RESERVED).append(" text, ");
			// Rows are keyed by the triple tx_id, client_tx_no, status, so one tx_id may hold
			// several rows that differ in client number or status, while inserting the same triple
			// again violates the key.
			str.append("PRIMARY KEY(").append(TBL_CLIENT_STATUS.TX_ID);
			str.append(", ").append(TBL_CLIENT_STATUS.CLIENT_TX_NO);
			str.append(", ").append(TBL_CLIENT_STATUS.STATUS);
			str.append("))");

			db.execSQL(str.toString());
			Log.d(TAG, str.toString());
			return true;
		}
		catch(SQLException e){
			Log.e(TAG, e.getLocalizedMessage(), e);
			return false;
		}
	}


}
