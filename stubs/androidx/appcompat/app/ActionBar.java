// Stand-in for AppCompat's ActionBar, over the framework's action bar.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar actionBar;

    public ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setTitle */
    public void u(CharSequence title) {
        actionBar.setTitle(title);
    }

    /** setDisplayHomeAsUpEnabled */
    public void r(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setHomeButtonEnabled */
    public void s(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
