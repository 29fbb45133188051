// Stand-in for the Umeng social SDK (a cloud service, not rebuilt): an image to share, from a drawable.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
