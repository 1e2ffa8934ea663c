package common.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * An open connection to the installation's database, made from a JDBC URL.
 */
public class Conn implements AutoCloseable {
    public final Connection connection;

    public Conn(String jdbcUrl) throws SQLException {
        connection = DriverManager.getConnection(jdbcUrl);
    }

    @Override
    public void close() throws SQLException {
        connection.close();
    }
}
