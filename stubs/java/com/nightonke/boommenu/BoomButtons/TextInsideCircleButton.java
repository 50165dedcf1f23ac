// Stand-in for BoomMenu's TextInsideCircleButton: a round button with its text, and an optional image above it, inside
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
        circle.getPaint().setColor(builder.normalColor);
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        if (builder.normalTextRes != 0) {
            setText(builder.normalTextRes);
        }
        setCompoundDrawablesWithIntrinsicBounds(0, builder.normalImageRes, 0, 0);
    }

    public static class Builder extends BoomButtonBuilder {
        private int normalTextRes;
        private int normalImageRes;
        private int normalColor = Color.GRAY;

        public Builder normalTextRes(int normalTextRes) {
            this.normalTextRes = normalTextRes;
            return this;
        }

        public Builder normalImageRes(int normalImageRes) {
            this.normalImageRes = normalImageRes;
            return this;
        }

        public Builder normalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        @Override
        public BoomButton build(Context context) {
            return new TextInsideCircleButton(context, this);
        }
    }
}
