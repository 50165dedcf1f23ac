package com.lanberix.qattrack.MaterialDesignContent;

import com.lanberix.qattrack.R;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;

/**
 * Builders for HomeActivity's boom-menu buttons. Each call gives the next button, in the order
 * of HomeActivity's onClicked(index): moving, stopped, idle, inactive, no GPS, all.
 */
public class BuilderManager {

    private static int[] textResource = {R.string.status_1, R.string.status_3,
                                         R.string.status_2, R.string.status_0,
                                         R.string.status_4, R.string.app_all};
    private static int index = 0;

    public static TextInsideCircleButton.Builder getSquareTextInsideCircleButtonBuilder() {
        TextInsideCircleButton.Builder builder = new TextInsideCircleButton.Builder()
                .normalTextRes(textResource[index]);
        // Wraps after the sixth button, so the next HomeActivity starts again at button 0.
        index = (index + 1) % textResource.length;
        return builder;
    }
}
