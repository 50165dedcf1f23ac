/*
 * Caches fault records in a FaultList table, each row holding a device id and tagged with the
 * userStr it was saved under. addFaultList appends one record, delFaultList clears all of a user's
 * records, and selFault reads them back as FaultModel objects. Each method opens and closes its
 * own database handle.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.qattrack.model.FaultModel;

import java.util.ArrayList;

/**
 * Uses the same database file as DeviceSQLiteDAL. Every method after createFaultListTable
 * creates FaultList if it is missing, so each works on a fresh database. Errors are printed and
 * swallowed.
 */
public class FaultListSQLiteDAL {
	/**
	 * 创建故障列表的表
	 */
	public void createFaultListTable(Context context) {
		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is the only key, and nothing keeps id, time or code unique, so the same
			// fault saved twice becomes two rows.
			mSQLiteDatabase.execSQL("CREATE TABLE if not exists FaultList ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," // 设备ID
					+ "[userStr] text,"
					+ "[deviceUtcTime] text," // 故障时间
					+ "[faultCode] text," // 故障代码
					+ "[faultDetail] text"// 故障描述
					+")");
			mSQLiteDatabase.close();
		} catch (Exception err) {
			System.out.println(err);
		}
	}

	/**
	 * 加故障信息
	 */
	public void addFaultList(Context context,FaultModel mFault,String userStr){
		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase.execSQL("CREATE TABLE if not exists FaultList ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," // 设备ID
					+ "[userStr] text,"
					+ "[deviceUtcTime] text," // 故障时间
					+ "[faultCode] text," // 故障代码
					+ "[faultDetail] text"// 故障描述
					+")");
			// The INSERT names no columns, so the leading NULL lets indexId autoincrement and the
			// five values fill id, userStr, deviceUtcTime, faultCode and faultDetail in schema
			// order.
			mSQLiteDatabase.execSQL("INSERT INTO FaultList VALUES (NULL,"
					+ "?,?,?,?,?)"
					, new Object[]{mFault.id,
									userStr,
									mFault.deviceUtcTimeStr,
									mFault.faultCodeStr,
									mFault.faultDetailStr,
									});
			mSQLiteDatabase.close();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	public void delFaultList(Context context,String userStr){
		try{
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase.execSQL("CREATE TABLE if not exists FaultList ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," // 设备ID
					+ "[userStr] text,"
					+ "[deviceUtcTime] text," // 故障时间
					+ "[faultCode] text," // 故障代码
					+ "[faultDetail] text"// 故障描述
					+")");
			// Deletes every fault of the user, across all device ids. A null userStr is bound as
			// SQL NULL and matches no row.
			mSQLiteDatabase.execSQL(String.format("DELETE FROM FaultList WHERE"
										+" userStr = ?"), new Object[] { userStr });
			mSQLiteDatabase.close();
		}catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * 获取指定的故障信息
	 * 
	 */
	public ArrayList<FaultModel> selFault(Context context,String userStr){
		ArrayList<FaultModel> mDlist = new ArrayList<FaultModel>();
		
		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase.execSQL("CREATE TABLE if not exists FaultList ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," // 设备ID
					+ "[userStr] text,"
					+ "[deviceUtcTime] text," // 故障时间
					+ "[faultCode] text," // 故障代码
					+ "[faultDetail] text"// 故障描述
					+")");
			
			// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
			// String.valueOf makes a null userStr search for the text "null".
			Cursor c1 = mSQLiteDatabase.rawQuery(String
					.format("SELECT * FROM FaultList Where"
					        +" userStr = ?"), new String[] { String.valueOf(userStr) });
			
			while(c1.moveToNext()){
				// Only id, time, code and detail are copied into the model; userStr is not.
				FaultModel faList = new FaultModel();
				
				faList.id = c1.getInt(c1.getColumnIndex("id"));
				faList.deviceUtcTimeStr = c1.getString(c1.getColumnIndex("deviceUtcTime"));
				faList.faultCodeStr = c1.getString(c1.getColumnIndex("faultCode"));
				faList.faultDetailStr = c1.getString(c1.getColumnIndex("faultDetail"));
				mDlist.add(faList);
			}
			
			c1.close();
			mSQLiteDatabase.close();
		} catch (Exception err) {
			err.printStackTrace();
		}
		
		// An empty list means either that the user has no faults or that an error occurred and was
		// printed.
		return mDlist;
	}

}
