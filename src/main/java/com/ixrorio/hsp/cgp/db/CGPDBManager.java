/*
 * Stores CGP promotion records (promo id, member number, status and registration time) in a local
 * SQLite table behind one process-wide singleton. Each insert, update, delete and query method
 * opens the database through initDataBase, writable for changes and readable for queries. It then
 * works on the shared cgpDB handle and closes it in finally. All methods are synchronized on the
 * single instance, so calls run one at a time and deleteOldData can call selectCount while holding
 * the same lock. Errors are rethrown as Exception with a "Database Error" message. false, null or
 * 0 comes back when no handle could be opened.
 */
package com.ixrorio.hsp.cgp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CGPDBManager {

	
	final private String TAG = "CGPDBManager";
	
	/**
	 * Reassigned by every initDataBase call. It stays null until an open first succeeds.
	 */
	private SQLiteDatabase cgpDB;
	
	private static CGPDBManager instance = null;

	private CGPDBManager() {}
	/**
	 * Lazily creates the single instance. The method is synchronized so that concurrent first
	 * calls cannot create two.
	 */
	public synchronized static CGPDBManager getInstance() {
 
    	if ( null == instance ) {
    		instance=new CGPDBManager();
		}
    	return instance;
    }	
	
	/**
	 * DB 닫기
	 */
	public synchronized void closeDB() {
		// Checks isOpen first, since each CRUD method has usually closed the handle already in its
		// finally block.
		if(cgpDB.isOpen()) {
			cgpDB.close();
		}
	}
	/**
	 * SQLiteOpenHelper를 사용하여 DB Open
	 */
	public synchronized void initDataBase(Context context, boolean transaction) {
		
		// Builds a new helper on every call and picks writable or readable access from the flag.
		// Exceptions are only logged, so callers test cgpDB for null instead of catching.
		try {
			CGPDBHelper cgpHelper = new CGPDBHelper(context, DBConstant.DB_NAME, DBConstant.DB_TABLE, DBConstant.DB_VERSION);
			if(transaction) {
				cgpDB = cgpHelper.getWritableDatabase();
			} else {
				cgpDB = cgpHelper.getReadableDatabase();
			}
			Log.d(TAG, "DB Opened.");
			
		} catch (Exception e) {
			// helper not initialize
			Log.e(TAG,"initDataBase Exception.",e);
		}
	}
	/* CRUD(insert, select, update, delete) 부분*/
	/**
	 * insert data to db table
	 * @param context
	 * @param data - 추가할 데이터가 담긴 vo객체
	 * @throws Exception  
	 */
	public synchronized boolean insert(Context context, CGPDBObject data) throws Exception {
		ContentValues values;

		try {
			initDataBase(context, true);

			if(cgpDB==null){
				return false;
			}

			values = new ContentValues();
			values.put(DBConstant.COLUMN_PROMO_ID, data.getPromoId());
			values.put(DBConstant.COLUMN_MEMBER_NO, data.getMemberNo());
			Log.d(TAG, "memberNo : " +data.getMemberNo());
			values.put(DBConstant.COLUMN_STATUS, data.getStatus());
			// The registration time is stamped at write time and is not taken from data. update
			// does the same.
			values.put(DBConstant.COLUMN_REG_DATE, CalendarUtil.getCurrentDateTimeString14());
			
		
			// SQLiteDatabase.insert returns the new row id, or -1 on failure. A result equal to
			// INSERT_ERROR becomes an exception, which the catch below wraps as its cause.
			if(cgpDB.insert(DBConstant.DB_TABLE, "", values) == DBConstant.INSERT_ERROR) {
				throw new Exception("Fail to insert data.");
			}
						
			Log.d(TAG, "Data Inserted.");
		} catch (Exception e) {
			throw new Exception("Database Error : insert",e);
		} finally {
			// The finally block closes the handle on both success and failure, so no connection
			// outlives the call.
			if(cgpDB!=null) {
				if(cgpDB.isOpen())	cgpDB.close();
			}
		}
		return true;
	}
	
	/**
	 * update data to db table
	 * @param context
	 * @param data - 업데이트할 데이터가 담긴 vo객체
	 * @throws Exception 
	 */
	public synchronized boolean update(Context context, CGPDBObject data) throws Exception {
		ContentValues values;
		int colNum;
		
		try {
			initDataBase(context, true);
			
			if(cgpDB==null){
				return false;
			}
			
			values = new ContentValues();
			values.put(DBConstant.COLUMN_PROMO_ID, data.getPromoId());
			// The member number is neither updated nor used to pick rows.
			values.put(DBConstant.COLUMN_STATUS, data.getStatus());
			values.put(DBConstant.COLUMN_REG_DATE, CalendarUtil.getCurrentDateTimeString14());
		
			// Rows are matched by promo id alone, so every row with that id is updated, whatever
			// its member number.
			StringBuffer where = new StringBuffer();
			where.append(DBConstant.COLUMN_PROMO_ID).append("='").append(data.getPromoId()).append("'");
		
			colNum = cgpDB.update(DBConstant.DB_TABLE, values, where.toString(), null);
			// A promo id with no row throws here, so update never creates a record; insert must
			// come first.
			if(colNum == 0){
				throw new Exception("Fail to update data.");
			}
			
		
			Log.d(TAG, "Data Updated.");
		} catch (Exception e) {
			// Unlike insert, this rethrow attaches no cause, and the original error is not logged.
			throw new Exception("Database Error : update");
		} finally {
			if(cgpDB!=null) {
				if(cgpDB.isOpen())	cgpDB.close();
			}
		}
		return true;
	}
	
	/**
	 * delete data to db table
	 * @param context
	 * @param promoId - 삭제할 프로모션 ID
	 * @throws Exception 
	 */
	public synchronized boolean delete(Context context, int promoId) throws Exception {
		int colNum;
		try {
			initDataBase(context, true);
			
			if(cgpDB==null){
				return false;
			}
		
			StringBuffer where = new StringBuffer();
			where.append(DBConstant.COLUMN_PROMO_ID).append("='").append(promoId).append("'");
		
			colNum = cgpDB.delete(DBConstant.DB_TABLE, where.toString(), null);
			
			// Deleting a promo id that has no row throws instead of returning false. false only
			// means the database could not be opened.
			if(colNum == 0){
				throw new Exception("Fail to delete data.");
			}
		
			Log.d(TAG, "Data Deleted.");
		} catch (Exception e) {
			throw new Exception("Database Error : delete");
		} finally {
			if(cgpDB!=null) {
				if(cgpDB.isOpen())	cgpDB.close();
			}
		}
		return true;
	}
	
	/**
	 * delete data to db table
	 * @param context
	 * @throws Exception 
	 */
	public synchronized int deleteOldData(Context context, String[] deleteStatus, int limitCount) throws Exception {
		int colNum = 0;
		int dataCount;
		try {
			// selectCount opens and closes the database itself; the nested call works because
			// Java's synchronized lock is reentrant.
			dataCount = selectCount(context, deleteStatus);
			
			// Example with limitCount 50: 49 matching rows return 0 and nothing is deleted. 50 or
			// more delete every row with those statuses, not just the surplus.
			if(dataCount < limitCount){
				return colNum;
			}
			
			initDataBase(context, true);
			
			if(cgpDB==null){
				return colNum;
			}
			
			// One placeholder per status. For {"1","3"} the clause becomes "<status column> IN
			// (?,?)", with the array passed as the bound arguments.
			StringBuffer where = new StringBuffer();
			where.append(DBConstant.COLUMN_STATUS).append(" IN (?");
			
			for(int i=1; i<deleteStatus.length; i++) {
				where.append(",?");
			}
			where.append(")");
			colNum = cgpDB.delete(DBConstant.DB_TABLE, where.toString(), deleteStatus);
		
			Log.d(TAG, "Data Deleted.");
		} catch (Exception e) {
			throw new Exception("Database Error : deleteOldData");
		} finally {
			if(cgpDB!=null) {
				if(cgpDB.isOpen())	cgpDB.close();
			}
		}
		return colNum;
	}
	
	/**
	 * delete all data to db table
	 * @param context
	 * @throws Exception 
	 */
	public synchronized boolean deleteAll(Context context) throws Exception {
		try {
			initDataBase(context, true);
			
			if(cgpDB==null){
				return false;
			}
		
			
			// No row count is checked, so true is returned even for an empty table.
			cgpDB.delete(DBConstant.DB_TABLE, null, null);
		
			Log.d(TAG, "All Data Deleted.");
		} catch (Exception e) {
			throw new Exception("Database Error : delete");
		} finally {
			if(cgpDB!=null) {
				if(cgpDB.isOpen())	cgpDB.close();
			}
		}
		return true;
	}
	/**
	 * promo_id, member_no 조건으로 첫 번째 데이터를 조회
	 * @param context
	 * @param params - {promo_id, member_no}
	 * @return CGPDBObject
	 */
	public synchronized CGPDBObject selectData(Context context, String[] params) throws Exception {
		
		Cursor c = null;
		int selectedCnt;
		String memNo;
		int status;
		String regDate;
		int promoId;
	
		try {
			initDataBase(context, false);
			
			if(cgpDB==null){
				return null;
			}
			String[] projection = {
									DBConstant.COLUMN_PROMO_ID,
									DBConstant.COLUMN_MEMBER_NO,
									DBConstant.COLUMN_STATUS,
									DBConstant.COLUMN_REG_DATE
									};
			
			StringBuffer where = new StringBuffer();
			// A condition is added only for exactly two params, bound in order as promo id then
			// member number. With null params there is no WHERE, and the first row of the whole
			// table is returned.
			if(params != null && params.length == 2) {
				where.append(DBConstant.COLUMN_PROMO_ID).append("=? AND ");
				where.append(DBConstant.COLUMN_MEMBER_NO).append("=?");
			}
			c = cgpDB.query(DBConstant.DB_TABLE, projection, where.toString(), params, null, null, null);
			
			
			selectedCnt = c.getCount();
			// With no match, the object from the three-argument constructor is returned instead of
			// null. null means only that the database did not open.
			if(selectedCnt == 0){
				Log.d(TAG, "Not exists matched data.");
			} else {
				Log.d(TAG, "selected count : " + selectedCnt);
				// Only the first row is read, even when several match.
				c.moveToFirst();
				
				try {
					// Column indexes follow the projection order: 0 promo id, 1 member number, 2
					// status, 3 registration date.
					promoId = c.getInt(0);
					status = c.getInt(2);
				} catch (NumberFormatException nfe) {
					throw new NumberFormatException("Cannot convert to numeric type.");
				}
				
				memNo = c.getString(1);
				regDate = c.getString(3);
				
				return new CGPDBObject(promoId, memNo, status, regDate);
			}

		} catch (Exception e) {
			throw new Exception("Database Error : select" + e.getMessage());
		} finally {
			if(cgpDB!=null) {
				if(cgpDB.isOpen()) {
					// The cursor is closed together with the database.
					c.close();
					cgpDB.close();
				}
			}
		}
		//No matched data
		return new CGPDBObject(0, 0, "");
	}
	
	/**
	 * 테이블의 모든 데이터를 조회
	 * @param context
	 * @return List<CGPDBObject>
	 */
	public synchronized List<CGPDBObject> selectAll(Context context) throws Exception {
		
		Cursor c = null;
		int selectedCnt;
		String memNo;
		int status;
		String regDate;
		int promoId;
		// Starts empty, so an empty table yields an empty list rather than null.
		List<CGPDBObject> dataList = new ArrayList<CGPDBObject>();

		try {
			initDataBase(context, false);
			
			if(cgpDB==null){
				return null;
			}
			
			String[] projection = {
									DBConstant.COLUMN_PROMO_ID,  
									DBConstant.COLUMN_MEMBER_NO, 
									DBConstant.COLUMN_STATUS,
									DBConstant.COLUMN_REG_DATE
									};
			
			//No Condition
			c = cgpDB.query(DBConstant.DB_TABLE, projection, null, null, null, null, null);
			
			selectedCnt = c.getCount();
			if(selectedCnt == 0){
				Log.d(TAG, "Not exists matched data.");
			} else {
				Log.d(TAG, "selected count : " + selectedCnt);
				c.moveToFirst();
				
				// Reads selectedCnt rows, calling moveToNext after each so the cursor stays in
				// step with the loop.
				for(int i=0; i<selectedCnt; i++) {
					try {
						promoId = c.getInt(0);
						status = c.getInt(2);
					} catch (NumberFormatException nfe) {
						throw new NumberFormatException("Cannot convert to numeric type.");
					}
					memNo = c.getString(1);
					regDate = c.getString(3);
				
					dataList.add(new CGPDBObject(promoId, memNo, status, regDate));
					c.moveToNext();
				}
			}

		} catch (Exception e) {
			throw new Exception("Database Error : select" + e.getMessage());
		} finally {
			if(cgpDB!=null) {
				if(cgpDB.isOpen()) {
					c.close();
					cgpDB.close();
				}
			}
		}
		return dataList;
	}
	
	/**
	 * 주어진 status 값에 해당하는 데이터 개수를 조회
	 * @param context
	 * @param selectStatus - 조회할 status 값 목록
	 * @return 데이터 개수
	 */
	public synchronized int selectCount(Context context, String[] selectStatus) throws Exception {
		
		Cursor c = null;
		int selectedCnt;
		try {
			initDataBase(context, false);
			
			if(cgpDB==null){
				return 0;
			}
			
			// count(*) yields a single row, so the normal path is the else branch, which reads
			// column 0. Placeholders are built as in deleteOldData.
			String[] projection = {"count(*)"};
			StringBuffer where = new StringBuffer();
			where.append(DBConstant.COLUMN_STATUS).append(" IN (?");
			
			for(int i=1; i<selectStatus.length; i++) {
				where.append(",?");
			}
			where.append(")");
			
			c = cgpDB.query(DBConstant.DB_TABLE, projection, where.toString(), selectStatus, null, null, null);
			
			selectedCnt = c.getCount();
			if(selectedCnt == 0){
				Log.d(TAG, "Not exists matched data.");
			} else {
				c.moveToFirst();
				return c.getInt(0);
			}

		} catch (Exception e) {
			throw new Exception("Database Error : select" + e.getMessage());
		} finally {
			if(cgpDB!=null) {
				if(cgpDB.isOpen()) {
					c.close();
					cgpDB.close();
				}
			}
		}
		// Reached only when the cursor has no row.
		return 0;
	}
	
}
