/*
 * Caches monthly statistics rows in the app's private SQLite database file, keyed by user string,
 * device ID and month. Every method opens the database and runs the same CREATE TABLE if not
 * exists statement, so it works in any call order. It then does one insert, select, count, delete
 * or update and closes the database. Exceptions are caught and only printed, so a failure shows up
 * as a default model, a count of 0 or no change. The table has no unique constraint on the three
 * key columns, so repeated inserts for one key give duplicate rows.
 */
package com.lanberix.qattrack.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.qattrack.model.MonthStatisModel;

public class MonthStatisSQLiteDAL {

	/** 建立月统计里程数据表 */
	public void createMonthStatisTable(Context contextCon) {
		try 
		{
			SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			// Schema: an autoincrement indexId, the three key columns and five text columns taken
			// from MonthStatisModel. The same statement is repeated in all six methods, so a
			// column change must be made in every copy.
			db.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[userStr] text," 
							+ "[deviceId] INTEGER,"
							+ "[month] text,"
							+ "[AvgSpeed] text,"
							+ "[TotalDistance] text,"
							+ "[TotalTime] text,"
							+ "[MonthFuelLv] text,"
							+ "[MonthFuelCosts] text)");

			db.close();
		} 
		catch (Exception e) 
		{
			// Errors are printed, not rethrown, so the caller gets no sign of failure.
			System.out.println(e);
		}
	}
	
	/** 往月统计列表添加数据 */
	public void addMonthStatis(Context contextCon, MonthStatisModel monthStatisModel, String userStr, int deviceIDInt, String monthStr)
	{
		try 
		{
			SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			
			db.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[userStr] text,"
							+ "[deviceId] INTEGER,"
							+ "[month] text,"
							+ "[AvgSpeed] text,"
							+ "[TotalDistance] text,"
							+ "[TotalTime] text,"
							+ "[MonthFuelLv] text,"
							+ "[MonthFuelCosts] text)");
			
			// Positional insert: NULL lets indexId autoincrement, then the values follow column
			// order (userStr, deviceId, month, then the five model fields). No existing row for
			// the same key is replaced.
			db.execSQL("INSERT INTO MonthStatis VALUES (NULL,?,?,?,?,?,?,?,?)",
					new Object[] {
							userStr,deviceIDInt,monthStr,
							monthStatisModel.avgSpeedStr,
							monthStatisModel.totalDistanceStr,
							monthStatisModel.totalTimeStr,
							monthStatisModel.monthFuelLvStr,
							monthStatisModel.monthFuelCostsStr });

			db.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/** 根据User和DeviceID跟Month查询月统计列表数据 */
	public MonthStatisModel selMonthStatisByID(Context contextCon, String userStr,  int deviceIDInt, String monthStr)
	{
		// Created before the query, so an absent row or an exception still returns a non-null
		// model whose fields keep their defaults.
		MonthStatisModel monthStatisModel = new MonthStatisModel();
		try 
		{
			SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[userStr] text,"
					+ "[deviceId] INTEGER,"
					+ "[month] text,"
					+ "[AvgSpeed] text,"
					+ "[TotalDistance] text,"
					+ "[TotalTime] text,"
					+ "[MonthFuelLv] text,"
					+ "[MonthFuelCosts] text)");
			
			String sql = "SELECT * FROM MonthStatis Where " +
					"userStr = ? AND " +
					"deviceId = ? AND " +
					"month = ?";
			// All three bind values are passed as text; the device ID becomes its decimal string,
			// e.g. 42 becomes "42".
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userStr), deviceIDInt + "", String.valueOf(monthStr) });
			
			// Only the first matching row is read; if duplicates exist for the key, the query does
			// not fix which one comes first.
			if (cursor.moveToNext()) 
			{
				monthStatisModel.avgSpeedStr = cursor.getString(cursor.getColumnIndex("AvgSpeed"));
				monthStatisModel.totalDistanceStr = cursor.getString(cursor.getColumnIndex("TotalDistance"));
				monthStatisModel.totalTimeStr = cursor.getString(cursor.getColumnIndex("TotalTime"));
				monthStatisModel.monthFuelLvStr = cursor.getString(cursor.getColumnIndex("MonthFuelLv"));
				monthStatisModel.monthFuelCostsStr = cursor.getString(cursor.getColumnIndex("MonthFuelCosts"));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return monthStatisModel;
		}
	
	/** 根据User和DeviceID跟Month查询月统计列表数据是否存在 */
		public int selMonthStatisByIDRInt(Context contextCon, String userStr,  int deviceIDInt, String monthStr)
		{
			// Stays 0 when the query fails, which gives the same answer as no rows.
			int count = 0;
			try 
			{
				SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "[userStr] text,"
						+ "[deviceId] INTEGER,"
						+ "[month] text,"
						+ "[AvgSpeed] text,"
						+ "[TotalDistance] text,"
						+ "[TotalTime] text,"
						+ "[MonthFuelLv] text,"
						+ "[MonthFuelCosts] text)");
				
				String sql = "SELECT * FROM MonthStatis WHERE " +
						"userStr = ? AND " +
						"deviceId = ? AND " +
						"month = ?";
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userStr), deviceIDInt + "", String.valueOf(monthStr) });
				
				// Number of matching rows, so 0 means absent and more than 1 means duplicates left
				// by repeated inserts.
				count = cursor.getCount();
				cursor.close();
				db.close();
			} 
			catch (Exception e) 
			{
				System.out.println(e);
			}
			return count;
	}
	
	/** 根据User和DeviceID跟Month查询月统计列表数据并删除 */
	public void delMonthStatisByID(Context contextCon, String userStr,  int deviceIDInt, String monthStr)
	{
		try 
		{
			SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[userStr] text,"
					+ "[deviceId] INTEGER,"
					+ "[month] text,"
					+ "[AvgSpeed] text,"
					+ "[TotalDistance] text,"
					+ "[TotalTime] text,"
					+ "[MonthFuelLv] text,"
					+ "[MonthFuelCosts] text)");
			
			String sql = "DELETE FROM MonthStatis WHERE " +
					"userStr = ? AND "
					+ "deviceId = ? "
					+ "AND month = ?";
					
			// Removes every row matching all three key values, duplicates included.
			db.execSQL(sql, new Object[] { String.valueOf(userStr), deviceIDInt + "", String.valueOf(monthStr) });
			db.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/** 根据User和DeviceID跟Month跟更新月统计数据 */
		public void updateMonthStatisByID(Context contextCon, MonthStatisModel monthStatisModel, String userStr, int deviceIDInt, String monthStr)
		{
			try 
			{
				SQLiteDatabase db = contextCon.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
				
				db.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "[userStr] text,"
						+ "[deviceId] INTEGER,"
						+ "[month] text,"
						+ "[AvgSpeed] text,"
						+ "[TotalDistance] text,"
						+ "[TotalTime] text,"
						+ "[MonthFuelLv] text,"
						+ "[MonthFuelCosts] text)");
				
				// Only the five statistics columns are set; the key columns keep their values.
				ContentValues values = new ContentValues();
				values.put("AvgSpeed", monthStatisModel.avgSpeedStr);
				values.put("TotalDistance",monthStatisModel. totalDistanceStr);
				values.put("TotalTime", monthStatisModel.totalTimeStr);
				values.put("MonthFuelLv", monthStatisModel.monthFuelLvStr);
				values.put("MonthFuelCosts", monthStatisModel.monthFuelCostsStr);

				// Updates all rows with this key. If none exist, nothing is written and no row is
				// added, so this does not stand in for addMonthStatis.
				db.update("MonthStatis", values, "userStr = ? AND deviceId = ? AND month = ?", new String[] { userStr,deviceIDInt + "",monthStr });

				db.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
}
