package com.ts.zys.ui.search.doctor;

import com.ts.zys.R;
import com.ts.zys.bean.search.OfficeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TimerTask;

/**
 * 在计时器线程读出科室表（raw/class_list 的 class 数组），再交给 ListHandler 在主线程显示
 */
class OfficeListTask extends TimerTask {

    private final DoctorListActivity activity;

    OfficeListTask(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<OfficeItem> offices = new ArrayList<OfficeItem>();
        try (InputStream in = activity.getResources().openRawResource(R.raw.class_list);
                Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole file one token. An empty file throws
            // NoSuchElementException and is caught below.
            JSONArray array = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("class");
            for (int i = 0; i < array.length(); i++) {
                OfficeItem office = new OfficeItem();
                // optString gives an empty string when "id" or "name" is missing.
                office.setId(array.getJSONObject(i).optString("id"));
                office.setName(array.getJSONObject(i).optString("name"));
                offices.add(office);
            }
        } catch (Exception e) {
            // On any read or parse error, the offices read so far are still sent, possibly none.
            e.printStackTrace();
        }
        activity.handler.obtainMessage(0, offices).sendToTarget();
    }
}
