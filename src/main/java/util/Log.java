package util;

/**
 * The program's log, written to standard error.
 */
public class Log {
    public static void write(Exception ex) {
        ex.printStackTrace();
    }
}
