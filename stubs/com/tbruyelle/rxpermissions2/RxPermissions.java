/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions of the RxPermissions library (support
 * library line, RxJava 2), which is not served from Maven Central. Written from the app's callers
 * only (LoadingActivity, HelloFragment, ScanFragment): a small working replacement, not the
 * library's code.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runtime permissions as an Observable. requestEach reports each permission already granted at
 * once; the others are asked for together through a headless fragment of the activity, and their
 * answers are reported when the user has answered. Each subscription asks again.
 */
public class RxPermissions {
	private static final String TAG = "RxPermissions";

	private final FragmentActivity mActivity;

	public RxPermissions(@NonNull FragmentActivity activity) {
		mActivity = activity;
	}

	/**
	 * Emits one Permission per name, then completes: first those already granted, then, once the
	 * user has answered the request for the others, their results.
	 */
	public Observable<Permission> requestEach(final String... permissions) {
		return Observable.create(new ObservableOnSubscribe<Permission>() {
			@Override
			public void subscribe(ObservableEmitter<Permission> emitter) {
				List<String> missing = new ArrayList<String>();
				for (String name : permissions) {
					if (ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED) {
						emitter.onNext(new Permission(name, true, false));
					} else {
						missing.add(name);
					}
				}
				if (missing.isEmpty()) {
					emitter.onComplete();
				} else {
					getFragment().request(missing.toArray(new String[missing.size()]), emitter);
				}
			}
		});
	}

	/** The activity's headless request fragment, added on first use. */
	private PermissionsFragment getFragment() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new PermissionsFragment();
			fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
		}
		return fragment;
	}

	/**
	 * Headless fragment that asks for permissions and hands each answer to the emitter of its
	 * request.
	 */
	public static class PermissionsFragment extends Fragment {
		private final SparseArray<ObservableEmitter<Permission>> mPending =
				new SparseArray<ObservableEmitter<Permission>>();
		private int mNextRequestCode = 1;

		void request(String[] permissions, ObservableEmitter<Permission> emitter) {
			int requestCode = mNextRequestCode;
			// the support library keeps only the low 16 bits of a fragment's request code
			mNextRequestCode = mNextRequestCode % 0xffff + 1;
			mPending.put(requestCode, emitter);
			requestPermissions(permissions, requestCode);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
				@NonNull int[] grantResults) {
			ObservableEmitter<Permission> emitter = mPending.get(requestCode);
			if (emitter == null) {
				return;
			}
			mPending.remove(requestCode);
			for (int i = 0; i < permissions.length; i++) {
				boolean granted = i < grantResults.length
						&& grantResults[i] == PackageManager.PERMISSION_GRANTED;
				boolean rationale = !granted && ActivityCompat
						.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
				emitter.onNext(new Permission(permissions[i], granted, rationale));
			}
			emitter.onComplete();
		}
	}
}
