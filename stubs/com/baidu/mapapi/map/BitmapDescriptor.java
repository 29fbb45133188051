// Stand-in for the Baidu map SDK (a renderer, not rebuilt): the picture of a marker or info window.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Releases the descriptor; what the map already shows keeps its own picture. */
    public void recycle() {
        bitmap = null;
    }
}
