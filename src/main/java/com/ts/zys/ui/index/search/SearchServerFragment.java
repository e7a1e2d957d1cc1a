/*
 * Shows the service side of search results in one scroll view. It can hold a related-content tag
 * block, the first promoted video with an inline player, the first ad banner, and a doctor card
 * that cycles through up to three doctors. newInstance packs the result, a type and the keyword;
 * initViews unpacks them; onCreateView inflates the layout and calls loadData, which binds each
 * section from the SearchResult2. Tag clicks and speech checks go through the hosting
 * SearchActivity, and the doctor card and its click targets share the doctorIndex field. The
 * VideoPlayerView callbacks and the pause/resume methods keep the player and its cover image in
 * step through the paused and prepared flags, and onPrepared sends a play-count request.
 */
package com.ts.zys.ui.index.search;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.Logger;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.bean.index.AdBanner;
import com.ts.zys.bean.index.AdVideo;
import com.ts.zys.bean.index.Doctor;
import com.ts.zys.bean.index.Item1;
import com.ts.zys.bean.index.SearchResult2;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.ZYSPlayerActivity;
import com.ts.zys.utils.SpeechHelper;
import com.ts.zys.utils.jkyplayer.VideoPlayerView;
import com.ts.zys.views.TabLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchServerFragment extends ScrollAbleFragment implements
        VideoPlayerView.VideoPlayCallback {

    private SearchResult2 searchResult;
    private ScrollView scrollView;
    /**
     * Compared with viewType: only when they are equal is the related-content tag block shown.
     */
    private int type;
    private String keyword;
    /**
     * Passed back to SearchActivity.onTagClick with each tag, and compared with type to decide
     * whether the tag block and the video's top line show.
     */
    private final byte viewType = 5;
    /**
     * Set in onPause and cleared in onResume, so onResume can tell a return from the background
     * apart from the first resume.
     */
    private boolean paused = false;
    /**
     * Becomes true once the video has reported onPrepared; until then, pausing stops the player
     * instead of pausing it, and resuming does nothing.
     */
    private boolean prepared = false;

    /**
     * Assigned in loadData only when the result has a non-null first ad video, so it stays null
     * for results without one.
     */
    VideoPlayerView videoPlayer;
    FrameLayout videoCover;
    boolean unused = false;
    /**
     * Set by casting getActivity(), so this fragment must be hosted by a SearchActivity or
     * onCreateView throws ClassCastException.
     */
    SearchActivity searchActivity;
    /**
     * Kept in a field because the banner click listener reads it when tapped, not when bound.
     */
    AdBanner adBanner;
    //当前显示的医生下标,右下角切换医生
    int doctorIndex = 0;

    public SearchServerFragment() {
    }

    /**
     * type and keyword decide whether the related-content block is built; the keys must match
     * those read in initViews.
     */
    public static SearchServerFragment newInstance(SearchResult2 data, int type, String keyword) {
        SearchServerFragment fragment = new SearchServerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putInt("type", type);
        args.putString("key_word", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, c, savedInstanceState);
        // Captured before loadData, because the tag listeners and the speech checks in the video
        // callbacks call into it.
        searchActivity = (SearchActivity) getActivity();
        inflateContent(R.layout.frag_search_server_layout);
        loadData();
        return rootView;
    }

    @Override
    protected final  void initViews() {
        // loadData reads searchResult, type and keyword, so they must be unpacked before it runs.
        Bundle args = getArguments();
        if (args != null) {
            searchResult = (SearchResult2) args.getSerializable("data");
            type = args.getInt("type");
            keyword = args.getString("key_word");
        }
    }

    @Override
    protected final  void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final  void loadData() {
        scrollView = (ScrollView) find(rootView,R.id.frag_search_server_scrollview);
        if(type == viewType){
            //相关内容
            TextView tvAbout = (TextView) rootView.findViewById(R.id.tv_result_1_about);
            tvAbout.setVisibility(View.VISIBLE);
            tvAbout.setText(String.format("%s相关内容", keyword));
            List<Item1> item1List = searchResult.getList();
            TabLayoutView layout1 = (TabLayoutView) rootView.findViewById(R.id.layout_search_type1_msg_and_ask_list_tag1);
            TabLayoutView layout2 = (TabLayoutView) rootView.findViewById(R.id.layout_search_type1_msg_and_ask_list_tag2);
            final int size = item1List.size();
            if (size > 0) {
                rootView.findViewById(R.id.ll_result_1_about).setVisibility(View.VISIBLE);
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                final List<Item1> item1s = new ArrayList<Item1>();
                final List<Item1> item2s = new ArrayList<Item1>();
                // The first four items go into the top tag row and the rest into the second: with
                // 6 items, indices 0 to 3 fill layout1 and 4 and 5 fill layout2.
                for (int i = 0; i < size; i++) {
                    if (i < 4) {
                        item1s.add(item1List.get(i));
                    } else {
                        item2s.add(item1List.get(i));
                    }
                }
                layout1.addBoottomTabView(item1s);
                layout2.addBoottomTabView(item2s);
                layout1.setOnViewItemClickListener(new TabLayoutView.ItemClickListener() {
                    @Override
                    public void onViewItemClick(int position, View v) {
                        // The position is local to its row, so it indexes item1s here and item2s
                        // in the second listener.
                        searchActivity.onTagClick(item1s.get(position).getTag(), viewType);
                    }
                });
                layout2.setOnViewItemClickListener(new TabLayoutView.ItemClickListener() {
                    @Override
                    public void onViewItemClick(int position, View v) {
                        searchActivity.onTagClick(item2s.get(position).getTag(), viewType);
                    }
                });
            } else {
                rootView.findViewById(R.id.ll_result_1_about).setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
            }
        } else {
            // Only the heading container is hidden here; the two tag rows keep their
            // layout-defined visibility.
            rootView.findViewById(R.id.ll_result_1_about).setVisibility(View.GONE);
        }
        View src = rootView;
        //视频,第一组数据
        List<AdVideo> adVideo = searchResult.getAd_video();
        // Only the first ad video is shown; an empty list or a null first entry hides the whole
        // video block.
        if (adVideo.size() != 0) {
            final AdVideo video = adVideo.get(0);
            if (video != null) {
                // If loadData binds again while a player already exists, the old playback is
                // stopped and the cover restored before the views are rebound.
                if(videoPlayer != null){
                    videoPlayer.onStop();
                    videoCover.setVisibility(View.VISIBLE);
                }
                src.findViewById(R.id.layout_search_type1_mv_layout).setVisibility(View.VISIBLE);
                // The divider above the video is hidden unless the tag block above it is actually
                // shown.
                if (type != viewType || searchResult.getList().size() <= 0) {
                    src.findViewById(R.id.video_top_line).setVisibility(View.GONE);
                }
                videoPlayer = (VideoPlayerView) src.findViewById(R.id.act_mv_notice_details_jkyvideoplayer);
                videoPlayer.setVideoPlayCallback(this);
                videoCover = (FrameLayout) src.findViewById(R.id.act_mv_notice_details_flay_cover);
                FrameLayout flayVideo = (FrameLayout) src.findViewById(R.id.act_mv_notice_details_flay_player);
                int width = DensityUtil.getScreenWidth(activity);
                ViewGroup.LayoutParams params = flayVideo.getLayoutParams();
                params.width = width;
                // The player is scaled to a 855:480 frame at full screen width; multiplying first
                // keeps integer precision, so a 1080-pixel width gives 1080*480/855 = 606 pixels
                // of height.
                params.height = width * 480/855;
                flayVideo.setLayoutParams(params);
                params = videoCover.getLayoutParams();
                params.width = width;
                // The cover uses the same size so it exactly overlays the player.
                params.height = width * 480/855;
                videoCover.setLayoutParams(params);
                JImageView vvCover = (JImageView) src.findViewById(R.id.act_mv_notice_details_iv_cover);
                vvCover.display(video.getVideo_img());
                ((TextView) src.findViewById(R.id.act_mv_notice_details_tv_title)).setText(video.getTitle());
                ((TextView) src.findViewById(R.id.act_mv_notice_details_tv_title1)).setText(video.getTitle1());
                ((TextView) src.findViewById(R.id.act_mv_notice_details_tv_title2)).setText(video.getTitle2());
                src.findViewById(R.id.act_mv_notice_details_iv_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping play opens the full player activity with the video object and a
                        // "data" extra of 0, rather than playing inline.
                        Intent intent = new Intent(activity, ZYSPlayerActivity.class);
                        intent.putExtra("data", 0);
                        intent.putExtra("videoData", video);
                        startActivity(intent);
                    }
                });
                // The second title line acts as the video's call-to-action and opens its button
                // jump URL with its button type.
                src.findViewById(R.id.act_mv_notice_details_tv_title2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.goLuckyTurntable(activity, video.getButton_jump_url(),
                                video.getButton_type());
                    }
                });
            } else {
                src.findViewById(R.id.layout_search_type1_mv_layout).setVisibility(View.GONE);
            }
        } else {
            src.findViewById(R.id.layout_search_type1_mv_layout).setVisibility(View.GONE);
        }
        //广告banner
        src = rootView;
        final List<AdBanner> adBanners = searchResult.getAd();
        // Only the first banner is shown; a null or empty list hides the ad block.
        if (adBanners != null && adBanners.size() > 0) {
            adBanner = adBanners.get(0);
            src.findViewById(R.id.act_search_ll_ad).setVisibility(View.VISIBLE);
            JImageView ivAD = (JImageView) src.findViewById(R.id.act_search_iv_ad);
            // The banner's own width and height set the image's aspect ratio when both are
            // positive; otherwise 2 is used.
            if (adBanner.getWidth()>0 && adBanner.getHeight()>0){
                ivAD.setAspectRatio(adBanner.getWidth()/adBanner.getHeight());
            } else{
                ivAD.setAspectRatio(2);
            }
            ivAD.display(adBanner.getImg());
            ivAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.goLuckyTurntable(activity, adBanner.getButton_jump_url(),
                            adBanner.getButton_type());
                }
            });
        }else{
            src.findViewById(R.id.act_search_ll_ad).setVisibility(View.GONE);
        }
        //私人医生
        if (searchResult.getDoctor().size() > 0) {
            rootView.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.VISIBLE);
            View view= rootView;
            List<Doctor> doctors = searchResult.getDoctor();
            // Each bind starts from the first doctor, whatever index the previous binding reached.
            doctorIndex = 0;
            JImageView doctorIcon =  (JImageView) view.findViewById(R.id.act_search_iv_avatar);
            TextView docName = (TextView) view.findViewById(R.id.act_search_tv_realname);
            TextView docTitle = (TextView) view.findViewById(R.id.act_search_tv_clinic);
            TextView docWaiting = (TextView) view.findViewById(R.id.act_search_tv_wait);
            TextView docPrice = (TextView) view.findViewById(R.id.act_search_tv_price);
            TextView docSkill = (TextView) view.findViewById(R.id.act_search_tv_good_at);
            TextView docNumCard = (TextView) view.findViewById(R.id.act_search_tv_number);
            TextView docPatientNum = (TextView) view.findViewById(R.id.act_search_tv_patient_num);
            TextView tvBtnAskDoctor = (TextView) view.findViewById(R.id.act_search_btn_askdoctor);
            RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.act_search_rl_personal_doctor_topcard);
            RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.act_search_rl_personal_doctor_bottomcard);
            TextView tvChange = (TextView) view.findViewById(R.id.act_search_tv_doctor_change);
            TextView tvPersonalDr = (TextView) view.findViewById(R.id.act_search_tv_personaldr);
            // The heading count is capped at 3 to match the change button's cycle: 2 doctors shows
            // "(2位在线)", while 5 shows 3.
            if(doctors.size()<3){
                tvPersonalDr.setText(String.format(Locale.getDefault(), "私人医生(%d位在线)", doctors.size()));
            } else {
                tvPersonalDr.setText("私人医生(3位在线)");
            }
            bindDoctorCard(doctors, doctorIcon, docName, docTitle, docPrice,
                           docWaiting, docSkill, docNumCard, docPatientNum);
            // The button and both card layouts open the same target, and each reads doctorIndex
            // when clicked, so they follow the doctor currently shown; the checks skip
            // out-of-range indexes and missing URLs.
            tvBtnAskDoctor.setOnClickListener(new View.OnClickListener(){

                @Override public void onClick(View view) {
                    if (doctors.size() > 0 && doctorIndex < doctors.size() &&
                            doctors.get(doctorIndex) != null &&
                            doctors.get(doctorIndex).getUrl() != null) {
                        Navigator.toAPPWeb(activity, doctors.get(doctorIndex).getUrl() + "",
                                doctors.get(doctorIndex).getRealname());
                    }
                }
            });
            layout1.setOnClickListener(new View.OnClickListener(){

                @Override public void onClick(View view) {
                    if (doctors.size() > 0 && doctorIndex < doctors.size() &&
                            doctors.get(doctorIndex) != null &&
                            doctors.get(doctorIndex).getUrl() != null) {
                        Navigator.toAPPWeb(activity, doctors.get(doctorIndex).getUrl() + "",
                                doctors.get(doctorIndex).getRealname());
                    }
                }
            });
            layout2.setOnClickListener(new View.OnClickListener(){

                @Override public void onClick(View view) {
                    if (doctors.size() > 0 && doctorIndex < doctors.size() &&
                            doctors.get(doctorIndex) != null &&
                            doctors.get(doctorIndex).getUrl() != null) {
                        Navigator.toAPPWeb(activity, doctors.get(doctorIndex).getUrl() + "",
                                doctors.get(doctorIndex).getRealname());
                    }
                }
            });
            tvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index wraps at the smaller of the list size and 3: with 5 doctors it
                    // goes 0, 1, 2, 0; with 2 doctors it goes 0, 1, 0.
                    doctorIndex ++;
                    if (doctorIndex >= doctors.size() || doctorIndex >= 3) {
                        doctorIndex = 0;
                    }
                    bindDoctorCard(doctors, doctorIcon,
                            docName, docTitle, docPrice, docWaiting, docSkill, docNumCard, docPatientNum);
                }
            });
        }
    }

    /**
     * 绑定当前下标的医生数据
     * @param doctors 医生列表
     * @param doctorIcon 头像
     * @param docName 姓名
     * @param docTitle 医院：职称，无此项时整体隐藏
     * @param docPrice 价格按钮
     * @param docWaiting 应答时间
     * @param docSkill 专长
     * @param docNumCard 专业编号
     * @param docPatientNum 已帮助人数
     */
    final void bindDoctorCard(List<Doctor> doctors, JImageView doctorIcon, TextView docName,
              TextView docTitle, TextView docPrice, TextView docWaiting,
              TextView docSkill, TextView docNumCard, TextView docPatientNum){
        // Every field comes from doctors.get(doctorIndex), so the index must be in range before
        // this is called; each optional line is hidden when its value is empty.
        doctorIcon.display(doctors.get(doctorIndex).getFace());
        docName.setText(doctors.get(doctorIndex).getRealname());
        if (!TextUtils.isEmpty(doctors.get(doctorIndex).getClinic())) {
            docTitle.setVisibility(View.VISIBLE);
            docTitle.setText(doctors.get(doctorIndex).getClinic());
        } else {
            docTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(doctors.get(doctorIndex).getWait())) {
            docWaiting.setVisibility(View.VISIBLE);
            docWaiting.setText(String.format(Locale.getDefault(),
                    "平均应答时间：%s", doctors.get(doctorIndex).getWait()));
        } else {
            docWaiting.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(doctors.get(doctorIndex).getPrice())) {
            docPrice.setVisibility(View.VISIBLE);
            String price = doctors.get(doctorIndex).getPrice() + "元/次";
            SpannableString ss = new SpannableString(price);
            // Bold and enlarged text covers the price digits plus one more character, the "元"; for
            // a price of "30" the text is "30元/次" and these spans cover "30元".
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    doctors.get(doctorIndex).getPrice().length() + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.8F), 0,
                    doctors.get(doctorIndex).getPrice().length() + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE); //0.8表示默认大小的80%,1.5表示默认大小的1.5倍
            // Red covers the whole string, including "/次".
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red_e94d4d)),
                    0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            docPrice.setText(ss);
        } else {
            docPrice.setVisibility(View.GONE);
        }
        // Department and specialty combine: both present gives "dept: good_at", only one present
        // shows that one alone, and neither hides the line.
        if (!TextUtils.isEmpty((doctors.get(doctorIndex).getDept())
                ) && !TextUtils.isEmpty(
                doctors.get(doctorIndex).getGood_at())) {
            docSkill.setVisibility(View.VISIBLE);
            docSkill.setText(String.format(Locale.getDefault(),
                    "%s: %s", doctors.get(doctorIndex).getDept(),
                    doctors.get(doctorIndex).getGood_at()));
        } else if (TextUtils.isEmpty(doctors.get(doctorIndex).getDept())
                && !TextUtils.isEmpty(
                doctors.get(doctorIndex).getGood_at())) {
            docSkill.setVisibility(View.VISIBLE);
            docSkill.setText(doctors.get(doctorIndex).getGood_at());
        } else if (!TextUtils.isEmpty(doctors.get(doctorIndex).getDept())
                && TextUtils.isEmpty(
                doctors.get(doctorIndex).getGood_at())) {
            docSkill.setVisibility(View.VISIBLE);
            docSkill.setText(doctors.get(doctorIndex).getDept());
        } else {
            docSkill.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(doctors.get(doctorIndex).getNumber())) {
            docNumCard.setVisibility(View.VISIBLE);
            docNumCard.setText(String.format(Locale.getDefault(),
                    "执业编号：%s", doctors.get(doctorIndex).getNumber()));
        } else {
            docNumCard.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(doctors.get(doctorIndex).getPatient_num())) {
            docPatientNum.setVisibility(View.VISIBLE);
            docPatientNum.setText(String.format(Locale.getDefault(),
                    "已帮助%s人", doctors.get(doctorIndex).getPatient_num()));
        } else {
            docPatientNum.setVisibility(View.GONE);
        }
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }

    /**
     *  Called when play is clicked, used for pause the speech
     */
    @Override
    public void onPlayClick() {
        // Speech output is paused when the activity reports speak status 1, so the video and
        // speech never play together.
        if (searchActivity != null &&
                searchActivity.getSpeakStatus() == 1) {
            SpeechHelper.getInstance(activity).speakPause();
        }
    }

    /**
     * Called when the play is completed, used for reset view
     */
    @Override
    public void onCompletion() {
        // After playback ends, the player is stopped and the cover put back, so the next play
        // starts from the cover.
        videoPlayer.onStop();
        videoCover.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the play fails, used for reset view
     */
    @Override
    public void onError() {
        // On error only the cover is restored; the player is not stopped here.
        videoCover.setVisibility(View.VISIBLE);
    }

    /**
     * Called when play is prepared, used for hide the coverImage
     */
    @Override
    public void onPrepared() {
        // Speech is paused here as well, so it also stops when playback begins without a play tap.
        if (searchActivity != null &&
                searchActivity.getSpeakStatus() == 1) {
            SpeechHelper.getInstance(activity).speakPause();
        }
        // Marks the video as started for onPause and onResume, and removes the cover now that
        // frames can show.
        prepared = true;
        videoCover.setVisibility(View.GONE);
        /*video play statistics */
        if (!requestLoading[0]){
            HttpParams params = new HttpParams();
            String id = "";
            try{
                id = searchResult.getAd_video().get(0).getId();
                Logger.e("video play statistics id = "+ id);
                // The video id is sent under the "kw" parameter, with "type" set to "video_play"
                // and location added when known.
                params.put("kw", id);
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            requestLoading[0] = true;
            params.put("type", "video_play");
            if (app.locationSuccess){
                params.put("city",prefs.getStringData("myCity",""));
                params.put("province",prefs.getStringData("province",""));
            }
            if (app.location != null) {
                params.put("latitude", app.location.latitude + "");
                params.put("longitude", app.location.longitude + "");
            }
            HttpClient2.get("https://api.example/v8/search/count", params, 0, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is resumed only when the fragment is coming back from a pause and the video
        // had already been prepared.
        if (videoPlayer != null && paused && prepared) {
            videoPlayer.onResume();
        }
        paused = false;
    }

    @Override
    public void onPause() {
        // Set before super.onPause so the flag is in place for the next onResume.
        paused = true;
        super.onPause();
        if (searchActivity != null &&
                searchActivity.getSpeakStatus() == 1) {
            SpeechHelper.getInstance(activity).speakPause();
        }
        // Below API 19 the player is stopped and the cover shown instead of pausing.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            if (videoPlayer != null && videoCover != null) {
                videoPlayer.onStop();
                videoCover.setVisibility(View.VISIBLE);
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
            // On newer APIs a video that is still loading is stopped and covered rather than left
            // paused half-prepared.
            if (!prepared && videoPlayer != null && videoCover != null) {
                videoPlayer.onStop();
                videoCover.setVisibility(View.VISIBLE);
            }
        }
    }

}
