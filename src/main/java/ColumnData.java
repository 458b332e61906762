import java.sql.Types;

/**
 *Title:        ColumnData
 *Description:  One column of a table, as TableGen reads it from the database meta data.
 */
public class ColumnData
{
 /**
  * Only BIGINT, NUMERIC and DECIMAL look at isKey; every other type maps the same whether or not
  * the column is a key.
  */
 String name;
 int sqlType, columnSize;
 boolean isKey;

 public ColumnData(String name, int sqlType, int columnSize, boolean isKey)
 {
  this.name = name;
  this.sqlType = sqlType;
  this.columnSize = columnSize;
  this.isKey = isKey;
 }

 /**
  * The column name as the database spells it.
  */
 public String getName()
 {
  return name;
 }

 /**
  * The Java type of the bean field for this column.
  * Key columns get primitive types, so both ends of a foreign key match;
  * other BIGINT and NUMERIC columns may hold null, so they get Long and Double.
  */
 public String getJavaType()
 {
  switch (sqlType)
  {
   case Types.CHAR:
    // Only CHAR(1) becomes a char; CHAR(10) stays String.
    if (columnSize == 1)
      return "char";
    return "String";
   case Types.TINYINT:
    return "byte";
   case Types.SMALLINT:
    return "short";
   case Types.INTEGER:
    return "int";
   case Types.BIGINT:
    if (isKey)
      return "long";
    return "Long";
   case Types.REAL:
    return "float";
   case Types.FLOAT:
   case Types.DOUBLE:
    return "double";
   case Types.NUMERIC:
   case Types.DECIMAL:
    if (isKey)
      return "double";
    return "Double";
   case Types.DATE:
    return "Date";
   case Types.TIME:
    return "Time";
   case Types.TIMESTAMP:
    return "Timestamp";
   case Types.BINARY:
   case Types.VARBINARY:
   case Types.LONGVARBINARY:
    return "byte[]";
   default:
    return "String"; // getString reads any column
  }
 }

 public String toString()
 {
  // Example: "ID : SQL type -5, size 19, key" for a BIGINT key column.
  return name + " : SQL type " + sqlType + ", size " + columnSize + (isKey ? ", key" : "");
 }
}
