/*
 * Lets the user pick a height in cm and a weight in kg on two ruler views. The screen shows a live
 * BMI with a category and a tip. Starting values come from the "height" and "weight" int extras,
 * where 0 means unset. Each ruler updates its own field and then recomputes BMI from both fields.
 * Confirm returns both values as RESULT_OK extras, and refuses while either is 0.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.views.rulerview.JRulerView;

public class SelectHeightWeightActivity extends BaseActivity {
    /**
     * A value of 0 means not chosen. Confirm rejects it, and the rulers are only positioned for
     * nonzero values.
     */
    int height;
    int weight;

    TextView heightText, weightText, bmiText, bmiStatusText, tipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_select_height_weight_layout);

        initListeners();
    }

    @Override
    protected final void initData() {
        if (getIntent() != null) {
            // A missing extra defaults to 0, which leaves the ruler at its own starting scale.
            height = getIntent().getIntExtra("height", 0);
            weight = getIntent().getIntExtra("weight", 0);
        }
    }

    @Override
    protected final void initViews() {
        titleText.setText("健康档案");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        JRulerView heightRuler = find(R.id.act_select_height_weight_ruler_height);
        JRulerView weightRuler = find(R.id.act_select_height_weight_ruler_weight);

        weightText = find(R.id.act_select_height_weight_tv_weight);
        heightText = find(R.id.act_select_height_weight_tv_height);
        bmiText = find(R.id.act_select_height_weight_tv_bmi);
        bmiStatusText = find(R.id.act_select_height_weight_tv_bmi_status);
        tipsText = find(R.id.act_select_height_weight_tv_bmi_tips);

        click(R.id.act_select_height_weight_tv_confirm);

        // Positions each ruler only when a starting value was passed, before the callbacks are
        // attached.
        if (height != 0) {
            heightRuler.setCurrentScale(height);
        }
        if (weight != 0) {
            weightRuler.setCurrentScale(weight);
        }


        heightRuler.setCallback(new JRulerView.Callback() {
            @Override
            public void onValueChange(int selectedValue) {
                heightText.setText(String.valueOf(selectedValue) + "cm");
                height = selectedValue;
                // BMI is kg divided by height in metres squared. For example, 170 cm and 65 kg
                // give 65 / 1.7² = 65 / 2.89 ≈ 22.49, which is 标准. A weight still at 0 gives 0,
                // which shows 偏瘦.
                double bmi = weight / (Math.pow(height / 100., 2));
                bmiText.setText(String.format("%.2f", bmi));
                String bmiStatus;
                String bmiTips;
                // Bands: below 18.5 is 偏瘦, up to 23.9 is 标准, up to 27.9 is 超重, and anything higher
                // is 肥胖.
                if (bmi < 18.5) {
                    bmiStatus = "偏瘦";
                    bmiTips = "适当进补，谨慎减肥";
                } else if (bmi <= 23.9) {
                    bmiStatus = "标准";
                    bmiTips = "继续保持";
                } else if (bmi <= 27.9) {
                    bmiStatus = "超重";
                    bmiTips = "适度减肥，提高运动";
                } else {
                    bmiStatus = "肥胖";
                    bmiTips = "一定要减肥范围了";
                }
                bmiStatusText.setText(bmiStatus);
                tipsText.setText(bmiTips);
            }

            @Override
            public void onStartScroll() {

            }

            @Override
            public void onStopScroll() {

            }
        });
        weightRuler.setCallback(new JRulerView.Callback() {
            @Override
            public void onValueChange(int selectedValue) {
                weightText.setText(String.valueOf(selectedValue) + "kg");
                weight = selectedValue;
                // Uses the new weight with the last height set, either from the intent or from the
                // height ruler.
                double bmi = weight / (Math.pow(height / 100., 2));
                bmiText.setText(String.format("%.2f", bmi));
                String bmiStatus;
                String bmiTips;
                if (bmi < 18.5) {
                    bmiStatus = "偏瘦";
                    bmiTips = "适当进补，谨慎减肥";
                } else if (bmi <= 23.9) {
                    bmiStatus = "标准";
                    bmiTips = "继续保持";
                } else if (bmi <= 27.9) {
                    bmiStatus = "超重";
                    bmiTips = "适度减肥，提高运动";
                } else {
                    bmiStatus = "肥胖";
                    bmiTips = "一定要减肥范围了";
                }
                bmiStatusText.setText(bmiStatus);
                tipsText.setText(bmiTips);
            }

            @Override
            public void onStartScroll() {

            }

            @Override
            public void onStopScroll() {

            }
        });
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.act_select_height_weight_tv_confirm:
                // Height is checked before weight, so only one toast shows even when both are 0.
                if (height == 0) {
                    showToast("身高不能为0");
                } else if (weight == 0) {
                    showToast("体重不能为0");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("height", height);
                    intent.putExtra("weight", weight);
                    // Returns both values as int extras under the same keys the screen read on
                    // start.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
