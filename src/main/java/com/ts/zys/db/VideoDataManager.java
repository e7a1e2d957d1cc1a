package com.ts.zys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ts.zys.bean.video.VideoRecentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频最近播放记录，存于本地SQLite，按用户(unique_id)和视频类型区分
 */
public class VideoDataManager extends SQLiteOpenHelper {

    private static final String TABLE = "video_recent";
    private static VideoDataManager instance;

    private VideoDataManager(Context context) {
        super(context, "zys_video.db", null, 1);
    }

    /**
     * Holds the application context, so the singleton never keeps an Activity alive.
     */
    public static synchronized VideoDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDataManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique constraint exists on (unique_id, videoid). One row per pair is kept only by
        // addorUpdateVideo's update-then-insert.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT,"
                + " type INTEGER, videoid TEXT, videocover TEXT, videotime TEXT, videotitle TEXT,"
                + " videolabel TEXT, videolabelid TEXT, updatetime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 同一用户同一视频只保留一条，再次播放时更新 */
    public void addorUpdateVideo(VideoRecentBean bean) {
        ContentValues values = new ContentValues();
        values.put("unique_id", bean.getUnique_id());
        values.put("type", bean.getType());
        values.put("videoid", bean.getVideoid());
        values.put("videocover", bean.getVideocover());
        values.put("videotime", bean.getVideotime());
        values.put("videotitle", bean.getVideotitle());
        values.put("videolabel", bean.getVideolabel());
        values.put("videolabelid", bean.getVideolabelid());
        values.put("updatetime", bean.getUpdatetime());
        SQLiteDatabase db = getWritableDatabase();
        // Both values are bound as arguments and must be non-null, because a null selection
        // argument makes the update throw.
        String[] args = {bean.getUnique_id(), bean.getVideoid()};
        // Update first and insert only when no row matched, so replaying a video keeps its _id.
        // type is not in the key: replaying under another type moves the record to that type.
        if (db.update(TABLE, values, "unique_id = ? AND videoid = ?", args) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    /** 最近的在前 */
    public List<VideoRecentBean> getVideoRecents(String uniqueId, int type) {
        List<VideoRecentBean> list = new ArrayList<>();
        // uniqueId must be non-null. Ordering is a text sort on updatetime.
        Cursor c = getReadableDatabase().query(TABLE, null, "unique_id = ? AND type = ?",
                new String[]{uniqueId, String.valueOf(type)}, null, null, "updatetime DESC");
        while (c.moveToNext()) {
            VideoRecentBean bean = new VideoRecentBean();
            bean.setId(c.getInt(c.getColumnIndex("_id")));
            bean.setUnique_id(c.getString(c.getColumnIndex("unique_id")));
            bean.setType(c.getInt(c.getColumnIndex("type")));
            bean.setVideoid(c.getString(c.getColumnIndex("videoid")));
            bean.setVideocover(c.getString(c.getColumnIndex("videocover")));
            bean.setVideotime(c.getString(c.getColumnIndex("videotime")));
            bean.setVideotitle(c.getString(c.getColumnIndex("videotitle")));
            bean.setVideolabel(c.getString(c.getColumnIndex("videolabel")));
            bean.setVideolabelid(c.getString(c.getColumnIndex("videolabelid")));
            bean.setUpdatetime(c.getString(c.getColumnIndex("updatetime")));
            list.add(bean);
        }
        c.close();
        return list;
    }

    public void deleteVideo(VideoRecentBean bean) {
        // Matches _id only. The bean's id must come from getVideoRecents, and unique_id is not
        // checked.
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(bean.getId())});
    }
}
