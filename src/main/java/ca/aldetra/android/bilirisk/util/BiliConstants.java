package ca.aldetra.android.bilirisk.util;

/**
 * Multiply mg/dl by this to get µmol/L: 10 mg/dl is 171 µmol/L.
 */
public class BiliConstants {

    // Factor between bilirubin in mg/dl and in µmol/L
    public static final double CONVERSION_FACTOR = 17.1;

}
