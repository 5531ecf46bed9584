// Stand-in for AndroidX ActivityResultLauncher (renamed androidx.activity.result.c_2 in the shrunk build).
package androidx.activity.result;

public interface c_2<I> {
    /** launch */
    void a(I input);
}
