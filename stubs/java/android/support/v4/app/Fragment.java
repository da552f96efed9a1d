// Stand-in for the support library's android.support.v4.app.Fragment. Each Fragment is run by a platform
// android.app.Fragment (its Host), which the platform FragmentManager adds, lays out and drives through its
// lifecycle; the Host hands every callback and activity result on to the Fragment.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	private static final String KEY_CLASS = "android:support:fragment:class";
	private static final String KEY_ARGS = "android:support:fragment:args";

	Host mHost;
	private Bundle mArguments;
	/** made on first use; BaseFragment clears it by reflection in onDetach */
	private FragmentManager mChildFragmentManager;

	public Fragment() {
		mHost = new Host();
		mHost.mOwner = this;
		Bundle hostArgs = new Bundle();
		hostArgs.putString(KEY_CLASS, getClass().getName());
		mHost.setArguments(hostArgs);
	}

	/**
	 * No check here, unlike the support library, which throws IllegalStateException once the
	 * fragment is active.
	 */
	public void setArguments(Bundle args) {
		mArguments = args;
		mHost.getArguments().putBundle(KEY_ARGS, args);
	}

	public Bundle getArguments() {
		return mArguments;
	}

	public FragmentActivity getActivity() {
		return (FragmentActivity) mHost.getActivity();
	}

	public Resources getResources() {
		return mHost.getResources();
	}

	public View getView() {
		return mHost.getView();
	}

	public final boolean isAdded() {
		return mHost.isAdded();
	}

	/**
	 * A new wrapper on every call, so two results are never the same object, unlike the support
	 * library.
	 */
	public final FragmentManager getFragmentManager() {
		android.app.FragmentManager fm = mHost.getFragmentManager();
		return fm == null ? null : new FragmentManager(fm);
	}

	public final FragmentManager getChildFragmentManager() {
		if (mChildFragmentManager == null) {
			mChildFragmentManager = new FragmentManager(mHost.getChildFragmentManager());
		}
		return mChildFragmentManager;
	}

	/** Told by FragmentPagerAdapter whether this is the page shown. */
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	public void startActivity(Intent intent) {
		mHost.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mHost.startActivityForResult(intent, requestCode);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The platform fragment that runs a Fragment; public with a no-argument constructor so the platform can
	 * re-make it from saved state, in which case it re-makes its Fragment from the class name it keeps. */
	public static final class Host extends android.app.Fragment {
		Fragment mOwner;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			if (mOwner == null) {
				try {
					mOwner = (Fragment) Class.forName(getArguments().getString(KEY_CLASS)).newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				mOwner.mHost = this;
				mOwner.mArguments = getArguments().getBundle(KEY_ARGS);
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mOwner.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return mOwner.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			mOwner.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			mOwner.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			mOwner.onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			mOwner.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			mOwner.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			mOwner.onStop();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			mOwner.onDestroyView();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mOwner.onDestroy();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			mOwner.onDetach();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			mOwner.onActivityResult(requestCode, resultCode, data);
		}
	}
}
