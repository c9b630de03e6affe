/*
 * Writes translated units (Tu) back into a spreadsheet document through the UNO API. open()
 * prepares the document, saves it under the target name in the "Ms Excel 97" filter when one is
 * given, and caches the sheet collection. put() then reads each unit's external anchor and picks
 * the sheet. It passes the unit to a writer for a cell, sheet name, annotation, chart title, chart
 * column or row label, or axis title. Document info units go to DocumentInfoExporter and embedded
 * objects go to EmbeddedExporter. A unit whose anchor equals the previous one is treated as a
 * continuation: its text is appended instead of replacing the target's text.
 */
package pl.draberix.hetman.openoffice.exporter.xls;

import com.sun.star.chart.XAxisXSupplier;
import com.sun.star.chart.XAxisYSupplier;
import com.sun.star.chart.XAxisZSupplier;
import com.sun.star.chart.XChartDataArray;
import com.sun.star.chart.XChartDocument;
import com.sun.star.chart.XDiagram;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XIndexAccess;
import com.sun.star.document.XEmbeddedObjectSupplier;
import com.sun.star.drawing.XShape;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.sheet.XCellRangeFormula;
import com.sun.star.sheet.XSheetAnnotation;
import com.sun.star.sheet.XSheetAnnotations;
import com.sun.star.sheet.XSheetAnnotationsSupplier;
import com.sun.star.sheet.XSheetCellCursor;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.sheet.XSpreadsheets;
import com.sun.star.sheet.XUsedAreaCursor;
import com.sun.star.table.XCellRange;
import com.sun.star.table.XTableChart;
import com.sun.star.table.XTableCharts;
import com.sun.star.table.XTableChartsSupplier;
import com.sun.star.text.XSimpleText;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.UnsupportedFormatException;
import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;
import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.exceptions.UnknownElementTypeException;
import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.DocumentInfoExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class OOXlsExporter extends OODocumentManagementUtil implements DocExporter {

    private String targetFile = null;
    private DocumentInfoExporter tmpElementExporter;
    private XSpreadsheetDocument xSpreadsheetDocument;
    private XSpreadsheets sheets;
    private XIndexAccess xIndexedSheets;
    /**
     * Anchor string of the previous non-embedded unit; a match with the next anchor marks that
     * unit as a continuation.
     */
    private String lastImported = "";
    private XSpreadsheet xSpreadsheet;
    /**
     * Starts at -1 so that the first anchor naming sheet 0 or above differs from it and loads that
     * sheet.
     */
    private int lastEditedSheet = -1;
    /**
     * Name of the chart whose handles are cached below; a new name in a chart title anchor reloads
     * them.
     */
    private String lastEditedChart = "";
    private String[][] formulaArray;
    private XTableCharts xTableCharts;
    /**
     * Used as the anchor of any unit that carries none, so such a unit inherits the anchor of the
     * unit before it, or a title anchor if it is the first.
     */
    private TuSourceAnchor lastExportedTuAnchor = new TuSourceAnchor(ElementType.TITLE);

    /**
     * These chart handles are filled only by putChartTitle, so row, column and axis units of a
     * chart rely on a chart title unit for that chart having come earlier.
     */
    private XChartDataArray xChartDataArray;
    private XChartDocument aChartDocument;
    private XCellRangeFormula xCellRangeFormula;
    private XShape xXShape;
    private XShape xYShape;
    private XShape xZShape;

    private Logger logger;
    
    private XSheetAnnotations xSheetAnnotations;

    private int sheetNo;
    /**
     * Created on the first embedded-object unit and reused afterwards, so it keeps its own state
     * across units.
     */
    private EmbeddedExporter embeddedExporter;

    public OOXlsExporter(String fName, Logger logger) {
    	targetFile = fName;
        this.logger = logger;
    }

    /**
     * The inherited component must be loaded by init() before it is saved or queried. An empty or
     * null target name leaves the document at its current location.
     */
    public boolean open() throws UnsupportedFormatException {
        init();
        if (targetFile != null && !targetFile.equals("")) {
            saveDocumentAs(targetFile, "Ms Excel 97");
        }
        // The query yields null when the loaded component is not a spreadsheet document, and
        // open() then fails with the inherited file name in the message.
        xSpreadsheetDocument = (XSpreadsheetDocument) UnoRuntime.queryInterface(XSpreadsheetDocument.class, xComponent);
        if (xSpreadsheetDocument == null) {
            if (logger != null) {
                logger.warning("This is not a Calc format.");
            }
        	throw new UnsupportedFormatException("E0101" + fileName);
        }
        sheets = xSpreadsheetDocument.getSheets();
        xIndexedSheets = (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class, sheets);
        tmpElementExporter = new DocumentInfoExporter(xComponent);
        return true;
    }

    @Override
    public boolean close() {
        // Closes the document before the connection it lives on, and returns only the document
        // close result.
        boolean tmp = closeDocument(true);
        connection.close();
        return tmp;
    }

    @Override
    public boolean put(Tu seg) {
        // A missing anchor property reuses the last anchor's string, so the unit also compares
        // equal to lastImported and is appended as a continuation.
        String newAnchor = TuUtil.getPropertyValueByName(seg, "tu-external-anchor");
        String content;
        if (newAnchor == null) {
            newAnchor = lastExportedTuAnchor.toString();
        } else {
            lastExportedTuAnchor = new TuSourceAnchor(newAnchor);
        }

        boolean newObject = true;
        // Embedded-object units skip the sheet handling and the continuation tracking below, and
        // the embedded exporter's result is returned directly.
        if (lastExportedTuAnchor.isEmbeddedObject()) {
            if (embeddedExporter == null) {
                embeddedExporter = new EmbeddedExporter(xComponent, connection);
            }
            return embeddedExporter.put(seg);
        } else {
            // Anchor part 0 is the sheet index; when absent the previously edited sheet stays
            // current.
            String sheetNoString = lastExportedTuAnchor.getTuElementAnchorPart(0);
            sheetNo = lastEditedSheet;
            if (sheetNoString != null) {
                sheetNo = Integer.parseInt(sheetNoString);
            }
            // For example, two units both anchored to the same cell give newObject false for the
            // second, which appends its text to the first.
            if (lastImported.equals(newAnchor)) {
                newObject = false;
            }
            lastImported = newAnchor;
            try {
                // The sheet's cell range, formulas, charts and annotations are reloaded only when
                // the sheet index changes.
                if (lastEditedSheet != sheetNo) {
                    setEnvironment(sheetNo);
                    lastEditedSheet = sheetNo;
                }
                content = TuUtil.getContent(seg);
                switch (lastExportedTuAnchor.getTuElementType()) {
                    case TITLE:
                    case DESCRIPTION:
                    case SUBJECT:
                        tmpElementExporter.put(seg);
                        break;
                    case CHART_TITLE:
                        putChartTitle(content, newObject);
                        break;
                    // Chart subtitles are accepted but nothing is written for them.
                    case CHART_SUBTITLE:
                        break;
                    case CHART_COLUMN:
                        putColumn(content, newObject);
                        break;
                    case CHART_ROW:
                        putRow(content, newObject);
                        break;
                    case AXIS_TITLE:
                        putAxisName(content, newObject);
                        break;
                    case SHEET:
                        putSheetName(content, newObject);
                        break;
                    case DATA:
                    case FORMULA:
                        putFormulaCells(content, newObject);
                        break;
                    case ANNOTATION:
                        putAnnotation(content, newObject);
                        break;
                    default:
                        throw new UnknownElementTypeException(lastExportedTuAnchor.getTuElementType().getName());
                }
            } catch (com.sun.star.lang.IndexOutOfBoundsException ex) {
                if (logger != null) {
                    logger.warning("W0023" + ex.getMessage());
                }
                Logger.getLogger("pl.draberix.hetman").warning(ex.getMessage());
            } catch (WrappedTargetException ex) {
                if (logger != null) {
                    logger.warning("W0022" + ex.getMessage());
                }
                Logger.getLogger("pl.draberix.hetman").warning(ex.getMessage());
            } catch (ElementOutOfBoundException ex) {
                if (logger != null) {
                    logger.warning("W0026" + ex.getMessage());
                }
                Logger.getLogger("pl.draberix.hetman").warning(ex.getMessage());
            } catch (NoSuchElementException ex) {
                if (logger != null) {
                    logger.warning("W0024" + ex.getMessage());
                }
                Logger.getLogger("pl.draberix.hetman").warning(ex.getMessage());
            } catch (UnknownElementTypeException ex) {
                if (logger != null) {
                    logger.warning("W0025" + ex.getMessage());
                }
                Logger.getLogger("pl.draberix.hetman").warning(ex.getMessage());
            }
        }
        // Reached by every non-embedded unit, whether it was written or a failure was logged.
        return false;
    }

    /**
     * Formula indexes in anchors are relative to the top-left of the sheet's used area. If the
     * used area starts at B3, index 0.0 is B3. This holds both for formulaArray and for
     * getCellByPosition on the same range.
     */
    private void setEnvironment(int sheetNo) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException {
        xSpreadsheet = (XSpreadsheet) UnoRuntime.queryInterface(XSpreadsheet.class, xIndexedSheets.getByIndex(sheetNo));
        XSheetCellCursor cursor = xSpreadsheet.createCursor();
        XUsedAreaCursor xUCursor = (XUsedAreaCursor) UnoRuntime.queryInterface(XUsedAreaCursor.class, cursor);
        // Collapsing to the start and then expanding to the end makes the cursor span exactly the
        // used area.
        xUCursor.gotoStartOfUsedArea(false);
        xUCursor.gotoEndOfUsedArea(true);
        XCellRange xCellRange = (XCellRange) UnoRuntime.queryInterface(XCellRange.class, xUCursor);
        xCellRangeFormula = (XCellRangeFormula) UnoRuntime.queryInterface(XCellRangeFormula.class, xCellRange);
        formulaArray = xCellRangeFormula.getFormulaArray();

        // Charts and annotations are looked up per sheet and cached for the chart and annotation
        // writers.
        XTableChartsSupplier xTableChartsSupplier = (XTableChartsSupplier) UnoRuntime.queryInterface(XTableChartsSupplier.class, xSpreadsheet);
        xTableCharts = xTableChartsSupplier.getCharts();
        
        XSheetAnnotationsSupplier xSupp =
        		(XSheetAnnotationsSupplier)UnoRuntime.queryInterface(XSheetAnnotationsSupplier.class,
                                                                         xSpreadsheet);
        xSheetAnnotations = xSupp.getAnnotations();        
    }

    /**
     * The text becomes the sheet name (LinkDisplayName, which the importer reads, is read-only), and
     * continuation units are appended to what is already there.
     */
    private void putSheetName(String content, boolean isNewSheetName) {
        String sheetName = "";
        if (!isNewSheetName) {
            sheetName = (String) OOUtil.getPropertyValue(xSpreadsheet, "LinkDisplayName");
        }
        ((com.sun.star.container.XNamed) UnoRuntime.queryInterface(com.sun.star.container.XNamed.class, xSpreadsheet)).setName(sheetName + content);
    }

    /**
     * Anchor part 1 is the index of the annotation within the current sheet. Index and wrapped
     * errors are logged here, so they never reach put's handlers.
     */
    private void putAnnotation(String content, boolean isNewAnnotation) {
    	XSheetAnnotation xSheetAnnotation;
		try {
			int annotationNo = Integer.parseInt(lastExportedTuAnchor.getTuElementAnchorPart(1));
	        xSheetAnnotation =
	        		(XSheetAnnotation)UnoRuntime.queryInterface(XSheetAnnotation.class,
	                                                                xSheetAnnotations.getByIndex(annotationNo));                
	        XSimpleText xSimpleText = 
	        		(XSimpleText)UnoRuntime.queryInterface(XSimpleText.class, xSheetAnnotation);
	        String cellText = "";
	        if (!isNewAnnotation) {
	        	cellText = xSimpleText.getString();
	        }
	        // New text replaces the annotation, while a continuation appends to the current text
	        // read back from the document.
	        xSimpleText.setString(cellText + content);
		} catch (com.sun.star.lang.IndexOutOfBoundsException ex) {
			if (logger != null) {
	            logger.warning("W0023" + ex.getMessage());
	        }
	        Logger.getLogger("pl.draberix.hetman").warning(ex.getMessage());
		} catch (WrappedTargetException ex) {
			if (logger != null) {
	            logger.warning("W0022" + ex.getMessage());
	        }
	        Logger.getLogger("pl.draberix.hetman").warning(ex.getMessage());
		}
    }
    
    /**
     * Anchor part 1 holds "row.column"; for example "3.1" gives row 3, column 1, the second column
     * of the used area's fourth row.
     */
    private void putFormulaCells(String content, boolean isNewCell) throws com.sun.star.lang.IndexOutOfBoundsException {
        String cellNo = lastExportedTuAnchor.getTuElementAnchorPart(1);
        String[] c = cellNo.split("\\.");
        int row = Integer.parseInt(c[0]);
        int column = Integer.parseInt(c[1]);
        String cellText = "";
        // Re-read on every call so an appended continuation starts from the text the document
        // holds now.
        formulaArray = xCellRangeFormula.getFormulaArray();
        if (!isNewCell) {
            cellText = formulaArray[row][column];
        }
        formulaArray[row][column] = cellText + content;
        // Only this cell is written back (LibreOffice's setFormulaArray deletes the comments of the
        // whole range). Values stored as text, such as formulas, are re-entered as they are.
        ((XCellRange) UnoRuntime.queryInterface(XCellRange.class, xCellRangeFormula)).getCellByPosition(column, row).setFormula(formulaArray[row][column]);
    }

    /**
     * Anchor part 1 is the chart name within the current sheet. The chart document, its data array
     * and its three axis title shapes are loaded only when that name differs from the cached one.
     */
    private void putChartTitle(String content, boolean isNewTitle) throws NoSuchElementException, WrappedTargetException {
        String tmp = lastExportedTuAnchor.getTuElementAnchorPart(1);
        if (!lastEditedChart.equals(tmp)) {
            lastEditedChart = tmp;
            XTableChart xTableChart = (XTableChart) UnoRuntime.queryInterface(XTableChart.class, xTableCharts.getByName(tmp));
            XEmbeddedObjectSupplier xEmbeddedObjectSupplier = (XEmbeddedObjectSupplier) UnoRuntime.queryInterface(XEmbeddedObjectSupplier.class, xTableChart);
            XComponent xTableComponent = xEmbeddedObjectSupplier.getEmbeddedObject();
            aChartDocument = (XChartDocument) UnoRuntime.queryInterface(XChartDocument.class, xTableComponent);

            xChartDataArray = (XChartDataArray) UnoRuntime.queryInterface(com.sun.star.chart.XChartDataArray.class, aChartDocument.getData());

            com.sun.star.chart.XDiagram xDiagram = 
            		(com.sun.star.chart.XDiagram) UnoRuntime.queryInterface(com.sun.star.chart.XDiagram.class, aChartDocument.getDiagram());
            com.sun.star.chart.XAxisXSupplier xAxisXSupplier = 
            		(com.sun.star.chart.XAxisXSupplier)UnoRuntime.queryInterface(com.sun.star.chart.XAxisXSupplier.class, xDiagram);
            XShape xAxisTitle = xAxisXSupplier.getXAxisTitle();
            xXShape = (XShape) UnoRuntime.queryInterface(XShape.class, xAxisTitle);

            com.sun.star.chart.XAxisYSupplier xAxisYSupplier = 
            		(com.sun.star.chart.XAxisYSupplier) UnoRuntime.queryInterface(com.sun.star.chart.XAxisYSupplier.class, xDiagram);
            xAxisTitle = xAxisYSupplier.getYAxisTitle();
            xYShape = (XShape) UnoRuntime.queryInterface(XShape.class, xAxisTitle);
            
            com.sun.star.chart.XAxisZSupplier xAxisZSupplier = 
            		(com.sun.star.chart.XAxisZSupplier) UnoRuntime.queryInterface(com.sun.star.chart.XAxisZSupplier.class, xDiagram);
            xAxisTitle = xAxisZSupplier.getZAxisTitle();
            xZShape = (XShape) UnoRuntime.queryInterface(XShape.class, xAxisTitle);
            
        }
        // The title shape is fetched on every call, and its "String" property is replaced or
        // extended like other text.
        XShape xChartTitleShape = (XShape) UnoRuntime.queryInterface(XShape.class, aChartDocument.getTitle());
        String chartName = "";
        if (!isNewTitle) {
            chartName = (String) OOUtil.getPropertyValue(xChartTitleShape, "String");
        }
        OOUtil.setPropertyValue(xChartTitleShape, "String", chartName + content);
    }

    /**
     * Anchor part 2 indexes the chart's column descriptions. The whole array is written back with
     * one entry changed; with labels {"A","B"}, index 1 and continuation "x" gives {"A","Bx"}.
     */
    private void putColumn(String content, boolean isNewColumn) {
        int columnNo = Integer.parseInt(lastExportedTuAnchor.getTuElementAnchorPart(2));
        String columns[] = xChartDataArray.getColumnDescriptions();
        String columnName = "";
        if (!isNewColumn) {
            columnName = columns[columnNo];
        }
        columns[columnNo] = columnName + content;
        xChartDataArray.setColumnDescriptions(columns);
    }

    /**
     * Like putColumn but on row descriptions, with anchor part 2 as the row index.
     */
    private void putRow(String content, boolean isNewRow) {
        int rowNo = Integer.parseInt(lastExportedTuAnchor.getTuElementAnchorPart(2));
        String rows[] = xChartDataArray.getRowDescriptions();
        String rowName = "";
        if (!isNewRow) {
            rowName = rows[rowNo];
        }
        rows[rowNo] = rowName + content;
        xChartDataArray.setRowDescriptions(rows);
    }

    /**
     * Anchor part 2 names the axis as "X", "Y" or "Z". Any other value writes nothing, and the
     * shapes are those cached by the last putChartTitle.
     */
    private void putAxisName(String content, boolean isNewAxisName) {
        String axisName = lastExportedTuAnchor.getTuElementAnchorPart(2);
        String oldAxisName = "";
        if (axisName.equals("X")) {
            if (!isNewAxisName) {
                oldAxisName = (String) OOUtil.getPropertyValue(xXShape, "String");
            }
            OOUtil.setPropertyValue(xXShape, "String", oldAxisName + content);
        } else if (axisName.equals("Y")) {
            if (!isNewAxisName) {
                oldAxisName = (String) OOUtil.getPropertyValue(xYShape, "String");
            }
            OOUtil.setPropertyValue(xYShape, "String", oldAxisName + content);
        } else if (axisName.equals("Z")) {
            if (!isNewAxisName) {
                oldAxisName = (String) OOUtil.getPropertyValue(xZShape, "String");
            }
            OOUtil.setPropertyValue(xZShape, "String", oldAxisName + content);
        }
    }

    @Override
    public void setFileName(String fName) {
        fileName = fName;
    }

    @Override
    public void setDocumentId(Long ov) {
        
    }

    /**
     * Returns the target file given to the constructor, not the value set through setFileName.
     */
    public String getFileName() {
        return targetFile;
    }

}
