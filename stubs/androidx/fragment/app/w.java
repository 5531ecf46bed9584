// Stand-in for AndroidX FragmentTransaction (renamed w in the shrunk build), over the framework's transaction.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class w {
    private final FragmentTransaction transaction;

    public w(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** addToBackStack */
    public w f(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** replace */
    public w o(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** setTransition */
    public w q(int transit) {
        transaction.setTransition(transit);
        return this;
    }

    /** commit */
    public int h() {
        return transaction.commit();
    }
}
