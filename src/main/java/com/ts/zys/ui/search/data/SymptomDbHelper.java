package com.ts.zys.ui.search.data;

import com.ts.zys.bean.search.SearchIndexItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部各部位与其症状（本地表）。症状行：id、名称、首字母、性别（0 不限，1 男，2 女）、是否常见。
 */
public class SymptomDbHelper {

	/**
	 * The entry at index i of bodyIds, bodyNames and SYMPTOMS describes the same body part, so all
	 * three must keep the same order and length.
	 */
	public static final String[] bodyIds = {"1", "2", "3", "4", "5", "6"};
	public static final String[] bodyNames = {"头", "眼", "耳", "鼻", "口", "颈"};

	/**
	 * Each row is id, name, initial, sex, common flag. Sex must hold digits because query parses
	 * it.
	 */
	private static final String[][][] SYMPTOMS = {
			{{"101", "头痛", "T", "0", "1"}, {"102", "头晕", "T", "0", "1"}, {"103", "偏头痛", "P", "0", "0"},
					{"104", "脱发", "T", "0", "0"}, {"105", "发热", "F", "0", "1"}},
			{{"201", "眼睛干涩", "Y", "0", "1"}, {"202", "视力模糊", "S", "0", "1"}, {"203", "眼睛红肿", "Y", "0", "0"},
					{"204", "流泪", "L", "0", "0"}},
			{{"301", "耳鸣", "E", "0", "1"}, {"302", "耳痛", "E", "0", "0"}, {"303", "听力下降", "T", "0", "0"}},
			{{"401", "鼻塞", "B", "0", "1"}, {"402", "流鼻涕", "L", "0", "1"}, {"403", "鼻出血", "B", "0", "0"},
					{"404", "打喷嚏", "D", "0", "0"}},
			{{"501", "口腔溃疡", "K", "0", "1"}, {"502", "牙痛", "Y", "0", "1"}, {"503", "口干", "K", "0", "0"},
					{"504", "咽喉痛", "Y", "0", "0"}, {"505", "胡须稀少", "H", "1", "0"}},
			{{"601", "颈部疼痛", "J", "0", "1"}, {"602", "颈部肿块", "J", "0", "0"}, {"603", "甲状腺肿大", "J", "2", "0"}}};

	/** 某部位适合该性别的常见症状 */
	public static List<SearchIndexItem> commonSymptoms(String bodyId, int sex) {
		return query(bodyId, sex, true);
	}

	/** 某部位适合该性别的全部症状，按首字母排列 */
	public static List<SearchIndexItem> symptoms(String bodyId, int sex) {
		// Collections.sort is stable, so symptoms with equal indexKey keep their table order.
		List<SearchIndexItem> list = query(bodyId, sex, false);
		java.util.Collections.sort(list, new java.util.Comparator<SearchIndexItem>() {
			@Override
			public int compare(SearchIndexItem a, SearchIndexItem b) {
				return a.indexKey.compareTo(b.indexKey);
			}
		});
		return list;
	}

	/**
	 * An unknown bodyId gives an empty list. With unique ids, at most one block is scanned.
	 */
	private static List<SearchIndexItem> query(String bodyId, int sex, boolean commonOnly) {
		List<SearchIndexItem> list = new ArrayList<SearchIndexItem>();
		for (int i = 0; i < bodyIds.length; i++) {
			if (!bodyIds[i].equals(bodyId)) {
				continue;
			}
			for (String[] row : SYMPTOMS[i]) {
				int rowSex = Integer.parseInt(row[3]);
				// Rows with sex 0 match any sex. For body "5", sex 1 gives 501 and 502 as common
				// and 501 to 505 in full. Sex 2 drops 505.
				if ((rowSex == 0 || rowSex == sex) && (!commonOnly || "1".equals(row[4]))) {
					list.add(new SearchIndexItem(row[0], row[1], row[2]));
				}
			}
		}
		return list;
	}
}
