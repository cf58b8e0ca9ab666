import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model in the order of a clicked column.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	/** Sorted model, empty until setModel is called */
	TableModel model = new DefaultTableModel();
	
	/** Model row shown at each table row */
	Integer[] indexes = new Integer[0];
	
	public void setModel(TableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		tableChanged(null);
	}
	
	/**
	  * The model has changed: show its rows in its own order again
	  */
	public void tableChanged(TableModelEvent e)
	{
		indexes = new Integer[model.getRowCount()];
		for(int i = 0;i<indexes.length;++i)
			indexes[i] = i;
		fireTableChanged(e);
	}
	
	public int getRowCount()
	{
		return indexes.length;
	}
	
	public int getColumnCount()
	{
		return model.getColumnCount();
	}
	
	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}
	
	public Class getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}
	
	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(indexes[row], column);
	}
	
	public void setValueAt(Object value, int row, int column)
	{
		model.setValueAt(value, indexes[row], column);
	}
	
	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(indexes[row], column);
	}
	
	/**
	  * A click on a column header sorts by that column, ascending, or descending with Shift held
	  */
	public void addMouseListenerToHeaderInTable(final JTable table)
	{
		table.getTableHeader().addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					final int column = table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint()));
					final boolean ascending = !e.isShiftDown();
					if(column == -1)
						return;
					// Nulls come first, values of one Comparable class are compared with
					// compareTo, anything else by its text.
					Arrays.sort(indexes, new Comparator<Integer>()
					{
						public int compare(Integer row1, Integer row2)
						{
							Object a = model.getValueAt(row1, column),
								b = model.getValueAt(row2, column);
							int result;
							if(a == null || b == null)
								result = (a == null ? 0 : 1) - (b == null ? 0 : 1);
							else if(a instanceof Comparable && a.getClass() == b.getClass())
								result = ((Comparable)a).compareTo(b);
							else
								result = a.toString().compareTo(b.toString());
							return ascending ? result : -result;
						}
					});
					fireTableDataChanged();
				}
			});
	}
}
