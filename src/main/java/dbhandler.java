/*
 * Wraps one JDBC connection and exposes the rows of the last executed query as a Swing table
 * model. openConnection must run first: it loads the driver, opens the connection and keeps a
 * Statement and the DatabaseMetaData in public fields that the listing, metadata and query methods
 * read. executeQuery copies the whole result into a Vector of row Vectors plus an array of column
 * labels. The table model methods answer from those copies, while still asking the last
 * ResultSetMetaData for column types and writability. Caught failures are recorded in ErrorMsg
 * instead of being thrown, and getLastErrorMsg returns the latest one.
 */
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class dbhandler extends AbstractTableModel{
   
   /**
    * Holds only the most recent error text; each caught failure overwrites it and no successful
    * call clears it.
    */
   public String ErrorMsg = "";
   public Connection connection;
   public Statement statement;
   public DatabaseMetaData databasemetadata;
   public ResultSet rsTables;
   public String dbMetaData;
   public  String[] TableNames;
   public  String[] QueryNames;
   public  ResultSet resultSet;
   /**
    * Empty until executeQuery succeeds, so the model reports zero columns and rows before then.
    */
   String[] columnNames = {};
   /**
    * Each element is a Vector holding one row's values in column order.
    */
   Vector rows = new Vector();
   ResultSetMetaData metaData;
   /**
    * Shared by all instances and loaded lazily by getColumnClass, once per group of SQL types.
    */
   private static Class stringClass;
   private static Class booleanClass;
   private static Class integerClass;
   private static Class longClass;
   private static Class doubleClass;
   private static Class sqlDateClass;
   private static Class objectClass;
   
   public String[] getTableNames() {
      // obtain a ResultSet containing the TABLE names
      String[] TableTypes={"TABLE"};
      ResultSet rsTablesNames = getDBTables(TableTypes);
      // At most 100 names are kept; the loop stops once i reaches 100 even if more tables exist.
      String[] tempString = new String[100];
      try{
         //place the TABLE names in an array
         int i=0;
         while(rsTablesNames.next() && i <100){
            tempString[i] = rsTablesNames.getString("TABLE_NAME");
            i++;
         }
         rsTablesNames.close();
         //copy string array to smaller one with only the number of entries returned    
	      TableNames = new String[i];
         // Trims to the exact count, e.g. 3 tables give a length-3 array. If getDBTables failed,
         // the resulting exception is caught and the array from the previous call, or null on the
         // first call, is returned.
         for(int k =0;k<TableNames.length;k++){
            TableNames[k] = tempString[k];
         } 
      }
      catch(Exception ex){
         ErrorMsg = "Error retriving table names:" + ex.toString();
      }
      return TableNames;
   }
   
   public String[] getQueryNames() {
      // obtain a ResultSet containing the Query names
      String[] TableTypes={"VIEW"};
      ResultSet rsQueryNames = getDBTables(TableTypes);
      // Same 100-entry limit and trimming as getTableNames, but for entries the driver reports
      // with type VIEW.
      String[] tempString = new String[100];
      try{
         //place the Query names in an array
         int i=0;
         while(rsQueryNames.next() && i <100){
            tempString[i] = rsQueryNames.getString("TABLE_NAME");
            i++;
         }
         rsQueryNames.close();
         //copy string array to smaller one with only the number of entries returned
	     QueryNames = new String[i];
   
         for( int k =0;k<QueryNames.length;k++){
            QueryNames[k] = tempString[k];
         }
      }
      catch(Exception ex){
         ErrorMsg = "Error retriving query names:" + ex.toString();
      }
      return QueryNames;
   }
   
   public int getRowCount() {
      return rows.size();
   }
   
   public int getColumnCount() {
      return columnNames.length;
   }
   
   public boolean executeQuery(String query) {
      boolean queryExecuted = true;
      // Both fields are set only by openConnection, and closeConnection clears connection, so
      // calls made before opening or after closing are rejected here.
      if (connection != null && statement != null) {
         try {
            resultSet = statement.executeQuery(query);
            metaData = resultSet.getMetaData();
            int numberOfColumns =  metaData.getColumnCount();
            columnNames = new String[numberOfColumns];
            // Load column header names
            for (int column = 0;column < numberOfColumns;column++)
            {
               columnNames[column]=metaData.getColumnLabel(column+1);// there is no column 0
            }
            // Get all rows.
            rows = new Vector();
            // The full result is copied into memory, so cell values never come from the ResultSet
            // again; metaData, however, stays in use by getColumnClass, isCellEditable and
            // dbRepresentation.
            while (resultSet.next()) {
               Vector newRow = new Vector();
            // getColumnCount already reflects this result, because columnNames was just resized to
            // its column count.
            for (int i = 1; i <= getColumnCount(); i++) {
               newRow.addElement(resultSet.getObject(i));
            }
            rows.addElement(newRow);
            }
            fireTableChanged(null); // Tell the listeners a new table has arrived.
            } catch (SQLException ex) {
               ErrorMsg = "SQL Exception: \n" + ex.toString();
               // Callers read the reason with getLastErrorMsg.
               queryExecuted = false;
            }
      } else {
         ErrorMsg = "Connection to database not established.";
         queryExecuted = false;
         }
      return queryExecuted;
   }
   
   public String getColumnName(int column) {
      if (columnNames[column] != null) {
         return columnNames[column];
         } else {
         return "";
      }
   }
   
   public boolean isCellEditable(int row, int column) {
      try {
         // Model columns are 0-based and JDBC columns start at 1, so model column 2 asks about
         // JDBC column 3.
         return metaData.isWritable(column+1);
      } catch (SQLException e) {
         return false;
      }
   }
 
   
   public void closeConnection(){
      if (connection != null) {
         try {
            // Close all Connection to the database
               statement.close();
               connection.close();
               // Clearing the field makes later executeQuery calls fail with the not-established
               // message.
               connection = null;
            }  
         catch (Exception ex) {
            // Database errors
            ErrorMsg = "Error closing:"+ ex.toString();
            }
         }
   }
   
   public String getDataBaseMetaData(){
      try{
         // Rebuilt from scratch on each call; if any getter fails, the whole text is replaced by
         // the error message, and ErrorMsg is left unchanged.
         dbMetaData = "Product Name: " + databasemetadata.getDatabaseProductName()+"\n";
         dbMetaData+= "Product Version: " + databasemetadata.getDatabaseProductVersion()+"\n";
         dbMetaData+= "Driver Name: " + databasemetadata.getDriverName()+"\n";
         dbMetaData+= "Driver Version: " + databasemetadata.getDriverVersion()+"\n";
         dbMetaData+= "User Name: " + databasemetadata.getUserName()+"\n";
      }
      catch(Exception ex){
         dbMetaData = "Error retriving metadata:" + ex.toString();
      }
      return dbMetaData;
   }
   
   public Object getValueAt(int aRow, int aColumn) {
      // Row index first, then column, both 0-based, into the copies made by executeQuery.
      Vector row = (Vector)rows.elementAt(aRow);
      return row.elementAt(aColumn);
   }
   
   public void setValueAt(Object value, int row, int column) {
      try {
         // Build the update statement, with a WHERE clause from the column values.
         String tableName =  metaData.getTableName(column+1);
         if (tableName == null)
         ErrorMsg = "Table name returned null.";
         String columnName = getColumnName(column);
         // Example: with an INTEGER id of 5 and a VARCHAR name of a, setting column 1 to b builds
         // update T set name = "b" where id = 5 and name = "a". The WHERE values are the row's
         // current values, read before the cell below is changed.
         String query = "update "+tableName+" set "+columnName+" = "
         +dbRepresentation(column, value)+" where ";
         for (int col = 0;col < getColumnCount();col++) {
         String colName = getColumnName(col);
            if (!colName.equals("")) {
               // Columns with empty labels are skipped, and a connector is added before every
               // column except index 0.
               if (col != 0) query += " and ";
               query += colName+" = "+dbRepresentation(col, getValueAt(row, col));
            }
         }
      } catch (SQLException e) {
        ErrorMsg = "Update failed";
      }
      // The in-memory cell is updated even when building the statement failed.
      Vector dataRow = (Vector)rows.elementAt(row);
      dataRow.setElementAt(value, column);
   }
   
   public Class getColumnClass(int column) {
      int type;
      try {
         type = metaData.getColumnType(column+1);
      } catch (SQLException e) {
      // Falls back to the AbstractTableModel default when the driver cannot report the type.
      return super.getColumnClass(column);
   }
   
   // Example: VARCHAR gives String, TINYINT through INTEGER share Integer, and an unlisted type
   // such as NUMERIC falls to Object.
   switch(type) {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      if (stringClass != null) return stringClass;
      return stringClass = loadClass("java.lang.String");
      case Types.BIT:
      if (booleanClass != null) return booleanClass;
      return booleanClass = loadClass("java.lang.Boolean");
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      if (integerClass != null) return integerClass;
      return integerClass = loadClass("java.lang.Integer");
      case Types.BIGINT:
      if (longClass != null) return longClass;
      return longClass = loadClass("java.lang.Long");
      case Types.FLOAT:
      case Types.DOUBLE:
      if (doubleClass != null) return doubleClass;
      return doubleClass = loadClass("java.lang.Double");
      case Types.DATE:
      if (sqlDateClass != null) return sqlDateClass;
      return sqlDateClass = loadClass("java.sql.Date");
      default:
      if (objectClass != null) return objectClass;
      return objectClass = loadClass("java.lang.Object");
   }
   
   }
   
   private static Class loadClass(String className) {
      try {
      // The checked ClassNotFoundException is turned into an Error, so callers need not declare
      // it.
      return Class.forName(className);
      } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
   }
   
   }
   
   public ResultSet getDBTables(String[] TableTypes ){
      try{
         // Lists every name matched by the "%" pattern in the connection's current catalog and any
         // schema. The result is also kept in rsTables, so on failure the previous value is
         // returned.
         String catalog = connection.getCatalog();
         rsTables = databasemetadata.getTables(catalog, null,"%",TableTypes);
      }
      catch(Exception ex){
         ErrorMsg = "Error retriving metadata:" + ex.toString();
      }
      return rsTables;
   }
   
   public boolean openConnection( String Driver , String URL ){
      boolean ConnectionOpen = true;
      try{
         interf.statusBar.setText("Loading driver");
         // Loading the driver class lets it register with DriverManager before getConnection;
         // interf.statusBar shows each stage.
         Class.forName(Driver).newInstance();
         interf.statusBar.setText("Driver loaded");
      }
      catch(Exception ex){
         interf.statusBar.setText("Driver faliure");
         ConnectionOpen=false;
         ErrorMsg = "Driver error: "+ex.toString();
      }
      // A connection is attempted only when the driver loaded.
      if(ConnectionOpen){
         try{
            // Get the database connection
            connection = DriverManager.getConnection(URL);
            // Create a statement for general use
            statement = connection.createStatement();
            // Get the DatabaseMetaData object
            databasemetadata = connection.getMetaData();
         }
         catch(Exception ex){
            ConnectionOpen=false;
            ErrorMsg = "URL error:" + ex.toString();
         }
      }
      return ConnectionOpen;
   }
   
   public String dbRepresentation(int column, Object value) {
      // A Java null becomes the SQL keyword null.
      if (value == null) return "null";
      int type;
      try {
       type = metaData.getColumnType(column+1);
      } catch (SQLException e) {
         return value.toString();
    }
      // Example: INTEGER 5 gives 5, BIT true gives 1, and the VARCHAR value abc gives abc wrapped
      // in double quotes.
      switch(type) {
         case Types.INTEGER:
         case Types.FLOAT:
         case Types.DOUBLE:
         return value.toString();
         case Types.BIT:
         // The cast expects BIT cells to hold Boolean, the class getColumnClass also reports for
         // BIT.
         return ((Boolean)value).booleanValue() ? "1" : "0";
         case Types.DATE:
         return value.toString();
         default:
         return "\"" + value.toString() + "\"";
      }
      
   }
   
   public String getLastErrorMsg(){
      // Reading the message does not clear it.
      return ErrorMsg;
   }
   
}
