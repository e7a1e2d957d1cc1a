package com.albetor.sdk.proxy;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread; WebView requests are intercepted on another thread.
 */
final class MainThreadRunner {

	/**
	 * Bound to the main looper at class load, so tasks posted from any thread run on the main
	 * thread.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private MainThreadRunner() {
	}

	static void post(Runnable task) {
		HANDLER.post(task);
	}
}
