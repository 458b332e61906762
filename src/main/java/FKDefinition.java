import java.util.Enumeration;
import java.util.Vector;

/**
 *Title:        FKDefinition
 *Description:  One foreign key: the referenced (PK) table, the referencing (FK) table
 *              and the column pairs, in key sequence order.
 */
public class FKDefinition
{
 String pkTable, fkTable, fkName;
 /**
  * fkFields and pkFields run in parallel: element i of one pairs with element i of the other, in
  * the order addField was called.
  */
 Vector fkFields = new Vector();
 Vector pkFields = new Vector();

 public FKDefinition(String pkTable, String fkTable, String fkName)
 {
  this.pkTable = pkTable;
  this.fkTable = fkTable;
  this.fkName = fkName;
 }

 public void addField(String fkColumn, String pkColumn)
 {
  fkFields.addElement(fkColumn);
  pkFields.addElement(pkColumn);
 }

 public String getPKTableName()
 {
  return pkTable;
 }

 public String getFKTableName()
 {
  return fkTable;
 }

 public String getFKName()
 {
  return fkName;
 }

 /**
  * The FK column names as the database spells them.
  */
 public Vector getFKFields()
 {
  // This is the definition's own Vector, so changes made by the caller change this foreign key.
  return fkFields;
 }

 /**
  * The FK columns as bean field names: lower case, comma separated.
  */
 public String getFKColList()
 {
  return colList(fkFields);
 }

 /**
  * The PK columns as bean field names: lower case, comma separated.
  */
 public String getPKColList()
 {
  return colList(pkFields);
 }

 /**
  * Example: CUSTOMER_ID and ITEM give "customer_id,item"; an empty Vector gives "".
  */
 String colList(Vector columns)
 {
  String list = "";
  for (Enumeration e = columns.elements(); e.hasMoreElements();)
  {
    list = list + ((String)e.nextElement()).toLowerCase();
    if (e.hasMoreElements())
      list = list + ",";
  }
  return list;
 }
}
