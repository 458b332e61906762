/*
 * Builds a small H2 schema in memory, runs TableGen on it once with standard output captured, then
 * compiles the written sources and loads them through a class loader whose DbGlobal points at the
 * same database. The beans exist only at run time, so the tests create them with bean and drive
 * them with call by reflection. emptyTables clears the rows before each test. Tests that need
 * other settings write their own properties file with settings and generate into their own folder
 * under target.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs TableGen on an in-memory H2 database, compiles the written beans and uses them.
 */
class TableGenTest
{
 /**
  * DB_CLOSE_DELAY=-1 keeps the in-memory database open after its last connection closes, so the
  * beans' own pooled connections see the same tables and rows as db.
  */
 static final String URL = "jdbc:h2:mem:tablegen;DB_CLOSE_DELAY=-1";
 static Connection db;
 static String output;
 static ClassLoader beans;

 @BeforeAll
 static void generateBeans() throws Exception
 {
  db = DriverManager.getConnection(URL, "sa", "");
  // The column types are chosen for the mapping: bigint key gives long, char(1) gives char, and a
  // non-key decimal gives Double. Orders references customer through fk_cust, and customer_name
  // gives an index to look up by. The test at 363 expects no bean for other.note.
  sql("create table customer (id bigint primary key, name varchar(40), code char(1), balance decimal(10,2), born date)",
      "create index customer_name on customer(name)",
      "create table orders (id int primary key, customer_id bigint, item varchar(40), placed timestamp,"
      + " constraint fk_cust foreign key (customer_id) references customer(id))",
      "create schema other",
      "create table other.note (id int primary key)");
  new File("target/beans").mkdirs();
  PrintStream stdout = System.out;
  ByteArrayOutputStream captured = new ByteArrayOutputStream();
  // The autoflush stream catches all of TableGen's printing for
  // generateWritesOneBeanPerTableAndTheGenericFiles. The finally restores System.out even when
  // main throws.
  System.setOut(new PrintStream(captured, true));
  try
  {
   TableGen.main(new String[] {"h2test.properties"});
  }
  finally
  {
   System.setOut(stdout);
  }
  output = captured.toString();
  // All tests share this single compiled set of beans, so generation runs only once per class.
  beans = compile(new File("target/beans"));
 }

 @BeforeEach
 void emptyTables() throws Exception
 {
  // Orders are deleted first, because fk_cust would refuse to delete a customer that still has
  // orders.
  sql("delete from orders", "delete from customer");
 }

 @Test
 void generateWritesOneBeanPerTableAndTheGenericFiles() throws Exception
 {
  assertTrue(output.contains("Driver Name : H2 JDBC Driver"), output);
  // H2 stores unquoted names in upper case, so the printed list is CUSTOMER then ORDERS, one per
  // line.
  assertTrue(output.contains("CUSTOMER\nORDERS\n"), output);
  assertEquals(List.of("Customer.java", "DatabaseAccess.java", "DbGlobal.java", "Orders.java"), javaFiles(new File("target/beans")));
 }

 @Test
 void beanInsertsRetrievesAndCounts() throws Exception
 {
  insertCustomer(beans, "Customer", 1, "Ann", null);
  // The quote in O'Brien tests formatString, which doubles it. retrieveAllWhere takes raw SQL, so
  // the query at 374 doubles it by hand.
  insertCustomer(beans, "Customer", 2, "O'Brien", 12.5);
  Object customer = bean(beans, "Customer");
  assertEquals(2, call(customer, "count"));
  assertEquals(2, ((List)call(customer, "retrieveAll")).size());
  List found = (List)call(customer, "retrieveAllWhere", "name = 'O''Brien'");
  assertEquals(1, found.size());
  Object obrien = found.get(0);
  assertEquals(12.5, call(obrien, "getBalance"));
  assertEquals('c', call(obrien, "getCode"));
  assertEquals(Date.valueOf("2000-01-02"), call(obrien, "getBorn"));
  assertTrue((Boolean)call(customer, "retrieveByKey", 1L));
  // The bean now holds customer 1, inserted with a null balance. The Double field lets that null
  // come back as null instead of 0.
  assertNull(call(customer, "getBalance"));
  Object unset = bean(beans, "Customer");
  call(unset, "setId", 3L);
  call(unset, "setCode", 'c');
  assertTrue((Boolean)call(unset, "insert"));
  // A char field cannot hold null, so the column is set to null directly in the database. The
  // assertion at 389 expects it to read back as '\0'.
  sql("update customer set code = null where id = 3");
  assertTrue((Boolean)call(customer, "retrieveByKey", 3L));
  assertNull(call(customer, "getBorn"));
  assertEquals('\0', call(customer, "getCode"));
 }

 @Test
 void beanWorksByKey() throws Exception
 {
  insertCustomer(beans, "Customer", 1, "Ann", null);
  insertCustomer(beans, "Customer", 2, "Bob", null);
  Object customer = bean(beans, "Customer");
  assertTrue((Boolean)call(customer, "retrieveByKey", 1L));
  assertEquals("Ann", call(customer, "getName"));
  // A fresh bean is used so that fields left over from an earlier retrieve cannot hide a failed
  // lookup.
  assertFalse((Boolean)call(bean(beans, "Customer"), "retrieveByKey", 3L));
  assertEquals(1, ((List)call(customer, "retrieveAllLikeKey", 2L)).size());
  call(customer, "setName", "Anna");
  assertTrue((Boolean)call(customer, "updateByKey"));
  assertEquals(1, ((List)call(customer, "retrieveAllWhere", "name = 'Anna'")).size());
  assertEquals(1, call(customer, "countByKey", 1L));
  assertEquals(1, call(customer, "countLikeKey", 2L));
  assertTrue((Boolean)call(customer, "deleteByKey", 2L));
  assertFalse((Boolean)call(customer, "deleteByKey", 2L));
  assertEquals(1, call(customer, "count"));
 }

 @Test
 void beanWorksByIndex() throws Exception
 {
  insertCustomer(beans, "Customer", 1, "Ann", null);
  insertCustomer(beans, "Customer", 2, "Bob", null);
  Object customer = bean(beans, "Customer");
  assertTrue((Boolean)call(customer, "retrieveByIndex", 1L, "Ann"));
  // The index lookup matches on id and name together, so (1, Bob) finds no row even though both
  // values exist in the table.
  assertFalse((Boolean)call(bean(beans, "Customer"), "retrieveByIndex", 1L, "Bob"));
  assertEquals(1, ((List)call(customer, "retrieveAllLikeIndex", 2L, "B%")).size());
  call(customer, "setBalance", 3.0);
  assertTrue((Boolean)call(customer, "updateByIndex"));
  assertEquals(1, ((List)call(customer, "retrieveAllWhere", "balance = 3")).size());
  assertEquals(1, call(customer, "countByIndex", 1L, "Ann"));
  // countByIndex compares with equality, so the pattern A% matches no name. countLikeIndex uses
  // LIKE, so the same pattern counts Ann.
  assertEquals(0, call(customer, "countByIndex", 1L, "A%"));
  assertEquals(1, call(customer, "countLikeIndex", 1L, "A%"));
  assertTrue((Boolean)call(customer, "deleteByIndex", 2L, "Bob"));
  assertEquals(1, call(customer, "count"));
 }

 @Test
 void beanFollowsForeignKeys() throws Exception
 {
  insertCustomer(beans, "Customer", 1, "Ann", null);
  insertCustomer(beans, "Customer", 2, "Bob", null);
  insertOrder(10, 1);
  insertOrder(11, 1);
  insertOrder(12, 2);
  Object order = bean(beans, "Orders");
  // The orders key is an int column, so the boxed argument is Integer 12, while customer keys are
  // passed as Long.
  assertTrue((Boolean)call(order, "retrieveByKey", 12));
  assertEquals(Timestamp.valueOf("2024-05-06 07:08:09"), call(order, "getPlaced"));
  assertEquals("Bob", call(call(order, "getCustomerByFK_CUST"), "getName"));
  // Method names join the referencing table and the constraint name with two underscores. This
  // call expects both orders of customer 1.
  assertEquals(2, ((List)call(order, "retrieveByORDERS__FK_CUST", 1L)).size());
  Object customer = bean(beans, "Customer");
  call(customer, "setId", 1L);
  List related = (List)call(customer, "getRelatedORDERS__FK_CUST");
  assertEquals(2, related.size());
  assertEquals(1L, call(related.get(0), "getCustomer_id"));
 }

 /** With a prefix, the beans name the related table's class with it too. */
 @Test
 void prefixAndOldversionNameTheClasses() throws Exception
 {
  // With a prefix, the file names keep the database's upper-case table names behind it:
  // TgCUSTOMER, not Customer.
  File dir = generate("prefixed", "prefix=Tg", "oldversion=yes");
  assertEquals(List.of("DatabaseAccess.java", "DbGlobal.java", "TgCUSTOMER.java", "TgORDERS.java"), javaFiles(dir));
  ClassLoader prefixed = compile(dir);
  insertCustomer(prefixed, "TgCUSTOMER", 1, "Ann", null);
  Object order = bean(prefixed, "TgORDERS");
  call(order, "setId", 10);
  call(order, "setCustomer_id", 1L);
  assertTrue((Boolean)call(order, "insert"));
  Object customer = call(order, "getCUSTOMERByFK_CUST");
  assertEquals("Ann", call(customer, "getName"));
  assertEquals(1, ((List)call(customer, "getRelatedORDERS__FK_CUST")).size());
 }

 @Test
 void settingsLeaveOutTablesAndMethodGroups() throws Exception
 {
  // Each setting overrides one property. The assertions expect the narrow bean to keep the same
  // field types as the full one, long and Double.
  File dir = generate("narrow", "table_list=CUSTOMER", "keys=no", "foreign_keys=no", "indexes=no", "types_are_strings=yes");
  assertEquals(List.of("Customer.java", "DatabaseAccess.java", "DbGlobal.java"), javaFiles(dir));
  String source = Files.readString(new File(dir, "Customer.java").toPath());
  assertFalse(source.contains("ByKey"));
  assertFalse(source.contains("getRelated"));
  assertFalse(source.contains("ByIndex"));
  assertTrue(source.contains("protected long id;"));
  assertTrue(source.contains("protected Double balance;"));
  assertTrue(source.contains("public int count()"));
 }

 @Test
 void missingConfigurationOrOutputFolderExits() throws Exception
 {
  // TableGen ends the process with an exit code, so it runs in a child JVM; run in process, it
  // would end the test runner too.
  assertEquals("configuration file nosuch.properties was not found.", runExitingWith255("nosuch.properties").trim());
  // settings writes the properties but never creates target/nosuchdir, so TableGen is expected to
  // stop before it prints Generating container.
  settings("nosuchdir");
  assertFalse(runExitingWith255("nosuchdir.properties").contains("Generating container"));
 }

 /** Runs TableGen in its own JVM, checks that it exits with -1 and returns what it printed. */
 static String runExitingWith255(String file) throws Exception
 {
  Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
      "-cp", System.getProperty("java.class.path"), "TableGen", file).redirectErrorStream(true).start();
  String text = new String(p.getInputStream().readAllBytes());
  // An exit status of -1 reaches the parent as 255, because the status is reduced to its low eight
  // bits.
  assertEquals(255, p.waitFor(), text);
  return text;
 }

 @Test
 void columnTypes()
 {
  assertEquals("char", new ColumnData("C", Types.CHAR, 1, false).getJavaType());
  assertEquals("String", new ColumnData("C", Types.CHAR, 10, false).getJavaType());
  assertEquals("long", new ColumnData("C", Types.BIGINT, 19, true).getJavaType());
  assertEquals("Long", new ColumnData("C", Types.BIGINT, 19, false).getJavaType());
  assertEquals("double", new ColumnData("C", Types.NUMERIC, 10, true).getJavaType());
  assertEquals("Double", new ColumnData("C", Types.DECIMAL, 10, false).getJavaType());
  assertEquals("byte[]", new ColumnData("C", Types.VARBINARY, 10, false).getJavaType());
  assertEquals("String", new ColumnData("C", Types.OTHER, 10, false).getJavaType());
 }

 static void insertCustomer(ClassLoader loader, String className, long id, String name, Double balance) throws Exception
 {
  Object customer = bean(loader, className);
  call(customer, "setId", id);
  call(customer, "setName", name);
  call(customer, "setCode", 'c');
  call(customer, "setBalance", balance);
  call(customer, "setBorn", Date.valueOf("2000-01-02"));
  assertTrue((Boolean)call(customer, "insert"));
 }

 static void insertOrder(int id, long customerId) throws Exception
 {
  Object order = bean(beans, "Orders");
  call(order, "setId", id);
  call(order, "setCustomer_id", customerId);
  call(order, "setItem", "book");
  call(order, "setPlaced", Timestamp.valueOf("2024-05-06 07:08:09"));
  assertTrue((Boolean)call(order, "insert"));
 }

 static Object bean(ClassLoader loader, String name) throws Exception
 {
  return loader.loadClass("beans." + name).getConstructor().newInstance();
 }

 /** Calls the bean's public method of that name and number of arguments. */
 static Object call(Object target, String name, Object... args) throws Exception
 {
  // Matches by name and argument count only. Method.invoke then unboxes Long or Character
  // arguments for primitive parameters, and would fail on a null passed to one.
  for (Method m : target.getClass().getMethods())
    if (m.getName().equals(name) && m.getParameterCount() == args.length)
      return m.invoke(target, args);
  throw new NoSuchMethodException(name);
 }

 /** Runs TableGen with the test settings changed as given, into target/name. */
 static File generate(String name, String... settings) throws Exception
 {
  File dir = settings(name, settings);
  dir.mkdirs();
  TableGen.main(new String[] {name + ".properties"});
  return dir;
 }

 /** Writes name.properties, the test settings changed as given, with tables_dir target/name. */
 static File settings(String name, String... settings) throws Exception
 {
  Properties props = new Properties();
  try (InputStream in = TableGenTest.class.getResourceAsStream("/h2test.properties"))
  {
   props.load(in);
  }
  for (String setting : settings)
    props.setProperty(setting.split("=")[0], setting.split("=")[1]);
  File dir = new File("target", name);
  props.setProperty("tables_dir", dir.getPath());
  // The file is written into the test classes folder beside h2test.properties, so TableGen can be
  // given the bare file name, in process or in the child JVM.
  Path classes = Paths.get(TableGenTest.class.getResource("/h2test.properties").toURI()).getParent();
  try (OutputStream out = new FileOutputStream(classes.resolve(name + ".properties").toFile()))
  {
   props.store(out, null);
  }
  return dir;
 }

 static List<String> javaFiles(File dir)
 {
  List<String> names = new ArrayList<>();
  for (String name : dir.list())
    if (name.endsWith(".java"))
      names.add(name);
  // Passing null sorts by natural order, because dir.list returns names in no fixed order and the
  // tests compare against sorted List.of values.
  names.sort(null);
  return names;
 }

 static void sql(String... statements) throws Exception
 {
  try (Statement s = db.createStatement())
  {
   for (String statement : statements)
     s.execute(statement);
  }
 }

 /** Compiles the sources in dir and loads them with the database settings in DbGlobal. */
 static ClassLoader compile(File dir) throws Exception
 {
  File classes = new File(dir, "classes");
  List<String> args = new ArrayList<>(List.of("-nowarn", "-d", classes.getPath()));
  for (String name : javaFiles(dir))
    args.add(new File(dir, name).getPath());
  // A status of 0 from the system compiler means every source compiled. -nowarn keeps warnings
  // about the beans' raw types out of the output.
  assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
  // The parent is the test's own loader, so the beans reach the H2 driver through it. Each
  // compiled folder gets its own beans.DbGlobal, and so its own settings and connection pool.
  ClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, TableGenTest.class.getClassLoader());
  Class<?> global = loader.loadClass("beans.DbGlobal");
  // driver stays null, so DatabaseAccess.connect skips Class.forName and DriverManager finds H2
  // from the class path.
  global.getField("url").set(null, URL);
  global.getField("username").set(null, "sa");
  global.getField("password").set(null, "");
  return loader;
 }
}
