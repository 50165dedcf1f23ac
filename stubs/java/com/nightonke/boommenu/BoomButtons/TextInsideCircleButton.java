// Stand-in for BoomMenu's TextInsideCircleButton: a round button with its text inside
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;

public class TextInsideCircleButton extends BoomButton {
    private TextInsideCircleButton(Context context, Builder builder) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.GRAY);
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        if (builder.normalTextRes != 0) {
            setText(builder.normalTextRes);
        }
    }

    public static class Builder extends BoomButtonBuilder {
        private int normalTextRes;

        public Builder normalTextRes(int normalTextRes) {
            this.normalTextRes = normalTextRes;
            return this;
        }

        @Override
        public BoomButton build(Context context) {
            return new TextInsideCircleButton(context, this);
        }
    }
}
