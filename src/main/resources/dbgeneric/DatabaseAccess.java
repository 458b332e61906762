package dbgeneric;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * The base class of every generated bean: takes connections from the pool
 * in DbGlobal, runs the bean's queries and returns the connections.
 */
public class DatabaseAccess
{
 /**
  * Transient, so a serialized bean carries its field values but no connection or statement.
  */
 protected transient Connection connection;
 protected transient Statement queryStatement;

 public DatabaseAccess()
 {
 }

 /**
  * Takes a free connection from the pool, or opens a new one with the DbGlobal settings.
  */
 public boolean connect() throws SQLException
 {
  // Only the take from the pool is locked, so two beans never get the same connection, and opening
  // a new one does not hold up the others.
  synchronized (DbGlobal.freeConnections)
  {
   if (!DbGlobal.freeConnections.isEmpty())
   {
    connection = (Connection)DbGlobal.freeConnections.remove(0);
    return true;
   }
  }
  try
  {
   // With no driver class set, connect leaves finding the driver to DriverManager.
   if (DbGlobal.driver != null)
     Class.forName(DbGlobal.driver);
  }
  catch (ClassNotFoundException e)
  {
   throw new SQLException("JDBC driver not found: " + DbGlobal.driver);
  }
  connection = DriverManager.getConnection(DbGlobal.url, DbGlobal.username, DbGlobal.password);
  return true;
 }

 /**
  * Returns the connection to the pool.
  */
 public void disconnect()
 {
  // The connection is kept open for reuse. A second call adds nothing, because connection is null
  // by then.
  if (connection != null)
    DbGlobal.freeConnections.addElement(connection);
  connection = null;
 }

 /**
  * Runs a select; the caller closes the result set and queryStatement.
  */
 public ResultSet executeQuery(String query) throws SQLException
 {
  // Each call replaces queryStatement, so close the previous one before the next query.
  queryStatement = connection.createStatement();
  return queryStatement.executeQuery(query);
 }

 /**
  * Runs an insert, update or delete; true when it changed a row.
  */
 public boolean doUpdateQuery(String query) throws SQLException
 {
  Statement s = connection.createStatement();
  try
  {
   // A statement that matches no row gives false, as a second deleteByKey does.
   return s.executeUpdate(query) > 0;
  }
  finally
  {
   s.close();
  }
 }

 /**
  * A string as an SQL literal.
  */
 public static String formatString(String s)
 {
  if (s == null)
    return "null";
  // Example: O'Brien becomes 'O''Brien'. Null becomes an unquoted null, so the column gets SQL
  // NULL.
  return "'" + s.replace("'", "''") + "'";
 }

 /**
  * A timestamp as an SQL literal.
  */
 public static String formatTimeStamp(Timestamp t)
 {
  if (t == null)
    return "null";
  // Example: '2024-05-06 07:08:09.0', from Timestamp.toString.
  return "'" + t + "'";
 }
}
