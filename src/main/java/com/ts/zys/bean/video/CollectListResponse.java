package com.ts.zys.bean.video;

import com.ts.zys.bean.ListResponse;

/**
 * 视频收藏列表：{"list":[...]}
 */
public class CollectListResponse extends ListResponse<CollectItem> {
}
