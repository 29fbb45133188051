// Stand-in for the Baidu map SDK (a renderer, not rebuilt): keeps the overlays, status and location layer of a
// MapView, which draws them; taps on them reach the listeners.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    MapStatus status = new MapStatus.Builder().build();
    MyLocationData locationData;
    boolean locationEnabled;
    MyLocationConfiguration locationConfiguration;
    InfoWindow infoWindow;
    OnMarkerClickListener markerClickListener;
    OnMyLocationClickListener myLocationClickListener;
    private final UiSettings uiSettings = new UiSettings();

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * Only MarkerOptions are accepted; any other overlay type fails the cast, while the Baidu SDK
     * also draws lines, polygons and text.
     */
    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        markers.add(marker);
        view.redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        view.redraw();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.redraw();
    }

    /**
     * Jumps to the new status at once, with no animation, unlike the Baidu SDK.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.redraw();
    }

    public void setMyLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
        view.redraw();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        view.redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(view, status);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.redraw();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.redraw();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }
}
