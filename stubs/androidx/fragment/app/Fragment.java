// Stand-in for AndroidX Fragment (members renamed in the shrunk build), on the framework's android.app.Fragment.
package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.a;
import androidx.activity.result.b_2;
import androidx.activity.result.c_2;

import java.util.ArrayList;
import java.util.List;

public class Fragment extends android.app.Fragment {
    private final List<b_2<a>> resultCallbacks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        l0(savedInstanceState);
    }

    /** onCreate */
    public void l0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return p0(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View p0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        G0();
    }

    /** onResume */
    public void G0() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return z0(item);
    }

    /** onOptionsItemSelected */
    public boolean z0(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /** getActivity */
    public final android.app.Activity j() {
        return getActivity();
    }

    /**
     * registerForActivityResult: may run from a field initializer. The launcher starts its intent for
     * a result from this fragment, and the result reaches the callback.
     */
    public final c_2<Intent> l1(androidx.activity.result.f.c_2 contract, b_2<a> callback) {
        resultCallbacks.add(callback);
        int requestCode = resultCallbacks.size();
        return input -> startActivityForResult(contract.b(input), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 1 && requestCode <= resultCallbacks.size()) {
            resultCallbacks.get(requestCode - 1).a(androidx.activity.result.f.c_2.c(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
