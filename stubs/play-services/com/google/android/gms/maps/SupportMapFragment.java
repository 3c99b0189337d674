// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment.
// Shows the map state as text in a TextView instead of rendering a map.
// The map is ready as soon as the caller's current main-thread work ends, ahead of queued answers.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private TextView textView;

    public SupportMapFragment() {
        map.changeListener = new Runnable() {
            @Override
            public void run() {
                updateText();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(inflater.getContext());
        textView.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        textView.setTextColor(Color.rgb(0x1B, 0x1B, 0x1B));
        int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        // A tap anywhere passes the camera target, or 0,0 before any camera move, to the click
        // listener; the real map passes the tapped point.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleMap.OnMapClickListener listener = map.mapClickListener();
                if (listener != null) {
                    LatLng target = map.cameraTarget();
                    listener.onMapClick(target != null ? target : new LatLng(0, 0));
                }
            }
        });
        updateText();
        return textView;
    }

    @Override
    public void onDestroyView() {
        textView = null;
        super.onDestroyView();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private void updateText() {
        if (textView == null) return;
        LatLng target = map.cameraTarget();
        StringBuilder sb = new StringBuilder("Map ");
        if (target != null) {
            sb.append(target.latitude).append(", ").append(target.longitude);
        } else {
            sb.append("0.0, 0.0");
        }
        for (Marker marker : map.markers()) {
            sb.append("\n• ").append(marker.getTitle());
        }
        textView.setText(sb.toString());
    }
}
