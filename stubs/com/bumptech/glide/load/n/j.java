// Stand-in for Glide's DiskCacheStrategy (renamed com.bumptech.glide.load.n.j in the shrunk build).
// This stand-in keeps no disk cache: the strategy is taken and ignored.
package com.bumptech.glide.load.n;

public class j {
    /** ALL */
    public static final j a_4 = new j();
}
