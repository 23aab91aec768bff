/*
 * Interpolator that gives a damped oscillation settling at 1, where amplitude sets the decay time
 * and frequency sets the wobble rate.
 */
package com.dalnotra.myadsdk.util;

import android.view.animation.Interpolator;

public class AdAnimationInterpolator implements Interpolator {
    private double   amplitude    = 1;
    private double   frequency    = 10;

    /**
     * 动画效果拓展
     * @param amplitude
     * @param frequency
     */
    public AdAnimationInterpolator (double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Computes 1 − e^(−t/amplitude)·cos(frequency·t). At t=0 this gives 0. With amplitude 0.2
        // and frequency 8, t=1 gives about 1.001.
        return (new Float(-1 * Math.pow(Math.E, -time/ amplitude) *
                Math.cos(frequency * time) + 1));
    }
}
