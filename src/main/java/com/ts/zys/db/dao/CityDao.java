package com.ts.zys.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.ts.zys.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市表，每个城市记着所属省份id
 */
public class CityDao {

    private final AreaDatabase database;

    public CityDao(Context context) {
        // Shares the AreaDatabase singleton. The first query creates and fills the tables.
        database = AreaDatabase.getInstance(context);
    }

    /** 全部城市，按id排序 */
    public List<CityBean> queryAll() {
        List<CityBean> list = new ArrayList<CityBean>();
        // ids are TEXT, so they are cast for numeric order: "9" before "10". A non-numeric id
        // casts to 0 and sorts first.
        Cursor c = database.getReadableDatabase().rawQuery("SELECT id, province_id, name FROM city ORDER BY CAST(id AS INTEGER)", null);
        try {
            while (c.moveToNext()) {
                CityBean bean = new CityBean();
                bean.setId(c.getString(0));
                bean.setProvinceId(c.getString(1));
                bean.setName(c.getString(2));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
