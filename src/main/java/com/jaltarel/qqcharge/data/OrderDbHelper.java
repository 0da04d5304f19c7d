/*
 * Stores orders in one SQLite table, qq_tb, and offers insert, update, delete and query calls over
 * it. Most calls run expireStaleOrders before or after their work, so rows in state 3 older than
 * 110 minutes turn to state 5. State 2 is treated apart: queryPendingOrders lists only those rows
 * and deleteOrdersByState with no state keeps them.
 */
package com.jaltarel.qqcharge.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Calendar;

public final class OrderDbHelper extends SQLiteOpenHelper {

    public OrderDbHelper(Context context) {
        super(context, "orderdetail.db", null, 1);
    }

    private void expireStaleOrders() {
        String sdf = com.jaltarel.qqcharge.dao.ParamsBuilder.sdf.format(Calendar.getInstance().getTime());
        // The cutoff compares as text with the current time formatted by ParamsBuilder.sdf, so an
        // order stamped 10:00 expires once that formatted time passes 11:50, as long as both use
        // the same format.
        getWritableDatabase().execSQL("update qq_tb set state=5 where state=3 and datetime(time,'+110 minute') < '" + sdf + "'");
    }

    public Cursor queryRecentQQs() {
        SQLiteDatabase db = getReadableDatabase();
        // Aliases qq as _id because CursorAdapter needs an _id column; returns up to five distinct
        // numbers, sorted descending as text.
        return db.rawQuery("select distinct qq as _id from qq_tb order by _id DESC limit 0,5", null);
    }

    public boolean insertOrder(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // insert returns the new row id or -1 on failure, hence the greater-than-zero check.
        long result = db.insert("qq_tb", null, values);
        expireStaleOrders();
        return result > 0;
    }

    public boolean updateOrder(ContentValues values, String ordernumber) {
        // Expiring both before and after keeps the table current whatever state the update writes.
        expireStaleOrders();
        SQLiteDatabase db = getWritableDatabase();
        int count = db.update("qq_tb", values, "orderNum=?", new String[]{String.valueOf(ordernumber)});
        expireStaleOrders();
        return count > 0;
    }

    public boolean deleteOrders(String ordernumbers) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        // Takes comma-separated order numbers, so "A1,B2" makes two deletes.
        String[] ordernumberArr = ordernumbers.split(",");
        for (int i = 0; i < ordernumberArr.length; i++) {
            db.delete("qq_tb", "orderNum=?", new String[]{ordernumberArr[i]});
            // Counts attempts, not matched rows, so the result is true whenever the split yields
            // an element.
            count++;
        }
        expireStaleOrders();
        return count > 0;
    }

    public Cursor queryPendingOrders() {
        expireStaleOrders();
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("select  orderNum from qq_tb where state=2", null);
    }

    /**
     * Same as updateOrder but without the trailing expiry pass.
     */
    public boolean updateOrderQuietly(ContentValues values, String orderNum) {
        expireStaleOrders();
        SQLiteDatabase db = getWritableDatabase();
        int count = db.update("qq_tb", values, "orderNum=?", new String[]{String.valueOf(orderNum)});

        return count > 0;
    }

    public boolean deleteOrdersByState(String state) {
        expireStaleOrders();
        SQLiteDatabase db = getWritableDatabase();
        StringBuffer deleteBuffer = new StringBuffer();
        deleteBuffer.append("delete from qq_tb where state");

        // An empty state deletes every row except state 2; otherwise it deletes the given state,
        // bound as a parameter, and the method reports true either way.
        if (TextUtils.isEmpty(state)) {
            deleteBuffer.append("!=2");
            db.execSQL(deleteBuffer.toString());
        } else {
            deleteBuffer.append("=?");
            db.execSQL(deleteBuffer.toString(), new Object[]{state});
        }
        return true;
    }

    public Cursor queryOrdersByState(String state) {
        expireStaleOrders();
        SQLiteDatabase db = getReadableDatabase();
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append("select _id,tokenId,qq,chargetype,facevalue,saleprice,orderNum,state,time from qq_tb");
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(state)) {
            // "6" combines states 1 and 4 and binds no argument; any other non-empty value matches
            // one state, and an empty one lists all rows, newest _id first.
            if (String.valueOf(6).equals(state)) {
                queryBuffer.append(" where state=1 or state=4");
            } else {
                queryBuffer.append(" where state=?");
                selectionArgs = new String[]{state};
            }
        }
        queryBuffer.append(" order by _id desc ");
        return db.rawQuery(queryBuffer.toString(), selectionArgs);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table qq_tb(_id INTEGER primary key autoincrement,tokenId char(32),qq char(11),chargetype varchar(10),facevalue varchar(20),saleprice varchar(20),orderNum varchar(20),state int,time  varchar(20))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and its orders before recreating the same schema.
        db.execSQL("DROP TABLE IF EXISTS  qq_tb");
        String sql = "create table qq_tb(_id INTEGER primary key autoincrement,tokenId char(32),qq char(11),chargetype varchar(10),facevalue varchar(20),saleprice varchar(20),orderNum varchar(20),state int,time  varchar(20))";

        db.execSQL(sql);
    }
}
