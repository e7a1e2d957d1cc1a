package com.ts.zys.parser.search;

import com.ts.zys.bean.doctor.DoctorInfo;
import com.ts.zys.bean.search.DiseaseDetailInfo;
import com.ts.zys.bean.search.DiseaseDoctor;
import com.ts.zys.bean.search.DiseaseFeatures;
import com.ts.zys.bean.search.DiseaseLabel;
import com.ts.zys.bean.search.DiseaseLink;
import com.ts.zys.bean.search.DiseaseSearchItem;
import com.ts.zys.bean.search.ProblemItem;
import com.ts.zys.bean.search.ProblemListResult;
import com.ts.zys.bean.search.RelatedArticle;

import com.ts.zys.bean.search.SearchIndexItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * 问题列表的解析：{items|problems:[{id,title,count,img}], total, tip, search_input, can_ask,
 * type, disease:{id,name}, doctors:[...]}
 */
public class ProblemDataParser {

    private static final ProblemDataParser INSTANCE = new ProblemDataParser();

    public static ProblemDataParser getInstance() {
        return INSTANCE;
    }

    public static void init() {
    }

    /**
     * Every field is optional. total defaults to "0", and an absent disease leaves the disease id
     * and name unset.
     */
    public static ProblemListResult parseProblemList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ProblemListResult result = new ProblemListResult();
        result.setTotal(object.optString("total", "0"));
        result.setTip(object.optString("tip"));
        result.setSearchInput(object.optString("search_input"));
        result.setCanAsk(object.optString("can_ask"));
        result.setType(object.optString("type"));
        JSONObject disease = object.optJSONObject("disease");
        if (disease != null) {
            result.setDiseaseId(disease.optString("id"));
            result.setDiseaseName(disease.optString("name"));
        }
        // items takes priority whenever the key exists, even if problems is also present. If items
        // exists but is not an array, this throws instead of falling back to problems.
        JSONArray items = object.has("items") ? object.getJSONArray("items")
                : object.optJSONArray("problems");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            ProblemItem item = new ProblemItem();
            item.setId(o.optString("id"));
            item.setTitle(o.optString("title"));
            item.setCount(o.optString("count"));
            item.setImageUrl(o.optString("img"));
            result.getItems().add(item);
        }
        // A missing doctors array leaves the doctor list empty.
        JSONArray doctors = object.optJSONArray("doctors");
        for (int i = 0; doctors != null && i < doctors.length(); i++) {
            JSONObject o = doctors.getJSONObject(i);
            DoctorInfo doctor = new DoctorInfo();
            doctor.id = o.optString("id");
            doctor.name = o.optString("name");
            doctor.fieldTag = o.optString("field_tag");
            doctor.hospital = o.optString("hospital");
            doctor.academic = o.optString("academic");
            doctor.praiseCount = o.optString("praise_count");
            // reputation is the only numeric field. The rest stay strings, with "" when absent.
            doctor.reputation = o.optInt("reputation");
            doctor.iconUrl = o.optString("icon");
            doctor.rate = o.optString("rate");
            result.getDoctorList().add(doctor);
        }
        return result;
    }

    /**
     * 按字母分组的疾病列表：{"list": [{"letter": "A", "diseases": [{"id", "name"}]}]}。
     * 每组首项的位置记入 letterPositions / letterIndexMap，字母记入 letters。
     */
    public static void parseIndexList(String json, List<SearchIndexItem> items, List<String> letters,
            List<Integer> letterPositions, Map<String, Integer> letterIndexMap) throws JSONException {
        // If list is missing, this throws before the outputs are cleared, so the caller's previous
        // contents remain. An exception later in the loop leaves them partly filled.
        JSONArray groups = new JSONObject(json).getJSONArray("list");
        items.clear();
        letters.clear();
        letterPositions.clear();
        letterIndexMap.clear();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            String letter = group.optString("letter");
            // Every group must have a diseases array. A group without one throws.
            JSONArray diseases = group.getJSONArray("diseases");
            // Empty groups are skipped so that each recorded letter points at a real item, and
            // letters and letterPositions stay index-aligned. For example, A with 2 diseases, B
            // with 0 and C with 3 give letters [A, C], positions [0, 2], map {A=0, C=2} and 5
            // items.
            if (diseases.length() == 0) {
                continue;
            }
            letters.add(letter);
            letterPositions.add(items.size());
            // If a letter repeats, letters lists it twice but the map keeps only the later group's
            // position.
            letterIndexMap.put(letter, items.size());
            for (int j = 0; j < diseases.length(); j++) {
                JSONObject d = diseases.getJSONObject(j);
                items.add(new SearchIndexItem(d.optString("id"), d.optString("name"), letter));
            }
        }
    }

    /** 疾病的相关文章：{"total", "list": [{title, link}]}，文章加进 articles，返回 total */
    public static int parseArticles(List<RelatedArticle> articles, String json) throws JSONException {
        // Articles are appended without clearing, so repeated page loads accumulate. The returned
        // total is the server value (0 if absent), not the number added.
        JSONObject object = new JSONObject(json);
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            RelatedArticle article = new RelatedArticle();
            article.title = array.getJSONObject(i).optString("title");
            article.link = array.getJSONObject(i).optString("link");
            articles.add(article);
        }
        return object.optInt("total");
    }

    /** 疾病详情 */
    public static DiseaseDetailInfo parseDiseaseDetail(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        DiseaseDetailInfo detail = new DiseaseDetailInfo();
        detail.id = o.optString("id");
        detail.jid = o.optString("jid");
        detail.name = o.optString("name");
        detail.alias = o.optString("alias");
        detail.introduce = o.optString("introduce");
        detail.favoriteFlag = o.optInt("favorite_flag");
        detail.zgjl = o.optString("zgjl");
        detail.bxfgh = o.optString("bxfgh");
        detail.jbyb = o.optString("jbyb");
        detail.jbfy = o.optString("jbfy");
        detail.qtwh = o.optString("qtwh");
        detail.hlcs = o.optString("hlcs");
        // Without a features object, detail.features is not assigned here.
        JSONObject f = o.optJSONObject("features");
        if (f != null) {
            detail.features = new DiseaseFeatures();
            detail.features.type = f.optString("type");
            detail.features.tx = f.optString("tx");
            detail.features.zldl = f.optString("zldl");
            detail.features.yljs = f.optString("yljs");
            detail.features.jfdd = f.optString("jfdd");
            detail.features.zllc = f.optString("zllc");
            detail.features.dss = f.optString("dss");
            detail.features.bhzz = f.optString("bhzz");
        }
        JSONArray array = o.optJSONArray("images");
        for (int i = 0; array != null && i < array.length(); i++) {
            // images entries are read with getString, and an absent images key adds nothing.
            detail.images.add(array.getString(i));
        }
        array = o.optJSONArray("links");
        for (int i = 0; array != null && i < array.length(); i++) {
            DiseaseLink link = new DiseaseLink();
            link.title = array.getJSONObject(i).optString("title");
            link.link = array.getJSONObject(i).optString("link");
            detail.links.add(link);
        }
        array = o.optJSONArray("labels");
        for (int i = 0; array != null && i < array.length(); i++) {
            DiseaseLabel label = new DiseaseLabel();
            label.id = array.getJSONObject(i).optString("id");
            label.name = array.getJSONObject(i).optString("name");
            detail.labels.add(label);
        }
        array = o.optJSONArray("doctors");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject d = array.getJSONObject(i);
            DiseaseDoctor doctor = new DiseaseDoctor();
            doctor.lvId = d.optString("lv_id");
            doctor.docId = d.optString("docid");
            doctor.name = d.optString("name");
            // The avatar comes from the key photo.
            doctor.avatar = d.optString("photo");
            doctor.unit = d.optString("unit");
            doctor.consultInfo = d.optString("consult_info");
            detail.doctors.add(doctor);
        }
        return detail;
    }

    /** 按关键词搜疾病：{"list": [{id, title}]} */
    public static List<DiseaseSearchItem> parseDiseaseList(String json) throws JSONException {
        // list is required here and throws if absent.
        JSONArray array = new JSONObject(json).getJSONArray("list");
        List<DiseaseSearchItem> diseases = new ArrayList<DiseaseSearchItem>();
        for (int i = 0; i < array.length(); i++) {
            DiseaseSearchItem item = new DiseaseSearchItem();
            item.setId(array.getJSONObject(i).optString("id"));
            item.setTitle(array.getJSONObject(i).optString("title"));
            diseases.add(item);
        }
        return diseases;
    }
}
