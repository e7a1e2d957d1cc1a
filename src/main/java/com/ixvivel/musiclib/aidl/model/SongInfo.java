package com.ixvivel.musiclib.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一段可播放的音频：id（回复的音频文件名）与地址
 */
public class SongInfo implements Parcelable {
    private String songId;
    private String songUrl;

    public SongInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Reordering either side breaks
     * every parcel passed between them.
     */
    protected SongInfo(Parcel in) {
        songId = in.readString();
        songUrl = in.readString();
    }

    public String getSongId() {
        // MusicPlayer compares this id to decide whether a track is the one playing.
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with SongInfo(Parcel).
        dest.writeString(songId);
        dest.writeString(songUrl);
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel source) {
            return new SongInfo(source);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };
}
