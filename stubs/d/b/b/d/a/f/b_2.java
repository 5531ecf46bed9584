// Stand-in for the store library's OnSuccessListener (renamed d.b.b.d.a.f.b_2 in the shrunk build).
package d.b.b.d.a.f;

public interface b_2<T> {
    /** onSuccess */
    void b(T result);
}
