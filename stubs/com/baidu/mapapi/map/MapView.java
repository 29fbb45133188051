// Stand-in for the Baidu map SDK's MapView (a renderer, not rebuilt): a plain area that shows the markers, the
// device's own position and the info window at their projected points; tapping one calls its listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * No map tiles are drawn and no gesture pans or zooms the map; only status changes made in code
 * move the pictures, unlike the Baidu SDK's MapView.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xDC));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing in this stub; the Baidu SDK pauses the map's drawing here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
        removeAllViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
    }

    void redraw() {
        removeAllViews();
        for (final Marker marker : map.markers) {
            add(marker.icon, marker.position, 0, marker, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(marker);
                    }
                }
            });
        }
        MyLocationData data = map.locationData;
        if (map.locationEnabled && data != null) {
            BitmapDescriptor custom = map.locationConfiguration == null ? null : map.locationConfiguration.customMarker;
            add(custom == null ? null : custom.bitmap, new LatLng(data.latitude, data.longitude), 0, data,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (map.myLocationClickListener != null) {
                                map.myLocationClickListener.onMyLocationClick();
                            }
                        }
                    });
        }
        final InfoWindow window = map.infoWindow;
        if (window != null) {
            add(window.view.bitmap, window.position, window.yOffset, window, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (window.listener != null) {
                        window.listener.onInfoWindowClick();
                    }
                }
            });
        }
    }

    /** Places a picture with its bottom centre on the point, yOffset pixels higher; the tag is what it shows. */
    private void add(Bitmap bitmap, LatLng position, int yOffset, Object tag, OnClickListener listener) {
        ImageView item = new ImageView(getContext());
        if (bitmap != null) {
            item.setImageBitmap(bitmap);
        } else {
            // With no picture the item is a plain blue 24-by-24 square, where the Baidu SDK draws
            // its default location icon.
            item.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.BLUE));
        }
        int width = bitmap != null ? bitmap.getWidth() : 24;
        int height = bitmap != null ? bitmap.getHeight() : 24;
        Point p = map.getProjection().toScreenLocation(position);
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = p.x - width / 2;
        params.topMargin = p.y - height + yOffset;
        item.setTag(tag);
        item.setOnClickListener(listener);
        addView(item, params);
    }
}
