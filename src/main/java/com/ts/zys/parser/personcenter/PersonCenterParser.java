package com.ts.zys.parser.personcenter;

import com.ts.zys.bean.personcenter.Task;
import com.ts.zys.bean.personcenter.TaskDetailInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 个人中心的解析：v6/center/task 的 {daily:[...], other:[...]}，
 * v6/center/my_operate_record 的 {title, content, list:[...]}；每项 {title, score, status, act}
 */
public class PersonCenterParser {
    private static final PersonCenterParser INSTANCE = new PersonCenterParser();

    public static PersonCenterParser getInstance() {
        return INSTANCE;
    }

    /**
     * daily and other fill two separate lists. A missing key leaves its list unchanged.
     */
    public static TaskDetailInfo parseTask(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TaskDetailInfo info = new TaskDetailInfo();
        addTasks(object.optJSONArray("daily"), info.getDailyTasks());
        addTasks(object.optJSONArray("other"), info.getOtherTasks());
        return info;
    }

    /**
     * Used for the operate-record response. Its tasks come from list, and it also reads title and
     * content.
     */
    public static TaskDetailInfo parseDetail(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TaskDetailInfo info = new TaskDetailInfo();
        info.setTitle(object.optString("title"));
        info.setContent(object.optString("content"));
        addTasks(object.optJSONArray("list"), info.getTasks());
        return info;
    }

    /**
     * Appends to the given list without clearing it.
     */
    private static void addTasks(JSONArray array, List<Task> tasks) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            Task task = new Task();
            task.setTitle(obj.optString("title"));
            // The JSON key score is stored as the health value.
            task.setHealthValue(obj.optString("score"));
            task.setStatus(obj.optInt("status"));
            task.setAct(obj.optString("act"));
            tasks.add(task);
        }
    }
}
