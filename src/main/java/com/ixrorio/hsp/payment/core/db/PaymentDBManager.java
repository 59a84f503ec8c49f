/*
 * Wraps every read and write of the two payment tables behind static methods that share one lazily
 * created PaymentDBHelper. Each public method picks a table and delegates to a private worker that
 * takes the table name, so the client-status and retry-target tables are handled by the same code.
 * Each worker opens the writable database, runs its statement and closes the database in finally,
 * so no handle stays open between calls. All methods are static synchronized and serialize on the
 * class lock, and the nested calls made by insertRetryTarget and the retry-count update re-enter
 * that lock. SQLite errors are logged and reported as false, null or a possibly empty list rather
 * than thrown.
 */
package com.ixrorio.hsp.payment.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ixrorio.hsp.payment.core.db.PaymentDBHelper.TBL_CLIENT_STATUS;
import com.ixrorio.hsp.payment.core.db.PaymentDBHelper.TBL_CLIENT_STATUS_RETRY_TARGET;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PaymentDBManager {
	private static final String TAG = "PaymentDBManager";
	/**
	 * Built on first use by createDBHelper and then kept; closing a database it returned does not
	 * discard it, and the next getWritableDatabase call reopens the file.
	 */
	private static PaymentDBHelper mDBHelper = null;

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private PaymentDBManager(){
		
	}
	
	/**
	 * Pending Product을 DB에 저장한다.
	 */
	public synchronized static boolean insertClientStatus(final Context context, final ClientStatusData clientStatusData){
		// A row whose key triple is already stored is reported as success, not failure.
		return insertClientStatusByTableName(context, clientStatusData, TBL_CLIENT_STATUS._NAME);
	}
	
	
	/**
	 * 해당 TX_ID, STATUS에 해당하는 데이터를 DB에서 삭제한다. 
	 * @param context
	 * @param txId
	 * @param status
	 * @return
	 */
	public synchronized static boolean deleteClientStatus(Context context, long txId, String status){
		// A null status deletes every row with this txId, whatever its status.
		return deleteClientStatusByTableName(context, txId, status, TBL_CLIENT_STATUS._NAME);
	}

	
	/**
	 * DB의 모든 데이터를 삭제한다. 
	 * @param context
	 * @return
	 */
	public synchronized static boolean deleteAllClientStatus(Context context){
		// Returns false when the table was already empty, since no row was deleted.
		return deleteAllClientStatusByTableName(context, TBL_CLIENT_STATUS._NAME);
	}


	/**
	 * Pending Product를 Update한다.
	 * @param context
	 * @param clientStatusData
	 * @return
	 */
	public synchronized static boolean updateClientStatus(Context context, ClientStatusData clientStatusData){
		return updateClientStatusByTableName(context, clientStatusData, TBL_CLIENT_STATUS._NAME);
	}


	/**
	 * Retry count를 1 증가시킨다.
	 * @param context
	 * @param txId
	 * @param memberNo
	 * @param status
	 * @return
	 */
	public synchronized static boolean updateClientStatusRetryCount(Context context, long txId, long memberNo, String status){
		return updateClientStatusRetryCountByTableName(context, txId, memberNo, status, TBL_CLIENT_STATUS._NAME);
	}
	
	
	/**
	 * 해당하는 Client Status 를 가져온다. 
	 * @param context
	 * @param txId
	 * @return
	 */
	public synchronized static ClientStatusData selectClientStatus(Context context, long txId){
		// Returns only the first row found for txId, or null when none exists or the query fails.
		return selectClientStatusByTableName(context, txId, TBL_CLIENT_STATUS._NAME);
	}
	

	/**
	 * MemberNo, Status에 대한 Client Status 리스트를 가져온다.
	 * @param context
	 * @param memberNo	memberNo가 parameter로 들어오면 DB Where절에 where member_no= ?이 붙는다.
	 * @param status	status가 parameter로 들어오면 DB Where절에 status= ?이 붙는다.
	 * [ Condition 예제] 
	 * 1)memberNo가 존재하고 status도 존재할 때 Condition : member_no = 2134111 AND (status = is_restore OR status = is_save_restore)
	 * 2)memberNo가 존재하지만 status이 없을 때 Condition : member_no = 2134111 
	 * 3)memberNo가 없고 status이 존재할 때 Condition : (status = is_restore OR status = is_save_restore)
	 * @return List<ClientStatusData>
	 */
	public synchronized static List<ClientStatusData> selectClientStatusList(Context context, long memberNo, String[] status){
		return selectClientStatusListByTableName(context, memberNo, status, TBL_CLIENT_STATUS._NAME);
	}

	/**
	 * Retry Target을 DB에 저장한다.
	 */
	public synchronized static boolean insertRetryTarget(final Context context, final ClientStatusData clientStatusData){
		//DB에 동일한 TX ID가 있는지 검색한다. 
		PaymentHeader header = clientStatusData.getHeader();
		// Existence is checked by txId alone, in the retry-target table, to choose between update
		// and insert.
		ClientStatusData existClientStatusData = selectClientStatusByTableName(context, header.getTxId(), TBL_CLIENT_STATUS_RETRY_TARGET._NAME);
	
		boolean isSuccess = false;
		if(existClientStatusData != null){
			// The update matches on tx_id and member_no, so an existing row with the same txId but
			// another member number is left unchanged and false is returned.
			isSuccess = updateClientStatusByTableName(context, clientStatusData, TBL_CLIENT_STATUS_RETRY_TARGET._NAME);
		}else{
			isSuccess = insertClientStatusByTableName(context, clientStatusData, TBL_CLIENT_STATUS_RETRY_TARGET._NAME);
		}
		return isSuccess;
		
	}


	/**
	 * 해당 TX_ID, STATUS에 해당하는 데이터를 DB에서 삭제한다. 
	 * @param context
	 * @param txId
	 * @param status
	 * @return
	 */
	public synchronized static boolean deleteRetryTarget(Context context, long txId, String status){
		// A null status removes all retry-target rows for the txId.
		return deleteClientStatusByTableName(context, txId, status, TBL_CLIENT_STATUS_RETRY_TARGET._NAME);
	}

	/**
	 * 모든 Retry Target을 지운다. 
	 * @param context
	 * @return
	 */
	public synchronized static boolean deleteAllRetryTarget(Context context) {
		return deleteAllClientStatusByTableName(context, TBL_CLIENT_STATUS_RETRY_TARGET._NAME);
	}


	/**
	 * Retry Target의 Retry count를 1 증가시킨다. 
	 * @param context
	 * @param txId
	 * @param memberNo
	 * @param status
	 * @return
	 */
	public synchronized static boolean updateRetryTargetRetryCount(Context context, long txId, long memberNo, String status){
		return updateClientStatusRetryCountByTableName(context, txId, memberNo, status, TBL_CLIENT_STATUS_RETRY_TARGET._NAME);
	}


	/**
	 * MemberNo, Status에 대한 Retry Target 리스트를 가져온다.
	 * @param context
	 * @param memberNo
	 * @param status
	 * @return
	 */
	public synchronized static List<ClientStatusData> selectRetryTargetList(Context context, long memberNo, String[] status){
		return selectClientStatusListByTableName(context, memberNo, status, TBL_CLIENT_STATUS_RETRY_TARGET._NAME);
	}
	

	
	/**
	 * Pending Product를 DB에 저장한다.
	 */
	private synchronized static boolean insertClientStatusByTableName(final Context context, final ClientStatusData clientStatusData, final String tableName){

		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();

			// One timestamp taken before the insert fills current_time, while request_time is
			// copied from the header unchanged.
			long currentTimeMillis = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			values.put(TBL_CLIENT_STATUS.CLIENT_TX_NO, clientStatusData.getHeader().getClientTxNo());
			values.put(TBL_CLIENT_STATUS.EVENT_NO, clientStatusData.getHeader().getEventNo());
			values.put(TBL_CLIENT_STATUS.TX_ID, clientStatusData.getHeader().getTxId());
			values.put(TBL_CLIENT_STATUS.REQUEST_TIME, clientStatusData.getHeader().getRequestTime());
			values.put(TBL_CLIENT_STATUS.CURRENT_TIME, currentTimeMillis);
			values.put(TBL_CLIENT_STATUS.MEMBER_NO, clientStatusData.getHeader().getMemberNo());
			values.put(TBL_CLIENT_STATUS.GAME_NO, clientStatusData.getHeader().getGameNo());
			values.put(TBL_CLIENT_STATUS.PRODUCT_ID, clientStatusData.getHeader().getProductId());
			values.put(TBL_CLIENT_STATUS.STORE_ID, clientStatusData.getHeader().getStoreId());
			values.put(TBL_CLIENT_STATUS.STATUS, clientStatusData.getHeader().getStatus());
			values.put(TBL_CLIENT_STATUS.CODE, clientStatusData.getHeader().getCode());
			values.put(TBL_CLIENT_STATUS.DETAIL, clientStatusData.getDetailMessage());
			values.put(TBL_CLIENT_STATUS.DATA, clientStatusData.getData());
			values.put(TBL_CLIENT_STATUS.RECEIPT, clientStatusData.getReceipt());
			values.put(TBL_CLIENT_STATUS.RETRY, clientStatusData.getRetry());
			values.put(TBL_CLIENT_STATUS.OP, clientStatusData.getHeader().getPhoneOperator());
			values.put(TBL_CLIENT_STATUS.RESERVED, clientStatusData.getReserved());

			// insert reports failure with a row id of -1, which becomes false here.
			long rowNum = db.insert(tableName, "",values );
			if(rowNum == -1){
				return false;
			}
			Log.d(TAG, "PaymentDB - insertClientStatus - txId:"+clientStatusData.getHeader().getTxId()+", status:"+clientStatusData.getHeader().getStatus()+", code:"+clientStatusData.getHeader().getCode());
		}
		catch (SQLiteConstraintException e) {
			Log.d(TAG, "PaymentDB - insertClientStatus already exists");
			return true;
		}
		catch (SQLiteException e) {
			Log.e(TAG, "insertClientStatus exception", e);
			return false;
		}
		finally {
			// The database is closed on every path, including the early returns inside the try
			// block.
			closeDB(db);
		}

		return true;
	}

	/**
	 * 해당 TX_ID, STATUS에 해당하는 데이터를 DB에서 삭제한다. 
	 * @param context
	 * @param txId
	 * @param status
	 * @return
	 */
	private synchronized static boolean deleteClientStatusByTableName(Context context, long txId, String status, String tableName){

		SQLiteDatabase db = null;
		try{
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();

			// txId is written into the clause as a quoted literal, while status is bound through a
			// ? argument. Example: txId 42 and status "done" give "tx_id= '42'  AND status= ? "
			// with args {"done"}.
			StringBuffer deleteCondition = new StringBuffer();
			// tx_id = ?
			deleteCondition.append(TBL_CLIENT_STATUS.TX_ID);
			deleteCondition.append("= '");
			deleteCondition.append(txId);
			deleteCondition.append("' ");

			// status = ?
			String[] deleteArgs = null;
			if(status != null){
				deleteCondition.append(" AND ");
				deleteCondition.append(TBL_CLIENT_STATUS.STATUS);
				deleteCondition.append("= ? ");
				deleteArgs = new String[]{status};
			}
			
			//tx_id = ? AND status = ? 
			int count = db.delete(tableName, deleteCondition.toString(), deleteArgs);
			// Zero deleted rows, including a txId that was never stored, is reported as false.
			if(count <= 0){
				return false;
			}
			Log.d(TAG, "PaymentDB - deleteClientStatus - txId:"+txId+", status:"+status+", count:"+count);
		}
		catch(SQLiteException e){
			Log.e(TAG, "deleteClientStatus exception", e);
			return false;
		}
		finally{
			closeDB(db);
		}
		return true;
	}



	/**
	 * DB의 모든 데이터를 삭제한다. 
	 * @param context
	 * @param tableName
	 * @return
	 */
	private synchronized static boolean deleteAllClientStatusByTableName(Context context, String tableName){

		SQLiteDatabase db = null;
		try{
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();

			// A null where clause deletes every row, and delete returns the number removed.
			int count = db.delete(tableName, null, null);
			if(count <= 0){
				return false;
			}
		}
		catch(SQLiteException e){
			Log.e(TAG, "PaymentDB - deleteClientStatus exception", e);
			return false;
		}
		finally{
			closeDB(db);
		}
		return true;
	}

	
	/**
	 * Pending Product를 Update한다.
	 * @param context
	 * @param clientStatusData
	 * @param tablieName
	 * @return
	 */
	private synchronized static boolean updateClientStatusByTableName(Context context, ClientStatusData clientStatusData, String tablieName){

		SQLiteDatabase db = null;
		try{
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			//DB에 등록된 것만 업데이트한다.
			ContentValues updateValues = new ContentValues();
			// Only status, code, detail, data, receipt, current_time and possibly reserved are
			// rewritten; the other identity columns and the retry count keep their stored values.
			// Because status is part of the primary key, changing it to a value already held by
			// another row with the same tx_id and client_tx_no raises a constraint error, which
			// the SQLiteException catch turns into false.
			updateValues.put(TBL_CLIENT_STATUS.STATUS, clientStatusData.getHeader().getStatus());
			updateValues.put(TBL_CLIENT_STATUS.CODE, clientStatusData.getHeader().getCode());
			updateValues.put(TBL_CLIENT_STATUS.DETAIL, clientStatusData.getDetailMessage());
			updateValues.put(TBL_CLIENT_STATUS.DATA, clientStatusData.getData());
			updateValues.put(TBL_CLIENT_STATUS.RECEIPT, clientStatusData.getReceipt());
			updateValues.put(TBL_CLIENT_STATUS.DETAIL, clientStatusData.getDetailMessage());
			updateValues.put(TBL_CLIENT_STATUS.CURRENT_TIME, System.currentTimeMillis());
			
			// An empty or null reserved value leaves the stored one untouched instead of clearing
			// it.
			if( !TextUtils.isEmpty(clientStatusData.getReserved()) )
				updateValues.put(TBL_CLIENT_STATUS.RESERVED, clientStatusData.getReserved());
			
			// Both numbers are appended as plain longs. Example: txId 42 and member 7 give
			// tx_id=42 AND member_no=7, which can match several rows because the key also includes
			// client_tx_no and status, and every matched row is updated.
			StringBuffer selectCondition = new StringBuffer();
			selectCondition.append(TBL_CLIENT_STATUS.TX_ID);
			selectCondition.append("=");
			selectCondition.append(clientStatusData.getHeader().getTxId());
			
			//Update시 member_no가 같은 것만 업데이트하도록 한다.
			selectCondition.append(" AND ");
			selectCondition.append(TBL_CLIENT_STATUS.MEMBER_NO);
			selectCondition.append("=");
			selectCondition.append(clientStatusData.getHeader().getMemberNo());
			int count = db.update(tablieName, updateValues, selectCondition.toString(), null);
			// No matching row counts as failure, so this path never inserts.
			if(count <= 0){
				return false;
			}
			Log.d(TAG, "PaymentDB - updateClientStatus - txId:"+clientStatusData.getHeader().getTxId()+", status:"+clientStatusData.getHeader().getStatus()+", code:"+clientStatusData.getHeader().getCode()
					+", detail:"+clientStatusData.getDetailMessage() +", data:"+clientStatusData.getData()+", receipt:"+clientStatusData.getReceipt()+", count:"+count+", reserved:"+clientStatusData.getReserved());
		}
		catch(SQLiteException e){
			Log.e(TAG, "PaymentDB - updateClientStatus exception", e);
			return false;
		}
		finally{
			closeDB(db);
		}
		return true;
	}
	
	
	/**
	 * Pending Product를 Update한다.
	 * @param context
	 * @param clientStatusData
	 * @return
	 */
	public synchronized static boolean updateClientStatusByClientTxNo(Context context, ClientStatusData clientStatusData){

		SQLiteDatabase db = null;
		try{
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			//DB에 등록된 것만 업데이트한다.
			ContentValues updateValues = new ContentValues();
			// Unlike the txId-based update, this one locates rows by client_tx_no and member_no
			// and writes the header's tx_id into them; it always targets the client-status table,
			// never the retry-target one.
			updateValues.put(TBL_CLIENT_STATUS.TX_ID, clientStatusData.getHeader().getTxId());
			updateValues.put(TBL_CLIENT_STATUS.STATUS, clientStatusData.getHeader().getStatus());
			updateValues.put(TBL_CLIENT_STATUS.CODE, clientStatusData.getHeader().getCode());
			updateValues.put(TBL_CLIENT_STATUS.DETAIL, clientStatusData.getDetailMessage());
			updateValues.put(TBL_CLIENT_STATUS.DATA, clientStatusData.getData());
			updateValues.put(TBL_CLIENT_STATUS.RECEIPT, clientStatusData.getReceipt());
			updateValues.put(TBL_CLIENT_STATUS.CURRENT_TIME, System.currentTimeMillis());
			
			if( !TextUtils.isEmpty(clientStatusData.getReserved()) )
				updateValues.put(TBL_CLIENT_STATUS.RESERVED, clientStatusData.getReserved());
			
			StringBuffer selectCondition = new StringBuffer();
			selectCondition.append(TBL_CLIENT_STATUS.CLIENT_TX_NO);
			selectCondition.append("=");
			selectCondition.append(clientStatusData.getHeader().getClientTxNo());
			
			//Update시 member_no가 같은 것만 업데이트하도록 한다.
			selectCondition.append(" AND ");
			selectCondition.append(TBL_CLIENT_STATUS.MEMBER_NO);
			selectCondition.append("=");
			selectCondition.append(clientStatusData.getHeader().getMemberNo());
			// tx_id and status are both key columns, so new values that collide with an existing
			// row raise a constraint error and the method returns false.
			int count = db.update(TBL_CLIENT_STATUS._NAME, updateValues, selectCondition.toString(), null);
			if(count <= 0){
				return false;
			}
			Log.d(TAG, "PaymentDB - updateClientStatus - clientTxNo:"+clientStatusData.getHeader().getClientTxNo()+", status:"+clientStatusData.getHeader().getStatus()+", code:"+clientStatusData.getHeader().getCode()
					+", detail:"+clientStatusData.getDetailMessage() +", data:"+clientStatusData.getData()+", receipt:"+clientStatusData.getReceipt()+", count:"+count+", reserved:"+clientStatusData.getReserved());
		}
		catch(SQLiteException e){
			Log.e(TAG, "PaymentDB - updateClientStatus exception", e);
			return false;
		}
		finally{
			closeDB(db);
		}
		return true;
	}


	/**
	 * Retry count를 1 증가시킨다.
	 * @param context
	 * @param txId
	 * @param memberNo
	 * @param status
	 * @param tableName
	 * @return
	 */
	private synchronized static boolean updateClientStatusRetryCountByTableName(Context context, long txId, long memberNo, String status, String tableName){

		SQLiteDatabase db = null;
		try{

			// The current retry value is read from the first row with this txId, and that row's
			// count plus one is what every matched row receives.
			ClientStatusData clientStatusData = selectClientStatusByTableName(context, txId, tableName);
			if(clientStatusData == null){
				Log.e(TAG, "Not found clientStatusData");
				return false;
			}
			
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			//DB에 등록된 것만 업데이트한다.
			ContentValues updateValues = new ContentValues();
			// Example: a stored retry of 2 writes 3. The read and the write are separate calls,
			// but the class lock held by this method keeps the other methods of this class from
			// running between them.
			int retryCount = clientStatusData.getRetry()+1;
			updateValues.put(TBL_CLIENT_STATUS.RETRY, retryCount);
			updateValues.put(TBL_CLIENT_STATUS.CURRENT_TIME, System.currentTimeMillis());

			StringBuffer selectCondition = new StringBuffer();
			selectCondition.append(TBL_CLIENT_STATUS.TX_ID);
			selectCondition.append("=");
			selectCondition.append(txId);
			
			selectCondition.append(" AND ");
			selectCondition.append(TBL_CLIENT_STATUS.MEMBER_NO);
			selectCondition.append("=");
			selectCondition.append(memberNo);
			
			String[] updateArgs = null;
			// A null status widens the update to every row of this txId and member; otherwise
			// status is bound as an argument.
			if(status != null){
				selectCondition.append(" AND ");
				selectCondition.append(TBL_CLIENT_STATUS.STATUS);
				selectCondition.append("= ? ");
				updateArgs = new String[]{status};
			}
			
			int count = db.update(tableName, updateValues, selectCondition.toString(), updateArgs);
			if(count <= 0){
				return false;
			}
			Log.d(TAG, "PaymentDB - updateClientStatus - txId:"+txId+", status:"+status+", count:"+count);
		}
		catch(SQLiteException e){
			Log.e(TAG, "PaymentDB - updateClientStatusRetryCount exception", e);
			return false;
		}
		finally{
			closeDB(db);
		}
		return true;
	}


	/**
	 * 해당하는 Client Status 를 가져온다. 
	 * @param context
	 * @param txId
	 * @return
	 */
	private synchronized static ClientStatusData selectClientStatusByTableName(Context context, long txId, String tableName){

		Cursor cursor = null;
		ClientStatusData clientStatusData = null;
		SQLiteDatabase db = null;
		try{
			createDBHelper(context);
			// Reads use the writable handle as well, and it is closed again in finally.
			db = mDBHelper.getWritableDatabase();
			
			StringBuffer selectCondition = new StringBuffer();
			selectCondition.append(TBL_CLIENT_STATUS.TX_ID);
			selectCondition.append(" = ");
			selectCondition.append(txId);

			// txId로 데이터를 찾는다.
			cursor = db.query(tableName, null, //project
					selectCondition.toString(), //where
					null, null, null, null);
			
			// A null projection returns every column in table order, which the positional reads
			// below depend on.
			if(cursor == null || cursor.getCount() == 0){
				Log.d(TAG, "Not exists any data.");
				return clientStatusData;
			}
			
			int cursorCount = cursor.getCount();
			Log.d(TAG, "selected count : "+cursorCount);
			// Only the first row is used even when several rows share this txId, so which status
			// comes back follows SQLite's row order.
			cursor.moveToFirst();

			// Indexes 0 to 16 follow the column order in PaymentDBHelper.createClientStatusTable.
			long clientTxNo = cursor.getLong(0);
			int eventNo = cursor.getInt(1);
			txId = cursor.getLong(2);
			long requestTime = cursor.getLong(3);
			long currentTime = cursor.getLong(4);
			long memberNo = cursor.getLong(5);
			int gameNo = cursor.getInt(6);
			String productId = cursor.getString(7);
			String storeId = cursor.getString(8);
			String status = cursor.getString(9);
			int code = cursor.getInt(10);
			String detail = cursor.getString(11);
			String data = cursor.getString(12);
			String receipt = cursor.getString(13);
			int retry = cursor.getInt(14);
			String phoneOperator = cursor.getString(15);
			String reserved = cursor.getString(16);
			
			// The constant string argument is not read from the row.
			PaymentHeader header = new PaymentHeader(eventNo, txId, requestTime, currentTime, memberNo, gameNo, productId, storeId, status, code, "PaymentAndroidClient", clientTxNo);
			header.setPhoneOperator(phoneOperator);
			clientStatusData = new ClientStatusData(header, detail, data, receipt, retry);
			clientStatusData.setReserved(reserved);
		}
		catch (SQLiteException e) {
			Log.e(TAG, "selectClientStatus exception", e);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDB(db);
		}
		return clientStatusData;
	}

	
	/**
	 * MemberNo, Status에 대한 Client Status 리스트를 가져온다.
	 * @param context
	 * @param memberNo	memberNo가 parameter로 들어오면 DB Where절에 where member_no= ?이 붙는다.
	 * @param status	status가 parameter로 들어오면 DB Where절에 status= ?이 붙는다.
	 * [ Condition 예제] 
	 * 1)memberNo가 존재하고 status도 존재할 때 Condition : member_no = 2134111 AND (status = is_restore OR status = is_save_restore)
	 * 2)memberNo가 존재하지만 status이 없을 때 Condition : member_no = 2134111 
	 * 3)memberNo가 없고 status이 존재할 때 Condition : (status = is_restore OR status = is_save_restore)
	 * @return List<ClientStatusData>
	 */
	private synchronized static List<ClientStatusData> selectClientStatusListByTableName(Context context, long memberNo, String[] status, String tableName){

		Cursor cursor = null;
		List<ClientStatusData> clientStatusList = new ArrayList<ClientStatusData>();
		SQLiteDatabase db = null;
		try{
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();

			StringBuffer selectCondition = new StringBuffer();
			
			// A memberNo of zero or less adds no member filter.
			if(memberNo > 0){
				selectCondition.append(TBL_CLIENT_STATUS.MEMBER_NO);
				selectCondition.append(" = ");
				selectCondition.append(memberNo);
			}
			
			String[] selectArgs = null;
			// Each status gets its own ? placeholder joined by OR and wrapped in parentheses, so
			// the AND with the member filter applies to the whole group. Example: memberNo 7 and
			// {"a","b"} give "member_no = 7 AND (status = ? OR status = ?)" with args {"a","b"}.
			if(status != null && status.length > 0){
				if(selectCondition.length() > 0){
					selectCondition.append(" AND ");
				}
				selectCondition.append("(");
				selectCondition.append(TBL_CLIENT_STATUS.STATUS);
				selectCondition.append(" = ?");
				
				for(int i=1; i < status.length; i++){
					selectCondition.append(" OR ");
					selectCondition.append(TBL_CLIENT_STATUS.STATUS);
					selectCondition.append(" = ?");
				}
				selectCondition.append(")");
				
				selectArgs = new String[status.length];
				for(int i=0; i < status.length; i++){
					// A null element becomes the text "null" through String.valueOf.
					selectArgs[i] = String.valueOf(status[i]);
				}
			}
			String condition = selectCondition.toString();
			Log.d(TAG, "selectClientStatusList Condition : "+condition);
			
			// With neither filter the clause is null, so every row of the table is returned.
			if(condition.length() == 0){
				condition = null;
			}
			
			// memberNo, status로 데이터를 찾는다.
			cursor = db.query(tableName, null, //project
					condition, //where
					selectArgs, null, null, null);
			
			if(cursor == null || cursor.getCount() == 0){
				Log.d(TAG, "Not exists any data.");
				return clientStatusList;
			}
			
			int cursorCount = cursor.getCount();
			Log.d(TAG, "selected count : "+cursorCount);
			cursor.moveToFirst();
			
			// Rows are walked in cursor order with one moveToNext per iteration, reading the same
			// 17 positions as the single-row select.
			for(int i=0; i < cursorCount; i++){
				long clientTxNo = cursor.getLong(0);
				int eventNo = cursor.getInt(1);
				long txId = cursor.getLong(2);
				long requestTime = cursor.getLong(3);
				long currentTime = cursor.getLong(4);
				long tempMemberNo = cursor.getLong(5);
				int gameNo = cursor.getInt(6);
				String productId = cursor.getString(7);
				String storeId = cursor.getString(8);
				String tempStatus = cursor.getString(9);
				int code = cursor.getInt(10);
				String detail = cursor.getString(11);
				String data = cursor.getString(12);
				String receipt = cursor.getString(13);
				int retry = cursor.getInt(14);
				String phoneOperator = cursor.getString(15);
				String reserved = cursor.getString(16);

				PaymentHeader header = new PaymentHeader(eventNo, txId, requestTime, currentTime, tempMemberNo, gameNo, productId, storeId, tempStatus, code, "PaymentAndroidClient", clientTxNo);
				header.setPhoneOperator(phoneOperator);
				ClientStatusData clientStatusData = new ClientStatusData(header, detail, data, receipt, retry);
				clientStatusData.setReserved(reserved);
				
				clientStatusList.add(clientStatusData);

				cursor.moveToNext();
			}
		}
		catch (SQLiteException e) {
			Log.e(TAG, "selectClientStatusList exception", e);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDB(db);
		}
		return clientStatusList;
	}


	/**
	 * Singleton 객체인 DBHelper를 생성한다.
	 * @param context
	 */
	public synchronized static void createDBHelper(Context context){
		// Only the first caller's context builds the helper, and later contexts are not used while
		// it exists.
		if(mDBHelper == null)
			mDBHelper = new PaymentDBHelper(context);
	}

	private synchronized static void closeDB(SQLiteDatabase db){
		// Accepts null and skips an already closed handle, so finally blocks can call it even when
		// opening failed.
		if(db != null){
			if(db.isOpen())
				db.close();	
		}
	}
}
