// Stand-in for appcompat's android.support.v7.app.AppCompatActivity: a FragmentActivity (no action bar support).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
