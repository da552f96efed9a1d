// Stand-in for the support library's android.support.v4.app.FragmentTransaction: a platform transaction on the
// Fragments' hosts (see Fragment).
package android.support.v4.app;

/**
 * The support library's FragmentTransaction is abstract; this one is concrete, wraps a platform
 * transaction and has fewer methods.
 */
public class FragmentTransaction {
	private final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		mTransaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		mTransaction.add(containerViewId, fragment.mHost, tag);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		mTransaction.replace(containerViewId, fragment.mHost, tag);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		mTransaction.remove(fragment.mHost);
		return this;
	}

	public FragmentTransaction attach(Fragment fragment) {
		mTransaction.attach(fragment.mHost);
		return this;
	}

	public FragmentTransaction detach(Fragment fragment) {
		mTransaction.detach(fragment.mHost);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		mTransaction.addToBackStack(name);
		return this;
	}

	public int commit() {
		return mTransaction.commit();
	}

	public int commitAllowingStateLoss() {
		return mTransaction.commitAllowingStateLoss();
	}
}
