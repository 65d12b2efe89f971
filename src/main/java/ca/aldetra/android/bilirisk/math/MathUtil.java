/*
 * Numeric helpers for the calculators: piecewise-linear interpolation over sampled curves,
 * rounding to a number of decimals, and truncation to int.
 */
package ca.aldetra.android.bilirisk.math;

public class MathUtil {


    /**
     * x_array must be ascending. An x_point equal to either end returns that end's y directly. Any
     * other point uses the segment where x_array[i] <= x_point < x_array[i+1], and the value comes
     * from the straight line through that segment's two points.
     */
    public static double interpolateCurve(double[] x_array, double[] y_array, double x_point) {
        assert x_array.length == y_array.length;
        if ( x_point < x_array[0] || x_point > x_array[x_array.length-1] )
            throw new IllegalArgumentException("x_point: " + x_point + " is out of range of x_array: " + x_array);
        if ( x_point == x_array[0] )
            return y_array[0];
        else if ( x_point == x_array[x_array.length-1] )
            return y_array[y_array.length-1];


        int x0 = -1;
        int x1 = -1;
        for ( int i = 0; i < x_array.length; i++ ) {
            if ( x_array[i] <= x_point && x_point < x_array[i+1]) {
                x0 = i;
                x1 = i+1;
                break;
            }
        }
        // y = ax + b

        double b, a;
        // b = y0 - ax0
        a = ( y_array[x1] - y_array[x0] ) / ( x_array[x1] - x_array[x0]);
        b = y_array[x0] - ( a * x_array[x0] );

        double y = ( a * x_point ) + b;
        return y;
    }

    public static final double round(double unrounded, int precision)
    {
        // With precision 1 the scale is 10, so 10.849 becomes 108.49, rounds to 108, and returns
        // 10.8; Math.round rounds halves upward.
        double scale = Math.pow(10, precision);
        return Math.round(unrounded * scale) / scale;
    }

    public static final int roundDown(double toRoundDown) {
        // The cast truncates toward zero, so -2.7 gives -2 rather than -3.
        return (int)toRoundDown;
    }

}
