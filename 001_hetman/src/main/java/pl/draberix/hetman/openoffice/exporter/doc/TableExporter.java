/*
 * Writes translation unit text into named cells of the document's text tables. Each TU's anchor
 * gives a table name and a cell name, and a TU without an anchor goes to the cell named last.
 * Across calls, editedCells makes the first write to a cell replace its contents and later writes
 * append.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.uno.UnoRuntime;

import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class TableExporter  implements ElementExporter{
	private XTextDocument xTextDocument;
	private XTextTablesSupplier xTextTablesSupplier;
	private XNameAccess xNamedTables;
	private XTextTable xTextTable;
	/**
	 * Keys of cells already written, each the table name followed directly by the cell name.
	 */
	private List<String> editedCells;
	private String lastExportedTable;
	private String lastExportedCell;
	
	public TableExporter(XComponent xComponent) {
		this.editedCells = new LinkedList<String>();
		this.xTextDocument = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, xComponent);		
		this.xTextTablesSupplier = (XTextTablesSupplier) UnoRuntime.queryInterface(
				XTextTablesSupplier.class, xTextDocument);
		this.xNamedTables = xTextTablesSupplier.getTextTables();
		// put replaces this on every call with the table looked up by name.
		this.xTextTable = (XTextTable) UnoRuntime.queryInterface(
				XTextTable.class, xComponent);
	}
	
	
	@Override
	public boolean put(Tu tu) throws ElementOutOfBoundException {
		String content = TuUtil.getContent(tu);
		String tableName=null, cellName=null;
		String sourceAnchor = TuUtil.getPropertyValueByName(tu, "tu-external-anchor");
		if(sourceAnchor!=null){
			tableName = TuSourceAnchor.getTuElementAnchorPart(sourceAnchor, 0);
			cellName = TuSourceAnchor.getTuElementAnchorPart(sourceAnchor, 1);
			lastExportedTable = tableName;
			lastExportedCell = cellName;
		}else{
			tableName = lastExportedTable;
			cellName = lastExportedCell;
		}
		
		try {
			// An unknown table name raises NoSuchElementException, which is caught and printed, so
			// nothing is written.
			this.xTextTable=(XTextTable) UnoRuntime.queryInterface(XTextTable.class, this.xNamedTables.getByName(tableName));
			XText xCellText = (XText) UnoRuntime.queryInterface(XText.class, this.xTextTable
					.getCellByName(cellName));
			boolean append = false;
			// First visit: gotoEnd(true) expands the selection to the cell's end, and insertString
			// with absorb true replaces the selected text. On later visits the collapsed cursor
			// appends at the end.
			if(!this.editedCells.contains(tableName+cellName)){
				append = true;
				
				this.editedCells.add(tableName+cellName);
			}
			XTextCursor xTextCursor = xCellText.createTextCursor();
			xTextCursor.gotoEnd(append);
			xTextCursor.getText().insertString(xTextCursor, content, append);
			
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		}
		return false;
	}


}
