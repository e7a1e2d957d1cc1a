package com.ts.zys.ui.search;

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
 * 在计时器线程读出科室表（raw/class_list 的 class 数组）与各科室的下级科室
 * （raw/sub_department_list，以科室 id 为键），再交给 SearchByOfficeHandler 在主线程显示
 */
class SearchByOfficeTimerTask extends TimerTask {

    private final SearchByOfficeActivity activity;

    SearchByOfficeTimerTask(SearchByOfficeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<OfficeItem> offices = new ArrayList<OfficeItem>();
        // Any read or parse error ends the loop, and offices parsed before the error are still
        // sent.
        try {
            JSONArray array = new JSONObject(readRaw(R.raw.class_list)).getJSONArray("class");
            JSONObject children = new JSONObject(readRaw(R.raw.sub_department_list));
            for (int i = 0; i < array.length(); i++) {
                OfficeItem office = new OfficeItem();
                office.setId(array.getJSONObject(i).optString("id"));
                office.setName(array.getJSONObject(i).optString("name"));
                // An office missing from the sub-department file gets no children rather than an
                // error.
                JSONArray subs = children.optJSONArray(office.getId());
                for (int j = 0; subs != null && j < subs.length(); j++) {
                    OfficeItem sub = new OfficeItem();
                    sub.setId(subs.getJSONObject(j).optString("id"));
                    sub.setName(subs.getJSONObject(j).optString("name"));
                    office.children.add(sub);
                }
                offices.add(office);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A message is always sent, even with an empty list on failure, and it goes through the
        // handler because run executes on the timer thread.
        activity.handler.obtainMessage(0, offices).sendToTarget();
    }

    private String readRaw(int id) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(id);
                Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole file.
            // An empty file makes next() throw, which run catches.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
