package com.ts.zys.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ts.zys.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 省份与城市表（province, city），建表时由 R.raw.area_list（省份id,省份名,城市id,城市名）填入
 */
class AreaDatabase extends SQLiteOpenHelper {

    private static AreaDatabase instance;

    private final Context context;

    static synchronized AreaDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AreaDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private AreaDatabase(Context context) {
        super(context, "area.db", null, 1);
        // This is the application context from getInstance. It is kept because onCreate runs
        // later, on the first database open.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE province (id TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE city (id TEXT PRIMARY KEY, province_id TEXT, name TEXT)");
        // SQLiteOpenHelper runs onCreate in a transaction, so all rows commit together. An
        // IOException is only logged: the tables keep the rows read so far, and onCreate does not
        // run again while the version stays 1.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.area_list), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // This is a plain comma split with no quoting, so a comma inside a name shifts the
                // fields. Lines with fewer than four fields are skipped, and extra fields are
                // ignored.
                String[] f = line.split(",");
                if (f.length < 4) {
                    continue;
                }
                // The province repeats on every city line. OR IGNORE keeps the first row for each
                // province id and each city id.
                db.execSQL("INSERT OR IGNORE INTO province (id, name) VALUES (?, ?)", new Object[]{f[0], f[1]});
                db.execSQL("INSERT OR IGNORE INTO city (id, province_id, name) VALUES (?, ?, ?)",
                        new Object[]{f[2], f[0], f[3]});
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
