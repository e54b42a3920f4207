/*
 * A single instance, made lazily under a lock, carries one filter between screens. getFilter
 * returns null until setFilter is called, and the value lasts as long as the process.
 */
package mk.threep.sharemeapp.util;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Holds the filter chosen on the filter screen for the upload screen that follows it.
 */
public class ImageFilter {

    private static ImageFilter sInstance;

    private GPUImageFilter mFilter;

    private ImageFilter() {
    }

    public static synchronized ImageFilter getInstance() {
        if (sInstance == null) sInstance = new ImageFilter();
        return sInstance;
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }
}
