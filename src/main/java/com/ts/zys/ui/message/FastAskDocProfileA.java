package com.ts.zys.ui.message;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixvivel.libs.views.TitleView;
import com.ts.zys.BaseWhiteActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import java.text.DecimalFormat;

/**
 * 医生的极速咨询主页：咨询价（分），点立即咨询向该医生极速咨询
 */
public class FastAskDocProfileA extends BaseWhiteActivity {

    /**
     * The price is in fen, hundredths of a yuan. The extras are read back by these keys, so the
     * names must match.
     */
    public static void launch(Context context, String doctorId, String appointId, int price, String from) {
        Intent intent = new Intent(context, FastAskDocProfileA.class);
        intent.putExtra("doctor_id", doctorId);
        intent.putExtra("appoint_id", appointId);
        intent.putExtra("price", price);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void setupTitle(TitleView titleView) {
        titleView.addLeftImg().setTitle("医生主页");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.act_fast_ask_doc_profile_a;
    }

    /**
     * Shows the price from the extra. For example, 1990 / 100 gives 19.9, shown as "￥19.9". 2000
     * shows as "￥20", because "#.##" drops trailing zeros. A missing extra shows "￥0".
     */
    @Override
    protected void showLoadingView() {
        ((TextView) find(R.id.act_fast_ask_doc_profile_a_price)).setText(String.format("￥%s",
                new DecimalFormat("#.##").format(getIntent().getIntExtra("price", 0) / 100f)));
        click(R.id.act_fast_ask_doc_profile_a_ask);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void doClickAction(int id) {
        // Keeps the base class's click handling running.
        super.doClickAction(id);
        if (id == R.id.act_fast_ask_doc_profile_a_ask) {
            // Only the doctor id is passed on to fast ask.
            Navigator.toFastAsk(this, getIntent().getStringExtra("doctor_id"));
        }
    }
}
