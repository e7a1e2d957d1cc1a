package com.ts.zys.ui.person.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.search.QuestionRecordAdapter;
import com.ts.zys.bean.search.QuestionRecord;
import com.ts.zys.parser.search.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 和家庭医生的图文咨询记录：{"total", "list": [{"question_id", "title", "content", "create_time"}...]}，
 * 用医生咨询记录的 bean、解析和 adapter（QuestionRecord）。
 */
public class ImageTextRecordFragment extends BaseFragment {

    /**
     * 请求地址：树里只有医生的咨询记录列表 v3/doctor/doctor_record_list
     * （DoctorConsultRecordsActivity，按 lv_id 取）；这里加 userid 只取自己的记录。
     */
    protected String recordUrl() {
        return "http://api.health.example/v3/doctor/doctor_record_list";
    }

    public final List<QuestionRecord> records = new ArrayList<QuestionRecord>();
    private QuestionRecordAdapter adapter;
    private String docId;

    /**
     * The doctor id goes into the arguments under "doc_id", so it survives the fragment being
     * recreated.
     */
    public static ImageTextRecordFragment newInstance(String docId) {
        return withDoctor(new ImageTextRecordFragment(), docId);
    }

    /**
     * Generic so PhoneRecordFragment can reuse it and get its own type back.
     */
    static <T extends ImageTextRecordFragment> T withDoctor(T fragment, String docId) {
        Bundle args = new Bundle();
        args.putString("doc_id", docId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        docId = getArguments() == null ? null : getArguments().getString("doc_id");
    }

    @Override
    protected void initData() {
        inflateContent(R.layout.fragment_consult_records);
        adapter = new QuestionRecordAdapter(activity, records);
        ((ListView) contentLayout.findViewById(R.id.records_list)).setAdapter(adapter);
        // Only page 1 is requested, with at most pageSize records; nothing here loads later pages.
        if (beginRequestWithLoading(0)) {
            HttpParams params = new HttpParams();
            params.put("userid", app.userInfo.uid);
            params.put("lv_id", docId);
            params.put("page", "1");
            params.put("count", "" + pageSize);
            HttpClient2.post(recordUrl(), params, 0, this);
        }
    }

    @Override
    protected void initTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected void handleJson(int requestId, String data) {
        // The base class handles the response before the records are replaced.
        super.handleJson(requestId, data);
        try {
            // Cleared before parsing, so after a JSONException the old records are gone as well.
            records.clear();
            records.addAll(JsonParser.parseQuestionRecords(data).getRecords());
            adapter.notifyDataSetChanged();
            // The hint shows only after a successful parse that returned no records.
            if (records.isEmpty()) {
                showHint("暂无咨询记录");
            }
        } catch (JSONException e) {
            handleBaseJsonException(requestId);
        }
    }
}
