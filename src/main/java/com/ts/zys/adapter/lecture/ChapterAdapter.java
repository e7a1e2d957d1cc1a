package com.ts.zys.adapter.lecture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.lecture.LectureDetail;

import java.util.List;

/**
 * 课程章节列表；播放页(inPlayer)中正在播放的章节高亮
 */
public class ChapterAdapter extends BaseAdapter {

    private final Context context;
    private final List<LectureDetail.ChapterInfo> chapters;
    /**
     * The caller's layout must contain the title and time ids read in getView.
     */
    private final int layoutId;
    private final boolean inPlayer;

    public ChapterAdapter(Context context, List<LectureDetail.ChapterInfo> chapters, int layoutId, boolean inPlayer) {
        this.context = context;
        this.chapters = chapters;
        this.layoutId = layoutId;
        this.inPlayer = inPlayer;
    }

    @Override
    public int getCount() {
        // A null chapter list shows an empty list.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public LectureDetail.ChapterInfo getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        LectureDetail.ChapterInfo chapter = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.adapter_lecture_chapter_tv_title);
        title.setText(chapter.getTitle());
        // Both branches set a color, so a recycled row never keeps the highlight; only the playing
        // chapter in the player turns orange.
        title.setTextColor(inPlayer && chapter.isPlay() ? 0xFFFF8A00 : 0xFF333333);
        ((TextView) convertView.findViewById(R.id.adapter_lecture_chapter_tv_time)).setText(chapter.getPlaytime());
        return convertView;
    }
}
