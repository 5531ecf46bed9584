// Stand-in for the store library's OnSuccessListener.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
