// Stand-in for BoomMenu's BoomButton: one of the buttons a BoomMenuButton shows
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.TextView;

public abstract class BoomButton extends TextView {
    protected BoomButton(Context context) {
        super(context);
    }
}
