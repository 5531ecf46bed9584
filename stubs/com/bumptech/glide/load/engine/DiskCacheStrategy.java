// Stand-in for Glide's DiskCacheStrategy. This stand-in keeps no disk cache: the strategy is taken and
// ignored.
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
