/*
 * Lists doctors from a paged doctor-list endpoint, either by keyword or by department. "from" 0
 * searches a default keyword and 1 searches the input extra, both with a search header offering
 * typing, enter-to-search and voice input; "from" 2 lists a department under a plain title.
 * loadList sends one of four request types: 0 is a first keyword page, 1 the next keyword page, 2
 * a first department page and 3 the next department page. It posts the shared page counter and
 * then increments it, and the error handlers step it back. onRequestSuccess appends parsed doctors
 * to the list the adapter shows, clearing it first for page one. More pages load when the list
 * stops at the bottom or the footer is tapped.
 */
package com.ts.zys.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.iflytek.speech.SpeechSynthesizer;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.doctor.DoctorListAdapter;
import com.ts.zys.bean.family.DoctorInfo;
import com.ts.zys.bean.family.DoctorListResult;
import com.ts.zys.parser.family.DoctorListParser;
import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.speech.SpeechCallback;
import com.ts.zys.utils.speech.SpeechConstants;
import com.ts.zys.utils.speech.SpeechHelper;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按科室/全文/首页搜索进入的专家列表
 */
public class SearchByDiseaseActivity extends BaseActivity
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Hides the keyboard after a search is sent.
     */
    InputMethodManager inputMethodManager;
    int from; // 0默认关键词 1输入关键词 2科室
    private String deptId;
    private String cid;
    /**
     * The page number to send next. loadList posts the current value and increments it, so it
     * holds 2 right after a first-page request.
     */
    int page;
    protected SpeechSynthesizer speechSynthesizer;
    /**
     * The last keyword sent; searches that match it are skipped, and a change resets page to 1 in
     * loadList.
     */
    String lastKeyword;
    protected SpeechHelper speechHelper;
    List<DoctorInfo> doctors;
    private DoctorListAdapter adapter;
    WaderListView listView;
    /**
     * Refreshed from the trimmed edit text on every change, and preset by initData for from 0 and
     * 1.
     */
    String keyword;
    /**
     * The number of doctors shown; 0 makes a scroll reload the first page rather than the next.
     */
    private int loadedCount;
    /**
     * Set once the list holds at least the server's total; it stops bottom-scroll loading.
     */
    private boolean noMoreData;
    /**
     * Updated by onScroll and read when scrolling stops.
     */
    private boolean atBottom;
    TextView searchButton;
    EditText searchEdit;
    Button voiceButton, clearButton;


    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case R.id.btn_right2:
                // A search is sent only when the text differs from the last search. keyword stays
                // null until text is typed when the page opened without one.
                if (!TextUtils.equals(keyword, lastKeyword)) {
                    // Together with the keyword change, this makes the next response be treated as
                    // page one and clear the old list.
                    page = 1;
                    loadList(0);
                    inputMethodManager.hideSoftInputFromWindow(
                            searchEdit.getWindowToken(), 0);
                }
                break;
            case R.id.btn_left:
                startVoiceInput();
                break;
            case R.id.btn_right1:
                // setText fires the text watcher, so keyword becomes "".
                searchEdit.setText("");
                break;
            case R.id.search_btn_back:
                finish();
                break;
            case R.id.view_neterror_tv_btn:
                // Retries the first page of whichever mode the page opened in.
                if (from == 1 || from == 0) {
                    loadList(0);
                } else if (from == 2) {
                    loadList(2);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used for the speech dialog. Appending the result fires the
        // watcher, which updates keyword without starting a search, and the cursor moves to the
        // end.
        if (200 == requestCode && RESULT_OK == resultCode) {
            searchEdit.append(data.getStringExtra("result"));
            searchEdit.setSelection(searchEdit.length());
        }
    }

    @Override
    protected final void initTitle() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search_services_result);

        if (from == 2) { // 家庭医生列表
            titleLayout.setVisibility(View.VISIBLE);
            titleRightIcon.setVisibility(View.INVISIBLE);
            titleText.setText("家庭医生列表");
        } else {
            titleLeftIcon.setVisibility(View.GONE);
            // For keyword modes, the standard title bar is replaced by the search header, and its
            // buttons route clicks to onViewClick.
            titleLayout.removeAllViews();
            layoutInflater.inflate(R.layout.include_header_search2, titleLayout, true);
            searchButton = (TextView) findViewById(R.id.btn_right2);
            searchEdit = (EditText) findViewById(R.id.txt_search_keyword);
            voiceButton = (Button) findViewById(R.id.btn_left);
            clearButton = (Button) findViewById(R.id.btn_right1);
            ImageView backBtn = (ImageView) findViewById(R.id.search_btn_back);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(this);

            voiceButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            // 输入框回车自动搜索
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Uses the same check as the search button, and returns true for the
                        // search action even when nothing is sent.
                        if (!TextUtils.equals(keyword, lastKeyword)) {
                            page = 1;
                            loadList(0);
                            inputMethodManager.hideSoftInputFromWindow(
                                    searchEdit.getWindowToken(), 0);
                        }
                        return true;
                    }
                    return false;
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Reads the edit rather than the CharSequence s, trimming spaces, so "  flu "
                    // is stored as "flu".
                    keyword = searchEdit.getText().toString().trim();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Prefills the box with the preset keyword; the watcher fires and sets keyword to the
            // same trimmed text.
            if (!TextUtils.isEmpty(keyword)) {
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());
            }
        }

        listView = (WaderListView) findViewById(R.id.listview);
        listView.initLoadingViews(R.layout.include_loading, R.id.loading_container,
                R.id.txt_footer_error);
        // The adapter from initData wraps the doctors list itself, so changing that list and
        // calling notifyDataSetChanged updates the rows.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // 点击底部加载下一页
        listView.setOnFooterClicklistener(new WaderListView.OnFooterClickListener() {
            @Override
            public void loadMore(WaderListView list, int status) {
                if (from == 1 || from == 0) {
                    loadList(1);
                } else if (from == 2) {
                    loadList(3);
                }
            }
        });
        NumberUtils.setupListView(listView);

        // Sends the first request; from 0 and 1 use the preset keyword.
        if (from == 0 || from == 1) {
            loadList(0);
        } else if (from == 2) {
            loadList(2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Positions are shifted by one, so position 1 opens doctors[0]. Position 0 and positions
        // past the list, such as the footer, are ignored.
        if (position > 0 && position <= doctors.size()) {
            Intent intent = new Intent(this, DoctorIndexActivity.class);
            intent.putExtra("docid", doctors.get(position - 1).docId);
            intent.putExtra("buy_path", "6_1");
            startActivity(intent);
        }
    }

    @Override
    protected final void onRequestError(int requestType, int logic) {
        // page-- undoes loadList's increment so a retry asks for the same page. Next-page failures
        // show footer state 2, while first-page failures use the base handling.
        switch (requestType) {
            case 1:
            case 3:
                page--;
                listView.showFooterView(2);
                break;
            case 0:
            case 2:
                page--;
                super.onRequestError(requestType, logic);
                break;
        }

    }

    @Override
    protected final void onRequestFailed(int requestType, String errorMsg) {

        // Follows the same rule as onRequestError: restore page, then show footer state 2 for next
        // pages or use the base handling for first pages.
        switch (requestType) {
            case 1:
            case 3:
                page--;
                listView.showFooterView(2);
                break;
            case 0:
            case 2:
                page--;
                super.onRequestFailed(requestType, errorMsg);
                break;
        }

    }

    @Override
    protected final void onRequestSuccess(int requestType, String json) {
        super.onRequestSuccess(requestType, json);
        switch (requestType) {
            case 1:
            case 3:
            case 0:
            case 2:
                try {
                    DoctorListParser.getInstance();
                    DoctorListResult result = DoctorListParser.parse(json, false);
                    // page is 2 only after a page-one request. For example, a new keyword resets
                    // page to 1, loadList sends 1 and leaves 2, and the old results are cleared
                    // before the new ones are appended.
                    if (page == 2) {
                        doctors.clear();
                    }
                    doctors.addAll(result.doctors);
                    adapter.notifyDataSetChanged();

                    // A total of 0 hides the list and shows the empty hint instead.
                    if (result.total == 0) {
                        listView.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText("暂无相关医生，请调整搜索内容");
                    } else {
                        listView.setVisibility(View.VISIBLE);// 防止重新搜索导致的listView隐藏
                        hintText.setVisibility(View.GONE);

                        // With a total of 25 and 10 per page, the third page brings loadedCount to
                        // 25, which is at least 25, so footer state 3 is shown and scroll loading
                        // stops.
                        loadedCount = doctors.size();
                        if (loadedCount >= result.total) {
                            noMoreData = true;
                            listView.showFooterView(3);
                        } else {
                            noMoreData = false;
                            listView.showFooterView(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // A parse failure replaces the list with the JSON error hint and hides the
                    // footer.
                    hintText.setText(R.string.error_json);
                    hintText.setVisibility(View.VISIBLE);
                    listView.hideFooter();
                    listView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected final void initData() {
        // Defaults to 0, the default-keyword mode, when the extra is absent.
        from = getIntent().getIntExtra("from", 0);
        if (from == 1) {
            keyword = getIntent().getStringExtra("input");
        } else if (from == 2) {
            deptId = getIntent().getStringExtra("id");
            cid = getIntent().getStringExtra("cid");
        } else if (from == 0) {
            keyword = "感冒";
        }

        // The doctors list is created before the adapter and shared with it.
        doctors = new ArrayList<DoctorInfo>();
        ImageLoader imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader(
                "img_circle");
        adapter = new DoctorListAdapter(this, imageLoader, doctors);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Cases fall through: 0 shows loading and then adds keyword parameters like 1, and 2 shows
     * loading, resets page to 1, and then adds department parameters like 3. The flag for the
     * request type is set before the post.
     */
    final void loadList(int requestType) {
        requestingFlags[requestType] = true;

        HttpParams params = new HttpParams();
        switch (requestType) {
            case 0:
                showLoading();
            case 1:
                // A new non-empty keyword resets page to 1 even on a next-page request. Typed text
                // followed by a scroll therefore sends page 1 and replaces the list.
                if (!TextUtils.isEmpty(keyword)
                        && !keyword.equals(lastKeyword)) {
                    lastKeyword = keyword;
                    page = 1;
                }
                params.put("keyword", keyword);
                break;
            case 2:
                showLoading();
                page = 1;
            case 3:
                // Without a department id, dept_id "1" is sent; cid is only added alongside a real
                // deptId.
                if (!TextUtils.isEmpty(deptId)) {
                    params.put("dept_id", deptId);
                    if (!TextUtils.isEmpty(cid)) {
                        params.put("cid", cid);
                    }
                } else {
                    params.put("dept_id", "1");
                }
                break;
        }

        // Post-increment: page 3 is sent and page becomes 4.
        params.put("page", page++ + "");
        params.put("count", "10");
        // 加载框
        netErrorLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        listView.hideFooter();
        // requestType is the tag that routes the reply to the success, failure and error handlers.
        httpClient.post("https://api.health.example/v4/family/doctor_list", params,
                responseHandler, requestType);
    }

    /**
     * Only onSuccess and onTextListenerComplete act here; speech recognition results come back
     * through onActivityResult with code 200.
     */
    private SpeechCallback speechCallback = new SpeechCallback() {
        @Override
        public void onError() {

        }

        @Override
        public void onSuccess() {
            onSpeechInited(true);
        }

        public void onResult(String result) {

        }

        public void onVolumeChanged(int volume) {

        }

        public void onTextListenerComplete(boolean success, String result) {
            if (!success) {
                showToast("抱歉,语音识别失败");
            }
        }

        public void onTextUnderstanderComplete(boolean success, String result) {

        }

        // Moves the work to the UI thread before starting the speech dialog or showing a toast.
        public void onSpeechInited(final boolean success) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (success) {
                        Intent dialog = new Intent(SearchByDiseaseActivity.this, SpeechDialog.class);
                        startActivityForResult(dialog, 200);
                    } else {
                        showToast("暂不支持语音搜索");
                    }
                }
            });
        }

        public void onSpeechListStart() {

        }

    };
    private long lastSpeechTime;

    protected final void startVoiceInput() {
        // Ignores taps less than 300 ms after the previous one.
        if (System.currentTimeMillis() - lastSpeechTime >= 300) {
            lastSpeechTime = System.currentTimeMillis();
            // The first tap only creates the helper and synthesizer, and the dialog opens once
            // speechCallback.onSuccess fires. Later taps open it directly once the helper reports
            // itself initialized.
            if (speechSynthesizer != null && speechHelper != null
                    && speechHelper.isInitialized()) {
                speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
                Intent dialog = new Intent(this, SpeechDialog.class);
                startActivityForResult(dialog, 200);
            } else {
                speechHelper = new SpeechHelper(this, speechCallback);
                speechSynthesizer = new SpeechSynthesizer(this, speechHelper);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The synthesizer exists only if voice input was started, so this null check covers pages
        // where it never was.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
            speechSynthesizer.destory();
        }
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount,
            int totalCount) {
        // Includes header and footer rows; for example, first 5, visible 6 and total 11 gives
        // true.
        atBottom = firstVisible + visibleCount >= totalCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Acts only when a scroll stops at the bottom. It does nothing while any of the four
        // request flags is set. With rows loaded it fetches the next page; with none, such as
        // after a failed first load, it retries the first page.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
            if (!noMoreData) {
                if (!requestingFlags[0] && !requestingFlags[1] && !requestingFlags[2] && !requestingFlags[3]) {
                    if (loadedCount > 0) {
                        listView.showFooterView(1);
                        if (from == 1 || from == 0) {
                            loadList(1);
                        } else if (from == 2) {
                            loadList(3);
                        }
                    } else {
                        listView.hideFooter();
                        if (from == 1 || from == 0) {
                            loadList(0);
                        } else if (from == 2) {
                            loadList(2);
                        }
                    }
                }
            } else {
                listView.showFooterView(3);
            }
        }
    }

}
