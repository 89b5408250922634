/*
 * Keeps pre-order records in the "entypreorder" table through one shared DatabaseHelper. Records
 * are inserted, listed newest first by addTime, rewritten or deleted by matching addTime, or all
 * removed with clearAll. addTime therefore acts as the key for update and delete, while the id
 * column is only read back.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarilia.mit_atrade.commons.util.db.DatabaseHelper;
import com.quarilia.mit_atrade.trapattern.common.model.PreOrderRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 预下单记录的数据库操作
 */
public final class PreOrderDao {

	/**
	 * Created on the first getInstance call; the Context from that call builds the helper, and
	 * contexts passed later are ignored.
	 */
	private static PreOrderDao instance = null;

	private DatabaseHelper dbHelper;

	private PreOrderDao(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	public static synchronized PreOrderDao getInstance(Context context) {
		if (instance == null) {
			instance = new PreOrderDao(context);
		}
		return instance;
	}

	/**
	 * With count fixed at Integer.MAX_VALUE the first page holds every row: index 1 gives offset
	 * "0" and count "2147483647", so all records come back sorted by addTime descending.
	 */
	public List<PreOrderRecord> queryPage(int index) {
		String offset;
		String count;

		offset = String.valueOf((index - 1) * Integer.MAX_VALUE);
		count = String.valueOf(Integer.MAX_VALUE);
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<PreOrderRecord> list;
		try {
			cursor = db.query("entypreorder",
					new String[] { "id,wareId,wareName,price,num,buyOrSale,state,addTime" }, null, null,
					null, null, "addTime DESC", offset + "," + count);
			list = new ArrayList<PreOrderRecord>();
			while (cursor.moveToNext()) {
				list.add(new PreOrderRecord(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor
						.getColumnIndex("wareId")), cursor.getString(cursor.getColumnIndex("wareName")), cursor
						.getString(cursor.getColumnIndex("price")), cursor.getString(cursor.getColumnIndex("num")),
						cursor.getString(cursor.getColumnIndex("buyOrSale")), cursor.getString(cursor
								.getColumnIndex("state")), cursor.getString(cursor.getColumnIndex("addTime"))));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void clearAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// An empty where clause makes SQLiteDatabase.delete remove every row of the table.
		db.delete("entypreorder", "", null);
	}

	public void insert(PreOrderRecord record) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("wareId", record.getWareId());
		values.put("wareName", record.getWareName());
		values.put("price", record.getPrice());
		values.put("num", record.getNum());
		// The record's direction is stored under the column name buyOrSale, and queryPage reads it
		// back from that column.
		values.put("buyOrSale", record.getDirection());
		values.put("state", record.getState());
		values.put("addTime", record.getAddTime());
		db.insert("entypreorder", null, values);
	}

	/**
	 * Removes every row whose addTime equals the argument exactly, so records that share a
	 * timestamp are deleted together.
	 */
	public void deleteByAddTime(String addTime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("entypreorder", "addTime=?", new String[] { addTime });
	}

	/**
	 * Rows are matched on addTime, not id, so the record's addTime must be non-null and equal to
	 * the stored value; every row sharing that addTime receives the same values.
	 */
	public void update(PreOrderRecord record) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("wareId", record.getWareId());
		values.put("wareName", record.getWareName());
		values.put("price", record.getPrice());
		values.put("num", record.getNum());
		values.put("buyOrSale", record.getDirection());
		values.put("state", record.getState());
		values.put("addTime", record.getAddTime());
		db.update("entypreorder", values, "addTime=?", new String[] { record.getAddTime().toString() });
	}
}
