/*
 * Runtime permission helper for support-library activities. request first checks every permission,
 * and if all are granted the listener fires at once. Otherwise it adds a PermissionFragment with
 * no view, which asks the system in onCreate, reports the outcome through the same listener and
 * then removes itself. The listener lives only in the fragment's fields, so a fragment restored
 * after the activity is recreated has none and simply removes itself.
 */
package com.common.helper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：已授权时直接回调，否则通过一个不显示的Fragment申请，结果由PermissionsListener返回。
 */
public class PermissionsHelper {
    private static final String TAG = "PermissionsHelper";
    /**
     * Checked in onRequestPermissionsResult so that results belonging to other requests on the
     * same fragment are ignored.
     */
    private static final int REQUEST_CODE = 0x5e;

    public interface PermissionsListener {
        /**
         * @param success 已授权
         * @param never   被拒绝且选择了不再询问
         */
        void verifyResult(boolean success, boolean never);
    }

    /** 存储权限(读写外部存储) */
    public static void externalPermission(FragmentActivity activity, PermissionsListener listener) {
        request(activity, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void request(FragmentActivity activity, PermissionsListener listener, String... permissions) {
        // One missing permission is enough to ask for the whole set again. For example, write
        // granted but read denied still requests both.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            listener.verifyResult(true, false);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mListener = listener;
        // The fragment is added without a view, and commitAllowingStateLoss lets the request start
        // even when the activity has already saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        private String[] mPermissions;
        private PermissionsListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mListener == null) {// 页面重建后没有回调，直接移除
                remove();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // success starts true only if results exist; an empty result array, which the system
            // delivers when the request is interrupted, counts as a failure.
            boolean success = grantResults.length > 0;
            boolean never = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    // never becomes true when a permission is denied and the rationale flag is
                    // false, which this code treats as the user having chosen not to be asked
                    // again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        never = true;
                    }
                }
            }
            mListener.verifyResult(success, never);
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
