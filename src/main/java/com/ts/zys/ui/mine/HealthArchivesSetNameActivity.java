package com.ts.zys.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.libs.views.ClearEditText;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * Edits a health-archive name. The caller's "name" extra pre-fills the field and NameInputFilter
 * filters what is typed. Confirming returns the trimmed, non-empty text as the "name" extra with
 * result code -1 (Activity.RESULT_OK).
 */
public class HealthArchivesSetNameActivity extends BaseActivity {
    private ClearEditText nameEdit;
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_update_nick_layout);
        // initListeners reads name to pre-fill the field, so initData must already have run by
        // this point.
        initListeners();
    }

    @Override
    protected final void initData() {
        if (getIntent() != null) {
            // getStringExtra returns null when the caller sent no "name", and setText then shows
            // an empty field.
            this.name = getIntent().getStringExtra("name");
        }
    }

    @Override
    protected final void initViews() {
        this.titleRightIcon.setVisibility(4);
        this.titleText.setText("填写名字");
    }

    @Override
    protected final void initListeners() {
        this.nameEdit = (ClearEditText) find(R.id.act_update_content);
        ((TextView) find(R.id.act_update_nick_tips)).setText("填写健康档案名字");
        click(R.id.act_update_userinfo_comfirm);
        this.nameEdit.setHint("请输入中文名字");
        this.nameEdit.setText(this.name);
        // The cursor is placed after the pre-filled text.
        this.nameEdit.setSelection(this.nameEdit.getText().length());
        this.nameEdit.setFilters(new InputFilter[]{new NameInputFilter(this)});
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_update_userinfo_comfirm) {
            // The text is trimmed first, so input made only of spaces counts as empty.
            String nick = this.nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nick)) {
                showToast("名字不能为空！");
                return;
            }
            Intent data = new Intent();
            data.putExtra("name", nick);
            setResult(-1, data);
            finish();
        }
    }
}
