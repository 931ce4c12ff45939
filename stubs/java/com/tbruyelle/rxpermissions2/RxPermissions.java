// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by the registry):
// request(...) emits true once every permission is granted. Permissions already granted are
// answered at once; the rest are asked from the user through a headless fragment added to the
// activity, and the answer is emitted when the system dialog returns.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissionsRequest";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // Before Android 6 permissions are granted at install time and cannot be asked for.
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                emitter.onNext(missing.isEmpty());
                emitter.onComplete();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.mPermissions = missing.toArray(new String[0]);
            fragment.mEmitter = emitter;
            mActivity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        });
    }

    /** Asks for the permissions when added and removes itself once the answer came back. */
    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        ObservableEmitter<Boolean> mEmitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mEmitter == null) {
                // Recreated by the system after the request's subscriber is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (mEmitter != null) {
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                mEmitter.onNext(granted);
                mEmitter.onComplete();
                mEmitter = null;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
