/*
 * Shows the recent-playback records of one type in a JRecyclerView and handles taps on them.
 * initViews reads the type argument, loads the matching records from VideoDataManager for the
 * current user and builds the adapter with this fragment as both item and child listener. loadData
 * then finds the list view and attaches that adapter, so the adapter must exist before loadData
 * runs.
 */
package com.ts.zys.ui.video.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.video.recent.VideoRecordAdapter;
import com.ts.zys.bean.video.VideoRecentBean;
import com.ts.zys.db.VideoDataManager;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;

import java.util.List;

/**
 * @类名 VideoRecentFragment.java
 * @说明 最近播放
 */
public class VideoRecentFragment extends BaseFragment implements OnItemBeanClickListener<VideoRecentBean>,OnChildBeanClickListener<VideoRecentBean>{

    private JRecyclerView recyclerView;
    VideoRecordAdapter adapter;
    int type;
    private List<VideoRecentBean> records;
    /**
     * The type goes into the arguments Bundle so it survives fragment recreation; initViews reads
     * it back and falls back to 0 when the Bundle has no type.
     */
    public static VideoRecentFragment newInstance(int type){
        VideoRecentFragment fragment=new VideoRecentFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.view_base_jrecyclerview_layout);
        // loadData attaches the adapter built in initViews, and it runs after inflateContent so
        // that find can locate the list view.
        loadData();
        return rootView;
    }

    @Override
    protected final void initViews() {
        Bundle bundle= getArguments();
        if(bundle!=null){
            this.type=bundle.getInt("type", 0);
        }

        // The user key for the query depends on login state; a logged-out query passes an empty id
        // instead of a unique id.
        if (app.loggedIn) {
            //登录了,读取登录用户的数据
            records=VideoDataManager.getInstance(activity).getVideoRecents(app.userInfo.uniqueId, type);
        } else {
            records= VideoDataManager.getInstance(activity).getVideoRecents("", type);
        }

        adapter=new VideoRecordAdapter(activity, records);
        adapter.setOnItemBeanClickListener(this);
        adapter.setOnChildBeanClickListener(this);
    }

    @Override
    protected final void initData() {
        this.titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData() {
        this.recyclerView= find(R.id.view_base_jrecyclerview);
        this.recyclerView.addAdapters(adapter);
    }


    @Override
    public void onItemClick(View v, int position, VideoRecentBean bean) {
        // The fragment's own type, not a value from the bean, is passed on together with the video
        // id.
        Navigator.toVideoDetailsActivity(activity,bean.getVideoid(),type);
    }

    @Override
    public void onClick(View view, int position, VideoRecentBean bean) {
        int id = view.getId();
        // Deleting asks for confirmation first; the dialog listener receives the fragment, the
        // bean and the position that the answer applies to.
        if(id== R.id.adapter_video_search_more_result_micro_and_live_iv_delete){
            //删除
            DialogUtils.showDialog(activity,"是否删除该记录？","确定","取消",new VideoRecentDeleteListener(this,bean,position));
        }else if(id==R.id.adapter_video_search_more_result_micro_and_live_tv_dept){
            //跳转到视频分类列表页
            Navigator.toVideoType(activity,bean.getVideolabelid());
        }
    }
}
