/*
 * Gives the unrounded bilirubin value of one nomogram boundary curve at a given age in hours.
 * Three curves share one sixteen-point hour axis, and a static map ties each enum constant to its
 * curve. getRiskNomographThreshold linearly interpolates the chosen curve at the requested age.
 */
package ca.aldetra.android.bilirisk.calculators;

import ca.aldetra.android.bilirisk.math.MathUtil;

import java.util.HashMap;

public class BilirubinRiskNomogramCalculator {


    /*
        Above this line = High Risk
        Between line, this line and the line above = High Intermediate Risk
        Between line, this line and the line below = Low Intermediate Risk
        Below the line = Low Risk
     */
    public enum NomogramRiskZone {
        HighRisk, HighIntermediateRisk,LowIntermediateRisk
    }

    /**
     * The hours must stay ascending and match each curve's length, because interpolation pairs
     * hours with curve values by index.
     */
    private static final double[] hours     = { 18, 24, 36, 40, 44, 48, 60, 72, 84, 96, 108, 120, 132, 144, 148,168 };
    private static final double[] highRisk     = { 7.3, 7.8, 11.0, 12.1, 12.5, 13.1, 15.1, 15.9, 16.8, 17.5, 17.6, 17.6, 17.5, 17.3, 17.5, 17.5 };
    private static final double[] highIntermediateRisk     = { 5.9, 6.0, 9.0, 10.0,10.2, 10.8, 12.6, 13.4, 14.7, 15.2, 15.5, 15.8, 15.5, 15.3, 15.3, 15.3 };
    private static final double[] lowIntermediateRisk     = { 4.7, 5.0, 7.0, 7.8, 8.0, 8.6, 9.5, 11.2, 11.6, 12.5, 12.9, 13.3, 13.2, 13.2, 13.2, 13.2 };

    private static HashMap<NomogramRiskZone, double []> riskZones = new HashMap<NomogramRiskZone, double []>();

    static {
        riskZones.put(NomogramRiskZone.HighRisk, highRisk);
        riskZones.put(NomogramRiskZone.HighIntermediateRisk, highIntermediateRisk);
        riskZones.put(NomogramRiskZone.LowIntermediateRisk, lowIntermediateRisk);
    }

    /**
     * Example: HighRisk at 42 hours lies between 12.1 at 40 hours and 12.5 at 44 hours, giving
     * about 12.3.
     */
    public double getRiskNomographThreshold(NomogramRiskZone riskZone, double age_hrs) {
        if ( age_hrs < 18 || age_hrs > 168 )
            throw new IllegalArgumentException("Hours: " + age_hrs + " is outside of valid range (18-168 hours)");
        return MathUtil.interpolateCurve(hours, riskZones.get(riskZone), age_hrs);
    }

}
