/*
 * A fragment with no view that starts activities for result and passes each result to the callback
 * stored under its request code, then drops that entry. Each lifecycle override calls super first
 * and then forwards the event to VdsAgent.
 */
package com.ixvivel.libs.tools.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class ResultFragment extends Fragment {
    private SparseArray<ActivityResultHelper.ResultCallback> callbacks = new SparseArray<ActivityResultHelper.ResultCallback>();

    /**
     * Retaining the instance keeps the callbacks map alive when the host activity is recreated, so
     * a result that arrives after a rotation still finds its callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保留实例
        setRetainInstance(true);
    }

    public void startForResult(Intent intent, int requestCode, ActivityResultHelper.ResultCallback callback) {
        // Starting again with the same request code replaces the earlier callback, so only the
        // latest one is told about the result.
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHelper.ResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            // Any result code other than RESULT_OK, including RESULT_FIRST_USER and other custom
            // codes, is reported as a cancel.
            if (resultCode == Activity.RESULT_OK) {
                callback.onResultOK(requestCode, data);
            } else {
                callback.onResultCancel(requestCode);
            }
        }
        // Removal runs even when no callback was found, so each registration is answered at most
        // once.
        callbacks.remove(requestCode);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
