/*
 * Checks the two calculators and the units lookup directly with plain JUnit, without Android.
 * Phototherapy thresholds are interpolated and rounded to one decimal, so exact comparisons with
 * tolerance 0 work even between table ages. Nomogram limits stay unrounded, so interpolated values
 * are compared within 1e-9. Both calculators must reject ages outside 18 to 168 hours with
 * IllegalArgumentException.
 */
package ca.aldetra.android.bilirisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import ca.aldetra.android.bilirisk.calculators.BilirubinPhototherapyGuidelinesCalculator;
import ca.aldetra.android.bilirisk.calculators.BilirubinPhototherapyGuidelinesCalculator.BiliRiskZone;
import ca.aldetra.android.bilirisk.calculators.BilirubinRiskNomogramCalculator;
import ca.aldetra.android.bilirisk.calculators.BilirubinRiskNomogramCalculator.NomogramRiskZone;
import ca.aldetra.android.bilirisk.util.BiliUnits;

public class CalculatorsTest {

    /**
     * JUnit makes a new test object for each method, so every test gets fresh calculators.
     */
    private final BilirubinPhototherapyGuidelinesCalculator phototherapy = new BilirubinPhototherapyGuidelinesCalculator();
    private final BilirubinRiskNomogramCalculator nomogram = new BilirubinRiskNomogramCalculator();

    @Test
    public void phototherapyThresholdsFollowTheTableAndRoundToOneDecimal() {
        assertEquals(10.4, phototherapy.getBiliThreshold(BiliRiskZone.LowRisk, 18), 0);
        assertEquals(9.9, phototherapy.getBiliThreshold(BiliRiskZone.MediumRisk, 24), 0);
        assertEquals(15, phototherapy.getBiliThreshold(BiliRiskZone.HighRisk, 168), 0);
        // 10.4 + 2 x 1.3/6 = 10.833...
        assertEquals(10.8, phototherapy.getBiliThreshold(BiliRiskZone.LowRisk, 20), 0);
        assertEquals(10.8, phototherapy.getBiliThreshold(BiliRiskZone.MediumRisk, 30), 0);
    }

    @Test
    public void nomogramLimitsFollowTheTableUnrounded() {
        assertEquals(7.3, nomogram.getRiskNomographThreshold(NomogramRiskZone.HighRisk, 18), 0);
        assertEquals(10.8, nomogram.getRiskNomographThreshold(NomogramRiskZone.HighIntermediateRisk, 48), 0);
        assertEquals(13.2, nomogram.getRiskNomographThreshold(NomogramRiskZone.LowIntermediateRisk, 168), 0);
        assertEquals(12.3, nomogram.getRiskNomographThreshold(NomogramRiskZone.HighRisk, 42), 1e-9);
        // 7.3 + 0.5/6 = 7.38333...
        assertEquals(7.3 + 0.5 / 6, nomogram.getRiskNomographThreshold(NomogramRiskZone.HighRisk, 19), 1e-9);
    }

    @Test
    public void agesOutside18To168HoursAreRejected() {
        // 17.9 and 168.1 lie just past each end of the range. Both calculators must throw for both
        // ages, and if one doesn't, the failure names the calculator and the age.
        for (double hours : new double[] { 17.9, 168.1 }) {
            try {
                phototherapy.getBiliThreshold(BiliRiskZone.MediumRisk, hours);
                fail("phototherapy accepted " + hours);
            } catch (IllegalArgumentException expected) {
            }
            try {
                nomogram.getRiskNomographThreshold(NomogramRiskZone.HighRisk, hours);
                fail("nomogram accepted " + hours);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void unitsAreFoundByTheirExactLabel() {
        assertEquals(BiliUnits.US, BiliUnits.getBiliUnits("mg/dl"));
        assertEquals(BiliUnits.SI, BiliUnits.getBiliUnits("\u00b5mol/L"));
        // The lookup matches the label exactly, case included, and null input gives null rather
        // than an exception.
        assertNull(BiliUnits.getBiliUnits("MG/DL"));
        assertNull(BiliUnits.getBiliUnits(null));
    }
}
