// Stand-in for Material's Snackbar: a bar with a message and an action button at the bottom of the
// anchor's window.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final Button action;

    private Snackbar(View anchor, CharSequence text) {
        // Always the root's content view, unlike Material, which prefers a CoordinatorLayout above
        // the anchor.
        parent = anchor.getRootView().findViewById(android.R.id.content);
        bar = new LinearLayout(anchor.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        TextView message = new TextView(anchor.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(anchor.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    /** The duration is not kept, since the bar stays until its action is used. */
    public static Snackbar make(View anchor, CharSequence text, int duration) {
        return new Snackbar(anchor, text);
    }

    /** The button runs the listener and hides the bar. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        // Empty text or a null listener still shows the button here; Material hides it then.
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            parent.removeView(bar);
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
