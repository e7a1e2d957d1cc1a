package com.ts.zys.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已授权则直接回调，否则通过一个无界面的 Fragment 申请，按结果回调。
 * title 是要用权限的功能名（拍照、语音功能…）。
 */
public class PermissionUtils {

    /** onGuarantee: 权限已有；onFinish: 全部授权，可以继续；onDeny: 被拒绝 */
    public interface PermissionCallback {
        void onFinish();

        void onDeny();

        void onGuarantee();
    }

    /** 结果为 0 表示已授权 */
    public interface PermissionResultListener {
        void onResult(int result);
    }

    /** 授权后继续 */
    public interface PermissionGrantedListener {
        void onGranted();
    }

    public static void hiPermissionCamera(Activity activity, String title, PermissionCallback callback) {
        // Both permissions must be granted. Denying either one fails the whole request.
        request(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                callback);
    }

    public static void hiPermissionCamera(Activity activity, String title, PermissionResultListener listener) {
        hiPermissionCamera(activity, title, wrap(listener));
    }

    public static void hiPermissionCamera(Activity activity, String title, PermissionGrantedListener listener) {
        hiPermissionCamera(activity, title, wrap(listener));
    }

    public static void hiPermissionSelectPicture(Activity activity, String title, PermissionCallback callback) {
        request(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, callback);
    }

    public static void hiPermissionSelectPicture(Activity activity, String title, PermissionResultListener listener) {
        hiPermissionSelectPicture(activity, title, wrap(listener));
    }

    public static void hiPermissionSelectPicture(Activity activity, String title,
                                                 PermissionGrantedListener listener) {
        hiPermissionSelectPicture(activity, title, wrap(listener));
    }

    /** 被拒绝时显示返回的设置提示框 */
    public static PermissionSettingDialog hiPermissionRecordAudio(Activity activity, String title, final PermissionCallback callback) {
        // Created before the request and returned, so the caller can dismiss it later.
        final PermissionSettingDialog settingDialog = new PermissionSettingDialog(activity, title);
        request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onDeny() {
                // The settings dialog appears before the caller's onDeny runs.
                settingDialog.show();
                callback.onDeny();
            }

            @Override
            public void onGuarantee() {
                callback.onGuarantee();
            }
        });
        return settingDialog;
    }

    public static void hiPermissionRecordAudio(Activity activity, String title, PermissionGrantedListener listener) {
        hiPermissionRecordAudio(activity, title, wrap(listener));
    }

    public static void hiPermissionLocation(Activity activity, String title, PermissionCallback callback) {
        request(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, callback);
    }

    private static PermissionCallback wrap(final PermissionResultListener listener) {
        return new PermissionCallback() {
            @Override
            public void onFinish() {
                // 0 means granted and -1 means denied. onGuarantee is ignored because onFinish
                // follows it.
                listener.onResult(0);
            }

            @Override
            public void onDeny() {
                listener.onResult(-1);
            }

            @Override
            public void onGuarantee() {
            }
        };
    }

    private static PermissionCallback wrap(final PermissionGrantedListener listener) {
        return new PermissionCallback() {
            @Override
            public void onFinish() {
                listener.onGranted();
            }

            // For this listener type, a denial passes silently.
            @Override
            public void onDeny() {
            }

            @Override
            public void onGuarantee() {
            }
        };
    }

    private static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        // Only the permissions not already held are asked for.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            // onGuarantee then onFinish is the same order the fragment uses on grant, so adapters
            // may ignore onGuarantee.
            callback.onGuarantee();
            callback.onFinish();
            return;
        }
        // Below API 23 there is no runtime request, so a missing permission counts as a denial. A
        // finishing activity cannot add the fragment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.isFinishing()) {
            callback.onDeny();
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // The fragment has no view and is only tagged. Allowing state loss lets the request start
        // even after the state has been saved.
        fm.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    /** 申请权限并接收结果，回调后移除自己 */
    public static class RequestFragment extends Fragment {
        static final String TAG = "permission_request";
        private static final int REQUEST_CODE = 0x5a5;

        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 进程重建后没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Runs in onCreate, so the fields set before the add are already in place.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // Results with any other request code are ignored.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // An empty result array means the request was interrupted, and it counts as denied.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            PermissionCallback cb = callback;
            // Cleared before calling out, so a repeated result cannot fire the callback twice.
            callback = null;
            // Removed before the callback runs, so the callback can start a new request without
            // this fragment still attached.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                cb.onGuarantee();
                cb.onFinish();
            } else {
                cb.onDeny();
            }
        }
    }
}
