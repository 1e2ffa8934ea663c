/*
 * Checks License's validity rules against today's date, with each period built around a date taken
 * from the system clock, and that addFeature leaves the original untouched.
 */
package core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

class LicenseTest {
    /**
     * Read once when the class loads; License reads the clock again on each check.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    void periodIncludesBothEndDays() {
        // A one-day period of today is neither expired nor before its start, so both end days
        // count.
        License endsToday = new License(LicenseType.Pro, LicensedUserCount.One, TODAY, TODAY, false);
        assertFalse(endsToday.isExpired());
        assertTrue(endsToday.isValidPaid());
        assertTrue(endsToday.isValidPro());

        License endedYesterday = new License(LicenseType.Pro, LicensedUserCount.One, TODAY.minusDays(9), TODAY.minusDays(1), false);
        assertTrue(endedYesterday.isExpired());
        assertFalse(endedYesterday.isValidPaid());
        assertFalse(endedYesterday.isValidPro());

        // Not expired, yet not valid either, since isValid also rejects days before actBegin.
        License startsTomorrow = new License(LicenseType.Pro, LicensedUserCount.One, TODAY.plusDays(1), TODAY.plusDays(9), false);
        assertFalse(startsTomorrow.isExpired());
        assertFalse(startsTomorrow.isValidPaid());
    }

    @Test
    void onlyPaidTypesOutsideTrialsAreValidPaid() {
        // A trial passes isValidPro, which ignores the flag, but never isValidPaid.
        License proTrial = new License(LicenseType.Pro, LicensedUserCount.Multi, TODAY, TODAY, true);
        assertTrue(proTrial.isValidPro());
        assertFalse(proTrial.isValidPaid());
        // Mac counts as a paid type just like Lite and Pro.
        assertTrue(new License(LicenseType.Mac, LicensedUserCount.Multi, TODAY, TODAY, false).isValidPaid());
        assertFalse(new License(LicenseType.Lite, LicensedUserCount.One, TODAY, TODAY, false).isValidPro());
        assertFalse(License.FREE.isValidPaid());
        // NO_LICENSE has no type and a period that ends before it begins, so both checks fail.
        assertFalse(License.NO_LICENSE.isValidPaid());
        assertFalse(License.NO_LICENSE.isValidPro());
    }

    @Test
    void addFeatureReturnsANewLicense() {
        License lite = new License(LicenseType.Lite, LicensedUserCount.One, TODAY, TODAY, false, List.of(TourfxFeature.Invoice));
        License withCrm = lite.addFeature(TourfxFeature.CRM);
        // The original keeps its one feature; the copy appends CRM after it and keeps the other
        // fields.
        assertEquals(List.of(TourfxFeature.Invoice), lite.features);
        assertEquals(List.of(TourfxFeature.Invoice, TourfxFeature.CRM), withCrm.features);
        assertEquals(LicenseType.Lite, withCrm.type);
        assertTrue(withCrm.isValidPaid());
    }
}
