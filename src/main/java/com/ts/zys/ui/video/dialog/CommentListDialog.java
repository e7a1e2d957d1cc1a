package com.ts.zys.ui.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.http.callback.HttpCallback;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.utils.ToastUtils2;

/**
 * 视频评论框：从底部弹出，列出评论（video/commentlist）并可发表评论（video/opcomment op 1）；
 * 关闭后由 getTotalCommentCount 给出评论总数
 */
public class CommentListDialog extends Dialog implements View.OnClickListener {
    /**
     * Request id 0 is the list load and id 1 a post; both share one callback.
     */
    private final Activity activity;
    private final String videoId;
    private final LinearLayout listLayout;
    private final EditText input;
    private final TextView countText;
    private int totalCommentCount;

    public CommentListDialog(Activity activity, String videoId) {
        super(activity);
        this.activity = activity;
        this.videoId = videoId;
        setContentView(R.layout.dialog_video_comment_list);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        listLayout = (LinearLayout) findViewById(R.id.dialog_video_comment_list);
        input = (EditText) findViewById(R.id.dialog_video_comment_et);
        countText = (TextView) findViewById(R.id.dialog_video_comment_count);
        findViewById(R.id.dialog_video_comment_send).setOnClickListener(this);
        HttpParams params = new HttpParams("vid", videoId);
        params.put("page", 1);
        // Field initializers run before the constructor body, so callback is already set here.
        HttpClient2.post("https://api.app.example/v8/video/commentlist", params, 0, callback);
    }

    /**
     * Read by CommentDialogDismissListener to write the count back to the video.
     */
    public int getTotalCommentCount() {
        return totalCommentCount;
    }

    private void addComment(int index, String name, String content) {
        TextView item = new TextView(getContext());
        item.setPadding(24, 12, 24, 12);
        // An empty name shows only the content, without the colon.
        item.setText((TextUtils.isEmpty(name) ? "" : name + "：") + content);
        listLayout.addView(item, index);
    }

    private void showCount() {
        countText.setText(totalCommentCount + "条评论");
    }

    @Override
    public void onClick(View v) {
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showToast(activity, "请输入评论内容");
            return;
        }
        ZYSApplication app = (ZYSApplication) activity.getApplication();
        HttpParams params = new HttpParams();
        // When not logged in, an empty unique_id is sent.
        params.put("unique_id", app.loggedIn ? app.userInfo.uniqueId : "");
        params.put("vid", videoId);
        params.put("op", "1");
        params.put("content", content);
        HttpClient2.post("https://api.app.example/v8/video/opcomment", params, 1, callback);
    }

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String json, int id) {
            JSONObject result = JSONObject.parseObject(json);
            // A reply that does not parse shows the generic failure text; otherwise the server's
            // msg is shown, for either request.
            if (result == null || result.getIntValue("code") != 200) {
                ToastUtils2.showToast(activity, result == null ? "评论失败，请稍后重试" : result.getString("msg"));
                return;
            }
            if (id == 0) {
                JSONObject data = result.getJSONObject("data");
                if (data == null) {
                    return;
                }
                // Total comes from the server, not from the number of rows shown.
                totalCommentCount = data.getIntValue("count");
                JSONArray list = data.getJSONArray("list");
                // Each comment goes in at its own index, so server order sits above anything added
                // earlier.
                for (int i = 0; list != null && i < list.size(); i++) {
                    addComment(i, list.getJSONObject(i).getString("uname"), list.getJSONObject(i).getString("content"));
                }
            } else {
                ZYSApplication app = (ZYSApplication) activity.getApplication();
                // The input is cleared only after success, so it is read here before clearing.
                addComment(0, app.userInfo.nickname, input.getText().toString().trim());
                // Counted locally instead of reloading the list.
                totalCommentCount++;
                input.setText("");
            }
            showCount();
        }
    };
}
