package braneno.vmultieconomies.Data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * One JDBC connection to the configured MySQL database, opened on first use and opened again
 * once it is closed or no longer valid.
 */
public class MySQLConnection {

    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    public MySQLConnection(String host, int port, String database, String user, String password) {
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.user = user;
        this.password = password;
    }

    /**
     * Returns null when the connection cannot be opened; the SQLException is printed.
     */
    public Connection getConnection() {
        try {
            // isValid is also false for a closed connection.
            if (connection == null || !connection.isValid(2)) {
                connection = DriverManager.getConnection(url, user, password);
            }
            return connection;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
