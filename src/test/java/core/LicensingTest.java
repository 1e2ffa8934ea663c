/*
 * Exercises Licensing against a live database: each test rebuilds the configuration and
 * traveler_order tables, writes a single installation row and any orders it needs, then checks
 * what load, getLicenseByCode, isRevoked and qualifiesForFreeLicense return. Setup, teardown and
 * the helpers share the one Conn field, and the helpers go through update so every value is bound
 * as a parameter.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.db.Conn;

import core.model.License;
import core.model.LicenseType;
import core.model.LicensedUserCount;
import core.model.TourfxFeature;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the PostgreSQL database named by the system property jdbc.url, whose tables it
 * makes anew from the shipped schema before each test.
 */
class LicensingTest {
    /**
     * Installation GUIDs whose expected results the tests below fix: a Pro entry, a revoked one,
     * and one with no entry at all.
     */
    private static final String PAID = "f91965a4-f7ef-4f6e-8357-c5f8bc0123ef";
    private static final String REVOKED = "ce37edb7-99de-42ca-9c8a-1ba32f2f8828";
    private static final String UNKNOWN = "00000000-0000-0000-0000-000000000000";

    private Conn conn;

    @BeforeEach
    void createTables() throws Exception {
        conn = new Conn(System.getProperty("jdbc.url"));
        try (Statement st = conn.connection.createStatement()) {
            // Dropping first lets a run that stopped before teardown start again from the shipped
            // schema.
            st.execute("DROP TABLE IF EXISTS configuration, traveler_order");
            // The whole schema script is read as UTF-8 and sent in one execute call.
            st.execute(new String(getClass().getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @AfterEach
    void dropTables() throws SQLException {
        // IF EXISTS keeps teardown working after the test that drops configuration itself.
        update("DROP TABLE IF EXISTS configuration, traveler_order");
        conn.close();
    }

    private void installation(String guid, String code) throws SQLException {
        // ConfigurationDao reads only the first row, so the table is emptied to leave exactly one
        // installation.
        update("DELETE FROM configuration");
        update("INSERT INTO configuration (guid, license_code) VALUES (?, ?)", guid, code);
    }

    private void order(String inputDatetime) throws SQLException {
        // The timestamp keeps its time of day, so the window tests can put orders one second
        // either side of a day boundary.
        update("INSERT INTO traveler_order (input_datetime) VALUES (?)", LocalDateTime.parse(inputDatetime));
    }

    private void update(String sql, Object... values) throws SQLException {
        try (PreparedStatement st = conn.connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            st.executeUpdate();
        }
    }

    @Test
    void getLicenseByCodeFindsTrialsOnly() {
        // V2NT9 is expected to be an expired Pro trial for several users; isExpired reads the
        // system clock, so this holds only once that period lies in the past.
        License trial = Licensing.getLicenseByCode("V2NT9").orElseThrow();
        assertEquals(LicenseType.Pro, trial.type);
        assertEquals(LicensedUserCount.Multi, trial.userCount);
        assertEquals(LocalDate.of(2024, 4, 1), trial.actBegin);
        assertEquals(LocalDate.of(2024, 5, 31), trial.actEnd);
        assertTrue(trial.trial);
        assertTrue(trial.isExpired());
        assertEquals(LicenseType.Lite, Licensing.getLicenseByCode("A2S1L").orElseThrow().type);
        // A paid GUID is no trial code, so lookup by code finds nothing for it, just as for
        // unknown and empty codes.
        assertTrue(Licensing.getLicenseByCode(PAID).isEmpty());
        assertTrue(Licensing.getLicenseByCode("ZZZZZ").isEmpty());
        assertTrue(Licensing.getLicenseByCode("").isEmpty());
    }

    @Test
    void isRevokedMatchesExactly() {
        assertTrue(Licensing.isRevoked(REVOKED));
        assertFalse(Licensing.isRevoked(PAID));
        // Matching is exact, so an upper-case copy of a revoked GUID does not count.
        assertFalse(Licensing.isRevoked(REVOKED.toUpperCase()));
    }

    @Test
    void expiredPaidEntryIsKeptUntilTheInstallationQualifies() throws SQLException {
        installation(PAID, "");
        License paid = Licensing.load(conn);
        assertEquals(LicenseType.Pro, paid.type);
        assertEquals(LocalDate.of(2016, 4, 12), paid.actBegin);
        assertEquals(LocalDate.of(2020, 6, 7), paid.actEnd);
        installation(PAID, "V2NT9");
        // The trial code in the configuration row does not replace the paid entry, and load hands
        // back the very same object.
        assertSame(paid, Licensing.load(conn));

        // An order inside the free window turns even this expired paid entry into License.FREE.
        order("2016-03-15T10:00:00");
        assertSame(License.FREE, Licensing.load(conn));
    }

    @Test
    void freeTypedEntriesKeepTheirFeatures() throws SQLException {
        installation("c6c4150a-3c03-466e-ba14-aeaffb56a88c", "");
        // This Free-typed entry comes back as the shared FREE instance without any order.
        assertSame(License.FREE, Licensing.load(conn));

        installation("ec30932d-1607-4c05-9335-e3a44ecc2769", "");
        // With a qualifying order the entry's own Free license is returned, keeping its two
        // features rather than FREE's CRM.
        order("2016-03-15T10:00:00");
        License german = Licensing.load(conn);
        assertEquals(LicenseType.Free, german.type);
        assertEquals(List.of(TourfxFeature.TouroperatorRates, TourfxFeature.NewOrderCatalog), german.features);
    }

    @Test
    void unknownAndRevokedGuids() throws SQLException {
        installation(UNKNOWN, "V2NT9");
        // An unknown GUID gives NO_LICENSE; the trial code in the row is not used instead.
        assertSame(License.NO_LICENSE, Licensing.load(conn));

        order("2016-03-15T10:00:00");
        assertSame(License.FREE, Licensing.load(conn));
        // installation replaces only the configuration row, so the qualifying order stays, yet a
        // revoked GUID still gives NO_LICENSE.
        installation(REVOKED, "");
        assertSame(License.NO_LICENSE, Licensing.load(conn));
    }

    @Test
    void failedReadIsLoggedAndGivesNoLicense() throws SQLException {
        // With the table gone the read fails; load is expected to log the SQLException and return
        // NO_LICENSE rather than throw.
        update("DROP TABLE configuration");
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Log.write prints the stack trace to System.err, so it is swapped for a buffer and
        // restored in finally for later tests.
        System.setErr(new PrintStream(err, true));
        try {
            assertSame(License.NO_LICENSE, Licensing.load(conn));
        } finally {
            System.setErr(stderr);
        }
        // The captured trace must mention the table; the text itself is passed as the failure
        // message.
        assertTrue(err.toString().contains("configuration"), err.toString());
    }

    @Test
    void qualifiesForFreeLicenseOnWholeDaysOfTheWindow() throws SQLException {
        // With no orders at all the installation does not qualify.
        assertFalse(Licensing.qualifiesForFreeLicense(conn));
        // Orders one second before the window's first day and at the first instant after its last
        // day both fall outside.
        order("2016-01-31T23:59:59");
        order("2016-07-09T00:00:00");
        assertFalse(Licensing.qualifiesForFreeLicense(conn));
        // Only the date part counts, so the last second of the window's last day qualifies.
        order("2016-07-08T23:59:59");
        assertTrue(Licensing.qualifiesForFreeLicense(conn));

        update("DELETE FROM traveler_order WHERE input_datetime = ?", LocalDateTime.parse("2016-07-08T23:59:59"));
        // With that order removed, midnight on the first day qualifies too, so both end days are
        // included.
        order("2016-02-01T00:00:00");
        assertTrue(Licensing.qualifiesForFreeLicense(conn));
    }

    @Test
    void statisticsArePrintedInDevelopmentModeOnly() throws SQLException {
        installation(PAID, "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Licensing.load(conn);
            // Without the dev property load prints nothing to standard output.
            assertEquals("", out.toString());
            // Configuration.dev reads this property through Boolean.getBoolean, so the next load
            // prints the statistics; the finally block clears it so later tests run outside
            // development mode.
            System.setProperty("dev", "true");
            Licensing.load(conn);
        } finally {
            System.clearProperty("dev");
            System.setOut(stdout);
        }
        // Every dated paid entry in the table has expired by now, so none is active.
        assertEquals(String.join(System.lineSeparator(), "Total: 215", "Active: 0  = 0", "Lite One: 0  = 0",
                "Lite Multi: 0  = 0", "Pro One: 0  = 0", "Pro Multi: 0  = 0", ""), out.toString());
    }
}
