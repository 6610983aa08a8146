/*
 * Eases an animation with a decaying cosine that starts at 0 and oscillates around 1.
 */
package ui.objects;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double amplitude;
    double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // With amplitude 0.2 and frequency 20, time 1 gives 1 − e^−5·cos(20) ≈ 1 − 0.0067·0.408 ≈
        // 0.997.
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
