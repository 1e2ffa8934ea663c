package example;

import common.db.Conn;

import core.Licensing;

/**
 * Prints the license of the installation whose database the JDBC URL in the first argument names,
 * and, for a license code given as the second argument, its trial and whether it is revoked.
 */
public class LicensingExample {
    public static void main(String[] args) throws Exception {
        try (Conn conn = new Conn(args[0])) {
            System.out.println("load: " + Licensing.load(conn));
            System.out.println("qualifiesForFreeLicense: " + Licensing.qualifiesForFreeLicense(conn));
        }
        if (args.length > 1) {
            System.out.println("getLicenseByCode: " + Licensing.getLicenseByCode(args[1]));
            System.out.println("isRevoked: " + Licensing.isRevoked(args[1]));
        }
    }
}
