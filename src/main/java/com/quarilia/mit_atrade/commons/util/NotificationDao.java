/*
 * Stores and reads notification messages in the "notification" SQLite table through one shared
 * DatabaseHelper. Callers get the single instance from getInstance, then insert rows, list the ten
 * newest with optional filters, rewrite a row with update, or set a row's status to "2" with
 * markAsRead. markAsRead first reads the row through the private queryById and then writes it back
 * by its row id. Every read builds MsgInfo objects from the same eight columns, and every write
 * sets all of them except id.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.db.DatabaseHelper;
import com.quarilia.mit_atrade.trapattern.common.model.MsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知相关数据库操作
 */
public final class NotificationDao {
	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static NotificationDao instance = null;

	private DatabaseHelper dbHelper;

	/**
	 * The helper is built from whichever Context reaches the first getInstance call; contexts
	 * passed on later calls are ignored.
	 */
	private NotificationDao(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Synchronized so that two threads calling at once cannot each construct an instance and its
	 * own helper.
	 */
	public static synchronized NotificationDao getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationDao(context);
		}
		return instance;
	}

	/**
	 * The filter is on the msg_id column, not the primary key. With limit "1" only the first match
	 * comes back when several rows share a msg_id, and null comes back when none matches.
	 */
	private MsgInfo queryById(Long id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The projection is one comma-joined string rather than eight entries; it is placed
		// verbatim in the SELECT list, so the eight named columns are still returned.
		Cursor cursor = db.query("notification", new String[] {
				"id,msg_id,title,status,content,activity,notificationActionType,update_time" }, "msg_id=?",
				new String[] { id.toString() }, null, null, null, "1");
		try {
			if (cursor.moveToFirst()) {
				return new MsgInfo(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor
						.getColumnIndex("msg_id")), cursor.getString(cursor.getColumnIndex("title")), cursor
						.getString(cursor.getColumnIndex("status")), cursor.getString(cursor.getColumnIndex("content")),
						cursor.getString(cursor.getColumnIndex("activity")), cursor.getInt(cursor
								.getColumnIndex("notificationActionType")), cursor.getString(cursor
								.getColumnIndex("update_time")));
			} else {
				return null;
			}
		} finally {
			// Closing in finally releases the cursor on both the found path and the null path.
			cursor.close();
		}
	}

	/**
	 * An empty string, not null, means no filter for either argument. Status is matched with LIKE
	 * and no wildcard, so it acts as an exact match unless the value holds % or _. msgId gets a
	 * trailing % and matches as a prefix, e.g. "12" matches msg_id 12 and 1234. At most ten rows
	 * come back, those with the latest update_time.
	 */
	public List<MsgInfo> queryList(String msgId, String status) {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<MsgInfo> list = new ArrayList<MsgInfo>();
		try {
			if ("".equals(msgId)) {
				if ("".equals(status)) {
					// "0,10" is the offset,count form of LIMIT: skip no rows, take ten.
					cursor = db.query("notification", new String[] {
							"id,msg_id,title,status,content,activity,notificationActionType,update_time" }, null,
							null, null, null, "update_time DESC", 0 + "," + 10);
				} else {
					cursor = db.query("notification", new String[] {
							"id,msg_id,title,status,content,activity,notificationActionType,update_time" },
							"status like ?", new String[] { status }, null, null, "update_time DESC", 0 + ","
									+ 10);

				}
			} else {
				if ("".equals(status)) {
					cursor = db.query("notification", new String[] {
							"id,msg_id,title,status,content,activity,notificationActionType,update_time" },
							"msg_id like ? ", new String[] { msgId + "%" }, null, null, "update_time DESC", 0 + ","
									+ 10);
				} else {
					// When both filters are given, both are applied (msgId as a prefix).
					cursor = db.query("notification", new String[] {
							"id,msg_id,title,status,content,activity,notificationActionType,update_time" },
							"msg_id like ? and status like ?", new String[] { msgId + "%", status }, null, null, "update_time DESC", 0 + ","
									+ 10);
				}
			}
			// The cursor starts before the first row, so an empty result leaves the list empty.
			while (cursor.moveToNext()) {
				list.add(new MsgInfo(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor
						.getColumnIndex("msg_id")), cursor.getString(cursor.getColumnIndex("title")), cursor
						.getString(cursor.getColumnIndex("status")), cursor.getString(cursor.getColumnIndex("content")),
						cursor.getString(cursor.getColumnIndex("activity")), cursor.getInt(cursor
								.getColumnIndex("notificationActionType")), cursor.getString(cursor
								.getColumnIndex("update_time"))));
			}
		} catch (Exception e) {
			// A failure while reading is logged and swallowed, and whatever rows were read before
			// it are still returned.
			e.printStackTrace();
			LogUtil.info("NotificationService", e.getMessage());
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Every field except id is written; id is not set here.
	 */
	public void insert(MsgInfo msg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg_id", msg.getMsgId());
		values.put("title", msg.getTitle());
		values.put("status", msg.getStatus());
		values.put("content", msg.getContent());
		values.put("activity", msg.getActivity());
		values.put("notificationActionType", msg.getNotificationActionType());
		values.put("update_time", msg.getUpdateTime());
		db.insert("notification", null, values);
	}

	/**
	 * The argument is looked up as a msg_id, while the update targets the row id taken from that
	 * lookup. A matching row must exist, because the looked-up MsgInfo is used without a null
	 * check. All other columns are written back with their stored values, and only status changes
	 * to "2".
	 */
	public void markAsRead(Long id) {
		MsgInfo msg = queryById(id);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg_id", msg.getMsgId());
		values.put("title", msg.getTitle());
		values.put("status", "2");
		values.put("content", msg.getContent());
		values.put("activity", msg.getActivity());
		values.put("notificationActionType", msg.getNotificationActionType());
		values.put("update_time", msg.getUpdateTime());
		db.update("notification", values, "id=?", new String[] { msg.getId().toString() });
	}

	/**
	 * Overwrites every column of the row whose id equals msg.getId(), so msg needs a non-null id
	 * and all the field values the row should keep.
	 */
	public void update(MsgInfo msg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg_id", msg.getMsgId());
		values.put("title", msg.getTitle());
		values.put("status", msg.getStatus());
		values.put("content", msg.getContent());
		values.put("activity", msg.getActivity());
		values.put("notificationActionType", msg.getNotificationActionType());
		values.put("update_time", msg.getUpdateTime());
		db.update("notification", values, "id=?", new String[] { msg.getId().toString() });
	}
}
