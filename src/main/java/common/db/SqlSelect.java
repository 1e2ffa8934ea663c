package common.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT on one table, built from the columns and conditions added to it. Values go in as
 * parameters; table and column names come from the code.
 */
public class SqlSelect {
    private final String table;
    private final Conn conn;
    private final List<String> columns = new ArrayList<>();
    private final List<String> conditions = new ArrayList<>();
    private final List<Object> parameters = new ArrayList<>();

    public SqlSelect(String table, Conn conn) {
        this.table = table;
        this.conn = conn;
    }

    public void select(String column) {
        columns.add(column);
    }

    /**
     * Keeps the rows whose column falls on a day from {@code from} to {@code to}, both included.
     */
    public void condition(String column, LocalDate from, LocalDate to) {
        conditions.add("CAST(" + column + " AS date) BETWEEN ? AND ?");
        parameters.add(from);
        parameters.add(to);
    }

    /**
     * True when at least one row matches.
     */
    public boolean notEmpty() throws SQLException {
        String sql = "SELECT " + String.join(", ", columns) + " FROM " + table
                + (conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions)) + " LIMIT 1";
        try (PreparedStatement st = conn.connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.size(); i++) {
                st.setObject(i + 1, parameters.get(i));
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next();
            }
        }
    }
}
