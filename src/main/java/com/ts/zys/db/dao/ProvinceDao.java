package com.ts.zys.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.ts.zys.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份表
 */
public class ProvinceDao {

    private final AreaDatabase database;

    public ProvinceDao(Context context) {
        // Uses the shared area database instead of opening one of its own.
        database = AreaDatabase.getInstance(context);
    }

    /** 全部省份，按id排序 */
    public List<ProvinceBean> queryAll() {
        List<ProvinceBean> list = new ArrayList<ProvinceBean>();
        // id is stored as text. The cast sorts numerically, so "10" comes after "9" instead of
        // after "1".
        Cursor c = database.getReadableDatabase().rawQuery("SELECT id, name FROM province ORDER BY CAST(id AS INTEGER)", null);
        try {
            while (c.moveToNext()) {
                ProvinceBean bean = new ProvinceBean();
                bean.setId(c.getString(0));
                bean.setName(c.getString(1));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
