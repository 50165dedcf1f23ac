// Stand-in for BoomMenu's BoomMenuButton: a round button; a tap lays the added buttons over the screen, and a tap on one of them calls onClicked with its index
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends View {
    private static final int COLUMNS = 3;
    private final List<BoomButtonBuilder> builders = new ArrayList<BoomButtonBuilder>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PiecePlaceEnum piecePlaceEnum;
    private OnBoomListener onBoomListener;
    private FrameLayout boomLayer;

    /** The layout's bmb_piecePlaceEnum attribute (any namespace) is the ordinal of the PiecePlaceEnum. */
    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("bmb_piecePlaceEnum")) {
                piecePlaceEnum = PiecePlaceEnum.values()[attrs.getAttributeIntValue(i, 0)];
            }
        }
        setClickable(true);
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
        invalidate();
    }

    public void setOnBoomListener(OnBoomListener onBoomListener) {
        this.onBoomListener = onBoomListener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        boom();
        return true;
    }

    /** Lays the buttons, COLUMNS to a row, over the window; a tap beside them hides them. */
    private void boom() {
        if (boomLayer != null) {
            return;
        }
        onBoomListener.onBoomWillShow();
        boomLayer = new FrameLayout(getContext());
        boomLayer.setBackgroundColor(0x88000000);
        boomLayer.setOnClickListener(v -> {
            onBoomListener.onBackgroundClick();
            reboom();
        });
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        // The grid ignores piecePlaceEnum and appears at once; the library places the buttons by
        // its place settings and animates them out from this button.
        for (int i = 0; i < builders.size(); i++) {
            if (i % COLUMNS == 0) {
                rows.addView(new LinearLayout(getContext()));
            }
            final int index = i;
            final BoomButton button = builders.get(i).build(getContext());
            button.setOnClickListener(v -> {
                reboom();
                onBoomListener.onClicked(index, button);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            ((LinearLayout) rows.getChildAt(i / COLUMNS)).addView(button, params);
        }
        boomLayer.addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) getRootView()).addView(boomLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        onBoomListener.onBoomDidShow();
    }

    /** Hides the shown buttons, if any. */
    public void reboom() {
        if (boomLayer == null) {
            return;
        }
        onBoomListener.onBoomWillHide();
        ((ViewGroup) boomLayer.getParent()).removeView(boomLayer);
        boomLayer = null;
        onBoomListener.onBoomDidHide();
    }

    /** A coloured circle with one white dot per added button. */
    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(0xFFFF4081);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(Color.WHITE);
        // One dot per builder round a ring, whatever piecePlaceEnum holds; the library draws its
        // pieces in the arrangement that enum names.
        for (int i = 0; i < builders.size(); i++) {
            double angle = 2 * Math.PI * i / builders.size();
            canvas.drawCircle(getWidth() / 2f + (float) Math.sin(angle) * radius / 2,
                    getHeight() / 2f - (float) Math.cos(angle) * radius / 2, radius / 10, paint);
        }
    }
}
