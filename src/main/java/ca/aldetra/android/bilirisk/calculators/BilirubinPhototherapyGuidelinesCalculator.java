/*
 * Computes a newborn's bilirubin threshold for one of three risk zones at a given age in hours.
 * Each zone is a curve sampled at the same fourteen hour points, and a static map links each zone
 * to its curve. getBiliThreshold linearly interpolates the chosen curve at that age and rounds the
 * result to one decimal.
 */
package ca.aldetra.android.bilirisk.calculators;

import ca.aldetra.android.bilirisk.math.MathUtil;

import java.util.HashMap;

public class BilirubinPhototherapyGuidelinesCalculator {


    public enum BiliRiskZone {
        HighRisk, MediumRisk, LowRisk
    }

    private static final double[] hours =     { 18, 24, 36, 48, 60, 72, 84, 96, 108, 120, 132, 144, 156, 168};
    private static final double[] lowRisk =     { 10.4, 11.7, 13.6, 15.3, 16.6, 17.7, 18.9, 19.9, 20.6, 21, 21, 21, 21, 21};
    private static final double[] mediumRisk =     { 8.8, 9.9, 11.7, 13.1, 14.6, 15.5, 16.6, 17.5, 18, 18, 18, 18, 18, 18};
    private static final double[] highRisk =     { 7, 8, 9.6, 11.4, 12.5, 13.6, 14.2, 14.5, 15, 15, 15, 15, 15, 15};

    private static HashMap<BiliRiskZone, double []> riskZones = new HashMap<BiliRiskZone, double []>();

    static {
        riskZones.put(BiliRiskZone.HighRisk, highRisk);
        riskZones.put(BiliRiskZone.MediumRisk, mediumRisk);
        riskZones.put(BiliRiskZone.LowRisk, lowRisk);
    }

    /**
     * Example: MediumRisk at 30 hours falls between 24 hours (9.9) and 36 hours (11.7), with slope
     * 0.15 per hour, so the result is 9.9 + 0.15 × 6 = 10.8.
     */
    public double getBiliThreshold(BiliRiskZone riskZone, double age_hrs) {
        if ( age_hrs < 18 || age_hrs > 168 )
            throw new IllegalArgumentException("Hours: " + age_hrs + " is outside of valid range (18-168 hours)");
        return MathUtil.round(MathUtil.interpolateCurve(hours, riskZones.get(riskZone), age_hrs), 1);
    }

}
