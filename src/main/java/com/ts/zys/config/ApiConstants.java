package com.ts.zys.config;

/**
 * 旧版页面请求的接口地址。已知的沿用其他页面写的地址，其余按接口名取 api.example 上的路径。
 */
public final class ApiConstants {

    /**
     * Every URL is concatenated from HOST when the class loads, so changing HOST moves all
     * endpoints together.
     */
    private static final String HOST = "https://api.example";

    // 账户
    public static final String UPDATE_NICKNAME_URL = HOST + "/common/account/update_nickname";
    public static final String UPDATE_AVATAR_URL = HOST + "/common/account/update_avatar";
    public static final String FEEDBACK_URL = HOST + "/common/feedback/add";
    public static final String COMPLAINT_URL = HOST + "/common/feedback/complaint";
    public static final String INTEREST_LIST_URL = HOST + "/v3/user/interest_list";
    public static final String CATEGORY_LIST_URL = HOST + "/v3/user/category_list";

    // 问医生
    public static final String URL_ASK_CLASSES = HOST + "/v3/ask/classes";
    public static final String URL_RELATED_QUESTIONS = HOST + "/v3/ask/related_questions";
    public static final String QUESTION_LIST_URL = HOST + "/v3/ask/question_list";
    public static final String searchUrl = HOST + "/v3/ask/search_question";
    public static final String DISEASE_PROBLEM_LIST = HOST + "/v3/disease/problem_list";
    public static final String hospital_region = HOST + "/v3/hospital/region";
    public static final String ORDER_REGISTER_URL = HOST + "/v3/doctor/order_register";

    // 积分与支付
    public static final String SCORE_URL = HOST + "/v8/center/my_score";
    public static final String RULES_URL = HOST + "/v4/credit/rules";
    public static final String JF_GET_RULES = HOST + "/v4/credit/get_rules";
    public static final String JF_GET_SIMPLE_INVITE_INFO = HOST + "/v4/credit/simple_invite_info";
    public static final String PAY_URL = HOST + "/v5/family/pay";
    public static final String SHAKE_PRIZE = HOST + "/v4/credit/shake_prize";

    /**
     * Holds constants only and cannot be instantiated.
     */
    private ApiConstants() {
    }
}
