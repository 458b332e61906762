import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *Title:        TableGen
 *Description:  Generates a JavaBean for each table in a database.
*
* Usage : java TableGen [filename] the file containing the table properties.
* See the example configuration file "tablegen.properties" for the format required.
*/
public class TableGen
{
 String url, username, password, catalog, driver, packageName, tablesDir, schema, prefix;
 boolean keys, foreignKeys, indexes, types_are_strings, oldversion = false;
 DatabaseMetaData metaData;
 Connection connection;
 BufferedWriter currentOutput;
 Vector tableNames, colData, keyData, foreignKeyData, indexData;
 Hashtable tablesList;
 
 static String[] genericFiles = {"DatabaseAccess","DbGlobal"};

 public static void main(String [] argv)
 {
  TableGen gen = null;
  if (argv.length >= 1)
    gen = new TableGen(argv[0]);
  else
    gen = new TableGen(null);
  try
  {
    if (!gen.importGenericFiles())
      System.exit(-1);
    gen.connect();
    gen.getTableData();
    gen.generateContainers();
  }
  catch (SQLException sqlEx)
  {
   sqlEx.printStackTrace(System.out);
  }
  catch (ClassNotFoundException classEx)
  {
   classEx.printStackTrace(System.out);
  }
 }
 
 public static void usageAndExit(int code)
 {
  System.err.println("Usage: java TableGen properties_file_name");
  System.exit(code);
 }
 
 public TableGen(String filename)
 {
   String propertiesFilename;
   if (filename == null)
     propertiesFilename = "tablegen.properties";
   else
     propertiesFilename = filename;
   Properties props = new Properties();
   ClassLoader cl = this.getClass().getClassLoader();
   try
   {
    InputStream in;
    if (cl != null)
      in = cl.getResourceAsStream(propertiesFilename);
    else
      in = ClassLoader.getSystemResourceAsStream(propertiesFilename);
    if ( in == null)
    {
      System.out.println("configuration file " + propertiesFilename +" was not found.");
      System.exit(-1);
    }
    else
    {
      props.load(in);
    }

    driver = props.getProperty("driver");
    url =  props.getProperty("url");
    username = props.getProperty("username");
    password = props.getProperty("password");
    tablesDir = props.getProperty("tables_dir");
    packageName = props.getProperty("package_name");
    schema = props.getProperty("schema");
	String keysString = props.getProperty("keys");
	keys=true;
    if (keysString != null)
      if (keysString.toLowerCase().compareTo("no") == 0)
        keys=false;
	String foreignKeysString = props.getProperty("foreign_keys");
	foreignKeys=true;
    if (foreignKeysString != null)
      if (foreignKeysString.toLowerCase().compareTo("no") == 0)
        foreignKeys=false;
  	String indexesString = props.getProperty("indexes");
	indexes=true;
    if (indexesString != null)
      if (indexesString.toLowerCase().compareTo("no") == 0)
        indexes=false;
	String typesString = props.getProperty("types_are_strings");
	types_are_strings=false;
    if (typesString != null)
      if (typesString.toLowerCase().compareTo("yes") == 0)
        types_are_strings=true;
 	String oldStr = props.getProperty("oldversion");
	oldversion=false;
    if (oldStr != null)
      if (oldStr.toLowerCase().compareTo("yes") == 0)
        oldversion=true;
	    
	prefix = props.getProperty("prefix");
    if (prefix == null)
      prefix="";
    parseTableNames(props.getProperty("table_list"));
    in.close();

    }
    catch (IOException e)
    {
      e.printStackTrace(System.err);
      usageAndExit(-3);
    }
 }
 
 void parseTableNames(String names)
 {
      if (names != null)
      {
        tablesList = new Hashtable();
        StringTokenizer st = new StringTokenizer(names,",");
        String name = null;
        while (st.hasMoreElements())
        {
          name = st.nextToken();
          tablesList.put(name, name);
          System.out.println(name);
        }
      }
  }
  
 /**
  * Connect to the database
  */
 public void connect() throws SQLException, ClassNotFoundException
 {
   Class.forName(driver);
   connection = DriverManager.getConnection(url, username, password);
   metaData = connection.getMetaData();
   System.out.println("");
   System.out.println("TableGen Database JavaBean Generator v1.6");
   System.out.println("-----------------------------------------");
   System.out.println("Database version : " + metaData.getDatabaseProductVersion());
   System.out.println("Driver Name : " + metaData.getDriverName());
   System.out.println("Driver Version : "+ metaData.getDriverMajorVersion() + "." + metaData.getDriverMinorVersion());
 }
 
 /**
  * Retrieve the names of the tables to generate classes for
  * and put them into a vector.
  */
 public void getTableData() throws SQLException
 {
   String[] tableTypes = { "TABLE" };
   ResultSet tables = metaData.getTables(catalog, schema, "%", tableTypes);
   tableNames = new Vector();
   String tableName = "";
   System.out.println("");
   System.out.println("Classes being created for the following tables...");
   while(tables.next())
   {
     tableName = tables.getString(3);
	 if ((tablesList != null) && (tablesList.get(tableName) == null))
       continue;
     tableNames.addElement(tableName);
     System.out.println(tableName);
   }
   tables.close();
   System.out.println("");
 }

 public void generateContainers() throws SQLException
 {
  String tableName;
  try
  {
   Enumeration tableEnum = tableNames.elements();
   while (tableEnum.hasMoreElements())
   {
     tableName = (String)tableEnum.nextElement();
     System.out.println("Generating container : " + tableName);
     currentOutput = new BufferedWriter(new FileWriter(tablesDir + File.separator + prefix + firstUp(tableName) + ".java"));
     getColumnData(tableName);
     writeHeader(tableName);

     Enumeration columnEnum = colData.elements();
     while (columnEnum.hasMoreElements())
     {
       writeVariable((ColumnData)columnEnum.nextElement());
     }
	 
	Enumeration setterEnum = colData.elements();
     while (setterEnum.hasMoreElements())
	  writeSetGet((ColumnData)setterEnum.nextElement());

     writeGetFromResultSet();

	 if (keys)
	 {
		getTableKeys(tableName);
		
		if (keyData.size() > 0)
		{
			writeRetrieve(tableName, keyData, "retrieveByKey");
            writeRetrieveAll(tableName, keyData, false, "retrieveAllLikeKey", true);
            writeUpdate(tableName, keyData, "updateByKey");
            writeDelete(tableName, keyData, "deleteByKey");
            writeCount(tableName, keyData, false, "countByKey");
            writeCount(tableName, keyData, true, "countLikeKey");
		}
     }
	  
	 if (foreignKeys)
	 {
	   getTableImportedKeys(tableName);
		Enumeration importedEnum = foreignKeyData.elements();
		while (importedEnum.hasMoreElements())
		{
		 writeImportedMethods(tableName, (FKDefinition)importedEnum.nextElement());
		}
		getTableExportedKeys(tableName);
		Enumeration exportedEnum = foreignKeyData.elements();
		while (exportedEnum.hasMoreElements())
		{
		 writeExportedMethods(tableName, (FKDefinition)exportedEnum.nextElement());
		}
     }
	 
	 if (indexes)
	 {
	   getTableIndexes(tableName);
		if (indexData.size() > 0)
		{
			writeRetrieve(tableName, indexData, "retrieveByIndex");
            writeRetrieveAll(tableName, indexData, false, "retrieveAllLikeIndex", true);
            writeUpdate(tableName, indexData, "updateByIndex");
            writeDelete(tableName, indexData, "deleteByIndex");
            writeCount(tableName, indexData, false, "countByIndex");
            writeCount(tableName, indexData, true, "countLikeIndex");
		}
     }
	   
     writeRetrieveAll(tableName, null, true, "retrieveAllWhere", true);
     writeRetrieveAll(tableName, null, false, "retrieveAll", true);
     writeInsert(tableName);
     writeCount(tableName, null, false, "count");
     out("}");
     currentOutput.close();
   }
  }
  catch (IOException e)
  {
   e.printStackTrace(System.out);
  }
 }
 
 void writeHeader(String tableName) throws IOException
 {
  out("package "+packageName + ";");
  out("/**");
  out("  * " + firstUp(tableName));
  out("  * ");
  out("  * WARNING! Automatically generated file!");
  out("  * Do not edit!");
  out("  * Code Generator by P.Example");
  out("  */");
  out("");
  out("import java.sql.*;");
  out("import java.io.*;");
  out("import java.util.Vector;");
  for (int i = 0; i < genericFiles.length; i++)
    out("import "+packageName + "." + genericFiles[i] + ";");
  out("");
  out("public class " + prefix + firstUp(tableName) + " extends DatabaseAccess implements Serializable");
  out("{");
 }
 
 void writeVariable(ColumnData cd) throws IOException
 {
  out("/**");
  out("  * "+cd);
  out("  */");
  out("  protected "+cd.getJavaType()+" "+cd.getName().toLowerCase()+";");
  out("");
 }
 
 void writeSetGet(ColumnData cd) throws IOException
 {
  String name = cd.getName().toLowerCase();
  String newName = cd.getName().toLowerCase();
  newName = newName.substring(0,1).toUpperCase()+newName.substring(1, newName.length());
  out("/**");
  out("  * Sets the value for " + name);
  out("  */");
  out("public void set"+newName+"("+cd.getJavaType()+" "+name+")");
  out("{");
  out("  this."+name+"="+name+";");
  out("}");
  out("");
  out("/**");
  out("  * Gets the value for " + name);
  out("  */");
  out("public "+ cd.getJavaType()+" get"+newName+"()");
  out("{");
  out("  return "+name+";");
  out("}");
  out("");
 }
 
 void writeRetrieveAll(String tableName, Vector params, boolean customWhere, String methodName, boolean bLike) throws IOException
 {
  String query="select * from "+tableName + "\"";
  String where = createWhereClause(params, bLike);
  
  out("/**");
  out("  * Retrieve from the database for table \"" + firstUp(tableName) + "\"");
  out ("  */");
  if (customWhere)
   out("public Vector "+ methodName +"(String where) throws SQLException");
  else
   out(createMethodLine(methodName,params,"Vector"));
  out("{");
  out("boolean TGstatus = false;");
  out ("Vector retRows = new Vector();");
  out (prefix + firstUp(tableName)+" curRow;");
  out("");
  out("  if (connect())");
  out("  {");
  
  if (customWhere)
    out("    String query = \""+query+"+\" where \"+where;");
  else
    out("    String query = \""+query+ where+";");
  out("    ResultSet r = executeQuery(query);");
  out("    while (r.next())");
  out("    {");
  out("      curRow = new "+prefix+firstUp(tableName)+ "();");
  out("      curRow.getFromResultSet(r);");
  out("      retRows.addElement(curRow);");
  out("    }");
  out("    r.close();  // closes the result set");
  out("    queryStatement.close();  // closes the statement (and cursor)");
  out("    disconnect();  // actually returns the connection to the pool");
  out("  }");
  out("  return retRows;");
  out("}");
  out("");
 }

 void writeRetrieve(String tableName, Vector params, String methodName) throws IOException
 {
  String query = "select * from "+tableName + "\"";
  String where = createWhereClause(params, false);
  
  out("/**");
  out("  * Retrieve from the database for table \"" + tableName + "\"");
  out (" */");
  out (createMethodLine(methodName,params,"boolean"));
  out("{");
  out("boolean TGstatus = false;");
  out("");
  out("  if (connect())");
  out("  {");
  out("    String query = \""+ query + where+";");
  out("    ResultSet r = executeQuery(query);");
  out("    if (r.next())");
  out("    {");
  out("      getFromResultSet(r);");
  out("      TGstatus = true;");
  out("    }");
  out("    r.close();  // closes the result set");
  out("    queryStatement.close();  // closes the statement (and cursor)");
  out("    disconnect();  // actually returns the connection to the pool");
  out("  }");
  out("  return TGstatus;");
  out("}");
  out("");
 }
 
 void writeDelete(String tableName, Vector params, String methodName) throws IOException
 {
  String key = null;
  String keyType = null;
  String query = "delete from "+tableName+" where ";
  String methodLine = "public boolean "+ methodName+"(";
  
  for(Enumeration e=params.elements();e.hasMoreElements();)
  {
    key = (String) e.nextElement();
    keyType = getColType(key);
    methodLine = methodLine + keyType + " " + key.toLowerCase();
    query = query + key + "=\"+" + sqlQuote(key.toLowerCase(), keyType);
    if (e.hasMoreElements())  { methodLine = methodLine + ","; query=query + "+\" and ";}
    else
      methodLine = methodLine + ") throws SQLException";
  }
  
  out("/**");
  out("  * Deletes from the database for table \"" + tableName + "\"");
  out("  */");
  out(methodLine);
  out("{");
  out("boolean TGstatus = false;");
  out("");
  out("  if (connect())");
  out("  {");
  out("    String query = \""+query+";");
  out("    TGstatus = doUpdateQuery(query);");
  out("    disconnect();  // actually returns the connection to the pool");
  out("  }");
  out("  return TGstatus;");
  out("}");
  out("");
 }

 void writeGetFromResultSet() throws IOException
 {
  String col = null;
  String lcol = null;
  ColumnData cd=null;
  String colType = null;
  Vector gets = new Vector();
  String get = null;
  
  for(Enumeration e=colData.elements();e.hasMoreElements();)
  {
    cd = (ColumnData)e.nextElement();
    col = cd.getName();
    lcol = cd.getName().toLowerCase();
    colType = cd.getJavaType();
    if (colType.compareTo("String") == 0)
      get =  lcol + "=" + "r.getString(\"" + col + "\");";
    else if (colType.compareTo("byte") == 0)
      get =  lcol + "=" + "r.getByte(\"" + col + "\");";
    else if (colType.compareTo("long") == 0)
      get = lcol + "=" + "r.getLong(\"" + col + "\");";
    else if (colType.compareTo("Long") == 0)
      get = lcol + "=" + "new Long(r.getLong(\"" + col + "\")); if (r.wasNull()) "+lcol+"=null;";
    else if (colType.compareTo("Double") == 0)
      get = lcol + "=" + "new Double(r.getDouble(\"" + col + "\")); if (r.wasNull()) "+lcol+"=null;";
    else if (colType.compareTo("int") == 0)
      get = lcol + "=" + "r.getInt(\"" + col + "\");";
    else if (colType.compareTo("short") == 0)
      get = lcol + "=" + "r.getShort(\"" + col + "\");";
    else if (colType.compareTo("float") == 0)
      get = lcol + "=" +  "r.getFloat(\"" + col + "\");";
    else if (colType.compareTo("double") == 0)
      get = lcol + "=" + "r.getDouble(\"" + col + "\");";
    else if (colType.compareTo("Date") == 0)
      get = lcol + "=" + "r.getDate(\"" + col + "\");";
    else if (colType.compareTo("Timestamp") == 0)
      get = lcol + "=" + "r.getTimestamp(\"" + col + "\");";
    else if (colType.compareTo("Time") == 0)
      get = lcol + "=" + "r.getTime(\"" + col + "\");";
    else if (colType.compareTo("char") == 0)
      get = lcol + "=" + "(r.getString(\"" + col + "\")==null?'\\0':r.getString(\"" + col + "\").charAt(0));";
    else if (colType.compareTo("byte[]") == 0)
      get = lcol + "=" + "r.getBytes(\"" + col + "\");";
    else
    {
      System.out.println("Warning! Unknown type : "+ colType + " in writeGetFromResultSet");
      get = "";
    }
      
      gets.addElement(get);
  }
  
  out("/**");
  out ("  * Updates the object from a retrieved ResultSet.");
  out("  */");
  out("public void getFromResultSet (ResultSet r) throws SQLException");
  out("{");
  for (Enumeration e=gets.elements(); e.hasMoreElements();)
  {
    out("      " + e.nextElement());
  }
  out("}");
  out("");
 }
 
 void writeInsert(String tableName) throws IOException
 {
  ColumnData cd=null;
  StringBuffer columns = new StringBuffer("( ");
  StringBuffer values = new StringBuffer("");

  out("/**");
  out ("  * Inserts the current object values into the database.");
  out("  */");
  out("public boolean insert () throws SQLException");
  out("{");
  out("  boolean TGstatus = false;");
  out("  if (connect())");
  out("  {");

  for(Enumeration e=colData.elements();e.hasMoreElements();)
  {
    cd = (ColumnData)e.nextElement();
    values.append(sqlQuote(cd.getName().toLowerCase(), cd.getJavaType()));
    columns.append(cd.getName());
    if (e.hasMoreElements())  { values.append("+\",\"+"); columns.append(",");}
    else
    {
      values.append("+\" )\";");
      columns.append(" )");
    }
   }
   
    out("    String query=\"insert into " + tableName + " " + columns + " values ( \"+" + values);
    out("    TGstatus = doUpdateQuery(query);");
    out("    disconnect();");
    out("  }");
    out("  return TGstatus;");
    out("}");
    out("");
 }

void writeUpdate(String tableName, Vector params, String methodName) throws IOException
 {
  ColumnData cd=null;
  String line = "";
  String where = createWhereClause(params, false);

  out("/**");
  out ("  * Updates the current object values into the database.");
  out("  */");
  out("public boolean " + methodName + "() throws SQLException");
  out("{");
  out("  boolean TGstatus = false;");
  out("  if (connect())");
  out("  {");
  out("    String query=\"update "+tableName+" set \"+");

  for(Enumeration e=colData.elements();e.hasMoreElements();)
  {
    cd = (ColumnData)e.nextElement();
    line ="\"" +  cd.getName() + "=\"+" + sqlQuote(cd.getName().toLowerCase(), cd.getJavaType());
    if (e.hasMoreElements())
      line = line + "+\",\"+";
    else
    {
      line = line + where + ";";
    }
    out(line);
  }
  out("    TGstatus = doUpdateQuery(query);");
  out("    disconnect();");
  out("  }");
  out("  return TGstatus;");
  out("}");
  out("");
 }
 
 void writeCount(String tableName, Vector params, boolean withLike, String methodName) throws IOException
 {
  String where = createWhereClause(params, withLike);
  
  out("/**");
  out ("  * Counts the number of entries for this table in the database.");
  out("  */");
  out(createMethodLine(methodName,params,"int"));
  out("{");
  out("  int count = -1;");
  out("  if (connect())");
  out("  {");
  out("    String query=\"select count(*) from "+tableName+"\" " + where + ";");
  out("    ResultSet r = executeQuery(query);");
  out("    if (r.next())");
  out("    {");
  out("      count = r.getInt(1);");
  out("    }");
  out("    r.close();  // closes the result set");
  out("    queryStatement.close();  // closes the statement (and cursor)");
  out("    disconnect();");
  out("  }");
  out("  return count;");
  out("}");
  out("");
 }
 
public String createWhereClause(Vector params, boolean withLike)
{
  String where = "";
 
  if (params != null)
  {
  where = "+\" where ";
  String key = "";
  String keyType = "";
  for(Enumeration e = params.elements(); e.hasMoreElements();)
  {
    key = (String) e.nextElement();
    keyType = getColType(key);
    if (withLike && keyType.equals("String"))
    {
      where = where + key + " like \"+" + sqlQuote(key.toLowerCase(), keyType);
    }
    else
    {
      where = where + key + "=\"+" + sqlQuote(key.toLowerCase(), keyType);
    }
    if (e.hasMoreElements())
      where = where + "+\" and ";
  }
  return where;
 }
 else
  return where; // no parameters so no where clause
}

public String createMethodLine(String methodName, Vector params, String returnType)
{
  String paramString = "public " + returnType + " " + methodName + "(";
  String key="";
  String keyType="";
  
  if (params != null)
  {
    for(Enumeration e = params.elements(); e.hasMoreElements();)
    {
       key = (String)e.nextElement();
       keyType = getColType(key);
       paramString = paramString + keyType + " " + key.toLowerCase();
       if (e.hasMoreElements())
       {
         paramString = paramString + ",";
       }
       else
       {
         paramString = paramString + ") throws SQLException";
       }
    }
    return paramString;
  }
  else // no parameters
  {
        paramString = paramString + ") throws SQLException";
        return paramString;
  }
 }

 public boolean getColumnData(String tableName) throws SQLException, IOException
 {
  boolean status=false;
  colData = new Vector();
  ResultSet rs = metaData.getColumns(catalog, schema, tableName, "%");
  Vector keyColumns = new Vector();
  
  // check for primary keys
  ResultSet rskeys = metaData.getPrimaryKeys(catalog, schema, tableName);
  while (rskeys.next())
    keyColumns.addElement(rskeys.getString(4));
  rskeys.close();

  // Get imported keys as well. They should be primary in this context     
  rskeys = metaData.getImportedKeys(catalog, schema, tableName);
  while (rskeys.next())
    keyColumns.addElement(rskeys.getString(8)); // fk key column
  rskeys.close();

   while (rs.next())
   {
     String colName = rs.getString(4);
     boolean isKey = keyColumns.contains(colName);
     if (types_are_strings)
     {
       String colStringType = rs.getString(5);
       int colSize = 1;
       ColumnData cd = null;
       try
       {
        cd = new ColumnData(colName, Integer.parseInt(colStringType), colSize, isKey);
        colData.addElement(cd);
       }
       catch (NumberFormatException nfe)
       {
        nfe.printStackTrace(System.err);
       }
     }
     else
     {
       int colType = rs.getInt(5);
       int colSize = rs.getInt(7);
       ColumnData cd = new ColumnData(colName, colType, colSize, isKey);
       colData.addElement(cd);
     }
   }  
  rs.close();
  return status;
 }
 
 /**
  * Gets the primary keys for this table, ordered by key sequence.
  * @see DatabaseMetaData
  */
 public boolean getTableKeys(String tableName)
 {
 
  boolean status=false;
  keyData = new Vector();
  try
  {
    Hashtable h = new Hashtable();
    ResultSet r = metaData.getPrimaryKeys(catalog, schema, tableName);
    while (r.next())
    {
      h.put(r.getString(5), r.getString(4));
      status=true;
    }
    r.close();
    for (int i=0; i < h.size(); i++)
    {
      keyData.addElement(h.get(Integer.toString(i+1)) );
    }
  }
  catch (SQLException e)
  {
    System.err.println("Error whilst getting keys for "+ tableName);
    System.err.println(e);
  }
  return status;
 }

 
 /**
  * Get exported keys
  */
 protected void getTableExportedKeys(String tableName)throws SQLException
 {
 foreignKeyData = new Vector();
  foreignKeyData.removeAllElements();
 
    short oldSequence=0;
    short sequence=1;

   String sPKTable;
   String sFKTable, sFKColumn, sFKName;
   String sPKColumn;
   FKDefinition f;
   ResultSet r = metaData.getExportedKeys(catalog, schema, tableName);

   boolean bMore = r.next();
   while (bMore)
   {
     sFKName = r.getString(12); //may be null
     sFKTable = r.getString(7);
     sPKTable = r.getString(3) ;
     sequence = r.getShort(9);
     oldSequence=0;
     f = new FKDefinition(sPKTable, sFKTable, sFKName);
     
     while (bMore && (sequence > oldSequence))
     {
        sFKColumn = r.getString(8);
        sPKColumn = r.getString(4);
        f.addField(sFKColumn, sPKColumn);
        oldSequence = sequence;
        bMore = r.next();
        if (bMore)
          sequence = r.getShort(9);
     }
     foreignKeyData.addElement(f);
   }
   r.close();
 }

 /**
  * Gets imported keys in this table
  */
 protected void getTableImportedKeys(String tableName) throws SQLException
 {
  foreignKeyData = new Vector();
  foreignKeyData.removeAllElements();

    short oldSequence=0;
    short sequence=1;
   String sPKTable;
   String sFKTable, sFKColumn, sFKName;
   String sPKColumn;
   FKDefinition f;
   ResultSet r = metaData.getImportedKeys(catalog, schema, tableName);
   boolean bMore = r.next();
    while (bMore)
    {
     sFKName = r.getString(12); // may be null
     sFKTable = r.getString(7);
     sPKTable = r.getString(3) ;
     sequence = r.getShort(9); // beginning of a sequence
     oldSequence=0;
     f = new FKDefinition(sPKTable, sFKTable, sFKName);
     while (bMore && (sequence > oldSequence))
     {
       sFKColumn = r.getString(8);
       sPKColumn = r.getString(4);
       f.addField(sFKColumn, sPKColumn);
       oldSequence = sequence;
       bMore = r.next();
       if (bMore)
         sequence = r.getShort(9);
     }
     foreignKeyData.addElement(f);
    }
   r.close();
 }
 
   /**
   * Writes code to get the referenced table bean, for exported key resolution
   * Eg. exports use the format name getRelatedTableName__FKName
   * the FK is exported from this table for use in the other table.
   * This is for use on exported tables.
   */
  protected void writeExportedMethods(String tableName, FKDefinition def) throws IOException
  {
   out("/**");
   out("  * Get all related  " + def.getFKTableName() + " which have same " + def.getFKColList());
   out("  */");
   out (createMethodLine("getRelated"+ def.getFKTableName()+"__"+def.getFKName(),null,"Vector"));
   out("{");
   out("\t"+prefix+firstUp(def.getFKTableName()) + " x;");
   out("\tx = new "+prefix+firstUp(def.getFKTableName()) + "();");
   
   //Find all exported matches for this class - Use inverse where_cols with values
   out("\treturn x.retrieveBy" + def.getFKTableName()+"__"+def.getFKName() + "("+ def.getPKColList()+");");
   out("}");
  }
  
  /**
   * Writes code to get imported key beans.
   * Eg. imports use the format name getPkTableByFkName.
   */
  protected void writeImportedMethods(String tableName, FKDefinition def) throws IOException
  {
   out("/**");
   out("  * Imported " + tableName + " PK:" + def.getPKTableName()+ " FK:" + def.getFKTableName());
   out("  */");
   out (createMethodLine("get"+firstUp(def.getPKTableName()) + "By"+def.getFKName(),null,prefix+firstUp(def.getPKTableName())));
   out("{");
   out("\t"+prefix+firstUp(def.getPKTableName()) + " x = new "+prefix+firstUp(def.getPKTableName()) + "();");
   out("\tx.retrieveByKey("+def.getFKColList()+");");
   out("\treturn x;");
   out("}");
   
   writeRetrieveAll(tableName, def.getFKFields(), false,"retrieveBy"+ def.getFKTableName() +"__"+def.getFKName(),false);
 }
  
 /**
  * Get index information for a table
  */
 public boolean getTableIndexes(String tableName) throws SQLException
 {
  boolean status=false;
  Hashtable checkIndexes = new Hashtable();
  String index=null;
  short indexType;
  indexData= new Vector();
  ResultSet r = metaData.getIndexInfo(catalog, schema, tableName, false, false);
  while (r.next())
  {
   indexType = r.getShort(7);
   index = r.getString(9);
   if ((indexType != DatabaseMetaData.tableIndexStatistic) &&
           checkIndexes.get(index) == null)
   { // ignore statistics and duplicates
    indexData.addElement(index);
    checkIndexes.put(index,index);
    status=true;
   }
  }
  r.close();
  return status;
 }

 public String getColType(String key)
 {
  String type = "unknown";
  ColumnData cd;
  
  for(Enumeration e = colData.elements(); e.hasMoreElements();)
  {
    cd = (ColumnData) e.nextElement();
    if (cd.getName().compareTo(key) == 0)
    {
      type = cd.getJavaType();
    }
  }
  
  return type;
 }
 
 public void out(String text) throws IOException
 {
   currentOutput.write(text + "\n");
 }
 
 String sqlQuote(String name, String type)
 {
  String item = name;

  if (type.compareTo("String") == 0)
    item = "DatabaseAccess.formatString("+name+")";
  else if (type.compareTo("Date") == 0)
    item = "("+name+"==null?\"null\":\"'\"+"+name+"+\"'\")";
  else if (type.compareTo("Timestamp") == 0)
    item = "DatabaseAccess.formatTimeStamp("+name+")";
  else if (type.compareTo("Timestamp") == 0)
    item = "\"'\"+"+name+"+\"'\"";
  else if (type.compareTo("Time") == 0)
    item = "("+name+"==null?\"null\":\"'\"+"+name+"+\"'\")";
  else if (type.compareTo("long") == 0)
    item = name;
  else if ((type.compareTo("Double") == 0) || (type.compareTo("Long") == 0))
    item = "("+name+"==null?\"null\":"+name+".toString())";
  else if (type.compareTo("int") == 0)
    item = name;
  else if (type.compareTo("short") == 0)
    item = name;
  else if (type.compareTo("float") == 0)
    item = name;
  else if (type.compareTo("double") == 0)
    item = name;
  else if (type.compareTo("byte") == 0)
    item = name;
  else if (type.compareTo("byte[]") == 0)
    item = name;
  else if (type.compareTo("char") == 0)
    item = "\"'\"+"+name+"+\"'\"";
  else
    System.out.println("Warning! Unknown type : "+ type + " in sqlQuote");
  return item;
 }
 
 String firstUp(String word)
 {
  if (oldversion)
   return word;
  return word.substring(0,1).toUpperCase() + word.substring(1, word.length()).toLowerCase();
 }
  public boolean importGenericFiles()
  {
   boolean status=false;
   try
   {
     BufferedReader br = null;
     BufferedWriter bw = null;
     String line = null;
     InputStream in = null;

     ClassLoader cl = this.getClass().getClassLoader();
     for (int i = 0; i < genericFiles.length; i++)
     {
       if (cl != null)
         in = cl.getResourceAsStream("dbgeneric/"+genericFiles[i]+".java");
       else
         in = ClassLoader.getSystemResourceAsStream("dbgeneric" + File.separator + genericFiles[i] + ".java");
     
       br = new BufferedReader(new InputStreamReader(in));
       bw = new BufferedWriter(new FileWriter(tablesDir + File.separator + genericFiles[i] + ".java"));
       bw.write("package "+packageName+";" + "\n");
       // skip the first line containing the old package name
       line = br.readLine();
      

       while (line != null)
       {
         line = br.readLine();
         if (line != null) bw.write(line+"\n");
       }
       br.close();
       bw.close();
      }
      status=true;
    }
    catch (IOException ie)
    {
      ie.printStackTrace(System.err);
    }
    return status;
  }
 }
