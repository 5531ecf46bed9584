// Stand-in for the store library's Task: already complete with its result.
package d.b.b.d.a.f;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /** addOnSuccessListener */
    public Task<T> b(b_2<T> listener) {
        listener.b(result);
        return this;
    }
}
