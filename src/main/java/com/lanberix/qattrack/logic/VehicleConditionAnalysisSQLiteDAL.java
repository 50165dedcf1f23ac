/*
 * Keeps vehicle-condition snapshots in a local SQLite table, keyed by a user string and a device
 * id, and can add, read, count, update and delete them. Each of the six methods opens the same
 * private database file and runs the same CREATE TABLE IF NOT EXISTS statement, so any method
 * works whatever order they are called in. Each method then runs one statement or query and closes
 * the database. The schema does not make the pair (userStr, deviceId) unique: add always inserts,
 * while update and delete act on every matching row. Every method catches and prints its
 * exceptions and never rethrows them.
 */
package com.lanberix.qattrack.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.qattrack.model.VehicleConditionAnalysisModel;

/**
 * The class holds no state, and every method opens and closes its own database handle, so no
 * connection outlives a call.
 */
public class VehicleConditionAnalysisSQLiteDAL {
    /**
     * 创建车辆状况分析数据表
     *
     * @param context Context
     */
    public void createVehicleConditionAnalysisTable(Context context) {
        // Only creates the table. Calling it first is optional, because every other method repeats
        // the same CREATE TABLE IF NOT EXISTS.
        try {
            // MODE_PRIVATE limits the file to this app. Every method must use the same file name,
            // or they would work on different databases.
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            // The column order here sets the positional order the insert depends on: indexId,
            // userStr, deviceId, then the eleven metric columns from FaultCount through distance.
            // All metrics are text columns, so readings are stored as the strings the model holds.
            String createTableSql = "CREATE TABLE if not exists VehicleConditionAnalysis (" +
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[userStr] text," +
                    "[deviceId] INTEGER," +
                    "[FaultCount] text," +
                    "[deviceUtcTime] text," +
                    "[vss] text," +
                    "[rpm] text," +
                    "[ect] text," +
                    "[vpwr] text," +
                    "[loading] text," +
                    "[fuelLv] text," +
                    "[runTime] text," +
                    "[fuel] text," +
                    "[distance] text)";
            // IF NOT EXISTS makes this a no-op when the table is already there, so repeated calls
            // do no harm. An existing table with other columns is left unchanged.
            db.execSQL(createTableSql);
            //通知db关闭数据库
            db.close();

        } catch (Exception e) {
            // Failures go only to standard output, so a caller cannot tell whether the table now
            // exists.
            System.out.println(e);
        }
    }

    /**
     * 添加车辆状况分析
     *
     * @param context                        Context
     * @param vehicleConditionAnalysisModel VehicleConditionAnalysisModel
     */
    public void addVehicleConditionAnalysis(Context context, VehicleConditionAnalysisModel vehicleConditionAnalysisModel, String userStr, int deviceId) {
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            // The schema is repeated so an insert works even if
            // createVehicleConditionAnalysisTable was never called.
            String createTableSql = "CREATE TABLE if not exists VehicleConditionAnalysis (" +
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[userStr] text," +
                    "[deviceId] INTEGER," +
                    "[FaultCount] text," +
                    "[deviceUtcTime] text," +
                    "[vss] text," +
                    "[rpm] text," +
                    "[ect] text," +
                    "[vpwr] text," +
                    "[loading] text," +
                    "[fuelLv] text," +
                    "[runTime] text," +
                    "[fuel] text," +
                    "[distance] text)";
            db.execSQL(createTableSql);

            // NULL in the first position lets AUTOINCREMENT assign indexId. The thirteen
            // placeholders follow the table's column order, so adding or moving a column needs the
            // same change here and in the param array.
            String insertSql = "INSERT INTO VehicleConditionAnalysis " +
                    "VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Example: userStr "u1", deviceId 7 and the model's eleven strings bind, in this
            // order, to userStr, deviceId, FaultCount, deviceUtcTime, vss, rpm, ect, vpwr,
            // loading, fuelLv, runTime, fuel and distance.
            Object[] param = new Object[]{userStr, deviceId, vehicleConditionAnalysisModel.faultCountStr, vehicleConditionAnalysisModel.deviceUtcTimeStr, vehicleConditionAnalysisModel.vssStr, vehicleConditionAnalysisModel.rpmStr, vehicleConditionAnalysisModel.ectStr, vehicleConditionAnalysisModel.vpwrStr, vehicleConditionAnalysisModel.loadingStr, vehicleConditionAnalysisModel.fuelLvStr, vehicleConditionAnalysisModel.runTimeStr, vehicleConditionAnalysisModel.fuelStr, vehicleConditionAnalysisModel.distanceStr};
            // There is no existence check, so calling this twice for the same pair leaves two
            // rows, and the count method then returns 2.
            db.execSQL(insertSql, param);
            //通知db关闭数据库
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据userStr and deviceId查找车辆状况分析
     *
     * @param context Context
     * @param userStr String
     * @param deviceId int
     * @return VehicleConditionAnalysisModel
     */
    public VehicleConditionAnalysisModel selVehicleConditionAnalysisByID(Context context, String userStr, int deviceId) {
        // The model is created before the try, so the method never returns null. When no row
        // matches, the caller gets a model whose eleven fields are all null.
        VehicleConditionAnalysisModel vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            String createTableSql = "CREATE TABLE if not exists VehicleConditionAnalysis (" +
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[userStr] text," +
                    "[deviceId] INTEGER," +
                    "[FaultCount] text," +
                    "[deviceUtcTime] text," +
                    "[vss] text," +
                    "[rpm] text," +
                    "[ect] text," +
                    "[vpwr] text," +
                    "[loading] text," +
                    "[fuelLv] text," +
                    "[runTime] text," +
                    "[fuel] text," +
                    "[distance] text)";
            db.execSQL(createTableSql);

            //利用游标查询数据，只取第一条
            Cursor cursor = db.rawQuery("SELECT * FROM VehicleConditionAnalysis Where userStr = ? AND deviceId = ?", new String[]{String.valueOf(userStr), deviceId + ""});
            // On a fresh cursor, moveToNext moves to the first row. If several rows share the
            // pair, only that first one, in whatever order SQLite returns them, is read.
            if (cursor.moveToNext()) {
                // Columns are looked up by name, so the reads do not depend on column order.
                // userStr and deviceId are not copied into the model, since they are the method's
                // own arguments.
                vehicleConditionAnalysisModel.faultCountStr = cursor.getString(cursor.getColumnIndex("FaultCount"));
                vehicleConditionAnalysisModel.deviceUtcTimeStr = cursor.getString(cursor.getColumnIndex("deviceUtcTime"));
                vehicleConditionAnalysisModel.vssStr = cursor.getString(cursor.getColumnIndex("vss"));
                vehicleConditionAnalysisModel.rpmStr = cursor.getString(cursor.getColumnIndex("rpm"));
                vehicleConditionAnalysisModel.ectStr = cursor.getString(cursor.getColumnIndex("ect"));
                vehicleConditionAnalysisModel.vpwrStr = cursor.getString(cursor.getColumnIndex("vpwr"));
                vehicleConditionAnalysisModel.loadingStr = cursor.getString(cursor.getColumnIndex("loading"));
                vehicleConditionAnalysisModel.fuelLvStr = cursor.getString(cursor.getColumnIndex("fuelLv"));
                vehicleConditionAnalysisModel.runTimeStr = cursor.getString(cursor.getColumnIndex("runTime"));
                vehicleConditionAnalysisModel.fuelStr = cursor.getString(cursor.getColumnIndex("fuel"));
                vehicleConditionAnalysisModel.distanceStr = cursor.getString(cursor.getColumnIndex("distance"));
            }

            //关闭游标
            cursor.close();
            //通知db关闭数据库
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vehicleConditionAnalysisModel;
    }

    /**
     * 根据userStr and deviceId查找车辆状况分析返回数量
     *
     * @param context  Context
     * @param userStr  String
     * @param deviceId int
     * @return int
     */
    public int selVehicleConditionAnalysisByIDRInt(Context context, String userStr, int deviceId) {
        // Zero is returned both when no row matches and when the query fails, so callers cannot
        // tell the two cases apart.
        int count = 0;
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            String createTableSql = "CREATE TABLE if not exists VehicleConditionAnalysis (" +
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[userStr] text," +
                    "[deviceId] INTEGER," +
                    "[FaultCount] text," +
                    "[deviceUtcTime] text," +
                    "[vss] text," +
                    "[rpm] text," +
                    "[ect] text," +
                    "[vpwr] text," +
                    "[loading] text," +
                    "[fuelLv] text," +
                    "[runTime] text," +
                    "[fuel] text," +
                    "[distance] text)";
            db.execSQL(createTableSql);

            // getCount on this SELECT * returns the number of rows stored for the pair. For
            // example, it is 2 after two adds with no delete in between.
            Cursor cursor = db.rawQuery("SELECT * FROM VehicleConditionAnalysis " +
                    "WHERE userStr = ? AND deviceId = ?", new String[]{String.valueOf(userStr), deviceId + ""});
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        return count;
    }


    /**
     * 根据userStr and deviceId删除车辆状况分析
     *
     * @param context Context
     * @param userStr String
     * @param deviceId int
     */
    public void delVehicleConditionAnalysisByID(Context context, String userStr, int deviceId) {
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            String createTableSql = "CREATE TABLE if not exists VehicleConditionAnalysis (" +
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[userStr] text," +
                    "[deviceId] INTEGER," +
                    "[FaultCount] text," +
                    "[deviceUtcTime] text," +
                    "[vss] text," +
                    "[rpm] text," +
                    "[ect] text," +
                    "[vpwr] text," +
                    "[loading] text," +
                    "[fuelLv] text," +
                    "[runTime] text," +
                    "[fuel] text," +
                    "[distance] text)";
            db.execSQL(createTableSql);

            // Removes every row for the pair, including duplicates left by repeated adds. A pair
            // with no rows is not an error.
            db.execSQL("DELETE FROM VehicleConditionAnalysis WHERE userStr = ? AND deviceId = ?", new Object[]{String.valueOf(userStr), deviceId + ""});
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据userStr and deviceId修改车辆状况分析
     *
     * @param context                        Context
     * @param vehicleConditionAnalysisModel VehicleConditionAnalysisModel
     * @param userStr                       String
     * @param deviceId                      int
     */
    public void updateVehicleConditionAnalysisByID(Context context, VehicleConditionAnalysisModel vehicleConditionAnalysisModel, String userStr, int deviceId) {
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Google_OBD_data.db", Context.MODE_PRIVATE, null);//第二个参数是设置一个mode，这里设置是默认值，第三个参数是一个游标工厂，这里是默认值

            String createTableSql = "CREATE TABLE if not exists VehicleConditionAnalysis (" +
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[userStr] text," +
                    "[deviceId] INTEGER," +
                    "[FaultCount] text," +
                    "[deviceUtcTime] text," +
                    "[vss] text," +
                    "[rpm] text," +
                    "[ect] text," +
                    "[vpwr] text," +
                    "[loading] text," +
                    "[fuelLv] text," +
                    "[runTime] text," +
                    "[fuel] text," +
                    "[distance] text)";
            db.execSQL(createTableSql);

            // Only the eleven metric columns are set, so the userStr, deviceId and indexId of
            // matched rows stay as they were.
            ContentValues values = new ContentValues();
            values.put("FaultCount", vehicleConditionAnalysisModel.faultCountStr);
            values.put("deviceUtcTime", vehicleConditionAnalysisModel.deviceUtcTimeStr);
            values.put("vss", vehicleConditionAnalysisModel.vssStr);
            values.put("rpm", vehicleConditionAnalysisModel.rpmStr);
            values.put("ect", vehicleConditionAnalysisModel.ectStr);
            values.put("vpwr", vehicleConditionAnalysisModel.vpwrStr);
            values.put("loading", vehicleConditionAnalysisModel.loadingStr);
            values.put("fuelLv", vehicleConditionAnalysisModel.fuelLvStr);
            values.put("runTime", vehicleConditionAnalysisModel.runTimeStr);
            values.put("fuel", vehicleConditionAnalysisModel.fuelStr);
            values.put("distance", vehicleConditionAnalysisModel.distanceStr);


            // Every row matching the pair is overwritten. When none match, nothing is inserted and
            // the zero returned by update is ignored, so a row that does not exist yet must be
            // created with addVehicleConditionAnalysis.
            db.update("VehicleConditionAnalysis", values, "userStr = ? AND deviceId = ?", new String[]{userStr, deviceId + ""});
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
