// Stand-in for Glide's RequestOptions (renamed d.a.a.q.f in the shrunk build).
package d.a.a.q;

import com.bumptech.glide.load.n.j;

public class f {
    public int placeholder;
    public int error;

    /** placeholder */
    public f W(int resourceId) {
        placeholder = resourceId;
        return this;
    }

    /** error */
    public f m(int resourceId) {
        error = resourceId;
        return this;
    }

    /** diskCacheStrategy */
    public f j(j strategy) {
        return this;
    }
}
