/*
 * Shows a square, title-less popup that drives one speech-recognition session. onCreate sizes the
 * window, binds the views, and creates the recognizer with initListener. Clicks on the action
 * button start or stop listening through recognizerListener, and the close button stops listening
 * and closes the popup. onStop cancels any session in progress, and onDestroy releases the
 * recognizer.
 */
package com.ts.zys.ui.ifly;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechRecognizer;
import com.ts.zys.R;

public final class SpeechDialog extends Activity implements View.OnClickListener{
	private final String TAG = SpeechDialog.class.getSimpleName();
	private Button closeButton;
	TextView titleText;
	TextView statusText;
	ImageView iconView;
	Button actionButton;
	ProgressBar progressBar;
	SpeechRecognizer recognizer;
	StringBuilder resultBuilder;
	Handler handler = new ResultHandler(this);
	RecognizerListener recognizerListener = new RecognizerCallback(this);
	
	int[] iconIds = new int[] {
            2130837923,
            2130837924,
            2130837925,
            2130837926,
            2130837927 };
	private InitListener initListener = new InitCallback(this);
	
	@Override
	public final void onClick(final View v) {
		if (v == actionButton) {
			// The button's current label picks the action: "重试" starts a new session and "说完了"
			// ends the current one. A click under any other label does nothing.
			if (actionButton.getText().equals("重试")) {
				recognizer.startListening(recognizerListener);
			} else if (actionButton.getText().equals("说完了")) {
				recognizer.stopListening(recognizerListener);
			}
		} else if (v == closeButton) {
			// Listening is stopped before finish(), so no session is still open while the activity
			// tears down.
			recognizer.stopListening(recognizerListener);
			finish();
		}
		
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or the
		// window will not accept it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);     
		final Window window = getWindow();
        window.setFormat(1);
        // Colour 0 is fully transparent, so only the layout's own background shows around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(0));
		super.onCreate(savedInstanceState);
		setContentView(2130903230);
		final WindowManager wm = getWindowManager();
		// The popup takes 90% of the display width, for example 972 px on a 1080 px wide screen.
		int width = (int) (wm.getDefaultDisplay().getWidth() * 0.9);
		final WindowManager.LayoutParams p = window.getAttributes(); 
        p.width = width;
        // The height is set to the same value as the width, which makes the window square.
        p.height = width; 
        window.setAttributes(p); 
		titleText = (TextView) findViewById(R.id.popup_title_text);
        iconView = (ImageView) findViewById(R.id.popup_icon_image);
        statusText = (TextView) findViewById(R.id.popup_status_text);
        actionButton = (Button) findViewById(R.id.popup_left_action);
        closeButton = (Button) findViewById(R.id.popup_right_action);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.popup_iat_progressbar);
        resultBuilder = new StringBuilder();
        // The recognizer is built last, after every view it might update through the listeners has
        // been bound.
        recognizer = new SpeechRecognizer(this, initListener);
	}
	@Override
    protected final void onDestroy() {
        super.onDestroy();
        // Frees the recognizer engine. After this, no start, stop or cancel call may be made on
        // it.
        recognizer.destory();
    }
	@Override
    protected final void onStop() {
        super.onStop();
        // Any recognition still running is cancelled when the screen goes out of view; the
        // recogniser itself is released in onDestroy, so retry still works after returning.
        recognizer.cancel(recognizerListener);
    }
}
