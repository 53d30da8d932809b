// Stand-in for MPAndroidChart's PieData (a JitPack library no registry here serves): holds one data set.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
