/*
 * Keeps a per-account copy of user groups in a local SQLite table named Groups, one row per group,
 * each tagged with the account string. Each method opens the app's private database file, runs its
 * statements and closes it, so calls share no open connection. Most methods also create the table
 * if it is missing. Every method catches and prints exceptions, and the queries return 0 or an
 * empty list on failure. A row with id -1 marks an account's default group; addGroupDefault and
 * createGroupTable insert it, and selDefaultGroupByUserIdRInt counts it.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.qattrack.model.UserGroupModel;

import java.util.ArrayList;

public class GroupSQLiteDAL {
	
	private Resources res;
	
	public void createGroupTable(Context context,String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is the autoincrement key, so inserting NULL in that column assigns the next
			// value. Repeated inserts therefore never collide, even for the same id and account.
			db.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"[id] INTEGER,[name] text,[userStr] text )");
			// Runs on every call with no check for an existing row, so calling it twice for one
			// account stores two default rows.
			db.execSQL("INSERT INTO Groups VALUES " + "(NULL,?,?,?)", new Object[] { -1,"\u00c4\u00ac\u00c8\u00cf\u00d7\u00e9",userStr });
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Returns how many group rows belong to the account, including the default row. It also
	 * returns 0 when the table does not exist yet, since this method does not create it and the
	 * query error is caught.
	 */
	public int selGroupByUserIdRInt(Context context,String userStr) {
		int count=0;
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery("SELECT * FROM Groups WHERE userStr = ?", new String[] { String.valueOf(userStr) });
			count=c.getCount();
			c.close();
		} catch (Exception e) {
				System.out.println(e);
			} finally {
				if (db != null) db.close();
			}
		return count;
	}
	
	public int selDefaultGroupByUserIdRInt(Context context,String userStr){
		int count=0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"[id] INTEGER,[name] text,[userStr] text )");
			// Counts only rows with id -1, so a result above 0 means the account already has at
			// least one default group row.
			Cursor c = db.rawQuery("SELECT * FROM Groups Where id = -1 AND userStr = ?", new String[] { String.valueOf(userStr) });
			count=c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
				e.printStackTrace();
			}
		return count;
	}
	
	public void delGroupByUserId(Context context,String userStr){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			// Removes every group row for the account, the default row included.
			db.execSQL("DELETE FROM Groups WHERE userStr = ?", new Object[] { String.valueOf(userStr) });
			db.close();
		} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public void addGroupDefault(Context context,String userStr){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"[id] INTEGER,[name] text,[userStr] text)");
			db.execSQL("INSERT INTO Groups VALUES " + "(NULL,?,?,?)", new Object[] { -1,"\u00c4\u00ac\u00c8\u00cf\u00d7\u00e9",userStr });
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	public void addGroup(Context context,UserGroupModel group,String userStr){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"+
			               "[id] INTEGER,[name] text,[userStr] text)");
			db.execSQL("INSERT INTO Groups VALUES " + "(NULL,?,?,?)", new Object[] {group.id, group.name,userStr });
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	public ArrayList<UserGroupModel> selAllGroup(Context context,String userStr) {
		ArrayList<UserGroupModel> listGroup = new ArrayList<UserGroupModel>();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);
			// ORDER BY id puts the default group (id -1) ahead of groups with larger ids. Only the
			// account's rows are read, and an empty list comes back if none match or the table is
			// missing.
			Cursor c = db.rawQuery("SELECT * FROM Groups Where userStr = ? ORDER BY id", new String[] { String.valueOf(userStr) });
			while (c.moveToNext()) {
				final UserGroupModel objGroup = new UserGroupModel();
				objGroup.id = c.getInt(c.getColumnIndex("id"));
				objGroup.name = c.getString(c.getColumnIndex("name"));
				listGroup.add(objGroup);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return listGroup;
	}

}
