// Stand-in for AndroidX ActivityResultCallback (renamed androidx.activity.result.b_2 in the shrunk build).
package androidx.activity.result;

public interface b_2<O> {
    /** onActivityResult */
    void a(O result);
}
