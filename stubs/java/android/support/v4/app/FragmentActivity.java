// Stand-in for the support library's android.support.v4.app.FragmentActivity: an Activity whose support
// FragmentManager is a view of its platform one (see Fragment); fragment results go to the fragment that asked.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager mSupportFragmentManager;

	public FragmentManager getSupportFragmentManager() {
		if (mSupportFragmentManager == null) {
			mSupportFragmentManager = new FragmentManager(getFragmentManager());
		}
		return mSupportFragmentManager;
	}
}
