// Stand-in for MPAndroidChart's Legend (not served by any registry here).
package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend (not served by any registry here): only its on/off flag (the stand-in chart draws no legend). */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
