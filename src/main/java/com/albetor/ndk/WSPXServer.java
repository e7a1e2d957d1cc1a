/*
 * Wraps a native proxy server library in a Java thread. Static methods load and initialize the
 * library, and an instance starts the server on its own thread using settings bytes from a
 * ServerSettings. Later calls push network changes, setting updates, hijack detection and debug
 * logging to the native side. Native code calls back into the static onCallback with a command
 * number, which updates the shared network state, forwards logs to their reporters, answers route
 * queries and records shutdown. The static flags serverShutdown and initialized, and the static
 * MaaCore, are shared by all instances; the notify methods read the settings stored by a start
 * call, so a start must come first.
 */
package com.albetor.ndk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.albetor.sdk.accesslog.AccessLogReporter;
import com.albetor.sdk.core.errorlog.ErrorLogReporter;
import com.albetor.sdk.event.hijack.HijackReporter;
import com.albetor.sdk.proxy.ProxyNetwork;
import com.albetor.sdk.service.MaaCore;
import com.albetor.sdk.util.NativeCallException;
import com.albetor.sdk.util.PrefsUtil;
import com.albetor.sdk.util.SdkStrings;

import java.util.concurrent.atomic.AtomicInteger;

public class WSPXServer extends Thread {
	private static final String LOG_TAG = SdkStrings.decode("");

	/**
	 * serverStatus is -1 before any start; startAsync sets 0, startSync stores waitForStart's 0, 2
	 * or 3, and stopProxy sets 6.
	 */
	private static final int STATUS_UNSTARTED = -1;
	private static final int STATUS_STOP_REQUESTED = 6;
	private static final int DEFAULT_PORT = 9527;

	private static final String EMPTY = "";

	/**
	 * Command numbers that native code passes first to onCallback; the switch there matches the
	 * literal values, not these names.
	 */
	private static final int CALLBACK_SESSION = 0;
	private static final int CALLBACK_QUERY_ROUTE = 1;
	private static final int CALLBACK_ACCESS_LOG = 2;
	private static final int CALLBACK_ERROR_LOG = 3;
	private static final int CALLBACK_STATUS = 4;
	private static final int CALLBACK_HIJACK = 5;
	private static final int CALLBACK_STOP = 6;
	private static final int CALLBACK_URL_ROUTE = 7;

	private static int STATE_CONNECTING = 2;
	private static int STATE_CONNECTED = 3;
	private static int STATE_STOPPING = 4;
	private static int STATE_STOPPED = 5;

	/**
	 * Replaced by every constructor call and read by all static callbacks, so a server must be
	 * constructed before native code calls back.
	 */
	private static MaaCore service;
	private static String accessLogPath = EMPTY;
	private static int cachedMode;
	/**
	 * Last network state reported by native code, -1 until the first report; waitForStart treats
	 * any positive value as a successful start.
	 */
	private static final AtomicInteger networkState = new AtomicInteger(-1);
	/**
	 * Set when native code reports shutdown and never cleared here; afterwards the start, stop,
	 * notify and setting methods return early, with 5, false or -1 where they return a value.
	 */
	private static boolean serverShutdown;
	/**
	 * True only after loadNativeLibrary succeeds; stopProxy, startDetection and setDebugLog do
	 * nothing without it.
	 */
	private static boolean initialized;
	private AtomicInteger serverStatus;
	/**
	 * Source of the settings bytes for startServer and the notify calls; null until a start method
	 * stores it.
	 */
	private ServerSettings settingsProvider;

	private static native int init(int mode, boolean logEnabled, String storedValue, String filesDir);

	private native void setAccessLogPath(String path);

	private native void setBypassRemoteProxy(boolean bypass);

	private native void setCompressionType(int type);

	private native void setDebugLogSettings(int level, String logPath);

	private native void startHijackDetection(String[] hosts);

	private native int startServer(byte[] settings);

	private native int stopServer();

	private native int notifyNetworkChange(byte[] settings);

	private native int notifyUpdateSettings(byte[] settings);

	private static native String getVersion();

	private static native String getABI();

	public static int getNetworkState() {
		return networkState.get();
	}

	public static String getDefaultName() {
		return EMPTY;
	}

	/**
	 * Any Throwable, including UnsatisfiedLinkError when the library isn't linked, becomes a
	 * NativeCallException, so callers handle one checked type.
	 */
	public static String queryVersion() throws NativeCallException {
		try {
			return getVersion();
		} catch (Throwable e) {
			throw new NativeCallException("getVersion", e);
		}
	}

	public static String queryAbi() throws NativeCallException {
		try {
			return getABI();
		} catch (Throwable e) {
			throw new NativeCallException("", e);
		}
	}

	/**
	 * Returns 0 on success, -1 when the library can't be linked and -2 on any other failure; only
	 * success sets initialized.
	 */
	public static int loadNativeLibrary(Context context) {
		try {
			ServerSettings.loadLibrary(context, EMPTY);
			initialized = true;
			return 0;
		} catch (UnsatisfiedLinkError e) {
			Log.e(LOG_TAG, "please copy libcom.maa.wspxld.so to your libs", e);
			return -1;
		} catch (Throwable e2) {
			Log.e(LOG_TAG, "unable to loadLibrary libcom.maa.wspxld.so", e2);
			return -2;
		}
	}

	public WSPXServer(MaaCore core) {
		service = core;
		this.serverStatus = new AtomicInteger(-1);
	}

	/**
	 * Passes mode 6, the stored preference value as a string and the app's files directory to
	 * native init; after shutdown it returns -1 without calling native code.
	 */
	public static int initServer(Context context, boolean logEnabled) throws NativeCallException {
		if (serverShutdown) {
			return -1;
		}
		try {
			return init(6, logEnabled, new StringBuilder(String.valueOf(PrefsUtil.getStoredValue(context))).append("").toString(),
					context.getFilesDir().getAbsolutePath());
		} catch (Throwable e) {
			Log.e(LOG_TAG, "WSPX init error", e);
			throw new NativeCallException("init", e);
		}
	}

	/**
	 * Only status 0 counts as running: startAsync sets it at once, startSync only when
	 * waitForStart saw a positive network state.
	 */
	public final boolean isRunning() {
		return this.serverStatus.get() == 0;
	}

	public final void setBypass(boolean enable) throws NativeCallException {
		if (serverShutdown) {
			return;
		}
		boolean bypass;
		// The native flag is the inverse of the argument: enable true sends bypass false, and
		// enable false sends bypass true.
		if (enable) {
			bypass = false;
		} else {
			bypass = true;
		}
		try {
			setBypassRemoteProxy(bypass);
		} catch (Throwable e) {
			throw new NativeCallException("setBypassRemoteProxy", e);
		}
	}

	private void setCompression(int level) throws NativeCallException {
		if (serverShutdown) {
			return;
		}
		try {
			setCompressionType(level);
		} catch (Throwable e) {
			throw new NativeCallException("setBypassRemoteProxy", e);
		}
	}

	// Called from native code
	public static int onCallback(int command, int netState, int code, String log, String url) {
		// Dispatches on the command: 0 stores the state, 1 maps the network type, 2, 3 and 5
		// forward non-empty logs to the access, error and hijack reporters, 4 does nothing, 6
		// marks shutdown, 7 resolves a route; unknown commands return 0.
		switch (command) {
		case 0:
			(new Object[1])[0] = Integer.valueOf(netState);
			// Comparing first means repeated reports of the same state don't call
			// onNetworkStateChanged again.
			if (netState != networkState.get()) {
				networkState.set(netState);
				service.onNetworkStateChanged();
			}
			return 0;
		case 1:
			int ret = ProxyNetwork.getNetworkType();
			(new Object[1])[0] = Integer.valueOf(ret);
			return mapResult(ret);
		case 2:
			if (!TextUtils.isEmpty(log)) {
				(new Object[1])[0] = log;
				AccessLogReporter.getInstance().report(log);
			}
			return 0;
		case 3:
			// The core hears of the error even when no log text came with it.
			service.onServerError();
			if (!TextUtils.isEmpty(log)) {
				(new Object[1])[0] = log;
				ErrorLogReporter.getInstance().report(log);
			}
			return 0;
		case 4:
			(new Object[1])[0] = Integer.valueOf(netState);
			return 0;
		case 5:
			(new Object[1])[0] = log;
			if (!TextUtils.isEmpty(log)) {
				HijackReporter.report(log, url);
			}
			return 0;
		case 6:
			// The flag is set before the core is notified, so anything the core calls back into
			// here already sees shutdown and returns early.
			serverShutdown = true;
			service.onServerShutdown();
			return 0;
		case 7:
			// The log and netState arguments are reused as resolveRoute's sender and mode.
			int result = resolveRoute(url, log, netState);
			(new Object[1])[0] = Integer.valueOf(result);
			return result;
		default:
			return 0;
		}
	}

	private static int resolveRoute(String url, String sender, int mode) {
		// skip stays true, meaning the core's queryRoute decides, unless the host equals the
		// literal host or the configured auth server's host; those return 0.
		boolean skip = true;
		if (!url.equals("auth.vendor.example")) {
			String authUrl = service.getConfig().authServer.getUrl();
			// An empty auth URL matches nothing, so every host but the literal goes to queryRoute;
			// for example, with an auth URL on host h, a query for h returns 0.
			if (!TextUtils.isEmpty(authUrl) && url.equals(Uri.parse(authUrl).getHost())) {
				skip = false;
			}
		} else {
			skip = false;
		}
		int result = 0;
		if (skip) {
			result = service.queryRoute(url, sender, mode);
		} else {
			(new Object[1])[0] = url;
		}
		(new Object[1])[0] = Integer.valueOf(result);
		return result;
	}

	/**
	 * Same steps as command 6 in onCallback.
	 */
	private static int onShutdown() {
		serverShutdown = true;
		service.onServerShutdown();
		return 0;
	}

	/**
	 * Same steps as command 3 in onCallback.
	 */
	private static int onReportEvent(String log) {
		service.onServerError();
		if (!TextUtils.isEmpty(log)) {
			(new Object[1])[0] = log;
			ErrorLogReporter.getInstance().report(log);
		}
		return 0;
	}

	private static int onRecordLog(String log) {
		if (!TextUtils.isEmpty(log)) {
			(new Object[1])[0] = log;
			AccessLogReporter.getInstance().report(log);
		}
		return 0;
	}

	private static int logCode(int code) {
		(new Object[1])[0] = Integer.valueOf(code);
		return 0;
	}

	/**
	 * Same state handling as command 0 in onCallback.
	 */
	private static int onNetworkState(int state) {
		(new Object[1])[0] = Integer.valueOf(state);
		if (state != networkState.get()) {
			networkState.set(state);
			service.onNetworkStateChanged();
		}
		return 0;
	}

	private static int recordAccess(String log, String url) {
		(new Object[1])[0] = log;
		if (!TextUtils.isEmpty(log)) {
			HijackReporter.report(log, url);
		}
		return 0;
	}

	/**
	 * Passes 1 and 2 through and maps every other network type to 0; for example, 3 or -1 both
	 * return 0.
	 */
	private static int mapResult(int result) {
		(new Object[1])[0] = Integer.valueOf(result);
		switch (result) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 0;
		default:
			return 0;
		}
	}

	/**
	 * Runs on the thread started by startSync or startAsync; with null settings it returns at
	 * once, so the thread ends and waitForStart reports 2. Otherwise the native error code goes to
	 * the core when startServer returns, and an exception is only logged, skipping
	 * onServerStartResult.
	 */
	@Override
	public void run() {
		byte[] param = this.settingsProvider.getBytes();
		if (param == null) {
			Log.e(EMPTY, "settings is null, cancel start server");
			return;
		}
		try {
			int errorCode = startServer(param);
			Log.w(LOG_TAG, new StringBuilder(EMPTY).append(errorCode).toString());
			this.serverStatus.set(errorCode == 0 ? -1 : 2);
			service.onServerStartResult(errorCode);
		} catch (Throwable e) {
			Log.e(LOG_TAG, "call startServer", e);
		}
	}

	/**
	 * A status other than -1 means a start already happened, and that status is returned instead
	 * of starting the thread again.
	 */
	public final int startSync(ServerSettings settings, long timeoutMS) {
		if (serverShutdown) {
			return 5;
		}
		if (this.serverStatus.get() != -1) {
			Log.w(LOG_TAG, "startSync: already started");
			return this.serverStatus.get();
		}
		this.settingsProvider = settings;
		start();
		int result = waitForStart(timeoutMS);
		this.serverStatus.set(result);
		return this.serverStatus.get();
	}

	/**
	 * Reports running (0) right after starting the thread without waiting; a failed start shows
	 * only through the core's onServerStartResult.
	 */
	public final int startAsync(ServerSettings settings) {
		if (serverShutdown) {
			return 5;
		}
		if (this.serverStatus.get() != -1) {
			return this.serverStatus.get();
		}
		this.settingsProvider = settings;
		start();
		this.serverStatus.set(0);
		return this.serverStatus.get();
	}

	/**
	 * After a first 10 ms join, polls in 50 ms steps: 2 if the thread has ended or that join was
	 * interrupted, 0 once a positive network state arrives, 3 on timeout.
	 */
	private int waitForStart(long timeoutMS) {
		try {
			join(10);
		} catch (InterruptedException e) {
			return 2;
		}
		// The cast applies before the division; timeoutMS 1000 gives 20 rounds, and anything below
		// 50 gives 0 rounds, so 3 returns right after the first join.
		int count = (int) timeoutMS / 50;
		int i = 0;
		while (i < count) {
			if (!isAlive()) {
				(new Object[1])[0] = Integer.valueOf(i);
				return 2;
			} else if (networkState.get() > 0) {
				return 0;
			} else {
				// An interrupt during a poll is ignored and the round still counts.
				try {
					join(50);
				} catch (InterruptedException e2) {
				}
				i++;
			}
		}
		return 3;
	}

	/**
	 * Acts only with the library loaded, status 0 and no shutdown; status becomes 6 before the
	 * native call, so isRunning is false afterwards even if the call throws.
	 */
	public final void stopProxy() throws NativeCallException {
		if (!initialized || !isRunning()) {
			return;
		}
		if (serverShutdown) {
			return;
		}
		this.serverStatus.set(6);
		try {
			(new Object[1])[0] = Integer.valueOf(stopServer());
		} catch (Throwable e) {
			throw new NativeCallException("stopServer", e);
		}
	}

	/**
	 * Sends the current settings bytes with the change notice; null settings skip the call
	 * silently.
	 */
	public final void onNetworkChanged() throws NativeCallException {
		if (serverShutdown) {
			return;
		}
		byte[] param = this.settingsProvider.getBytes();
		if (param == null) {
			return;
		}
		try {
			notifyNetworkChange(param);
		} catch (Throwable e) {
			throw new NativeCallException("notifyNetworkChange", e);
		}
	}

	/**
	 * True only when native code returns 0; false after shutdown or with null settings.
	 */
	public final boolean updateSettings() throws NativeCallException {
		if (serverShutdown) {
			return false;
		}
		byte[] param = this.settingsProvider.getBytes();
		if (param == null) {
			return false;
		}
		try {
			return notifyUpdateSettings(param) == 0;
		} catch (Throwable e) {
			throw new NativeCallException("notifyUpdateSettings", e);
		}
	}

	/**
	 * Needs the library loaded, no shutdown and status 0; the list goes to native code unchanged.
	 */
	public final void startDetection(String[] whitelist) throws NativeCallException {
		if (!initialized) {
			return;
		}
		if (serverShutdown) {
			return;
		}
		if (!isRunning()) {
			return;
		}
		try {
			startHijackDetection(whitelist);
		} catch (Throwable e) {
			throw new NativeCallException("startHijackDetection", e);
		}
	}

	/**
	 * Needs the library loaded but not a running server.
	 */
	public final void setDebugLog(int level, String logPath) throws NativeCallException {
		if (!initialized) {
			return;
		}
		if (serverShutdown) {
			return;
		}
		try {
			setDebugLogSettings(level, logPath);
		} catch (Throwable e) {
			throw new NativeCallException("setDebugLogSettings", e);
		}
	}
}
