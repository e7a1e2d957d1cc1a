/*
 * Lets the user pick health tags of one category and add free text, then returns them joined by
 * "、" to the caller as the "tags" result. The category code comes from the intent and sets both
 * the label and which list of the server response is shown. The earlier value is split into
 * selectedTags, which decides which tags start selected and what text is restored into the input.
 * Each tag's picked state lives only in its TextView's selected flag, which doClickAction reads
 * back on save.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.health.HealthInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 健康信息
 */
public class HealthInfoActivity extends BaseActivity {
    //数据
    private int type;
    /**
     * Items of the previously saved value, split on "、"; its last item may be free text that is
     * not a server tag.
     */
    private List<String> selectedTags;

    //views
    private FlexboxLayout tagLayout;
    private EditText otherEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_health_info_layout);
        // initListeners reads type to choose the label, so it must run after initData has read the
        // intent.
        initListeners();
    }

    @Override
    protected final void initData() {
        if (getIntent() != null) {
            // A missing extra defaults to 1000, the chronic-disease category.
            type = getIntent().getIntExtra("type", 1000);
            String tags = getIntent().getStringExtra("tags");
            if (TextUtils.isEmpty(tags))
                selectedTags = new ArrayList<>();
            else
                selectedTags = Arrays.asList(tags.split("、"));
        }
    }

    @Override
    protected final void initViews() {
        titleText.setText("健康信息");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        tagLayout = (FlexboxLayout) find(R.id.act_health_info_fbl_tag);
        TextView typeText = (TextView) find(R.id.act_health_info_tv_type);
        otherEdit = (EditText) find(R.id.act_health_info_et_other);
        click(R.id.act_health_info_tv_save);
        String typeStr = "";
        // Codes 1000 to 1003 map to named categories, and any other value falls through to
        // personal habits; handleJson repeats this mapping, so both must change together.
        if (type == 1000)
            typeStr = "慢病史";
        else if (type == 1001)
            typeStr = "手术/外伤史";
        else if (type == 1002)
            typeStr = "药物过敏史";
        else if (type == 1003)
            typeStr = "食物/接触物过敏史";
        else
            typeStr = "个人习惯";
        typeText.setText(typeStr);
        otherEdit.setHint("可输入补充你的" + typeStr + "情况");

        // The tag lists arrive as request 0 in handleJson.
        if (beginRequestWithLoading(0))
            HttpClient2.get("https://api.clinic.example/v9/user/get_jiankang_tag", new HttpParams(), 0, this);

    }

    @Override
    protected void handleJson(int type, String json) {
        super.handleJson(type, json);
        if (type == 0) {
            HealthInfoBean bean = JSONObject.parseObject(json, HealthInfoBean.class);
            if (bean == null)
                return;
            // The outer field this.type picks the list, because the parameter type here is the
            // request id.
            if (this.type == 1000) {
                showTags(bean.getChronic_disease());
            } else if (this.type == 1001) {
                showTags(bean.getOperation());
            } else if (this.type == 1002) {
                showTags(bean.getMedicine_allergy());
            } else if (this.type == 1003) {
                showTags(bean.getFood_allergy());
            } else {
                showTags(bean.getPersonal_habits());
            }
        }
    }

    private void showTags(List<String> tags) {
        // A null or empty list leaves the layout and the input unchanged.
        if (ObjectUtils.noEmptyList(tags)) {
            // 加标签
            tagLayout.removeAllViews();
            Resources res = getResources();
            int x30 = res.getDimensionPixelSize(R.dimen.x30);
            int x70 = res.getDimensionPixelSize(R.dimen.x70);
            for (String tag : tags) {
                TextView tv = new TextView(this);
                // A tag is preselected only when it exactly matches an item of the earlier saved
                // value.
                if (selectedTags.contains(tag)) {
                    tv.setSelected(true);
                }
                tv.setHeight(x70);
                tv.setGravity(Gravity.CENTER);
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(tag);
                tv.setTextSize(13);
                tv.setPadding(x30, 0, x30, 0);
                tv.setBackgroundResource(R.drawable.bg_health_info_tag_selector);
                tv.setTextColor(getResources().getColorStateList(R.color.color_333333_white));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping only flips the selected flag; nothing is saved until the save
                        // button is pressed.
                        v.setSelected(!v.isSelected());
                    }
                });
                tagLayout.addView(tv);
            }
            if (ObjectUtils.noEmptyList(selectedTags)) {
                // Save always puts the free text last, so a last item that is not a server tag is
                // restored into the input. Example: saved "A、note" with server tags [A, B] puts
                // "note" in the input.
                if (!tags.contains(selectedTags.get(selectedTags.size() - 1))) {
                    otherEdit.setText(selectedTags.get(selectedTags.size() - 1));
                }
            }
        }
    }

    @Override
    protected void doClickAction(int position) {
        super.doClickAction(position);
        if (position == R.id.act_health_info_tv_save) {
            // Each selected tag is followed by "、", so picking A and B gives "A、B、".
            StringBuilder tag = new StringBuilder();
            for (int i = 0; i < tagLayout.getChildCount(); i++) {
                View view = tagLayout.getChildAt(i);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (textView.isSelected()) {
                        tag.append(((TextView) view).getText().toString().trim());
                        tag.append("、");
                    }
                }
            }
            String result = tag.toString();
            //（如果其他输入框不为空，标签+顿号+其他输入框的 组合，输入框里的顿号换成逗号）
            if (!TextUtils.isEmpty(otherEdit.getText().toString().trim())) {
                // The free text follows the trailing "、", and any "、" inside it becomes "，", so a
                // later split keeps it as one last item. Example: A picked plus "x、y" gives
                // "A、x，y".
                result = tag.append(otherEdit.getText().toString().trim().replace("、", "，")).toString();
            } else {
                // With no free text the trailing "、" is dropped; if nothing is picked, the result
                // stays "".
                if (result.length() > 0)
                    result = result.substring(0, result.length() - 1);
            }
            Intent intent = new Intent();
            intent.putExtra("tags", result);
            // -1 equals Activity.RESULT_OK.
            setResult(-1, intent);
            finish();
        }
    }

}
