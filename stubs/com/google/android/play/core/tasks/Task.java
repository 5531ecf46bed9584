// Stand-in for the store library's Task: already complete with its result.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        // Runs before returning, not posted later.
        listener.onSuccess(result);
        return this;
    }
}
