package com.ixvivel.libs.tools.activityresult;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * 不用重写 onActivityResult 的 startActivityForResult：结果经由挂在 Activity 上的 ResultFragment 回调
 * <pre>
 * ActivityResultHelper.with(activity).startForResult(LoginActivity.class, listener);
 * </pre>
 */
public class ActivityResultHelper {
    /**
     * One ResultFragment per activity is looked up by this tag, so every helper on the same
     * activity shares it.
     */
    private static final String TAG = "jky_activity_result_fragment";
    /** 未指定 requestCode 时依次使用，保持在 Fragment 允许的 16 位内 */
    private static int nextRequestCode = 0x100;

    private final Activity activity;
    /**
     * -1 means unset. Any negative value makes startForResult take the next automatic code.
     */
    private int requestCode = -1;

    /** RESULT_OK 时 onResultOK，其余 onResultCancel */
    public interface ResultCallback {
        void onResultOK(int requestCode, Intent data);

        void onResultCancel(int requestCode);
    }

    /** 收到任何结果 */
    public interface OnResultListener {
        void onResult(int resultCode, Intent data);
    }

    private ActivityResultHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityResultHelper with(Activity activity) {
        return new ActivityResultHelper(activity);
    }

    public static ActivityResultHelper with(android.app.Fragment fragment) {
        // Call only while the fragment is attached. Otherwise getActivity() is null and starting
        // fails.
        return new ActivityResultHelper(fragment.getActivity());
    }

    public static ActivityResultHelper with(android.support.v4.app.Fragment fragment) {
        return new ActivityResultHelper(fragment.getActivity());
    }

    public ActivityResultHelper setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void startForResult(Class<?> target, ResultCallback callback) {
        startForResult(new Intent(activity, target), callback);
    }

    public void startForResult(Class<?> target, OnResultListener listener) {
        startForResult(new Intent(activity, target), listener);
    }

    public void startForResult(Intent intent, final OnResultListener listener) {
        startForResult(intent, new ResultCallback() {
            @Override
            public void onResultOK(int requestCode, Intent data) {
                listener.onResult(Activity.RESULT_OK, data);
            }

            @Override
            public void onResultCancel(int requestCode) {
                // The listener always gets RESULT_CANCELED with null data here, whatever the real
                // result code was.
                listener.onResult(Activity.RESULT_CANCELED, null);
            }
        });
    }

    public void startForResult(Intent intent, ResultCallback callback) {
        // An explicit code is reused for every start on this helper.
        int code = requestCode;
        if (code < 0) {
            // Automatic codes run 0x100, 0x101 … 0xFFFF, then wrap back to 0x100. Values below
            // 0x100 are never picked automatically.
            code = nextRequestCode;
            nextRequestCode = nextRequestCode >= 0xFFFF ? 0x100 : nextRequestCode + 1;
        }
        getResultFragment().startForResult(intent, code, callback);
    }

    private ResultFragment getResultFragment() {
        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // Allowing state loss lets the fragment be added even after onSaveInstanceState.
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before startForResult. It also makes a
            // second call in the same frame find it by tag instead of adding another.
            manager.executePendingTransactions();
        }
        return fragment;
    }
}
