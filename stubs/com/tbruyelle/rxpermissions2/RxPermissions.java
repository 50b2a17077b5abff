// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2, not served). request(permissions...) emits one
// Boolean: true when every permission is granted. Permissions not yet granted are asked for through a headless
// fragment added to the activity, whose onRequestPermissionsResult gives the answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

@SuppressWarnings("deprecation")
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true when all permissions are granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) missing.add(permission);
        }
        if (missing.isEmpty()) return Observable.just(true);
        return Observable.defer(() -> {
            PermissionsFragment fragment = fragment();
            PublishSubject<Boolean> subject = PublishSubject.create();
            fragment.pending = subject;
            fragment.requestPermissions(missing.toArray(new String[0]), 42);
            return subject;
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /** The headless fragment that asks and receives the answer. */
    public static class PermissionsFragment extends Fragment {
        PublishSubject<Boolean> pending;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (pending == null) return;
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            PublishSubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
