package dbgeneric;

import java.util.Vector;

/**
 * What all generated beans share: the connection settings, which the
 * application sets before it uses a bean, and the pool of free connections.
 */
public class DbGlobal
{
 /**
  * Static, so each class loader that loads DbGlobal has its own copy; the test sets them once per
  * loader.
  */
 public static String driver;
 public static String url;
 public static String username;
 public static String password;

 /** connections returned by the beans, ready to be taken again */
 public static Vector freeConnections = new Vector();
}
