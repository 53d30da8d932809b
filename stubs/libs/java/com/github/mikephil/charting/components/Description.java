// Stand-in for MPAndroidChart's Description (a JitPack library no registry here serves): the chart
// description, which the app only switches off.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
