/*
 * Bottom sheet that shows a day's collected amount against a total, as two rupee amounts and a
 * two-slice pie. The amounts go into the fragment arguments when the sheet is built and are read
 * back in onCreateView. That method sets up the text, the close cross and the chart, then calls
 * setData, which turns the amounts into a whole-number percentage and its remainder. The cross
 * dismisses the sheet.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dranono.pay1distributor.R;

import java.util.ArrayList;

public class FragPieChart extends BottomSheetDialogFragment {

    /**
     * Looked up in onCreateView, and setData draws into it, so setData must run after that lookup.
     */
    private PieChart chart;
    private TextView tvX;
    private TextView tvY;

    /**
     * total and collected_today are copied from the arguments on each onCreateView, and setData
     * reads them, so they must be set before it runs.
     */
    int total;
    int collected_today;

    public FragPieChart() {
        // Required empty public constructor, used when the system recreates the sheet
    }

    /**
     * Both values are whole amounts; total is the divisor for the collected share. They are kept
     * in the arguments, so a sheet recreated after rotation shows the same amounts.
     */
    public FragPieChart(int total, int collected_today) {
        Bundle args = new Bundle();
        args.putInt("total", total);
        args.putInt("collected_today", collected_today);
        setArguments(args);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reading the amounts from the arguments here, rather than from constructor fields, gives
        // a sheet rebuilt from its saved arguments the same amounts.
        total = getArguments().getInt("total");
        collected_today = getArguments().getInt("collected_today");
        View root = inflater.inflate(R.layout.activity_pie_chart, container, false);
        chart = (PieChart) root.findViewById(R.id.chart1);

        TextView tvTodayAmount = (TextView) root.findViewById(R.id.today_amount_tv);
        TextView tvCollectedAmount = (TextView) root.findViewById(R.id.collected_amount_tv);

        tvTodayAmount.setText("₹ " +total);
        tvCollectedAmount.setText("₹ "+collected_today);
        ImageView imgCross = (ImageView) root.findViewById(R.id.img_cancel);

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Percent mode labels each slice with its share of the sum of both entries; the two
        // entries add up to 100, so each label equals the entry's value.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(false);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setTransparentCircleRadius(61f);

        chart.setRotationAngle(0);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);

        // Builds the slices from the total and collected_today read above.
        setData(2, 45);

        return root;

    }

    private void setData(int i, float range) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        int collected_per;

        // The cast applies to the whole int product, so only the division is done in double: 3
        // collected of 500 gives 0.6, which the branch below raises to 1%. With a total of 0 the
        // result is Infinity or NaN; both fail the test and go to the zero-total case.
        double a = (double) (collected_today*100)/total;

        // show at least 1% when something was collected
        if (a > 0 && a<=1){
            collected_per = 1;
        }else{
            // Integer division truncates: 199 of 1000 gives 19, not 19.9. A zero total shows 0%.
            collected_per = total == 0 ? 0 : (collected_today*100)/total;
        }

        // The first slice is the collected share and the second is the rest, e.g. 19 and 81. The
        // colors list below is in the same order, so colorPending marks the collected share and
        // colorInfo the remainder.
        entries.add(new PieEntry(collected_per));
        entries.add(new PieEntry(100-collected_per));


        PieDataSet dataSet = new PieDataSet(entries, "Total Sumary");

        dataSet.setDrawIcons(false);

        dataSet.setSelectionShift(6f);

        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(getContext().getResources().getColor(R.color.colorPending));
        colors.add(getContext().getResources().getColor(R.color.colorInfo));


        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        // Redraws the chart with the new data.
        chart.invalidate();
    }

}
