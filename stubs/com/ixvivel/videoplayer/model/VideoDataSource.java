// Stand-in for the video player library's data source (com.ixvivel.videoplayer, the maker's JiaoZi
// fork, not in the tree): the address to play and the title shown over it.
package com.ixvivel.videoplayer.model;

public class VideoDataSource {
    public final String url;
    public String title;

    public VideoDataSource(String url) {
        this.url = url;
    }
}
