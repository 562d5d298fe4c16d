/*
 * Keeps the program's account data in one SQLite database and runs each operation on a single
 * daemon worker thread. Callers pick an operation from DBDefine.ENUM_DBOPERATION and pass its
 * argument. executeDBOperationForResult queues it, doOperation routes it through a switch to a
 * helper for one table, and deliver posts the result to the callback through
 * StaticFunction.getHandler(). One executor serves all calls of an instance, so operations run in
 * the order they were queued, and a query queued after an add sees that add. queryHotChannels
 * skips the switch but uses the same executor and delivery path.
 */
package com.quadarix.viewmodule.accountcenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalrerio.live.db.entity.ProgramItem;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.module.storage.DBDefine;

import org.dalrerio.channel.PlayRecordBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one database of the program: live history, short-subject history, hot (play time) history,
 * reservations, "my channels" and messages. Every operation runs in order on one worker thread;
 * a result reaches its callback on the main thread. Values always go in as parameters.
 */
public class AccountDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "AccountDBHelper";

    private static final String DB_NAME = "live_account.db";
    /**
     * Raising DB_VERSION makes onUpgrade drop and recreate every table, so all stored data is lost
     * on that upgrade.
     */
    private static final int DB_VERSION = 1;

    /** The newest entries kept in each history table. */
    private static final int MAX_HISTORY = 100;

    /**
     * Both history tables share one column layout (see onCreate); queryHistory uses the table name
     * to choose the item class it builds.
     */
    private static final String T_LIVE_HISTORY = "live_history";
    private static final String T_SHORT_HISTORY = "shortsubject_history";
    private static final String T_HOT_HISTORY = "hot_history";
    private static final String T_RESERVATION = "reservation";
    private static final String T_MY_CHANNEL = "my_channel";
    private static final String T_MESSAGE = "message";

    /**
     * Guarded by the synchronized getInstance, and replaced rather than reused when getInstance
     * sees a different application context.
     */
    private static AccountDBHelper sInstance;

    /**
     * The application context this instance was opened with; getInstance compares it by reference
     * to decide whether to open a new helper.
     */
    private final Context mContext;

    /**
     * One thread for all operations of this instance, so its database work never overlaps and
     * tasks run first in, first out.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "account-db");
            // A daemon thread does not keep the JVM from exiting while it waits for work.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Private: instances come only from getInstance.
     */
    private AccountDBHelper(Context context) {
        // A null factory gives the default cursor. Tables are created by onCreate on the first
        // getReadableDatabase or getWritableDatabase call, which here happens on the worker
        // thread.
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /** The database of the current host's application (a new host of another application reopens it). */
    public static synchronized AccountDBHelper getInstance() {
        // The application context lives as long as the application, so the helper does not hold a
        // shorter-lived context.
        Context context = StaticFunction.getContext().getApplicationContext();
        // A context that differs by identity from the stored one yields a new helper, and the
        // earlier instance is no longer referenced from this field.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new AccountDBHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both history tables key on sid, so adding a sid that is already present replaces its row
        // instead of adding a second one.
        String history = " (sid TEXT PRIMARY KEY, name TEXT, image_url TEXT, tag_code TEXT, sub_tag_code TEXT, update_time INTEGER)";
        db.execSQL("CREATE TABLE " + T_LIVE_HISTORY + history);
        db.execSQL("CREATE TABLE " + T_SHORT_HISTORY + history);
        // Hot history has an autoincrement key and no uniqueness on channel_code, so each play is
        // a separate row; queryHotChannels sums them per channel.
        db.execSQL("CREATE TABLE " + T_HOT_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, channel_code TEXT, title TEXT,"
                + " tag_code TEXT, sub_tag_code TEXT, type INTEGER, play_time INTEGER, time_stamp INTEGER)");
        // The composite key lets one sid hold several reservations, one for each pair of play_date
        // and begin_time.
        db.execSQL("CREATE TABLE " + T_RESERVATION + " (sid TEXT, channel_code TEXT, channel_name TEXT, title TEXT,"
                + " play_date TEXT, begin_time TEXT, end_time TEXT, status TEXT, PRIMARY KEY (sid, play_date, begin_time))");
        db.execSQL("CREATE TABLE " + T_MY_CHANNEL + " (sid TEXT PRIMARY KEY, channel_code TEXT, channel_name TEXT, add_time INTEGER)");
        db.execSQL("CREATE TABLE " + T_MESSAGE + " (msg_id TEXT PRIMARY KEY, sid TEXT, title TEXT, create_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever the old and new versions are, and onCreate then rebuilds
        // the empty schema.
        for (String table : new String[]{T_LIVE_HISTORY, T_SHORT_HISTORY, T_HOT_HISTORY, T_RESERVATION, T_MY_CHANNEL, T_MESSAGE}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // ------------------------------------------------------------------ operations

    /** Runs operation with arg; the result (or null) reaches callback on the main thread. */
    public void executeDBOperationForResult(final DBDefine.ENUM_DBOPERATION operation, final Object arg,
                                            final InterfaceDefine.DBParseCallback callback) {
        // The task runs later on the worker thread; this method returns at once.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                // Any exception, including a ClassCastException from an argument of the wrong
                // type, is logged, and the callback still runs with a null result.
                try {
                    result = doOperation(operation, arg);
                } catch (Exception e) {
                    LogHelper.releaseError(TAG, operation + " failed: " + e);
                }
                deliver(operation, result, callback);
            }
        });
    }

    /** Runs operation with arg; nobody waits for its result. */
    public void executeDBOperation(DBDefine.ENUM_DBOPERATION operation, Object arg) {
        // Same as the result variant with no callback, so deliver posts nothing.
        executeDBOperationForResult(operation, arg, null);
    }

    private Object doOperation(DBDefine.ENUM_DBOPERATION operation, Object arg) {
        // Add, delete and delete-all cases return null; query cases return an ArrayList, which is
        // empty when the table has no rows. Each cast assumes arg has the type that operation
        // expects.
        switch (operation) {
            case OPERATION_EAGLE_LIVE_HISTORY_ADD_ONE_ITEM:
                addHistory(T_LIVE_HISTORY, "live", (ProgramItem) arg);
                return null;
            case OPERATION_EAGLE_LIVE_HISTORY_QUERY_ALL:
                return queryHistory(T_LIVE_HISTORY, "live");
            case OPERATION_EAGLE_SHORTSUBJECT_HISTORY_ADD_ONE_ITEM:
                addHistory(T_SHORT_HISTORY, "shortvideo", (ProgramItem) arg);
                return null;
            case OPERATION_EAGLE_SHORTSUBJECT_HISTORY_QUERY_ALL:
                return queryHistory(T_SHORT_HISTORY, "shortvideo");
            case OPERATION_HOT_HISTORY_ADD_ONE_ITEM:
                addHotHistory((PlayRecordBean) arg);
                return null;
            case OPERATION_LIVERESERVATION_ADD_ONE_ITEM:
                addReservation((LiveDefine.INFO_ITEM_LIVERESERVATION) arg);
                return null;
            case OPERATION_LIVERESERVATION_DELETE_ONE_ITEM:
                removeReservation((LiveDefine.INFO_ITEM_LIVERESERVATION) arg);
                return null;
            case OPERATION_LIVERESERVATION_DELETE_ALL:
                // A null where clause deletes every reservation; arg is ignored.
                getWritableDatabase().delete(T_RESERVATION, null, null);
                return null;
            case OPERATION_LIVERESERVATION_QUERY_ALL:
                return queryReservations();
            case OPERATION_MESSAGE_ADD:
                addMessage((CommonDefine.INFO_MESSAGE) arg);
                return null;
            case OPERATION_MYCHANNEL_ADD_ONE_CHANNEL:
                addMyChannel((LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) arg);
                return null;
            case OPERATION_MYCHANNEL_DELETE_ONE_CHANNEL:
                removeMyChannel((LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) arg);
                return null;
            case OPERATION_MYCHANNEL_QUERY_ALLCHANNEL:
                return queryMyChannels();
            default:
                // Operations not listed here are logged and answered with null.
                LogHelper.releaseWarn(TAG, "unknown operation " + operation);
                return null;
        }
    }

    private void deliver(final DBDefine.ENUM_DBOPERATION operation, final Object result,
                         final InterfaceDefine.DBParseCallback callback) {
        // Without a callback nothing is posted.
        if (callback == null) {
            return;
        }
        // Posting moves the call from the worker onto the thread of StaticFunction.getHandler();
        // operation and result are final so the posted runnable can capture them.
        StaticFunction.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(operation, result);
            }
        });
    }

    // ------------------------------------------------------------------ history

    private void addHistory(String table, String defaultTag, ProgramItem item) {
        // Items without a sid are skipped, because sid is the key that the replace and the trim
        // rely on.
        if (item == null || TextUtils.isEmpty(item.getSid())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sid", item.getSid());
        values.put("name", item.getName());
        values.put("image_url", item.getImageUrl());
        // An empty tag code is stored as the table's default tag, live or shortvideo.
        values.put("tag_code", TextUtils.isEmpty(item.getTagCode()) ? defaultTag : item.getTagCode());
        values.put("sub_tag_code", item.getSubTagCode());
        // A non-positive update time is replaced by the current time, so the row sorts as the
        // newest.
        values.put("update_time", item.getUpdateTime() > 0 ? item.getUpdateTime() : System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE overwrites a row with the same sid, so playing an item again moves it
        // to the front instead of duplicating it.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Keeps only the MAX_HISTORY newest rows by update_time. With 100 rows stored, inserting a
        // 101st new sid leaves 101 rows, and this delete removes the one with the oldest
        // update_time to get back to 100.
        db.delete(table, "sid NOT IN (SELECT sid FROM " + table + " ORDER BY update_time DESC LIMIT ?)",
                new String[]{String.valueOf(MAX_HISTORY)});
    }

    private ArrayList<ProgramItem> queryHistory(String table, String defaultTag) {
        ArrayList<ProgramItem> list = new ArrayList<ProgramItem>();
        Cursor cursor = getReadableDatabase().query(table,
                new String[]{"sid", "name", "image_url", "tag_code", "sub_tag_code", "update_time"},
                null, null, null, null, "update_time DESC");
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                // Live rows are built as DBDefine.EagleLiveChannelData and rows from other tables
                // as plain ProgramItem, so callers of the live query get the subclass.
                ProgramItem item = T_LIVE_HISTORY.equals(table) ? new DBDefine.EagleLiveChannelData() : new ProgramItem();
                item.setSid(cursor.getString(0));
                item.setName(cursor.getString(1));
                item.setImageUrl(cursor.getString(2));
                String tag = cursor.getString(3);
                // Falls back to the default tag again, so rows with a null or empty tag still read
                // back as live or shortvideo.
                item.setTagCode(TextUtils.isEmpty(tag) ? defaultTag : tag);
                item.setSubTagCode(cursor.getString(4));
                item.setUpdateTime(cursor.getLong(5));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ------------------------------------------------------------------ hot history

    private void addHotHistory(PlayRecordBean record) {
        // Records without a channel code are dropped, since grouping by channel_code would
        // otherwise gather them under one null group.
        if (record == null || TextUtils.isEmpty(record.channelCode)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("channel_code", record.channelCode);
        values.put("title", record.title);
        values.put("tag_code", record.tagCode);
        values.put("sub_tag_code", record.subTagCode);
        values.put("type", record.type);
        values.put("play_time", record.playTime);
        values.put("time_stamp", record.timeStamp);
        // A plain insert: each play adds a row, and rows are not trimmed here.
        getWritableDatabase().insert(T_HOT_HISTORY, null, values);
    }

    /**
     * The channels of the hot history, one record each, most watched first: playTime is the total
     * of the channel's play times, the other fields come from its latest play.
     */
    public void queryHotChannels(final InterfaceDefine.DBParseCallback callback) {
        // Runs on the same executor, so it sees every write queued before it.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<PlayRecordBean> list = new ArrayList<PlayRecordBean>();
                try {
                    // The total of play_time orders the channels, with ties broken by the latest
                    // time stamp. With a single MAX aggregate in the query, SQLite takes the bare
                    // columns from the row holding that maximum, so they reflect the latest play.
                    // For example, plays of 30 and 50 on one channel give a playTime of 80.
                    Cursor cursor = getReadableDatabase().rawQuery(
                            "SELECT channel_code, title, tag_code, sub_tag_code, type, SUM(play_time) AS total, MAX(time_stamp) AS last"
                                    + " FROM " + T_HOT_HISTORY + " GROUP BY channel_code ORDER BY total DESC, last DESC", null);
                    try {
                        while (cursor.moveToNext()) {
                            PlayRecordBean bean = new PlayRecordBean();
                            bean.channelCode = cursor.getString(0);
                            bean.title = cursor.getString(1);
                            bean.tagCode = cursor.getString(2);
                            bean.subTagCode = cursor.getString(3);
                            bean.type = cursor.getInt(4);
                            bean.playTime = cursor.getInt(5);
                            bean.timeStamp = cursor.getLong(6);
                            list.add(bean);
                        }
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                    // The failure is logged, and whatever rows were read, possibly none, are still
                    // delivered.
                    LogHelper.releaseError(TAG, "queryHotChannels failed: " + e);
                }
                // There is no operation to report, so the callback receives null as its operation.
                deliver(null, list, callback);
            }
        });
    }

    // ------------------------------------------------------------------ reservations

    private ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> queryReservations() {
        ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> list = new ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>();
        // Rows are ordered by play_date and then begin_time, compared as text.
        Cursor cursor = getReadableDatabase().query(T_RESERVATION,
                new String[]{"sid", "channel_code", "channel_name", "title", "play_date", "begin_time", "end_time", "status"},
                null, null, null, null, "play_date, begin_time");
        try {
            while (cursor.moveToNext()) {
                LiveDefine.INFO_ITEM_LIVERESERVATION item = new LiveDefine.INFO_ITEM_LIVERESERVATION();
                item.sid = cursor.getString(0);
                item.channelCode = cursor.getString(1);
                item.channelName = cursor.getString(2);
                item.title = cursor.getString(3);
                item.playDate = cursor.getString(4);
                item.beginTime = cursor.getString(5);
                item.endTime = cursor.getString(6);
                item.status = cursor.getString(7);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Stores a reservation (one per channel, day and begin time). */
    private void addReservation(LiveDefine.INFO_ITEM_LIVERESERVATION item) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Null key parts are stored as empty strings. SQLite treats NULLs in a key as distinct, so
        // without this a repeated reservation would not replace the old row, and the equality
        // match in removeReservation could not find it.
        values.put("sid", item.sid == null ? "" : item.sid);
        values.put("channel_code", item.channelCode);
        values.put("channel_name", item.channelName);
        values.put("title", item.title);
        values.put("play_date", item.playDate == null ? "" : item.playDate);
        values.put("begin_time", item.beginTime == null ? "" : item.beginTime);
        values.put("end_time", item.endTime);
        values.put("status", item.status);
        // Replaces an existing reservation with the same sid, day and begin time, which updates
        // its title, end time and status.
        getWritableDatabase().insertWithOnConflict(T_RESERVATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the reservation of the item's channel, day and begin time. */
    private void removeReservation(LiveDefine.INFO_ITEM_LIVERESERVATION item) {
        if (item == null) {
            return;
        }
        // Uses the same mapping from null to empty string as addReservation, so the key built here
        // matches the stored one.
        getWritableDatabase().delete(T_RESERVATION, "sid = ? AND play_date = ? AND begin_time = ?",
                new String[]{item.sid == null ? "" : item.sid,
                        item.playDate == null ? "" : item.playDate, item.beginTime == null ? "" : item.beginTime});
    }

    // ------------------------------------------------------------------ my channels

    /** The sids of "my channels", the latest added first. */
    private ArrayList<String> queryMyChannels() {
        ArrayList<String> list = new ArrayList<String>();
        // Only sids are returned; channel_code and channel_name are stored but not read by this
        // query.
        Cursor cursor = getReadableDatabase().query(T_MY_CHANNEL, new String[]{"sid"},
                null, null, null, null, "add_time DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void addMyChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        // An empty sid is skipped, as in removeMyChannel, because sid is the key.
        if (item == null || TextUtils.isEmpty(item.sid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sid", item.sid);
        values.put("channel_code", item.channelCode);
        values.put("channel_name", item.channelName);
        // add_time is the moment of the call. On a repeated add the replace resets it, which moves
        // the channel to the front of queryMyChannels.
        values.put("add_time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(T_MY_CHANNEL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void removeMyChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        if (item == null || TextUtils.isEmpty(item.sid)) {
            return;
        }
        // Removes at most one row, since sid is the primary key; an unknown sid changes nothing.
        getWritableDatabase().delete(T_MY_CHANNEL, "sid = ?", new String[]{item.sid});
    }

    // ------------------------------------------------------------------ messages

    private void addMessage(CommonDefine.INFO_MESSAGE message) {
        // Messages without an id are skipped, and a repeated id replaces the stored message.
        if (message == null || TextUtils.isEmpty(message.msgID)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msg_id", message.msgID);
        values.put("sid", message.sid);
        values.put("title", message.title);
        values.put("create_time", message.createTime);
        getWritableDatabase().insertWithOnConflict(T_MESSAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
