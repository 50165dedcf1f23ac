/*
 * Keeps a local cache of device records in a Devices table, with each row tagged by the userStr it
 * was saved under. addDevices appends whole DeviceStatusModel rows and updateDevicesByDeviceIDAll
 * patches status and position from a DeviceStatusSEModel. The other methods count or list rows for
 * a user, filtered by group, by status code or by a name search. Every method opens its own
 * database handle, so no connection is shared between calls. Six of the ten methods run CREATE
 * TABLE if not exists; the two count methods, the delete and the update do not, so on a database
 * without Devices they print the error and return 0 or change nothing.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.model.DeviceStatusSEModel;

import java.util.ArrayList;

public class DeviceSQLiteDAL {
	// 建立设备记录总表
	public void createDeviceTable(Context context) {
		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			// The same schema text is repeated in several methods below, and whichever runs first
			// creates the table, so every copy must stay identical. indexId is the only key: id is
			// not unique, and one device can occupy several rows.
			mSQLiteDatabase
					.execSQL("CREATE TABLE if not exists Devices ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[id] INTEGER,"
							+ "[name] text,"
							+ "[groupID] INTEGER,"
							+ "[car] text,"
							+ "[status] INTEGER,"
							+ "[icon] text,"
							+ "[userStr] text,"
							+ "[lat] text,"
							+ "[lng] text,"
							+ "[acc] INTEGER," // acc状态
							+ "[isGT08] INTEGER,"
							+ "[isShowAcc] INTEGER,"
							+ "[carstatus] INTEGER,"
							+ "[seatCount] INTEGER)");
			mSQLiteDatabase.close();
		} catch (Exception err) {
			System.out.println(err);
		}
	}

	/**
	 * Counts the user's rows by opening a cursor over the full SELECT and reading getCount. The
	 * result is 0 both when nothing matches and when the query throws.
	 */
	public int selDeviceByUserStrRInt(Context context, String strUserStr) {
		int deviceCountInt = 0;
		SQLiteDatabase mSQLiteDatabase = null;

		try {
			mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			// String.valueOf turns a null strUserStr into the text "null". A null user therefore
			// matches only rows holding that literal string, not rows stored with SQL NULL.
			Cursor c1 = mSQLiteDatabase.rawQuery(String.format(
					"SELECT * FROM Devices WHERE" + " userStr = ?"),
					new String[] { String.valueOf(strUserStr) });

			deviceCountInt = c1.getCount();// 获得查詢到的总笔数

			c1.close();

		} catch (Exception err) {
			System.out.println(err);
		} finally {
			// The finally block closes the handle even when the query throws.
			if (mSQLiteDatabase != null)
				mSQLiteDatabase.close();
		}

		return deviceCountInt;
	}

	/**
	 * Removes every cached row for strUserStr, whatever its device id. The argument is bound as
	 * is, so a null matches no row, because userStr = NULL is never true in SQL.
	 */
	public void delDeviceByUserStr(Context context, String strUserStr) {
		SQLiteDatabase mSQLiteDatabase = null;
		try {
			mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase.execSQL(String.format("DELETE FROM Devices WHERE"
					+ " userStr = ?"), new Object[] { strUserStr });
		} catch (Exception err) {
			System.out.println(err);
		} finally {
			if (mSQLiteDatabase != null)
				mSQLiteDatabase.close();
		}
	}

	/**
	 * Appends one row per call without looking for an existing id. Calling it twice for the same
	 * device leaves two rows, and the later queries return both.
	 */
	public void addDevices(Context context, DeviceStatusModel mDevice,
			String strUserStr) {
		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase
					.execSQL("CREATE TABLE if not exists Devices ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[id] INTEGER," + "[name] text,"
							+ "[groupID] INTEGER," + "[car] text,"
							+ "[status] INTEGER," + "[icon] text,"
							+ "[userStr] text," + "[lat] text," + "[lng] text,"
							+ "[acc] INTEGER," + "[isGT08] INTEGER,"
							+ "[isShowAcc] INTEGER," + "[carstatus] INTEGER,"
							+ "[seatCount] INTEGER)");
			// The leading NULL lets SQLite assign indexId, and the 14 placeholders fill the
			// remaining columns in table order, with strUserStr landing in userStr, the eighth
			// column, between icon and lat. Because the INSERT names no columns, reordering either
			// the schema or this array shifts every value after the change.
			mSQLiteDatabase.execSQL("INSERT INTO Devices VALUES (NULL,"
					+ "?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?)",
					new Object[] { mDevice.id, mDevice.name, mDevice.groupID,
							mDevice.car, mDevice.status, mDevice.icon,
							strUserStr, mDevice.lat, mDevice.lng, mDevice.acc,
							mDevice.isGT08, mDevice.isShowAcc, mDevice.carstatus,
							mDevice.seatCount });
			mSQLiteDatabase.close();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Overwrites only status, lat and lng on rows whose id and userStr both match; the other
	 * columns keep what addDevices wrote. Every duplicate row for that id is updated, and nothing
	 * is inserted when no row matches.
	 */
	public void updateDevicesByDeviceIDAll(Context context,
			DeviceStatusSEModel mDevice, String strUserStr) {
		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase
					.execSQL(String
							.format("UPDATE Devices SET status = ?"
									+ " "
									+ ",lat = ?"
									+ " "
									+ ",lng = ?"
									+ " "
									+ "WHERE id = ?"
									+ " AND userStr = ?"),
							new Object[] { mDevice.status, mDevice.lat,
									mDevice.lng, mDevice.id, strUserStr });
			mSQLiteDatabase.close();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	// 按状态统计车辆数
	public int selDeviceByDeviceStatus(Context context, String strUserStr,
			int statusInt) {
		String strSQL = null;
		int deviceCountInt = 0;
		SQLiteDatabase mSQLiteDatabase = null;

		try {
			// statusInt picks the filter: 0 counts all of the user's rows, 1 counts status 1 or 2,
			// and 2 counts status 0, 3 or 4. Any other value leaves strSQL null. Example: rows
			// with status 1, 2 and 4 give 3, 2 and 1 for the three choices.
			switch (statusInt) {
			case 0:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "userStr = ?");
				break;
			case 1:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "status IN (1,2) AND" + " userStr = ?");
				break;
			case 2:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "status IN (0,3,4) AND" + " userStr = ?");
				break;
			}
			mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			Cursor c1 = mSQLiteDatabase.rawQuery(strSQL,
					new String[] { String.valueOf(strUserStr) });

			deviceCountInt = c1.getCount();// 获得查詢到的总笔数

			c1.close();

		} catch (Exception err) {
			System.out.println(err);
		} finally {
			if (mSQLiteDatabase != null)
				mSQLiteDatabase.close();
		}

		return deviceCountInt;
	}

	/**
	 * Lists the user's devices in one group, narrowed by the same three status choices as
	 * selDeviceByDeviceStatus.
	 */
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt(
			Context context, int groupIDInt, int statusInt, String strUserStr) {
		ArrayList<DeviceStatusModel> mDlist = new ArrayList<DeviceStatusModel>();
		String strSQL = null;

		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase
					.execSQL("CREATE TABLE if not exists Devices ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[id] INTEGER," + "[name] text,"
							+ "[groupID] INTEGER," + "[car] text,"
							+ "[status] INTEGER," + "[icon] text,"
							+ "[userStr] text," + "[lat] text," + "[lng] text,"
							+ "[acc] INTEGER," + "[isGT08] INTEGER,"
							+ "[isShowAcc] INTEGER," + "[carstatus] INTEGER,"
							+ "[seatCount] INTEGER)");

			// groupIDInt is concatenated into the SQL text and only userStr is bound, so the
			// one-element argument array lines up with the single placeholder.
			switch (statusInt) {
			case 0:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND" + " userStr = ?");
				break;
			case 1:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND"
						+ " status IN (1,2) AND" + " userStr = ?");
				break;
			case 2:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND"
						+ " status IN (0,3,4) AND" + " userStr = ?");
				break;
			}

			Cursor c1 = mSQLiteDatabase.rawQuery(strSQL,
					new String[] { String.valueOf(strUserStr) });

			// Each row is copied into a new DeviceStatusModel by column name; indexId and userStr
			// are not read back into the model.
			while (c1.moveToNext()) {
				DeviceStatusModel ds = new DeviceStatusModel();
				ds.id = c1.getInt(c1.getColumnIndex("id"));
				ds.name = c1.getString(c1.getColumnIndex("name"));
				ds.groupID = c1.getInt(c1.getColumnIndex("groupID"));
				ds.car = c1.getString(c1.getColumnIndex("car"));
				ds.status = c1.getInt(c1.getColumnIndex("status"));
				ds.icon = c1.getString(c1.getColumnIndex("icon"));
				ds.lat = c1.getString(c1.getColumnIndex("lat"));
				ds.lng = c1.getString(c1.getColumnIndex("lng"));
				ds.acc = c1.getInt(c1.getColumnIndex("acc"));
				ds.isGT08 = c1.getInt(c1.getColumnIndex("isGT08"));
				ds.isShowAcc = c1.getInt(c1.getColumnIndex("isShowAcc"));
				ds.carstatus = c1.getInt(c1.getColumnIndex("carstatus"));
				ds.seatCount = c1.getInt(c1.getColumnIndex("seatCount"));
				mDlist.add(ds);
			}

			c1.close();
			mSQLiteDatabase.close();
		} catch (Exception err) {
			err.printStackTrace();
		}

		return mDlist;
	}

	// 按分组与状态获取车辆列表
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt2(
			Context context, int groupIDInt, int statusInt,
			String strUserStr) {
		ArrayList<DeviceStatusModel> mDlist = new ArrayList<DeviceStatusModel>();
		String strSQL = null;

		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase
					.execSQL("CREATE TABLE if not exists Devices ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[id] INTEGER," + "[name] text,"
							+ "[groupID] INTEGER," + "[car] text,"
							+ "[status] INTEGER," + "[icon] text,"
							+ "[userStr] text," + "[lat] text," + "[lng] text,"
							+ "[acc] INTEGER," + "[isGT08] INTEGER,"
							+ "[isShowAcc] INTEGER," + "[carstatus] INTEGER,"
							+ "[seatCount] INTEGER)");

			// Here each statusInt selects a single status code: 0 selects status 1, 1 selects 3, 2
			// selects 2, 3 selects 0 and 4 selects 4, while 5 drops the status filter. For a group
			// holding statuses 0 and 3, statusInt 3 and 1 each return one row and 5 returns two.
			switch (statusInt) {
			case 0:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND"
						+ " status IN (1) AND" + " userStr = ?");
				break;
			case 1:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND"
						+ " status IN (3) AND" + " userStr = ?");
				break;
			case 2:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND"
						+ " status IN (2) AND" + " userStr = ?");
				break;
			case 3:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND"
						+ " status IN (0) AND" + " userStr = ?");
				break;
			case 4:
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND"
						+ " status IN (4) AND" + " userStr = ?");
				break;
			case 5:// 全部
				strSQL = String.format("SELECT * FROM Devices Where "
						+ "groupID = " + groupIDInt + " AND" + " userStr = ?");
				break;

			}

			Cursor c1 = mSQLiteDatabase.rawQuery(strSQL,
					new String[] { String.valueOf(strUserStr) });

			while (c1.moveToNext()) {
				DeviceStatusModel ds = new DeviceStatusModel();
				ds.id = c1.getInt(c1.getColumnIndex("id"));
				ds.name = c1.getString(c1.getColumnIndex("name"));
				ds.groupID = c1.getInt(c1.getColumnIndex("groupID"));
				ds.car = c1.getString(c1.getColumnIndex("car"));
				ds.status = c1.getInt(c1.getColumnIndex("status"));
				ds.icon = c1.getString(c1.getColumnIndex("icon"));
				ds.lat = c1.getString(c1.getColumnIndex("lat"));
				ds.lng = c1.getString(c1.getColumnIndex("lng"));
				ds.acc = c1.getInt(c1.getColumnIndex("acc"));
				ds.isGT08 = c1.getInt(c1.getColumnIndex("isGT08"));
				ds.isShowAcc = c1.getInt(c1.getColumnIndex("isShowAcc"));
				ds.carstatus = c1.getInt(c1.getColumnIndex("carstatus"));
				ds.seatCount = c1.getInt(c1.getColumnIndex("seatCount"));
				mDlist.add(ds);
			}

			c1.close();
			mSQLiteDatabase.close();
		} catch (Exception err) {
			err.printStackTrace();
		}

		return mDlist;
	}

	// 模糊搜索车的名稱与号牌
	public ArrayList<DeviceStatusModel> searchDevice(Context context,
			String name, String strUserStr) {
		ArrayList<DeviceStatusModel> mDlist = new ArrayList<DeviceStatusModel>();

		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase
					.execSQL("CREATE TABLE if not exists Devices ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[id] INTEGER," + "[name] text,"
							+ "[groupID] INTEGER," + "[car] text,"
							+ "[status] INTEGER," + "[icon] text,"
							+ "[userStr] text," + "[lat] text," + "[lng] text,"
							+ "[acc] INTEGER," + "[isGT08] INTEGER,"
							+ "[isShowAcc] INTEGER," + "[carstatus] INTEGER,"
							+ "[seatCount] INTEGER)");

			// The same pattern is matched against both name and car, wrapped in % so it can match
			// anywhere in the text. An empty name matches every non-null name or car, a null name
			// searches for the text "null", and any % or _ inside it acts as a wildcard. SQLite
			// LIKE ignores case only for ASCII letters.
			Cursor c1 = mSQLiteDatabase.rawQuery("SELECT * FROM Devices Where"
					+ " (name Like ? OR car Like ?)" + " AND userStr = ?",
					new String[] { "%" + name + "%", "%" + name + "%",
							String.valueOf(strUserStr) });

			while (c1.moveToNext()) {
				DeviceStatusModel ds = new DeviceStatusModel();
				ds.id = c1.getInt(c1.getColumnIndex("id"));
				ds.name = c1.getString(c1.getColumnIndex("name"));
				ds.groupID = c1.getInt(c1.getColumnIndex("groupID"));
				ds.car = c1.getString(c1.getColumnIndex("car"));
				ds.status = c1.getInt(c1.getColumnIndex("status"));
				ds.icon = c1.getString(c1.getColumnIndex("icon"));
				ds.lat = c1.getString(c1.getColumnIndex("lat"));
				ds.lng = c1.getString(c1.getColumnIndex("lng"));
				ds.acc = c1.getInt(c1.getColumnIndex("acc"));
				ds.isGT08 = c1.getInt(c1.getColumnIndex("isGT08"));
				ds.isShowAcc = c1.getInt(c1.getColumnIndex("isShowAcc"));
				ds.carstatus = c1.getInt(c1.getColumnIndex("carstatus"));
				ds.seatCount = c1.getInt(c1.getColumnIndex("seatCount"));
				mDlist.add(ds);
			}

			c1.close();
			mSQLiteDatabase.close();
		} catch (Exception err) {
			err.printStackTrace();
		}

		return mDlist;
	}

	/**
	 * Returns every cached device of the user as full rows, not only their coordinates. There is
	 * no ORDER BY, so the list comes back in whatever order SQLite yields.
	 */
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context context,
			String strUserStr) {
		ArrayList<DeviceStatusModel> mDlist = new ArrayList<DeviceStatusModel>();

		try {
			SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			mSQLiteDatabase
					.execSQL("CREATE TABLE if not exists Devices ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[id] INTEGER," + "[name] text,"
							+ "[groupID] INTEGER," + "[car] text,"
							+ "[status] INTEGER," + "[icon] text,"
							+ "[userStr] text," + "[lat] text," + "[lng] text,"
							+ "[acc] INTEGER," + "[isGT08] INTEGER,"
							+ "[isShowAcc] INTEGER," + "[carstatus] INTEGER,"
							+ "[seatCount] INTEGER)");

			Cursor c1 = mSQLiteDatabase.rawQuery(String
					.format("SELECT * FROM Devices WHERE" + " userStr = ?"),
					new String[] { String.valueOf(strUserStr) });

			while (c1.moveToNext()) {
				DeviceStatusModel ds = new DeviceStatusModel();
				ds.id = c1.getInt(c1.getColumnIndex("id"));
				ds.name = c1.getString(c1.getColumnIndex("name"));
				ds.groupID = c1.getInt(c1.getColumnIndex("groupID"));
				ds.car = c1.getString(c1.getColumnIndex("car"));
				ds.status = c1.getInt(c1.getColumnIndex("status"));
				ds.icon = c1.getString(c1.getColumnIndex("icon"));
				ds.lat = c1.getString(c1.getColumnIndex("lat"));
				ds.lng = c1.getString(c1.getColumnIndex("lng"));
				ds.acc = c1.getInt(c1.getColumnIndex("acc"));
				ds.isGT08 = c1.getInt(c1.getColumnIndex("isGT08"));
				ds.isShowAcc = c1.getInt(c1.getColumnIndex("isShowAcc"));
				ds.carstatus = c1.getInt(c1.getColumnIndex("carstatus"));
				ds.seatCount = c1.getInt(c1.getColumnIndex("seatCount"));
				mDlist.add(ds);
			}

			c1.close();
			mSQLiteDatabase.close();
		} catch (Exception err) {
			err.printStackTrace();
		}

		return mDlist;
	}
}
