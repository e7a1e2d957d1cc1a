/*
 * Collects a symptom or disease description, typed or dictated, and opens a related-question list
 * for it. initData reads the mode, department id and title from the intent, and onCreate uses the
 * mode to pick the hint. The title's right text acts as the search action. Voice input builds the
 * speech helper and synthesizer on first use, then opens a dictation dialog with request code 200,
 * and onActivityResult appends the returned text.
 */
package com.ts.zys.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.speech.SpeechSynthesizer;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.speech.SpeechCallback;
import com.ts.zys.utils.speech.SpeechConstants;
import com.ts.zys.utils.speech.SpeechHelper;

/**
 * 关键字搜索
 */
public class KeywordsInputActivity extends BaseActivity {

	private EditText keywordInput;
	private Button voiceButton;
	private Button clearButton;
	private String deptId = "";
	
	protected SpeechHelper speechHelper;
	protected SpeechSynthesizer speechSynthesizer;
	private long lastVoiceClickTime;
	
	/**
	 * Mode from the intent: 1 for symptoms and 2 for diseases. It picks the hint and the
	 * empty-input toast, and it is forwarded as type.
	 */
	private int inputType;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.keyword_input_main);
		keywordInput = (EditText) findViewById(R.id.keyword_input);
		voiceButton = (Button) findViewById(R.id.voice_input_button);
		clearButton = (Button) findViewById(R.id.clear_button);
		voiceButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// inputType must already be set by initData here; any value other than 1 or 2 leaves the
		// layout's own hint.
		if (inputType == 1) {
			keywordInput.setHint("只要描述症状，医生即可诊断出疾病\n（如：头痛、身体冒虚汗等）");
		} else if (inputType == 2) {
			keywordInput.setHint("输入疾病，让权威专家告诉你用药或治疗方案\n（如：感冒了吃什么药好呢）");
		}
	}
	
	@Override
	protected final void initData() {
		deptId = getIntent().getStringExtra("dept_id");
		inputType = getIntent().getIntExtra("from", 0);
		title = getIntent().getStringExtra("title");
	}
	
	@Override
	protected final void initTitle() {
		titleText.setText(title);
		titleLeftIcon.setImageResource(R.drawable.menu);
		showRightText("搜索");
	}
	
	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.title_iv_left:
			finish();
			ActivityTransition.slideOut(this);
			break;
		case R.id.title_tv_right:
			String keywords = keywordInput.getText().toString();
			// Blank input is rejected, and modes other than 1 and 2 get no toast; non-blank text
			// is forwarded untrimmed.
			if (TextUtils.isEmpty(keywords.trim())) {
				if(inputType==1){
					showToast("请描述疾病或症状");
				} else if(inputType==2){
					showToast("请输入疾病或症状");
				}
				break;
			} 
			Intent intent = new Intent(KeywordsInputActivity.this, RelatedQuestionListActivity.class);
			intent.putExtra("keywords", keywords);
			intent.putExtra("dept_id", deptId);
			intent.putExtra("type", inputType);
			startActivity(intent);
			ActivityTransition.slideIn(this);
			break;
		case R.id.voice_input_button:
			startVoiceInput();
			break;
		case R.id.clear_button:
			keywordInput.setText("");
			break;
		}
	}

	protected final void startVoiceInput() {
		// 忽略 300 毫秒内的重复点击
		if (System.currentTimeMillis() - lastVoiceClickTime < 300L) {
			return;
		}
		lastVoiceClickTime = System.currentTimeMillis();
		// On first use, or when the helper is not yet initialized, new objects are built and this
		// click does not open the dialog; speechInitListener.onSuccess opens it instead.
		if (speechSynthesizer == null || speechHelper == null || !speechHelper.isInitialized()) {
			speechHelper = new SpeechHelper(KeywordsInputActivity.this, speechInitListener);
			speechSynthesizer = new SpeechSynthesizer(KeywordsInputActivity.this, speechHelper);
		} else {
			// Stops any speech in progress so it does not overlap the dictation.
			speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
			this.startActivityForResult(new Intent(this, SpeechDialog.class), 200);
		}
	}

	private SpeechCallback speechInitListener = new SpeechCallback() {
		@Override
		public void onSuccess() {
			startActivityForResult(new Intent(KeywordsInputActivity.this,
					SpeechDialog.class), 200);
		}

		@Override
		public void onError() {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (200 == requestCode && RESULT_OK == resultCode) {
			// Dictated text is appended and the cursor moved to the end, so several dictations
			// build one query.
			keywordInput.append(data.getStringExtra("result"));
			keywordInput.setSelection(keywordInput.length());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The synthesizer exists only after voice input has been used, hence the null check.
		if (speechSynthesizer != null) {
			speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
			speechSynthesizer.destory();
		}
	}
}
