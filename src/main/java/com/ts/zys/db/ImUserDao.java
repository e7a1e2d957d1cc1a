package com.ts.zys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ts.zys.bean.im.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地云信好友表，按登录用户uid区分
 */
public class ImUserDao extends SQLiteOpenHelper {
    private static ImUserDao instance;

    /**
     * Holds the application context, so the singleton never keeps an Activity alive.
     */
    public static synchronized ImUserDao getInstance(Context context) {
        if (instance == null) {
            instance = new ImUserDao(context.getApplicationContext());
        }
        return instance;
    }

    private ImUserDao(Context context) {
        super(context, "im_users.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The (uid, account) primary key allows one row per friend per logged-in user.
        // addorUpdateUser's REPLACE depends on it.
        db.execSQL("CREATE TABLE im_user (uid TEXT, account TEXT, name TEXT, icon TEXT, kind INTEGER,"
                + " type INTEGER, remark01 TEXT, PRIMARY KEY (uid, account))");
    }

    /**
     * The version is fixed at 1 with no migration. A schema change needs code here, because a
     * version bump alone leaves the old table in place.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 新增或更新uid用户的一个好友 */
    public void addorUpdateUser(String uid, FriendInfo friend) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", friend.getAccount());
        values.put("name", friend.getName());
        values.put("icon", friend.getIcon());
        values.put("kind", friend.getKind());
        values.put("type", friend.getType());
        values.put("remark01", friend.getRemark01());
        // REPLACE deletes the conflicting row and inserts a new one, so every column comes from
        // friend. A null field overwrites the stored value.
        getWritableDatabase().insertWithOnConflict("im_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** uid用户的全部好友 */
    public List<FriendInfo> getImUsers(String uid) {
        List<FriendInfo> users = new ArrayList<FriendInfo>();
        // A null selection argument is rejected, so a null uid is queried as the empty string.
        Cursor cursor = getReadableDatabase().query("im_user", null, "uid = ?", new String[]{uid == null ? "" : uid}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                FriendInfo friend = new FriendInfo();
                friend.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                friend.setName(cursor.getString(cursor.getColumnIndex("name")));
                friend.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                friend.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
                friend.setType(cursor.getInt(cursor.getColumnIndex("type")));
                friend.setRemark01(cursor.getString(cursor.getColumnIndex("remark01")));
                users.add(friend);
            }
        } finally {
            cursor.close();
        }
        return users;
    }
}
