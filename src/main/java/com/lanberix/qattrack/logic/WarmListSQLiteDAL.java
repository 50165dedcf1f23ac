/*
 * Keeps per-user alarm records in a WarmList table, in the same private SQLite file the
 * vehicle-condition class uses. Callers can append one record, delete all of a user's records, or
 * load them all. Each method opens the database, runs CREATE TABLE IF NOT EXISTS so it works in
 * any call order, does its work and closes the database. Errors are caught and printed. The add
 * and select methods close the database in a finally block, so it is closed even when a statement
 * fails.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.qattrack.model.WarmListModel;

import java.util.ArrayList;

public class WarmListSQLiteDAL {
    /**
     * 创建WarmList table
     *
     * @param context  Context
     */
    public void createWarmListTable(Context context) {
        // Only creates the table. Every other method repeats the statement, so calling this first
        // is optional.
        try{
        SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

        // The column order sets the insert's positional order: indexId, id, notificationType,
        // userStr, name, model, geoName, deviceDate, createDate. The record's own id is a plain
        // column without a unique constraint, so the same id can be stored more than once.
        String createTableSql= "CREATE TABLE if not exists WarmList ("+
                "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[id] INTEGER,"+
                "[notificationType] INTEGER,"+
                "[userStr] text," +
                "[name] text,"+
                "[model] text,"+
                "[geoName] text,"+
                "[deviceDate] text,"+
                "[createDate] text)";
        db.execSQL(createTableSql);
        //通知db关闭数据库
        db.close();

        } catch (Exception e) {
             System.out.println(e);
     }
    }

    /**
     * 添加WarmList记录
     * @param context
     * @param warmListModel
     * @param userStr
     */
    public void addWarmList(Context context, WarmListModel warmListModel, String userStr) {
        // Declared outside the try so the finally block can close it. It stays null if opening
        // fails, which is why the close is guarded by a null check.
        SQLiteDatabase db = null;
        try{
            db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            String createTableSql= "CREATE TABLE if not exists WarmList ("+
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[id] INTEGER,"+
                    "[notificationType] INTEGER,"+
                    "[userStr] text," +
                    "[name] text,"+
                    "[model] text,"+
                    "[geoName] text,"+
                    "[deviceDate] text,"+
                    "[createDate] text)";
            db.execSQL(createTableSql);

            // NULL lets AUTOINCREMENT assign indexId. The eight placeholders must follow the
            // column order, with userStr third, between notificationType and name.
            String insertSql = "INSERT INTO WarmList "+
                    "VALUES (NULL,?,?,?,?,?,?,?,?)";
            Object[] param = new Object[]{warmListModel.id,warmListModel.notificationType,
                    userStr,warmListModel.name,warmListModel.model,
                    warmListModel.geoName,warmListModel.deviceDate,warmListModel.createDate};
            // Always appends, even when a record with the same id already exists for this user.
            db.execSQL(insertSql,param);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //通知db关闭数据库
            if (db != null) db.close();
        }
    }

    /**
     * 根据userStr，删除WarmList记录
     * @param context Context
     * @param userStr String
     */
    public void delWarmList(Context context, String userStr)
    {
        try{
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            String createTableSql= "CREATE TABLE if not exists WarmList ("+
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[id] INTEGER,"+
                    "[notificationType] INTEGER,"+
                    "[userStr] text," +
                    "[name] text,"+
                    "[model] text,"+
                    "[geoName] text,"+
                    "[deviceDate] text,"+
                    "[createDate] text)";
            db.execSQL(createTableSql);
            // Removes every record of the user. String.valueOf makes a null userStr match only
            // rows holding the text "null".
            db.execSQL("DELETE FROM WarmList WHERE userStr = ?", new Object[]{String.valueOf(userStr)});
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据userStr,获取warmList
     *
     * @param context  Context
     * @return ArrayList<WarmListModel>
     */
    public ArrayList<WarmListModel> selWarm(Context context,String userStr) {
        // The list is created up front, so callers always get a list. It is empty when the user
        // has no records or opening fails, and holds only the rows read so far if a later row
        // fails.
        ArrayList<WarmListModel> warmListModels = new ArrayList<WarmListModel>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            String createTableSql= "CREATE TABLE if not exists WarmList ("+
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[id] INTEGER,"+
                    "[notificationType] INTEGER,"+
                    "[userStr] text," +
                    "[name] text,"+
                    "[model] text,"+
                    "[geoName] text,"+
                    "[deviceDate] text,"+
                    "[createDate] text)";
            db.execSQL(createTableSql);
            //利用游标查询所有数据
            cursor = db.rawQuery("SELECT * FROM WarmList Where userStr = ?",new String[]{String.valueOf(userStr)});
            // Reads every matching row in the order SQLite returns them, since no ORDER BY is
            // given.
            while(cursor.moveToNext()){

                // A new model is created per row. userStr is not read back, because every row here
                // has the one passed in.
                WarmListModel warmListModel = new WarmListModel();
                // Columns are looked up by name, so reading does not depend on column order.
                warmListModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                warmListModel.notificationType = cursor.getInt(cursor.getColumnIndex("notificationType"));
                warmListModel.name = cursor.getString(cursor.getColumnIndex("name"));
                warmListModel.model = cursor.getString(cursor.getColumnIndex("model"));
                warmListModel.geoName = cursor.getString(cursor.getColumnIndex("geoName"));
                warmListModel.deviceDate = cursor.getString(cursor.getColumnIndex("deviceDate"));
                warmListModel.createDate = cursor.getString(cursor.getColumnIndex("createDate"));

                warmListModels.add(warmListModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭游标
            if (cursor != null) cursor.close();
            //通知db关闭数据库
            if (db != null) db.close();
        }
        return warmListModels;
    }
}
