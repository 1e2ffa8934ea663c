package bl;

/**
 * The program's settings.
 */
public class Configuration {
    /**
     * True in development mode, switched on by the system property dev=true.
     */
    public static boolean dev() {
        return Boolean.getBoolean("dev");
    }
}
