package com.ts.zys.ui.video.home;

import com.alibaba.fastjson.TypeReference;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.video.VideoBannerBean;

/**
 * 轮播图列表的解析类型
 */
class BannerListTypeReference extends TypeReference<ListResponse<VideoBannerBean>> {

    /**
     * Subclassing keeps the generic type ListResponse<VideoBannerBean> for fastjson parsing.
     */
    BannerListTypeReference(VideoHomeActivity activity) {
    }
}
