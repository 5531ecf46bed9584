// Stand-in for AppCompat's activity (members renamed in the shrunk build), on the framework's Activity,
// its action bar and its fragment manager.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /** getSupportActionBar */
    public ActionBar B() {
        return new ActionBar(getActionBar());
    }

    /** getSupportFragmentManager */
    public FragmentManager s() {
        return new FragmentManager(getFragmentManager());
    }

    /** Back pops the fragment back stack first, and finishes the activity only when it is empty. */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
