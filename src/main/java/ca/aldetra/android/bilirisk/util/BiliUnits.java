/*
 * Bilirubin unit choices, each with the label that toString returns and getBiliUnits matches.
 */
package ca.aldetra.android.bilirisk.util;

public enum BiliUnits {

    US("mg/dl"),
    SI("\u00b5mol/L");

    private String str;

    BiliUnits(String str) {
        this.str = str;
    }

    @Override
    public String toString() {
        return str;
    }

    /**
     * Uses an exact, case-sensitive label match and returns null when no label matches.
     */
    public static BiliUnits getBiliUnits(String unitStr) {
        for ( BiliUnits unit : BiliUnits.values() )
            if ( unit.str.equals(unitStr) )
                return unit;
        return null;
    }
}
