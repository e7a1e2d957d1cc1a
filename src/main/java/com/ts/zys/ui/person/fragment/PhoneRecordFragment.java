package com.ts.zys.ui.person.fragment;

/**
 * 和家庭医生的电话咨询记录，列表同图文咨询记录。
 */
public class PhoneRecordFragment extends ImageTextRecordFragment {

    /**
     * 请求地址：树里没有电话咨询记录的接口；用家庭医生接口（v4/family/my_doctor、del，
     * 其医生带 tel_count 电话咨询次数）的前缀。
     */
    @Override
    protected String recordUrl() {
        // Only the address changes; parameters, parsing and list are those of
        // ImageTextRecordFragment.
        return "http://api.clinic.example/v4/family/tel_record";
    }

    public static PhoneRecordFragment newInstance(String docId) {
        return withDoctor(new PhoneRecordFragment(), docId);
    }
}
