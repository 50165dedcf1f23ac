package com.lanberix.qattrack.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside a marker's info window (the touches come through
 * MapWrapperLayout): a press shows the pressed background, and a release on the button restores
 * it and confirms the click for the window's marker.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
    private final View view;
    private final Drawable bgDrawableNormal;
    private final Drawable bgDrawablePressed;
    private Marker marker;

    public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
        this.view = view;
        this.bgDrawableNormal = bgDrawableNormal;
        this.bgDrawablePressed = bgDrawablePressed;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackground(bgDrawablePressed);
                return true;
            case MotionEvent.ACTION_UP:
                view.setBackground(bgDrawableNormal);
                if (event.getX() >= 0 && event.getX() <= view.getWidth() && event.getY() >= 0 && event.getY() <= view.getHeight()) {
                    onClickConfirmed(view, marker);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.setBackground(bgDrawableNormal);
                return true;
            default:
                return false;
        }
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
