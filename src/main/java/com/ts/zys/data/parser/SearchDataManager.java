package com.ts.zys.data.parser;

import com.ts.zys.bean.search.SearchResult;
import com.ts.zys.logic.parse.SearchResultParser;

import org.json.JSONException;

/**
 * 相关问题页的搜索结果解析，与综合搜索同一格式（见 SearchResultParser）
 */
public class SearchDataManager {

	public static void init() {
		// The returned instance is discarded. The call only makes SQLiteOpenHelper's parser
		// instance exist before the first parse.
		SearchResultParser.getInstance();
	}

	public static SearchResult parseResult(String data) throws JSONException {
		return SearchResultParser.parse(data);
	}
}
