/*
 * Disease search screen: a keyword search with paged results, plus a body image that can be
 * touched to choose a body region. A search click or the retry id calls requestPage(0), and
 * scrolling to the bottom calls requestPage(1). The request type is also the request tag, so
 * onRequestSuccess and onRequestError know whether to replace or append results. Touches on the
 * image go through handleBodyTouch, which stores hitRegion and sends message 2 to the handler; the
 * two page buttons send messages 0 and 1. Voice input builds a speech helper on first use and
 * opens SpeechDialog, whose text comes back in onActivityResult.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.speech.SpeechSynthesizer;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.search.DiseaseSearchAdapter;
import com.ts.zys.bean.search.BodyRegion;
import com.ts.zys.bean.search.DiseaseSearchItem;
import com.ts.zys.bean.search.HitArea;
import com.ts.zys.parser.search.ProblemDataParser;
import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.ui.search.disease.DiseaseDetailActivityGroup;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.SearchHistory;
import com.ts.zys.utils.speech.SpeechCallback;
import com.ts.zys.utils.speech.SpeechConstants;
import com.ts.zys.utils.speech.SpeechHelper;
import com.ts.zys.view.WaderListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SearchDiseaseActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    ImageView hitImage;
    Handler handler = new Handler(new SearchDiseaseHandlerCallback(this));
    DiseaseSearchAdapter adapter;
    ZYSApplication app = null;
    Button clearButton;
    EditText searchInput;
    /**
     * offsetX and offsetY are added to every hit-area bound in handleBodyTouch, which shifts the
     * areas to where the image is drawn.
     */
    float offsetX;
    float offsetY;
    WaderListView listView = null;
    RelativeLayout emptyLayout = null;
    /**
     * Page of the last request: requestPage sets it to 1 for a fresh search or adds one for the
     * next page, and the error paths roll it back.
     */
    int page = 0;
    String keyword;
    /**
     * Set once a page brings back fewer than 10 items; it stops scroll-triggered loading until a
     * new keyword resets it.
     */
    boolean noMoreData = false;
    BodyRegion hitRegion;
    int zoneRow = 1;
    int zoneCol = 1;
    /**
     * handleBodyTouch only uses the ratio scaleX / scaleY, so with both at 1.5 a touch at x=100
     * stays 100.
     */
    float scaleX = 1.5f;
    float scaleY = 1.5f;
    private Button pageUpButton;
    private Button pageDownButton;
    Button speechButton;
    TextView searchTextView;
    List<DiseaseSearchItem> results;
    List<BodyRegion> regions;
    ImageView placeholderImage;
    private boolean atBottom = false;
    /**
     * The bitmap here may be cleared by the garbage collector; when get() returns null the pixel
     * test is skipped and the hit-area bounds alone decide.
     */
    SoftReference<Bitmap> hitBitmap = null;
    protected SpeechHelper speechHelper;
    protected SpeechSynthesizer speechSynthesizer;
    /**
     * Time of the last accepted voice-input click, used to ignore repeat clicks that come within
     * 300 ms.
     */
    private long lastClickTime;

    // Resolves a drawable resource id from its name.
    static int getDrawableId(SearchDiseaseActivity activity, String name) {
        // Because the name is fully qualified as "package:drawable/name", the type and package
        // arguments can be null; getIdentifier returns 0 when no such drawable exists.
        return activity.getResources()
                .getIdentifier(activity.getPackageName() + ":drawable/" + name, null, null);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last visible row reaches the total count, for example first 5 + visible 6
        // >= total 11.
        atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped (state 0 is idle) at the bottom of a
        // non-empty list, while more data may exist and no next-page request is in flight.
        if (scrollState == 0 && this.atBottom && this.results.size() > 0 && !this.noMoreData && !this.requestingFlags[1]) {
            this.listView.showFooterView(1);
            requestPage(1, false);
        }
    }

    private void requestPage(int type, boolean isShowDlg) {
        // requestingFlags is indexed by request type, so a second request of the same type is
        // dropped while one is pending.
        if (!this.requestingFlags[type]) {
            this.requestingFlags[type] = true;
            if (isShowDlg) {
                showLoading();
            }
            // Type 0 starts over at page 1; any other type moves forward one page, for example 3
            // to 4.
            this.page = type == 0 ? 1 : this.page + 1;
            this.netErrorLayout.setVisibility(8);
            this.hintText.setVisibility(8);
            com.a.a.e.a.b params = new com.a.a.e.a.b();
            params.a("keyword", this.keyword);
            // The page size of 10 must match the fewer-than-10 test in onRequestSuccess, which
            // marks the last page.
            params.a("count", String.valueOf(10));
            params.a("page", String.valueOf(this.page));
            // type is passed as the tag, so the response callbacks get 0 for a fresh search and 1
            // for the next page.
            this.httpClient.post("http://app.example/v3/disease/disease_search_list", params, responseHandler, type);
        }
    }

    /**
     * Static entry point that lets code outside the instance reach the private requestPage.
     */
    static void loadPage(SearchDiseaseActivity activity, int type, boolean isShowDlg) {
        activity.requestPage(type, isShowDlg);
    }

    // Maps the touch point onto the scaled body image and selects the region whose hit area contains it.
    static void handleBodyTouch(SearchDiseaseActivity activity, MotionEvent event) {
        // With the default equal scales this leaves the coordinates unchanged; the pixel test
        // below uses the raw event coordinates.
        float x = event.getX() * activity.scaleX / activity.scaleY;
        float y = event.getY() * activity.scaleX / activity.scaleY;
        for (BodyRegion region : activity.regions) {
            for (HitArea area : region.hitAreas) {
                // Bounds are strict, so a touch exactly on an edge misses; regions and their areas
                // are tried in list order, and the first match wins.
                if (x > area.left + activity.offsetX && x < area.right + activity.offsetX
                        && y > area.top + activity.offsetY && y < area.bottom + activity.offsetY
                        && (activity.hitBitmap.get() == null
                        || activity.hitBitmap.get().getPixel((int) event.getX(), (int) event.getY()) != 0)) {
                    activity.hitRegion = region;
                    activity.handler.sendEmptyMessage(2);
                    return;
                }
            }
        }
    }

    static void resetNoMoreData(SearchDiseaseActivity activity) {
        activity.noMoreData = false;
    }

    @Override
    protected final void onRequestError(int tag, int errStatusCode) {
        // Once results are on screen, a failed request only rolls back the page increment, so a
        // retry asks for the same page, and the footer shows state 2; with no results, the base
        // class handles the error.
        if (this.results.size() > 0) {
            this.page--;
            this.listView.showFooterView(2);
        } else {
            super.onRequestError(tag, errStatusCode);
        }
    }

    @Override
    protected final void onRequestSuccess(int tag, String data) {
        super.onRequestSuccess(tag, data);
        try {
            ProblemDataParser.getInstance();
            List<DiseaseSearchItem> diseases = ProblemDataParser.parseDiseaseList(data);
            // A fresh search with no hits keeps the old results and only shows a toast; a fresh
            // search with hits replaces them.
            if (tag == 0) {
                if (diseases.size() == 0) {
                    showToast("没有搜索到相关信息");
                    return;
                }
                this.results.clear();
            }
            // A short page, including an empty next page, is the last one: no more loading, and
            // the footer shows state 3.
            if (diseases.size() < 10) {
                this.noMoreData = true;
                this.listView.showFooterView(3);
            }
            // results is the same list the adapter holds, so it is changed in place and then the
            // adapter is notified.
            this.results.addAll(diseases);
            this.emptyLayout.setVisibility(8);
            this.listView.setVisibility(0);
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure rolls back the page like a network error; with results already shown
            // only the footer is hidden, otherwise the list gives way to emptyLayout.
            this.page--;
            if (this.results.size() > 0) {
                this.listView.hideFooter();
                return;
            }
            this.emptyLayout.setVisibility(0);
            this.listView.setVisibility(8);
            showToast("没有搜索到相关信息");
        }
    }

    @Override
    protected final void initData() {
        this.app = (ZYSApplication) getApplication();
        // Body regions for zone row 1, column 1; handleBodyTouch searches these.
        this.regions = this.app.getBodyRegions(this.zoneRow, this.zoneCol);
        this.results = new ArrayList();
        // The adapter keeps this list, so results must never be replaced by a new list, only
        // cleared and filled.
        this.adapter = new DiseaseSearchAdapter(this, this.results);
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case 2131362255:
                finishWithAnim();
                break;
            // The ids in these two cases belong to pageUpButton and pageDownButton, which send
            // handler messages 0 and 1.
            case 2131362330:
                this.handler.sendEmptyMessage(0);
                break;
            case 2131362331:
                this.handler.sendEmptyMessage(1);
                break;
            case 2131363085:
                String searchKey = this.searchInput.getText().toString().trim();
                // Searching the same keyword again sends no request; if emptyLayout is showing
                // over existing results, the list is shown again.
                if (searchKey.equals(this.keyword)) {
                    if (this.emptyLayout.getVisibility() == 0 && this.results.size() > 0) {
                        this.emptyLayout.setVisibility(8);
                        this.listView.setVisibility(0);
                        return;
                    }
                    return;
                } else if (NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
                    // A new keyword is saved to search history and clears noMoreData before a
                    // fresh page-1 request that shows a loading dialog.
                    this.keyword = searchKey;
                    NumberUtils.hideSoftInput(getApplicationContext(), this.searchInput);
                    SearchHistory.getInstance(getApplicationContext()).add(this.keyword);
                    this.noMoreData = false;
                    requestPage(0, true);
                    return;
                } else {
                    showToast("请检查网络！");
                    return;
                }
            case 2131362250:
                // Retries page 1 for the current keyword only when a network is connected.
                if (NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
                    this.netErrorLayout.setVisibility(8);
                    requestPage(0, true);
                    return;
                }
                showToast("请检查网络！");
                break;
            case 2131362159:
                startVoiceInput();
                break;
            case 2131362160:
                this.searchInput.setText("");
                break;
            default:
        }
    }

    @Override
    protected final void initTitle() {
        this.titleText.setText("疾病百科");
        this.titleRightIcon.setVisibility(4);
    }

    protected final void startVoiceInput() {
        // Clicks less than 300 ms after the last accepted one are ignored.
        if (System.currentTimeMillis() - this.lastClickTime >= 300) {
            this.lastClickTime = System.currentTimeMillis();
            // The first click, or any click while the helper is not initialized, only creates the
            // helper and synthesizer and returns, so the dialog opens on a later click.
            if (this.speechSynthesizer == null || this.speechHelper == null || !this.speechHelper.isInitialized()) {
                this.speechHelper = new SpeechHelper(this, this.speechCallback);
                this.speechSynthesizer = new SpeechSynthesizer(this, this.speechHelper);
                return;
            }
            // Any speech still playing is stopped before the recognition dialog opens with request
            // code 200.
            this.speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
            startActivityForResult(new Intent(this, SpeechDialog.class), 200);
        }
    }

    /**
     * Field initializers run when the object is built, before onCreate, so speechCallback is set
     * by the time startVoiceInput uses it.
     */
    private SpeechCallback speechCallback = new SearchDiseaseSpeechCallback(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 200 with RESULT_OK (-1) is used; the text is appended to the
        // input and the cursor moves to the end.
        if (200 == requestCode && -1 == resultCode) {
            this.searchInput.append(data.getStringExtra("result"));
            this.searchInput.setSelection(this.searchInput.length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2130903127);
        // The search content is inflated straight into its container; attachToRoot is true, so it
        // is added at once.
        this.layoutInflater.inflate(2130903275, (ViewGroup) findViewById(R.id.search_disease_content), true);
        this.searchTextView = (TextView) findViewById(2131363085);
        this.searchInput = (EditText) findViewById(2131362158);
        this.speechButton = (Button) findViewById(2131362159);
        this.clearButton = (Button) findViewById(2131362160);
        this.speechButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.searchTextView.setOnClickListener(this);
        this.searchInput.setHint("搜索疾病");
        this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        this.listView = (WaderListView) findViewById(2131362332);
        NumberUtils.setupListView(this.listView);
        this.listView.initLoadingViews(2130903264, 2131363049, 2131363050);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        // adapter is created in initData, so initData must have run before this line.
        this.listView.setAdapter(this.adapter);
        this.emptyLayout = (RelativeLayout) findViewById(2131362327);
        this.placeholderImage = (ImageView) findViewById(2131362328);
        this.pageUpButton = (Button) findViewById(2131362330);
        this.pageUpButton.setOnClickListener(this);
        this.pageDownButton = (Button) findViewById(2131362331);
        this.pageDownButton.setOnClickListener(this);
        this.hitImage = (ImageView) findViewById(2131362329);
        this.hitImage.setOnTouchListener(new BodyImageTouchListener(this));
        // The runnable runs on the main thread 200 ms after it is posted.
        this.hitImage.postDelayed(new BodyImageRunnable(this), 200);
        this.listView.setOnFooterClicklistener(new SearchDiseaseFooterListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The synthesizer exists only after a voice-input click, so it is stopped and released
        // only when it was created.
        if (this.speechSynthesizer != null) {
            this.speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
            this.speechSynthesizer.destory();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
        // Position 0 maps to no result, and position p maps to results[p-1]; for example, position
        // 1 opens results[0].
        if (arg2 > 0 && arg2 <= this.results.size()) {
            Intent intent = new Intent(this, DiseaseDetailActivityGroup.class);
            intent.putExtra("id", this.results.get(arg2 - 1).getId());
            intent.putExtra("title", this.results.get(arg2 - 1).getTitle());
            intent.putExtra("buy_path", "1_3");
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key 4 is BACK; while the list is visible, Back swaps back to emptyLayout and is consumed
        // instead of closing the screen.
        if (keyCode == 4 && this.listView.getVisibility() == 0) {
            this.listView.setVisibility(8);
            this.emptyLayout.setVisibility(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
