// Stand-in for the support library's android.support.v4.app.FragmentManager: a view of the platform
// FragmentManager that runs the Fragments' hosts (see Fragment).
package android.support.v4.app;

public class FragmentManager {
	private final android.app.FragmentManager mManager;

	FragmentManager(android.app.FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(mManager.beginTransaction());
	}

	public Fragment findFragmentByTag(String tag) {
		android.app.Fragment f = mManager.findFragmentByTag(tag);
		return f instanceof Fragment.Host ? ((Fragment.Host) f).mOwner : null;
	}

	public boolean executePendingTransactions() {
		return mManager.executePendingTransactions();
	}
}
