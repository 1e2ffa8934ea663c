package bl;

import common.db.Conn;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads the installation's configuration table.
 */
public class ConfigurationDao {
    /**
     * The installation's GUID and the license code typed in by the user, empty when none was.
     */
    public static class GuidAndLicenseCode {
        public final String guid;
        public final String licenseCode;

        public GuidAndLicenseCode(String guid, String licenseCode) {
            this.guid = guid;
            this.licenseCode = licenseCode;
        }
    }

    public static GuidAndLicenseCode getGuidAndLicenseCode(Conn conn) throws SQLException {
        try (Statement st = conn.connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT guid, license_code FROM configuration")) {
            if (!rs.next()) {
                throw new SQLException("The configuration table has no row");
            }
            return new GuidAndLicenseCode(rs.getString("guid"), rs.getString("license_code"));
        }
    }
}
