package com.ts.zys.ui.person.fragment;

import android.os.Bundle;

import com.ts.zys.bean.personcenter.MyAttentionQuestionItem;

import java.util.Map;

/** 收藏的问题列表，删除交给页面（QuestionDeleteListener） */
public class QuestionFragment extends CollectPageFragment<MyAttentionQuestionItem> {

    public static QuestionFragment newInstance(Bundle args) {
        return withArgs(new QuestionFragment(), args);
    }

    @Override
    String titleOf(MyAttentionQuestionItem item) {
        return item.getTitle();
    }

    /**
     * The host activity must implement QuestionDeleteListener, or this cast throws
     * ClassCastException.
     */
    @Override
    void delete(Map<Integer, Boolean> selectedMap) {
        ((QuestionDeleteListener) getActivity()).deleteQuestions(selectedMap);
    }
}
