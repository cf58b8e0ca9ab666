/*
 * Drives the interf window through its own fields and buttons against an in-memory HSQLDB
 * database, then checks the status bar, menus, the dbhandler results and the table shown in the
 * scroll pane. Before each test, fillDataBase creates two tables and a view and selects the HSQLDB
 * driver and this test's URL in the window. Most tests click Connect first and then act, so they
 * rely on those selections. Header clicks reach TableSorter's listener, which reorders rows
 * without reloading them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

/**
 * The window's jobs, run on an in-memory HSQLDB database that each test fills itself
 */
public class interfTest
{
	/**
	 * JUnit makes a new instance per test, so each increment gives the url a new database name,
	 * and every test starts from the same freshly filled tables.
	 */
	static int databases;
	interf panel = new interf();
	String url = "jdbc:hsqldb:mem:test" + (++databases);

	@Before
	public void fillDataBase() throws Exception
	{
		Connection connection = DriverManager.getConnection(url);
		connection.createStatement().execute("CREATE TABLE PERSON (ID INTEGER, NAME VARCHAR(20))");
		// Rows go in as IDs 2, 1, 3, and ID 1 has a null NAME. The sort and edit tests depend on
		// this order and on that null.
		connection.createStatement().execute("INSERT INTO PERSON VALUES (2, 'Bob'), (1, NULL), (3, 'Ann')");
		connection.createStatement().execute("CREATE TABLE CITY (NAME VARCHAR(20))");
		// The view lets connectFillsTheDataBaseMenu check that views appear under Queries while
		// plain tables do not.
		connection.createStatement().execute("CREATE VIEW NAMED AS SELECT NAME FROM PERSON WHERE NAME IS NOT NULL");
		connection.close();
		panel.textFieldDriver.setSelectedItem("org.hsqldb.jdbc.JDBCDriver");
		panel.textFieldUrl.setSelectedItem(url);
	}

	/** Texts of the items of a menu */
	static List<String> names(JMenu menu)
	{
		List<String> names = new ArrayList<String>();
		for(int i = 0;i<menu.getItemCount();++i)
			names.add(menu.getItem(i).getText());
		return names;
	}

	JTable table()
	{
		return (JTable)panel.tableAggregate.getViewport().getView();
	}

	/** The values of one column, in the order the table shows them */
	List<Object> column(int column)
	{
		List<Object> values = new ArrayList<Object>();
		for(int row = 0;row<table().getRowCount();++row)
			values.add(table().getValueAt(row, column));
		return values;
	}

	void clickHeader(int column, int modifiers)
	{
		JTableHeader header = table().getTableHeader();
		Rectangle cell = header.getHeaderRect(column);
		// The point lies one pixel inside the header cell, so columnAtPoint finds that column. A
		// Shift mask in modifiers gives descending order.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers, cell.x + 1, cell.y + 1, 1, false));
	}

	void execute(String sql)
	{
		panel.textFieldSql.setText(sql);
		panel.buttonExecuteSql.doClick();
	}

	@Test
	public void choosingADriverShowsItInTheStatusBar()
	{
		panel.textFieldDriver.setSelectedIndex(1);
		assertEquals(panel.drivers[1], interf.statusBar.getText());
	}

	@Test
	public void connectFillsTheDataBaseMenu()
	{
		panel.buttonConnect.doClick();
		assertEquals("Connection established", interf.statusBar.getText());
		assertFalse(panel.buttonConnect.isEnabled());
		assertTrue(panel.buttonDisconnect.isEnabled());
		assertTrue(names(panel.menuDB_Tables).containsAll(Arrays.asList("PERSON", "CITY")));
		assertTrue(names(panel.menuDB_Queries).contains("NAMED"));
		assertFalse(names(panel.menuDB_Queries).contains("PERSON"));
	}

	@Test
	public void connectReportsDriverAndUrlErrors()
	{
		dbhandler db = new dbhandler();
		assertFalse(db.openConnection("no.such.Driver", url));
		assertTrue(db.getLastErrorMsg().startsWith("Driver error: "));
		assertFalse(db.openConnection("org.hsqldb.jdbc.JDBCDriver", "jdbc:no:such:database"));
		assertTrue(db.getLastErrorMsg().startsWith("URL error:"));
	}

	@Test
	public void disconnectResetsTheWindowAndClosesTheConnection()
	{
		panel.buttonConnect.doClick();
		panel.buttonDisconnect.doClick();
		assertTrue(panel.textFieldDriver.isEnabled() && panel.textFieldUrl.isEnabled() && panel.buttonConnect.isEnabled());
		assertFalse(panel.menuDB_Info.isEnabled() || panel.menuDB_Tables.isEnabled() || panel.menuDB_Queries.isEnabled());
		// After disconnecting, a query fails with a message instead of running on the old
		// connection.
		assertFalse(panel.dbinterface.executeQuery("SELECT * FROM PERSON"));
		assertEquals("Connection to database not established.", panel.dbinterface.getLastErrorMsg());
	}

	@Test
	public void dataBaseInformationNamesProductAndUser()
	{
		panel.buttonConnect.doClick();
		String info = panel.dbinterface.getDataBaseMetaData();
		assertTrue(info, info.contains("Product Name: HSQL Database Engine\n"));
		assertTrue(info, info.contains("User Name: SA\n"));
	}

	@Test
	public void choosingATableShowsItsRows()
	{
		panel.buttonConnect.doClick();
		panel.menuDB_Tables.getItem(names(panel.menuDB_Tables).indexOf("PERSON")).doClick();
		assertEquals(1, panel.tabbedPane.getSelectedIndex());
		assertEquals("SELECT * FROM PERSON;", panel.textFieldSql.getText());
		assertEquals("NAME", table().getColumnName(1));
		assertEquals(Arrays.asList("Bob", null, "Ann"), column(1));
	}

	@Test
	public void executeSqlRunsChangesAndQueries()
	{
		panel.buttonConnect.doClick();
		execute("INSERT INTO CITY VALUES ('Oslo')");
		assertEquals("Query executed", interf.statusBar.getText());
		execute("SELECT * FROM CITY");
		assertEquals(Arrays.asList("Oslo"), column(0));
		assertFalse(panel.dbinterface.executeQuery("SELECT * FROM NOWHERE"));
		assertTrue(panel.dbinterface.getLastErrorMsg().startsWith("SQL Exception"));
	}

	@Test
	public void headerClickSortsAscendingAndShiftClickDescending()
	{
		panel.buttonConnect.doClick();
		execute("SELECT * FROM PERSON");
		clickHeader(0, 0);
		assertEquals(Arrays.asList(1, 2, 3), column(0));
		clickHeader(1, 0);
		// In the comparator, null against "Ann" gives (0 - 1) = -1, so null comes first. Ann and
		// Bob are both Strings and are ordered by compareTo.
		assertEquals(Arrays.asList(null, "Ann", "Bob"), column(1));
		clickHeader(0, InputEvent.SHIFT_DOWN_MASK);
		// Shift negates each comparison, so the IDs come out 3, 2, 1.
		assertEquals(Arrays.asList(3, 2, 1), column(0));
	}

	@Test
	public void editAfterSortChangesTheRightRowUntilTheNextQuery()
	{
		panel.buttonConnect.doClick();
		execute("SELECT * FROM PERSON");
		clickHeader(0, 0);
		// After sorting by ID, table row 0 shows source row 1 (ID 1). The edit therefore lands at
		// row 1 of dbinterface, which is what the next line reads.
		table().setValueAt("Al", 0, 1);
		assertEquals("Al", panel.dbinterface.getValueAt(1, 1));
		execute("SELECT * FROM PERSON");
		// A new query resets the row order to the inserted order 2, 1, 3. The null read back shows
		// the reloaded rows no longer hold the edit.
		assertEquals(Arrays.asList(2, 1, 3), column(0));
		assertNull(table().getValueAt(1, 1));
	}
}
