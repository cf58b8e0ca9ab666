/*
 * Swing front end for a JDBC-style database browser. A panel holds a menu bar, three tabs
 * (Connection, Search and Edit) and a status label, and main places it in a JFrame. The connect
 * button or menu item passes the driver and URL combo box text to dbhandler.openConnection. On
 * success, the widgets switch to their connected state and the DataBase menu is filled with table
 * and query names from the same dbhandler. Choosing one of those names, or pressing Execute SQL,
 * runs a query through dbinterface, which is also installed as the model of the TableSorter behind
 * the Search tab's JTable.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

/**
 * Each instance owns its widgets and its dbhandler, and the constructor builds the whole layout.
 * The status label and the frame are static, so they are shared across instances.
 */
public class interf extends JPanel
{
	/** Store data base interface, also used as the table data model */
	dbhandler dbinterface = new dbhandler();
	
	/** Sorting wrapper around the table data model */
	TableSorter tableSorter;
	
	/** Containe a tabel */
	JScrollPane tableAggregate;
	
	/**
	 * Assigned only in main. The About dialog uses it as its owner window.
	 */
	static JFrame frame;
	/**
	 * Used both for the frame size and for centring it. For example, on a 1920x1080 screen the
	 * frame is placed at (960-225, 540-225) = (735, 315).
	 */
	public static int WIDTH=450;
	public static int HEIGHT=450;
	int screen_width;
	int screen_height;
	public static String TITLE="jddDBAccess-DEMO";
	
	/**
	 * These are only the initial entries of an editable combo box, and no code links them by index
	 * to urls, so picking a driver does not change the URL selection.
	 */
	String[] drivers={
		"sun.jdbc.odbc.JdbcOdbcDriver",
		"org.objectweb.rmijdbc.Driver",
		"ids.sql.IDSDriver",
		""
	};
	String[] urls={
		"jdbc:odbc:Example_DB",
		"jdbc:rmi://localHost/jdbc:odbc:Example_DB",
		"jdbc:ids://localhost:12/conn?dsn='Example_DB'",
		""
	};
	
    static String metal = "Metal";
	static String metalClassName = "javax.swing.plaf.metal.MetalLookAndFeel";
	static String motif = "Motif";
	static String motifClassName = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	static String windows = "Windows";
	static String windowsClassName = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	
	/** Prepefined fonts */
	public Font defaultFont = new Font("Dialog",Font.PLAIN,12),
		boldFont = new Font("Dialog",Font.BOLD,12),
		largeFont = new Font("Dialog",Font.BOLD,14);
		
	/** About JDD Box definition */
	JDialog aboutBox;	
	
	/** Menu bar definition */
	JMenuBar menuBar = new JMenuBar();
	/**
	 * A JMenuItem's action command defaults to its label text, and ButtonHandler compares against
	 * that text.
	 */
	JMenu menu = new JMenu("File");
	/**
	 * The menu item's command "Connect" differs from the button's " Connect " because of the
	 * padding spaces, so ButtonHandler has to test both sources separately.
	 */
	JMenuItem menu_connect = new JMenuItem("Connect"),
				menu_disconnect = new JMenuItem("Disconnect");
	JMenu menuDB = new JMenu("DataBase");
	JMenuItem menuDB_Info = new JMenuItem("DB Information");
	JMenu menuDB_Tables = new JMenu("Tables");
	JMenu menuDB_Queries = new JMenu("Queries");
	JMenuItem menuItem;
	/**
	 * Static, so it is created once at class load and every instance writes to the same label.
	 */
	static JLabel statusBar = new JLabel("Data Base Connector");
	
	/** Storing Tabs */
	JTabbedPane tabbedPane = new JTabbedPane();
	/**
	 * The array order must match the tab names in buildGUI, because GetTableHandler selects index
	 * 1 expecting the Search tab.
	 */
	JPanel connectionPanel = new JPanel(),
		searchPanel = new JPanel(),
		editPanel = new JPanel(),
		panels[]={connectionPanel,searchPanel,editPanel};
	
	/** Connection dialog definition */
	JComboBox
		textFieldDriver= new JComboBox(drivers),
		textFieldUrl = new JComboBox(urls);
		
	JButton buttonConnect = new JButton(" Connect "),
		buttonDisconnect = new JButton("Disconnect");
	/**
	 * Two rows by 30 columns, wrapped in a scroll pane so longer SQL can be entered.
	 */
	JTextArea textFieldSql = new JTextArea("",2,30);
	JButton buttonExecuteSql = new JButton("Execute SQL");
	
	/** Agregated container for Swing components */
	JComponent queryAggregate;
	
	/**
	 * Prepare search panel
	 */
	void setupSearchPanel()
	{
		// BorderLayout puts the SQL input strip on top and lets the result table take the
		// remaining space.
		searchPanel.setLayout(new BorderLayout());
		
		JPanel searchInput = new JPanel();
		
		queryAggregate = new JScrollPane(textFieldSql);
		queryAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));
		searchInput.add(new JLabel("SQL:"));
		searchInput.add(queryAggregate);
		searchInput.add(buttonExecuteSql);
		// A separate ButtonHandler instance per source is harmless because the handler keeps no
		// state of its own.
		buttonExecuteSql.addActionListener(new ButtonHandler());
		
		// createTable must run before the next line, since it is what assigns tableSorter;
		// reversing them would dereference a null field.
		tableAggregate = createTable();
		tableSorter.setModel(dbinterface);
		tableAggregate.setFont(defaultFont);
		tableAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));
			
		searchPanel.add(searchInput,BorderLayout.NORTH);
		searchPanel.add(tableAggregate,BorderLayout.CENTER);
	}
	
	/**
	  * Prepare edit panel
	  */
	void setupEditPanel()
	{
		// The Edit tab holds only static text; changes must go through the Search tab's SQL field.
		editPanel.add(new JLabel("Grafical editing is not available in demo version."));
		editPanel.add(new JLabel("You need to use direct sql commands as INSERT, DELETE etc"));
	}
	
	/**
	 * All widget construction happens here, so an instance is fully laid out before main adds it
	 * to the frame.
	 */
	public interf()
	{
		//Construct menu with GUI items
		buildGUI();	
	}

    /**
     * Creates a fresh TableSorter on every call and stores it in the field, replacing any earlier
     * one.
     */
    public JScrollPane createTable() 
    {
        tableSorter = new TableSorter();

		//Instantiate a JTable with our TableSorter as its model
        JTable table = new JTable(tableSorter);
		
		// Prevent any column from automatically resizing
 		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
     
         // Retrieve the JTableHeader from our JTable
        JTableHeader th = table.getTableHeader();
      
        // Set a custom font for the JTableHeader
        th.setFont(largeFont);
       
        // Set a custom font for our JTable
        table.setFont(defaultFont);
	
		//Assign the TableSorter the column ordering information	
       	tableSorter.addMouseListenerToHeaderInTable(table);
		
		// The table goes inside a scroll pane; with auto-resize off, wide result sets scroll
		// horizontally instead of squeezing the columns.
		JScrollPane scrollpane = new JScrollPane(table);
		return scrollpane;
	}
	
	/**
	  * Fill the data base menu with table and query names
	  */
	 void setupDataBaseMenu()
	{
		statusBar.setText("Retriving DB infromation...");
		menuDB_Info.setEnabled(true);
		
		statusBar.setText("Retriving table names...");
		menuDB_Tables.removeAll();
		String[] dbTables = dbinterface.getTableNames();
		for(int i = 0;i<dbTables.length;++i)
		{
			// Each item's label, and so its action command, is the table name. GetTableHandler
			// uses that name to build its query.
			menuItem = menuDB_Tables.add(new JMenuItem(dbTables[i]));
			menuItem.addActionListener(new GetTableHandler());
		}
		menuDB_Tables.setEnabled(true);
		
		statusBar.setText("Retriving stored queries...");
		menuDB_Queries.removeAll();
		String[] dbQueries = dbinterface.getQueryNames();
		for(int i = 0;i<dbQueries.length;++i)
		{
			menuItem = menuDB_Queries.add(new JMenuItem(dbQueries[i]));
			menuItem.addActionListener(new GetTableHandler());
		}
		menuDB_Queries.setEnabled(true);
	}

    /**
     * Entry point: builds the panel first, then the frame that hosts it.
     */
    public static void main(String s[]) 
    {
		interf panel= new interf();
		frame = new JFrame(TITLE);
		
		// Closing the window ends the whole JVM through WindowHandler.
		frame.addWindowListener(new WindowHandler(panel));
		
		frame.setSize(WIDTH,HEIGHT);
		
		//Calculate central position for new application frame
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the frame using the fixed WIDTH and HEIGHT rather than its real size.
			frame.setLocation(screenSize.width/2 - WIDTH/2,
			screenSize.height/2- HEIGHT/2);
		
		// The path is relative, so the icon is looked up from the process working directory.
		ImageIcon iconWindow = new ImageIcon("logoJDD.gif");
		frame.setIconImage(iconWindow.getImage());
		
		frame.setBackground(Color.lightGray);
		
		// "Center" is the same constraint string as BorderLayout.CENTER.
		frame.getContentPane().add("Center", panel);
		frame.setVisible(true);
    }
	
	/**
	  * Setup connection dialog
	  */
	void setupConnectionPanel()
	{
		JPanel
			ContainerPanel = new JPanel();
			ContainerPanel.setBackground(Color.lightGray);
			
		JLabel
			DriverLabel = new JLabel("Driver:"),
			URLLabel = new JLabel("URL:");
			
		// Editable, so the user can type a driver class that is not in the list, and
		// getSelectedItem then returns the typed text.
		textFieldDriver.setEditable(true);
		textFieldDriver.setFont(defaultFont);
		textFieldDriver.addItemListener(new DriverItemListener());
		
		textFieldUrl.setEditable(true);
		textFieldUrl.setFont(defaultFont);
		
			GridBagLayout gridBagLayout = new GridBagLayout();
			ContainerPanel.setLayout(gridBagLayout);
			
				GridBagConstraints gridBagConstraintsDriverLabel = new GridBagConstraints();
					gridBagConstraintsDriverLabel.fill = GridBagConstraints.BOTH;
					gridBagConstraintsDriverLabel.gridx = 0;
					gridBagConstraintsDriverLabel.gridy = 0;
					gridBagConstraintsDriverLabel.gridwidth = 1;
					gridBagConstraintsDriverLabel.gridheight = 2;
					gridBagLayout.setConstraints(DriverLabel, gridBagConstraintsDriverLabel);
			ContainerPanel.add(DriverLabel);
				
				GridBagConstraints gridBagConstraintsDriverComboBox = new GridBagConstraints();
					gridBagConstraintsDriverComboBox.fill = GridBagConstraints.BOTH;
					gridBagConstraintsDriverComboBox.gridx = 1;
					gridBagConstraintsDriverComboBox.gridy = 0;
					gridBagConstraintsDriverComboBox.gridwidth = 1;
					gridBagConstraintsDriverComboBox.gridheight = 2;
					gridBagLayout.setConstraints(textFieldDriver, gridBagConstraintsDriverComboBox);
			ContainerPanel.add(textFieldDriver);
	
				GridBagConstraints gridBagConstraintsURLLabel = new GridBagConstraints();
					gridBagConstraintsURLLabel.fill = GridBagConstraints.BOTH;
					gridBagConstraintsURLLabel.gridx = 0;
					gridBagConstraintsURLLabel.gridy = 2;
					gridBagConstraintsURLLabel.gridwidth = 1;
					gridBagConstraintsURLLabel.gridheight = 1;
					gridBagLayout.setConstraints(URLLabel, gridBagConstraintsURLLabel);
			ContainerPanel.add(URLLabel);
		
				GridBagConstraints gridBagConstraintsURLComboBox = new GridBagConstraints();
					gridBagConstraintsURLComboBox.fill = GridBagConstraints.BOTH;
					gridBagConstraintsURLComboBox.gridx = 1;
					gridBagConstraintsURLComboBox.gridy = 2;
					gridBagConstraintsURLComboBox.gridwidth = 1;
					gridBagConstraintsURLComboBox.gridheight = 1;
					gridBagLayout.setConstraints(textFieldUrl, gridBagConstraintsURLComboBox);
			ContainerPanel.add(textFieldUrl);
		
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(buttonConnect);
			buttonConnect.addActionListener(new ButtonHandler());
			buttonPanel.add(buttonDisconnect);
			buttonDisconnect.addActionListener(new ButtonHandler());
			// Disconnect starts disabled and is enabled only by a successful connect in
			// ButtonHandler.
			buttonDisconnect.setEnabled(false);
	
				GridBagConstraints gridBagConstraintsButtons = new GridBagConstraints();
					gridBagConstraintsButtons.fill = GridBagConstraints.BOTH;
					gridBagConstraintsButtons.gridx = 0;
					gridBagConstraintsButtons.gridy = 5;
					gridBagConstraintsButtons.gridwidth = 2;
					gridBagConstraintsButtons.gridheight = 1;
					buttonPanel.setBackground(Color.lightGray);
					gridBagLayout.setConstraints(buttonPanel, gridBagConstraintsButtons);
			ContainerPanel.add(buttonPanel);
		
		// connectionPanel keeps its default FlowLayout, so the grid stays at its preferred size,
		// centred at the top of the tab.
		connectionPanel.add(ContainerPanel);	
	}
	
	/**
	  *	Assign components to appricate Tabs
	  */
	void addComponentsToTabs()
	{
		// The tabs were already added to tabbedPane in buildGUI; these calls only fill the panels.
		setupConnectionPanel();
		setupSearchPanel();
		setupEditPanel();
	}

	/**
	  * Setup menu bar with sub items
	  */
	void constructMenuBar()
	{		
		// The bar is added later as an ordinary component at the panel's north edge, not installed
		// on the frame.
		menuBar.add(this.menu);
		this.menu.setMnemonic('F');
			menuItem = this.menu.add(new JMenuItem("About"));
			menuItem.setMnemonic('A');
			menuItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The dialog is built lazily once and then reused; OK only hides it, so
						// later clicks show the same instance.
						if(aboutBox==null)
						{
							aboutBox = new JDialog(frame, "About JDD DB Access");
								ImageIcon groupPicture = new ImageIcon("lib/aboutJDDDBAccess.gif","JDD DB Access");
								JPanel groupPanel = new JPanel(new BorderLayout());
								aboutBox.getContentPane().add(groupPanel, BorderLayout.CENTER);
								JLabel groupLabel = new JLabel(groupPicture);
								groupPanel.add(groupLabel, BorderLayout.CENTER);
								
								JPanel buttonPanel = new JPanel(true);
								groupPanel.add(buttonPanel, BorderLayout.SOUTH);
									JButton button = (JButton)buttonPanel.add(new JButton("OK"));
									button.addActionListener(new ActionListener()
									{
										public void actionPerformed(ActionEvent e)
											{
												aboutBox.setVisible(false);
											}
									});
						}
				
						// Packs and recentres on every opening, using the dialog's own packed
						// size.
						aboutBox.pack();
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						Dimension aboutBoxSize = aboutBox.getSize();
						aboutBox.setLocation(screenSize.width/2 - aboutBoxSize.width/2,
							screenSize.height/2 - aboutBoxSize.height/2);
						aboutBox.show();
					}
				});
		
			this.menu.addSeparator();
			
			this.menu.add(menu_connect);
			menu_connect.setMnemonic('C');
			menu_connect.addActionListener(new ButtonHandler());
			
			this.menu.add(menu_disconnect);
			menu_disconnect.setMnemonic('D');
			menu_disconnect.addActionListener(new ButtonHandler());
			menu_disconnect.setEnabled(false);
			
			this.menu.addSeparator();
			
			menuItem = this.menu.add(new JMenuItem("Exit"));
			menuItem.setMnemonic('E');
			menuItem.addActionListener(
						new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								System.exit(0);
							}
						});
		menuBar.add(menuDB);
		menuDB.setMnemonic('D');
			menuDB.add(menuDB_Info);
			menuDB_Info.setMnemonic('I');
			menuDB_Info.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Reachable only while connected, because this item is enabled in
						// setupDataBaseMenu and disabled on disconnect.
						JOptionPane.showMessageDialog(interf.this,dbinterface.getDataBaseMetaData());
					}
				});
			// All DataBase menu entries start disabled until a connection succeeds.
			menuDB_Info.setEnabled(false);
			menuDB.add(menuDB_Tables);
			menuDB_Tables.setMnemonic('T');
			menuDB_Tables.setEnabled(false);
			menuDB.add(menuDB_Queries);
			menuDB_Queries.setMnemonic('Q');
			menuDB_Queries.setEnabled(false);
	}
		
	/**
	  *	Setup graphics User Interface
	  */
	void buildGUI()
	{
		//Construct tabs
		String[] tabs = {"Connection","Search","Edit"};
		// Each tip serves both as the panel's titled border and as the tab tooltip.
		String[] tabTips = {"Define database connection","Execute sql query","Update single recordset"};
		for(int i=0; i<tabs.length;++i)
		{
			panels[i].setBackground(Color.lightGray);
			panels[i].setBorder(new TitledBorder(tabTips[i]));
			tabbedPane.addTab(tabs[i], null, panels[i], tabTips[i]);
		}
		
		// Builds the menus and fills the tabs before the panel's own layout is assigned and the
		// parts are attached.
		constructMenuBar();
		addComponentsToTabs();
			
		setLayout(new BorderLayout());
		
		add(menuBar, BorderLayout.NORTH);
		
		tabbedPane.setTabPlacement(JTabbedPane.TOP);
		
		add(tabbedPane, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
	}

	//------------------------------------------------------------------------------------------------------------------
	/**
	  * Handle user interface activity
	  */
	public class ButtonHandler implements ActionListener
	{	
		public void actionPerformed(ActionEvent e)
		{	
			String cmd = e.getActionCommand();
			if(cmd.equals(buttonConnect.getActionCommand()) || cmd.equals(menu_connect.getActionCommand()))
			{
				//connect data base
				statusBar.setText("Connecting");
				
				// Passes whatever text the editable combo boxes hold, typed or selected.
				boolean connectionEstamblished = dbinterface.openConnection(
					textFieldDriver.getSelectedItem().toString(),
					textFieldUrl.getSelectedItem().toString());
					
				if(connectionEstamblished)
				{
					statusBar.setText("Connection accepted");
					
					// Driver and URL are locked while connected, so the shown values match the
					// open connection.
					textFieldDriver.setEnabled(false);
					textFieldUrl.setEnabled(false);
					buttonConnect.setEnabled(false);
					buttonDisconnect.setEnabled(true);
					menu_connect.setEnabled(false);
					menu_disconnect.setEnabled(true);
					
					//Query database meta-data
					setupDataBaseMenu();	
					
					statusBar.setText("Connection established");
				}
				else
				{
					// On failure the inputs stay enabled so the user can correct them and retry.
					JOptionPane.showMessageDialog(interf.this,dbinterface.getLastErrorMsg(),"Error",JOptionPane.WARNING_MESSAGE);
					statusBar.setText("Connection failure");
				}
			}
			if(cmd.equals(buttonDisconnect.getActionCommand()) || cmd.equals(menu_disconnect.getActionCommand()))
			{
				// Resets every widget to the disconnected state. The Tables and Queries submenus
				// keep their old items but are disabled until the next connect refills them.
				dbinterface.closeConnection();
				
				textFieldDriver.setEnabled(true);
				textFieldUrl.setEnabled(true);
				menuDB_Info.setEnabled(false);
				menuDB_Tables.setEnabled(false);
				menuDB_Queries.setEnabled(false);
				menu_connect.setEnabled(true);
				menu_disconnect.setEnabled(false);
				buttonConnect.setEnabled(true);
				buttonDisconnect.setEnabled(false);
				
				statusBar.setText("Connection closed");
			}
			
			if(cmd.equals(buttonExecuteSql.getActionCommand()))
			{
				statusBar.setText("Executing query...");
				// The text area content is sent exactly as typed. The status bar and error dialog
				// depend only on the boolean result.
				if(dbinterface.executeQuery(textFieldSql.getText()))
					statusBar.setText("Query executed");
				else
				{
					JOptionPane.showMessageDialog(interf.this,dbinterface.getLastErrorMsg(),"Error",JOptionPane.WARNING_MESSAGE);
					statusBar.setText("Query failed");
				}
			}
  		}
	}
			
	/**
	  * Handle table activity
	  */
	public class GetTableHandler implements ActionListener
	{	
		public void actionPerformed(ActionEvent e)
		{	
			String cmd = e.getActionCommand();
			String Query = "SELECT * FROM " + cmd + ";";
			tabbedPane.setSelectedIndex(1);
			textFieldSql.setText(Query);
			statusBar.setText("Retriving table data...");
			if(dbinterface.executeQuery(Query))
				statusBar.setText("Table loaded");
			else
			{
				JOptionPane.showMessageDialog(interf.this,dbinterface.getLastErrorMsg(),"Error",JOptionPane.WARNING_MESSAGE);
				statusBar.setText("Query failed");
			}
		}
	}
			
	/**
	  * Close window handler
	  */
	public static class WindowHandler extends WindowAdapter
	{
		public WindowHandler(interf panel)
		{
			this.panel = panel;
		}
		
		public void windowClosing(WindowEvent e)
		{
			System.exit(0);
		}
		
		final interf panel;
	}

	//------------------------------------------------------------------------------------------------------------------
	/**
	  * Listener for JComboBox state change action
	  */
	public class DriverItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{			
			statusBar.setText(textFieldDriver.getSelectedItem().toString());
		}
	}

}
