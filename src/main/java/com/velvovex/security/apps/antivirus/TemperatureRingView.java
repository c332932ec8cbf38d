package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The toggle notification's CPU gauge: the ring fills with the temperature's share of the
 * scale's top (60 °C, or 140 °F).
 */
public class TemperatureRingView extends RingProgressView {

    private static final int MAX_CELSIUS = 60;
    private static final int MAX_FAHRENHEIT = 140;

    public TemperatureRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemperature(boolean isCelsius, int temperature) {
        int max = isCelsius ? MAX_CELSIUS : MAX_FAHRENHEIT;
        setPercent(Math.max(0, Math.min(100, temperature * 100 / max)));
    }
}
