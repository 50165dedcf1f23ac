/*
 * Caches device detail records per user in a local SQLite file, with each record keyed by the pair
 * of user string and device id. Each method opens the database itself, runs the same CREATE TABLE
 * IF NOT EXISTS so it also works on a fresh install, performs a single insert, select, count,
 * delete or update, and closes the database again. Errors are caught and printed, so callers get a
 * default result, an empty model or a count of 0, instead of an exception. addDeviceDetail always
 * appends a row, and selDeviceDetailByIDRInt reports how many rows a pair has.
 */
package com.lanberix.qattrack.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.qattrack.model.DeviceDetailModel;

public class DeviceDetailSQLiteDAL {

	/**
	 * Only creates the table. The schema text here must stay identical to the copies in the other
	 * methods, because whichever method runs first defines the table.
	 */
	public void createDeviceDetailTable(Context contextCon) {
		try {
			SQLiteDatabase db = contextCon.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					Context.MODE_PRIVATE, null);
			String strSQL = "CREATE TABLE if not exists DeviceDetail "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text," + "[carNum] text," + "[username] text,"
					+ "[cellphone] text," + "[hireExpireTime] text,"
					+ "[createTime] text," + "[Lastsignalsync] text)";
			db.execSQL(strSQL);
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void addDeviceDetail(Context contextCon,
			DeviceDetailModel deviceDetailModel, String userStr) {
		SQLiteDatabase db = null;
		try {
			db = contextCon.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					Context.MODE_PRIVATE, null);

			String strCreateTable = "CREATE TABLE if not exists DeviceDetail "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text,"
					+ "[createTime] text,"
					+ "[Lastsignalsync] text)";
			db.execSQL(strCreateTable);

			// NULL for indexId lets SQLite assign the next autoincrement key. The thirteen
			// placeholders bind, in schema order, to the thirteen values listed, from id through
			// Lastsignalsync.
			db.execSQL("INSERT INTO DeviceDetail VALUES ("
					+ "NULL," + "?," + "?," + "?," + "?," + "?," + "?," + "?,"
					+ "?," + "?," + "?," + "?," + "?," + "?)", new Object[] {
					deviceDetailModel.id, userStr, deviceDetailModel.name,
					deviceDetailModel.sn, deviceDetailModel.speedLimit, deviceDetailModel.type,
					deviceDetailModel.phone, deviceDetailModel.carNum,
					deviceDetailModel.userName, deviceDetailModel.cellPhone,
					deviceDetailModel.hireExpireTime,
					deviceDetailModel.createTime,
					deviceDetailModel.Lastsignalsync });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the database even when the insert fails.
			if (db != null)
				db.close();
		}
	}

	public DeviceDetailModel selDeviceDetailByID(Context contextCon,
			String userStr, int id) {
		// Created up front so that a missing row or an error still returns a model with default
		// field values rather than null.
		DeviceDetailModel deviceDetailModel = new DeviceDetailModel();
		String strSQL;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = contextCon.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					Context.MODE_PRIVATE, null);
			String strCreateTable = "CREATE TABLE if not exists DeviceDetail "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text,"
					+ "[createTime] text,"
					+ "[Lastsignalsync] text)";
			db.execSQL(strCreateTable);

			// id is concatenated as an int and cannot carry quotes, while userStr is bound.
			// String.valueOf turns a null userStr into the text "null", so the query looks for
			// that literal instead of failing.
			strSQL = String.format("SELECT * FROM DeviceDetail Where id = " + id
					+ " AND userStr = ?");
			cursor = db.rawQuery(strSQL, new String[] { String.valueOf(userStr) });
			// Only the first row the cursor yields is read. Any further matches left by repeated
			// inserts are ignored.
			if (cursor.moveToNext()) {
				deviceDetailModel.id = cursor.getInt(cursor
						.getColumnIndex("id"));
				deviceDetailModel.speedLimit = cursor.getInt(cursor
						.getColumnIndex("speedLimit"));
				deviceDetailModel.name = cursor.getString(cursor
						.getColumnIndex("name"));
				deviceDetailModel.sn = cursor.getString(cursor
						.getColumnIndex("sn"));
				deviceDetailModel.type = cursor.getString(cursor
						.getColumnIndex("type"));
				deviceDetailModel.phone = cursor.getString(cursor
						.getColumnIndex("phone"));
				deviceDetailModel.carNum = cursor.getString(cursor
						.getColumnIndex("carNum"));
				// The lookups use the schema's lowercase column names username and cellphone.
				deviceDetailModel.userName = cursor.getString(cursor
						.getColumnIndex("username"));
				deviceDetailModel.cellPhone = cursor.getString(cursor
						.getColumnIndex("cellphone"));
				deviceDetailModel.hireExpireTime = cursor.getString(cursor
						.getColumnIndex("hireExpireTime"));
				deviceDetailModel.createTime = cursor.getString(cursor
						.getColumnIndex("createTime"));
				deviceDetailModel.Lastsignalsync = cursor.getString(cursor
						.getColumnIndex("Lastsignalsync"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database that produced it.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return deviceDetailModel;
	}

	public int selDeviceDetailByIDRInt(Context contextCon, String userStr,
			int id) {
		int recordCount = 0;
		String strSQL;
		try {
			SQLiteDatabase db = contextCon.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					Context.MODE_PRIVATE, null);
			String strCreateTable = "CREATE TABLE if not exists DeviceDetail "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text,"
					+ "[createTime] text,"
					+ "[Lastsignalsync] text)";
			db.execSQL(strCreateTable);

			strSQL = String.format("SELECT * FROM DeviceDetail WHERE userStr = ?"
					+ " AND id = " + id);
			Cursor cursor = db.rawQuery(strSQL, new String[] { String.valueOf(userStr) });
			// Counts the rows stored for the pair: 0 means nothing is cached, and more than 1
			// means the pair was inserted repeatedly.
			recordCount = cursor.getCount();
			cursor.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return recordCount;
	}

	public void delDeviceDetailByID(Context contextCon, String userStr, int id) {
		String strSQL;
		try {
			SQLiteDatabase db = contextCon.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					Context.MODE_PRIVATE, null);
			String strCreateTable = "CREATE TABLE if not exists DeviceDetail "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text,"
					+ "[createTime] text,"
					+ "[Lastsignalsync] text)";
			db.execSQL(strCreateTable);

			strSQL = String.format("DELETE FROM DeviceDetail WHERE userStr = ?"
					+ " AND id = " + id);
			// Removes every row for the pair, duplicates included.
			db.execSQL(strSQL, new Object[] { String.valueOf(userStr) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateDeviceDetailByID(Context contextCon,
			DeviceDetailModel deviceDetailModel, String userStr, int id) {
		try {
			SQLiteDatabase db = contextCon.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					Context.MODE_PRIVATE, null);

			String strCreateTable = "CREATE TABLE if not exists DeviceDetail "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text,"
					+ "[createTime] text,"
					+ "[Lastsignalsync] text)";
			db.execSQL(strCreateTable);

			// indexId, id and userStr are left out, so each row keeps its key and identity. The
			// keys userName and cellPhone differ only in case from the schema's username and
			// cellphone, and SQLite matches column names without regard to case.
			ContentValues contentValues = new ContentValues();
			contentValues.put("speedLimit", deviceDetailModel.speedLimit);
			contentValues.put("name", deviceDetailModel.name);
			contentValues.put("sn", deviceDetailModel.sn);
			contentValues.put("type", deviceDetailModel.type);
			contentValues.put("phone", deviceDetailModel.phone);
			contentValues.put("carNum", deviceDetailModel.carNum);
			contentValues.put("userName", deviceDetailModel.userName);
			contentValues.put("cellPhone", deviceDetailModel.cellPhone);
			contentValues.put("hireExpireTime", deviceDetailModel.hireExpireTime);
			contentValues.put("createTime", deviceDetailModel.createTime);
			contentValues.put("Lastsignalsync", deviceDetailModel.Lastsignalsync);

			// Updates every row that matches the pair, and inserts nothing when no row matches.
			// The id is passed as text, and the column's INTEGER affinity converts it for the
			// comparison.
			db.update("DeviceDetail", contentValues,
					"userStr = ? AND id = ?", new String[] { userStr,
							id + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
