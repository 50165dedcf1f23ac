/*
 * Keeps tracking points per user and device id in a Tracking table inside the same private SQLite
 * file the monthly statistics use. Each method opens the file, makes sure the table exists with
 * the same CREATE statement, does one count, insert or update and closes it, printing errors
 * rather than rethrowing them. The count from selTrackingByIDRInt is what tells insert and update
 * apart: addTracking adds a row without checking, and updateTrackingByID changes only rows already
 * present.
 */
package com.lanberix.qattrack.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.qattrack.model.TrackingModel;

public class TrackingSQLiteDAL {

	/** 建立tracking表 */
	public void createTrackingTable(Context contextCon) {
		try {
			SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			
			// indexId is the only key and id is a separate column, so several rows can share a
			// user and id. The statement is repeated in all four methods and must be kept in step.
			db.execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text,"
					+ "[latitude] text,"
					+ "[longitude] text,"
					+ "[speed] text,"
					+ "[icon] text,"
					+ "[distance] text,"
					+ "[course] INTEGER,"
					+ "[isStop] INTEGER,"
					+ "[userStr] text)");
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/** 根据ID查询Tracking数据返回条数 */
	public int selTrackingByIDRInt(Context contextCon, String userStr, int id){
		int count = 0;
		try {
			SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text,"
					+ "[latitude] text,"
					+ "[longitude] text,"
					+ "[speed] text,"
					+ "[icon] text,"
					+ "[distance] text,"
					+ "[course] INTEGER,"
					+ "[isStop] INTEGER,"
					+ "[userStr] text)");
			
			// userStr is bound while id is concatenated into the SQL as a decimal int, e.g. 7
			// gives "id = 7".
			String sql = "SELECT * FROM Tracking WHERE userStr = ? AND id = "+ id +"";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userStr) });
			// 0 means no row yet for this user and id; an error also yields 0.
			count = cursor.getCount();
			cursor.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}
	
	/** 往tracking表添加数据 */
	public void addTracking(Context contextCon, TrackingModel trackingModel, int id, String userStr) {
		try {
			SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			
			db.execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text,"
					+ "[latitude] text,"
					+ "[longitude] text,"
					+ "[speed] text,"
					+ "[icon] text,"
					+ "[distance] text,"
					+ "[course] INTEGER,"
					+ "[isStop] INTEGER,"
					+ "[userStr] text)");
			
			// NULL fills indexId, and the ten values follow column order with id first and userStr
			// last, which must match the CREATE statement.
			db.execSQL("INSERT INTO Tracking VALUES (NULL,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {
							id,
							trackingModel.deviceUtcDate,
							trackingModel.latitude,
							trackingModel.longitude,
							trackingModel.speed,
							trackingModel.icon,
							trackingModel.distance,
							trackingModel.course,
							trackingModel.isStop,
							userStr });

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 根据ID更新Tracking表数据 */
	public void updateTrackingByID(Context contextCon, TrackingModel trackingModel, String userStr, int id)
	{
		try 
		{
			SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			
			db.execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text,"
					+ "[latitude] text,"
					+ "[longitude] text,"
					+ "[speed] text,"
					+ "[icon] text,"
					+ "[distance] text,"
					+ "[course] INTEGER,"
					+ "[isStop] INTEGER,"
					+ "[userStr] text)");
			
			// Every data column is rewritten; id and userStr are left as the match keys.
			ContentValues values = new ContentValues();
			values.put("deviceUtcDate", trackingModel.deviceUtcDate);
			values.put("latitude", trackingModel.latitude);
			values.put("longitude", trackingModel.longitude);
			values.put("speed", trackingModel.speed);
			values.put("icon", trackingModel.icon);
			values.put("distance", trackingModel.distance);
			values.put("course", trackingModel.course);
			values.put("isStop", trackingModel.isStop);

			// Changes all rows for this user and id; when none exist, nothing is written.
			db.update("Tracking", values, "userStr = ? AND id = ?", new String[] { userStr,id+""});
			db.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
}
