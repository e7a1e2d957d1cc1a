package com.ts.zys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ts.zys.bean.im.FriendInfo;

/**
 * 每个登录用户的云信好友表
 */
public class ImUserDao extends SQLiteOpenHelper {
    private static ImUserDao instance;

    private ImUserDao(Context context) {
        super(context, "im_user.db", null, 1);
    }

    public static synchronized ImUserDao getInstance(Context context) {
        if (instance == null) {
            instance = new ImUserDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE im_user (uid TEXT, account TEXT, name TEXT, icon TEXT, kind INTEGER, type INTEGER,"
                + " PRIMARY KEY (uid, account))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 新增或更新 uid 用户的好友 */
    public void addorUpdateUser(String uid, FriendInfo friend) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", friend.getAccount());
        values.put("name", friend.getName());
        values.put("icon", friend.getIcon());
        values.put("kind", friend.getKind());
        values.put("type", friend.getType());
        getWritableDatabase().insertWithOnConflict("im_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
