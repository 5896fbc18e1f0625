/*
 * Computes, once in a static initializer, the parameters of a single default viewing environment
 * and stores them in DEFAULT. The inputs are the D65 white point and RGB-to-LMS matrix from
 * ColorUtils, a fixed surround of 1.0, and an adapting luminance derived from lightness 50. The
 * constructor only stores its arguments, so other conditions can be built from precomputed values.
 */
package font;

import util.ColorUtils;

public final class ViewingConditions {

    public static final ViewingConditions DEFAULT;

    static {
        float[] whitePoint = ColorUtils.WHITE_POINT_D65;
        // This single adapting luminance feeds the degree of adaptation, k and fl below.
        float adaptingLuminance = (float) (ColorUtils.lightnessToLuminance(50.0f) * 63.66197723675813 / 100.0);
        float[][] rgbToLms = ColorUtils.RGB_TO_LMS;
        // madRef, magRef and mbgRef are the white point multiplied by each row of RGB_TO_LMS.
        float madRef = whitePoint[0] * rgbToLms[0][0] + whitePoint[1] * rgbToLms[0][1]
                + whitePoint[2] * rgbToLms[0][2];
        float magRef = whitePoint[0] * rgbToLms[1][0] + whitePoint[1] * rgbToLms[1][1]
                + whitePoint[2] * rgbToLms[1][2];
        float mbgRef = whitePoint[0] * rgbToLms[2][0] + whitePoint[1] * rgbToLms[2][1]
                + whitePoint[2] * rgbToLms[2][2];
        float surround = 1.0f;
        // With surround fixed at 1.0, c is always 0.69.
        float c = surround >= 0.9 ? 0.69f : 0.655f;
        // For any non-negative adapting luminance, this factor lies between about 0.824 and 1,
        // because the exponential is at most exp(-42/92), about 0.633.
        float factor = (1.0f - (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f) * 0.2777778f) * surround;
        // Keep the degree of adaptation within [0, 1].
        if (factor > 1.0) {
            factor = 1.0f;
        } else if (factor < 0.0) {
            factor = 0.0f;
        }
        // Each channel blends 100 divided by its white response with 1, weighted by the factor: a
        // factor of 1 gives 100/ref, and 0 gives 1.
        float[] rgbD = {100.0f / madRef * factor + 1.0f - factor, 100.0f / magRef * factor + 1.0f - factor,
                100.0f / mbgRef * factor + 1.0f - factor};
        // At adapting luminance 0, k and k4 are 1 and fl is 0. As the luminance grows, k4 shrinks
        // and fl approaches 0.1 times the cube root of five times the luminance.
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float oneMinusK4 = 1.0f - k4;
        float luminance_level_adaptation_factor =
                0.1f * oneMinusK4 * oneMinusK4 * (float) Math.cbrt(adaptingLuminance * 5.0)
                        + k4 * adaptingLuminance;
        float placeholder = ColorUtils.lightnessToLuminance(50.0f) / whitePoint[1];
        float base = (float) Math.sqrt(placeholder) + 1.48f;
        float nbb = 0.725f / (float) Math.pow(placeholder, 0.2);
        float ncb = nbb;
        // Each channel takes the 0.42 power, and the next step maps it to 400F/(F+27.13), which
        // rises toward 400 as F grows.
        float[] rgbFFactors = {
                (float) Math.pow(rgbD[0] * luminance_level_adaptation_factor * madRef / 100.0, 0.42),
                (float) Math.pow(rgbD[1] * luminance_level_adaptation_factor * magRef / 100.0, 0.42),
                (float) Math.pow(rgbD[2] * luminance_level_adaptation_factor * mbgRef / 100.0, 0.42)};
        float[] rgbAFactors = {
                rgbFFactors[0] * 400.0f / (rgbFFactors[0] + 27.13f),
                rgbFFactors[1] * 400.0f / (rgbFFactors[1] + 27.13f),
                rgbFFactors[2] * 400.0f / (rgbFFactors[2] + 27.13f)};
        // Weights the three responses 2, 1 and 0.05 before scaling by nbb.
        float aw = (2.0f * rgbAFactors[0] + rgbAFactors[1] + 0.05f * rgbAFactors[2]) * nbb;
        DEFAULT =
                new ViewingConditions(/* n= */ placeholder,
                        /* aw= */ aw,
                        /* nbb= */ nbb,
                        /* ncb= */ ncb,
                        /* c= */ c,
                        /* nc= */ 1.0f,
                        /* rgbD= */ rgbD,
                        /* fl= */ luminance_level_adaptation_factor,
                        /* fLRoot= */ (float) Math.pow(luminance_level_adaptation_factor, 0.25),
                        /* z= */ base);
    }

    /**
     * Precomputed values of the default viewing conditions.
     */
    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float c;
    public final float nc;
    /**
     * The array is stored by reference, so changing its contents changes the instance.
     */
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    public ViewingConditions(
            float n,
            float aw,
            float nbb,
            float ncb,
            float c,
            float nc,
            float[] rgbD,
            float fl,
            float flRoot,
            float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

}
