package com.ts.zys.logic.parse;

import com.ts.zys.bean.search.SearchArticle;
import com.ts.zys.bean.search.SearchDoctor;
import com.ts.zys.bean.search.SearchEntry;
import com.ts.zys.bean.search.SearchKnowledge;
import com.ts.zys.bean.search.SearchQuestion;
import com.ts.zys.bean.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 /v6/ext/search 返回的 data
 */
public class SearchResultParser {

	private static final SearchResultParser INSTANCE = new SearchResultParser();

	public static SearchResultParser getInstance() {
		return INSTANCE;
	}

	/**
	 * Lenient parse. Absent sections stay null rather than becoming empty lists, and absent
	 * strings become "" through optString. It throws only when an element inside a present array
	 * is not an object.
	 */
	public static SearchResult parse(String data) throws JSONException {
		JSONObject root = new JSONObject(data);
		SearchResult result = new SearchResult();
		result.type = root.optString("type");
		// result.detail stays null when the response has no detail, so callers check it before
		// reading doctors or checks.
		JSONObject detail = root.optJSONObject("detail");
		if (detail != null) {
			SearchResult.Detail d = result.detail = new SearchResult.Detail();
			d.id = detail.optString("id");
			d.name = detail.optString("name");
			d.description = detail.optString("description");
			d.link = detail.optString("link");
			// entries and articles return null for an absent array, not an empty list.
			d.checks = entries(detail.optJSONArray("checks"));
			d.treatments = entries(detail.optJSONArray("treatments"));
			d.mentionedItems = articles(detail.optJSONArray("mentioned"));
			JSONArray doctors = detail.optJSONArray("doctors");
			if (doctors != null) {
				d.doctors = new ArrayList<SearchDoctor>();
				for (int i = 0; i < doctors.length(); i++) {
					JSONObject o = doctors.getJSONObject(i);
					SearchDoctor doctor = new SearchDoctor();
					doctor.id = o.optString("id");
					doctor.name = o.optString("name");
					doctor.title = o.optString("title");
					doctor.department = o.optString("department");
					doctor.hospital = o.optString("hospital");
					doctor.avatarUrl = o.optString("avatar");
					d.doctors.add(doctor);
				}
			}
		}
		result.experiences = articles(root.optJSONArray("experiences"));
		JSONArray knowledges = root.optJSONArray("knowledges");
		if (knowledges != null) {
			result.knowledges = new ArrayList<SearchKnowledge>();
			for (int i = 0; i < knowledges.length(); i++) {
				JSONObject o = knowledges.getJSONObject(i);
				SearchKnowledge kn = new SearchKnowledge();
				kn.id = o.optString("id");
				kn.title = o.optString("title");
				kn.doctorName = o.optString("doctor_name");
				kn.answerTime = o.optString("answer_time");
				kn.timeUnit = o.optString("time_unit");
				kn.content = o.optString("content");
				kn.iconUrl = o.optString("icon");
				result.knowledges.add(kn);
			}
		}
		JSONArray highlight = root.optJSONArray("highlight");
		if (highlight != null) {
			// Same length and order as the highlight array.
			result.highlightWords = new String[highlight.length()];
			for (int i = 0; i < highlight.length(); i++) {
				result.highlightWords[i] = highlight.getString(i);
			}
		}
		JSONArray keywords = root.optJSONArray("keywords");
		if (keywords != null) {
			result.keywords = new ArrayList<SearchResult.Keyword>();
			for (int i = 0; i < keywords.length(); i++) {
				SearchResult.Keyword keyword = new SearchResult.Keyword();
				// Only the word field of each keyword object is read.
				keyword.word = keywords.getJSONObject(i).optString("word");
				result.keywords.add(keyword);
			}
		}
		JSONArray questions = root.optJSONArray("questions");
		if (questions != null) {
			result.questions = new ArrayList<SearchQuestion>();
			for (int i = 0; i < questions.length(); i++) {
				JSONObject o = questions.getJSONObject(i);
				SearchQuestion q = new SearchQuestion();
				q.id = o.optString("id");
				q.title = o.optString("title");
				q.content = o.optString("content");
				// The count is kept as text, exactly as sent.
				q.answerCount = o.optString("answer_count");
				q.time = o.optString("time");
				result.questions.add(q);
			}
		}
		return result;
	}

	private static List<SearchEntry> entries(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		List<SearchEntry> list = new ArrayList<SearchEntry>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			SearchEntry entry = new SearchEntry();
			entry.name = o.optString("name");
			// optInt gives 0 when count is missing or not numeric.
			entry.count = o.optInt("count");
			list.add(entry);
		}
		return list;
	}

	private static List<SearchArticle> articles(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		List<SearchArticle> list = new ArrayList<SearchArticle>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			SearchArticle article = new SearchArticle();
			article.title = o.optString("title");
			article.category = o.optString("category");
			article.link = o.optString("link");
			list.add(article);
		}
		return list;
	}
}
