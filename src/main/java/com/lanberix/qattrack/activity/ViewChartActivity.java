/*
 * Draws a pie chart and per-status counts of the fleet from device-count entries held in the
 * application object. Each onResume calls setData, which tallies counts by status code, turns them
 * into whole-number percentage slices and fills the five labels. onPause clears the chart so the
 * next resume starts from an empty pie. Entries whose status code is outside 1 to 5 are ignored.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.model.DevicesCountModel;
import com.lanberix.qattrack.util.AppData;

import java.util.ArrayList;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

public class ViewChartActivity extends Activity {
    private ImageView backBtn;
    private TextView tittleTxt;
    PieChart mPieChart;
    TextView stoping_Tv, idling_Tv, inactive_Tv,
             parking_Tv,moving_Tv;
    /**
     * These counts are fields; setData resets them, so a status missing from a later list counts 0.
     */
    int allCars =0;
    int moveCars =0;
    int stopCars =0;
    int idlCars =0;
    int inactiveCars =0;
    int parkingCars =0;
    private AppData appData;
    private ArrayList<DevicesCountModel> devicesCountModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.view_chart);
        appData       = (AppData) getApplicationContext();

        mPieChart = (PieChart) findViewById(R.id.piechart);
        moving_Tv   = (TextView) findViewById(R.id.moving_Tv);
        stoping_Tv    = (TextView) findViewById(R.id.stoping_Tv);
        idling_Tv     = (TextView) findViewById(R.id.idling_Tv);
        inactive_Tv   = (TextView) findViewById(R.id.inactive_Tv);
        parking_Tv    = (TextView) findViewById(R.id.parking_Tv);
        tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        tittleTxt.setText(R.string.viewChart_text);
        tittleTxt.setVisibility(View.VISIBLE);
        backBtn = (ImageView) findViewById(R.id.main_title_button_left);
        backBtn.setBackground(getResources().getDrawable(R.drawable.back_btn));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Chart data is rebuilt on every resume, so counts changed in AppData while this screen was
     * hidden show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
         setData();
    }

    private void setData() {
        devicesCountModels = appData.getDevicesCountModels();
        moveCars = stopCars = idlCars = parkingCars = inactiveCars = 0;
        // Each status code sets its counter by assignment, so if a code appears twice, the later
        // entry's CarCount wins rather than being summed.
        for (int i = 0; i < devicesCountModels.size(); i++) {
            if (devicesCountModels.get(i).getStatusCode() == 1) {
                stopCars = devicesCountModels.get(i).CarCount;
            } else if (devicesCountModels.get(i).getStatusCode() == 2) {
                moveCars = devicesCountModels.get(i).CarCount;
            } else if (devicesCountModels.get(i).getStatusCode() == 3) {
                idlCars = devicesCountModels.get(i).CarCount;
            } else if (devicesCountModels.get(i).getStatusCode() == 4) {
                parkingCars = devicesCountModels.get(i).CarCount;
            } else if (devicesCountModels.get(i).getStatusCode() == 5) {
                inactiveCars = devicesCountModels.get(i).CarCount;
            }
        }
        // Only the five recognised statuses make up the total. Multiplying by 100.0f forces float
        // division: moving 3 and stopped 1 give allCars 4, so moving is 300/4 = 75.0 and stopped
        // is 25.0.
        allCars = moveCars + stopCars + idlCars + inactiveCars + parkingCars;

        // with no cars every percentage stays 0 instead of NaN
        float movePercent = ((moveCars * 100.0f) / Math.max(allCars, 1));
        float stopPercent = ((stopCars * 100.0f) / Math.max(allCars, 1));
        float idlPercent = ((idlCars * 100.0f) / Math.max(allCars, 1));
        float inactivePercent = ((inactiveCars * 100.0f) / Math.max(allCars, 1));
        float parkingPercent = ((parkingCars * 100.0f) / Math.max(allCars, 1));
        ArrayList<Float> floats = new ArrayList<>();
        // Statuses at zero percent get no slice. Each slice's label and value use the rounded
        // percentage, so three equal statuses at 33.33 each show as 33, and their values sum to
        // 99.
        if (movePercent != 0)
            mPieChart.addPieSlice(new PieModel(Math.round(movePercent) + "%", Math.round(movePercent), getResources().getColor(R.color.green)));
        if (stopPercent != 0)
            mPieChart.addPieSlice(new PieModel(Math.round(stopPercent) + "%", Math.round(stopPercent), getResources().getColor(R.color.brown)));
        if (idlPercent != 0)
            mPieChart.addPieSlice(new PieModel(Math.round(idlPercent) + "%", Math.round(idlPercent), getResources().getColor(R.color.orange)));
        if (inactivePercent != 0)
            mPieChart.addPieSlice(new PieModel(Math.round(inactivePercent) + "%", Math.round(inactivePercent), getResources().getColor(R.color.gray_app)));
        if (parkingPercent != 0)
            mPieChart.addPieSlice(new PieModel(Math.round(parkingPercent) + "%", Math.round(parkingPercent), getResources().getColor(R.color.blue)));
        // Slices were just appended to the chart; onPause empties it between visits, so only the
        // current set is animated.
        mPieChart.startAnimation();

        // Labels show raw counts, so a status with 0 cars still gets a label even though it has no
        // slice.
        moving_Tv.setText(getResources().getString(R.string.status_1) + ":" + moveCars);
        stoping_Tv.setText(getResources().getString(R.string.status_3) + ":" + stopCars);
        idling_Tv.setText(getResources().getString(R.string.status_2) + ":" + idlCars);
        inactive_Tv.setText(getResources().getString(R.string.status_0) + ":" + inactiveCars);
        parking_Tv.setText(getResources().getString(R.string.status_4) + ":" + parkingCars);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every slice added in setData. Without this, each pause and resume would add
        // another full set of slices to the pie.
        mPieChart.clearChart();
    }
}
