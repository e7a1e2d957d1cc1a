/*
 * Edits either the nickname or the ID card number of the current user, chosen by the "from" extra.
 * Confirming posts the trimmed input to the user-info save endpoint as task 0. On reply, the
 * response text is stored as the user code. The edited value is written to both the in-memory user
 * info and the cache, and the screen closes with RESULT_OK.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.views.ClearEditText;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 修改昵称和身份证信息界面
 * 
 */
public class UpdateNickAndIDCardActivity extends BaseActivity {

    /**
     * 从那个页面跳转过来的判断，1为修改昵称，2为修改身份证信息
     */
    private int fromType = -1;
    
    private ClearEditText contentInput;
    
    private String inputText = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_update_nick_layout);
		initView();
	}

	@Override
	protected final void initTitle() {
	    titleRightIcon.setVisibility(View.INVISIBLE);
	    // Any value other than 1 or 2 leaves the title unchanged. Any value other than 1 is later
	    // saved as an ID card.
	    fromType = getIntent().getIntExtra("from", -1);
	    if (fromType == 1) {
	        titleText.setText("修改昵称");
	    } else if (fromType == 2) {
	        titleText.setText("修改身份证");
	    }
	}

    @Override
    protected final void initData() {
        
    }

	@Override
	protected final void onViewClick(int resId) {
	    super.onViewClick(resId);
        switch (resId) {
            case R.id.act_update_userinfo_comfirm:// 确认
                inputText = contentInput.getText().toString().trim();
                // Input made only of spaces trims to empty and is refused.
                if (TextUtils.isEmpty(inputText)) {
                    showToast("请输入修改内容");
                    return;
                }

                // requestingFlags[0] blocks a second submit while one is pending.
                if (requestingFlags[0]) {
                    showToast("正在提交...");
                    return;
                }
                requestingFlags[0] = true;
                showLoading();
                HttpParams params = new HttpParams();
                if (application.loggedIn) {
                    params.put("uid", application.userInfo.uid);
                } else {
                    params.put("uid", "0");
                }
                // Only fromType 1 sends "nick". Every other value, including the default -1, sends
                // "identity_card".
                if (fromType == 1) {
                    params.put("nick", inputText);
                } else {
                    params.put("identity_card", inputText);
                }
                HttpClient2.post("https://api.example/v8/center/userinfo_save", params, 0, this);
                break;

            default:
                break;
        }
	}
	
	@Override
    protected final void handleJson(int tastId, String result) {
        super.handleJson(tastId, result);
        switch (tastId) {
        case 0:
            // The whole response body is kept as the user code; no field is parsed out of it.
            application.userInfo.userCode = result;
            cacheHelper.setStringData("userCode", result);
            // inputText still holds the value that was sent, because the confirm handler set it
            // before posting.
            if (fromType == 1) {
                application.userInfo.nickname = inputText;
                cacheHelper.setStringData("uname", inputText);
            } else {
                application.userInfo.identityCard = inputText;
                cacheHelper.setStringData("identity_card", inputText);
            }
            // Hands RESULT_OK back to the screen that started this one, then closes.
            setResult(RESULT_OK);
            finish();
            break;

        default:
            break;
        }
    }

	private void initView() {
        contentInput = (ClearEditText) findViewById(R.id.act_update_content);
        findViewById(R.id.act_update_userinfo_comfirm).setOnClickListener(this);
	}

}
