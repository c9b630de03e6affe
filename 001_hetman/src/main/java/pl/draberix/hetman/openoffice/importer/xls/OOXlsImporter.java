/*
 * Reads a spreadsheet through a UNO component and turns its text into a list of translation units
 * (Tu), which callers then fetch one at a time. open() builds the whole list up front. It first
 * takes the document-info units, then walks the sheets: the sheet name, every non-empty cell of
 * the used area, the chart texts and the annotations. After that it takes the shapes on the draw
 * pages through the embedded-object importer. Every text this class passes to createTuList also
 * adds its length to textCount, which ends up as the CharacterCount statistic. The setters must
 * run before open(), getTU() only works after open(), and close() ends the session.
 */
package pl.draberix.hetman.openoffice.importer.xls;

import com.sun.star.chart.XAxisXSupplier;
import com.sun.star.chart.XAxisYSupplier;
import com.sun.star.chart.XAxisZSupplier;
import com.sun.star.chart.XChartDataArray;
import com.sun.star.chart.XChartDocument;
import com.sun.star.chart.XDiagram;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XIndexAccess;
import com.sun.star.document.XEmbeddedObjectSupplier;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.drawing.XShape;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.sheet.XCellRangeData;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.data.UserDAO;
import pl.draberix.hetman.data.Util;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.exceptions.EmbeddedImportException;
import pl.draberix.hetman.exceptions.ImportException;
import pl.draberix.hetman.exceptions.UnsupportedFormatException;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;
import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;
import pl.draberix.hetman.openoffice.commons.connectionmanager.OOConnectionManagerEnterprise;
import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.exceptions.OpeningDocumentException;
import pl.draberix.hetman.openoffice.commons.interfaces.OoImporter;
import pl.draberix.hetman.openoffice.commons.types.DocumentStatistics;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.CompositeSplitter;
import pl.draberix.hetman.openoffice.commons.utils.LanguageUtil;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.importer.DocumentInfoImporter;
import pl.draberix.hetman.openoffice.importer.OOEmbeddedObjectImporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

/**
 * Gets xComponent, fileName and connection from OODocumentManagementUtil and uses them as shared
 * state across open(), importEmbedded() and close().
 */
public class OOXlsImporter extends OODocumentManagementUtil implements
		OoImporter {

	/**
	 * Lista z najwa¿niejszymi roszerzeniami plików XLS/XLSX/ODS, których
	 * dokumenty importer jest w stanie przetworzyæ.
	 * 
	 */
	private static final String[] FILE_EXTENSION = { ".xls", ".ods", ".xlsx" };

	/**
	 * open() replaces this with the list returned by the document-info import, so every later
	 * addAll appends to that list.
	 */
	private List<Tu> tuList;
	/**
	 * Each anchor gets a freshly created list instead of a cleared one, so a list already handed
	 * to a TuSourceAnchor is never changed afterwards.
	 */
	private List<String> tmpAnchorPartsList;
	/**
	 * Iterator do listy jednostek translacyjnych. Za jego pomoc¹ s¹ dostarczane
	 * kolejne jednostki translacyjne.
	 */
	private Iterator iterator;

	/**
	 * Obiekt u¿ywanyu do zapisywania logów.
	 */
	private Logger logger;

	/**
	 * J&ecirc;zyk Ÿród³owy przetwarzanego dokumentu.
	 */
	private String sourceLang;

	/**
	 * Nazwa dokumentu po zapisaniu go jako ods
	 */
	private String targetName;

	/**
	 * Used for every createTuList call and given to the document-info and embedded-object
	 * importers, so setTuCreator must run before open().
	 */
	private TuCreator tuCreator;

	/**
	 * Set again for each sheet in useCalc() and used for that sheet's cells, charts and
	 * annotations; sheet names use sourceLang instead.
	 */
	private String language;

	private DocumentInfoImporter documentInfoImporter;

	/**
	 * Created in open() before importEmbedded(), which merges each shape's statistics into it;
	 * CharacterCount is added last.
	 */
	private DocumentStatistics documentStatistics;

	/**
	 * Reset to 0 in open(). Texts from the document-info and embedded-object importers are not
	 * counted here.
	 */
	private int textCount;

	/**
	 * Prepended to every anchor. When it is non-empty, useCalc() reads only the first sheet and
	 * close() leaves the connection open.
	 */
	private String anchorPrefix;
	
	/**
	 * Fabryka importerów osadzonych obiektów.
	 */
	private OOEmbeddedObjectImporter embeddedObjectImporterFactory;
	
	/**
	 * Dokument XLS.
	 */
	private XSpreadsheetDocument xSpreadsheetDocument;

	/**
	 * This is the only constructor that creates tuList, although open() replaces it either way.
	 */
	public OOXlsImporter(String anchorPrefix, Logger logger) {
		tuList = new LinkedList<Tu>();
		this.anchorPrefix = anchorPrefix;
		this.logger = logger;
	}

	/**
	 * Uses an empty prefix, so all sheets are imported and close() also closes the connection.
	 */
	public OOXlsImporter(Logger logger) {
		this.anchorPrefix = "";
		this.logger = logger;
	}

	/**
	 * Either returns true or throws; the document is fully imported before the Tu iterator is
	 * created. A DisposedException from UNO cleans up the connection and is rethrown as
	 * OOConnectionRefusedException.
	 */
	public boolean open() {
		try {
			init();

			if (super.xComponent == null) {
				logger.warning("E0087");
				throw new ImportException("E0087");
			}

			// If only a component was set through setComponent, fileName is null. In that case no
			// .ods copy is made, targetName stays null, and close() has nothing to delete.
			if (super.fileName != null) {
				targetName = getTargetName(super.fileName) + ".ods";
				saveDocumentAs(targetName, "calc8_template");
			}

			// Checked again because the component is used after saveDocumentAs has been called.
			if (super.xComponent == null) {
				logger.warning("E0087");
				throw new ImportException("E0087");
			}

			textCount = 0;
			// queryInterface returns null when the component does not support
			// XSpreadsheetDocument, for example a text document, and that leads to the
			// UnsupportedFormatException branch.
			xSpreadsheetDocument = UnoRuntime.queryInterface(
					XSpreadsheetDocument.class, super.xComponent);
			if (xSpreadsheetDocument != null) {
				documentInfoImporter = new DocumentInfoImporter(super.xComponent, sourceLang, anchorPrefix, tuCreator);
				tuList = documentInfoImporter.importCurrentElement();
				embeddedObjectImporterFactory = new OOEmbeddedObjectImporter(super.connection, tuCreator,
						sourceLang);
				
				// Must exist before importEmbedded(), which adds to it.
				documentStatistics = new DocumentStatistics();
				useCalc();
				importEmbedded();
				// Created only after every import step, so getTU() sees the complete list.
				// makeDocumentStatistic() likewise comes after all counting is done.
				iterator = tuList.iterator();
				makeDocumentStatistic();
			} else {
				// Releases the document, and for an empty prefix the connection too, before
				// reporting the unsupported format.
				close();
				throw new UnsupportedFormatException("E0100" + fileName);
			}

		} catch (DisposedException e) {
			e.printStackTrace();
			if (logger != null) {
				logger.warning("W0011" + e.getMessage());
			}
			connection.cleanUp();
			throw new OOConnectionRefusedException("W0011" + e.getMessage());
		} catch (OpeningDocumentException e) {
			throw new ImportException("E0087" + e.getMessage());
		}

		return true;
	}

	/**
	 * Both catch blocks sit outside the loop, so an index or wrapped exception on one sheet skips
	 * that sheet and all the sheets after it. Units already added are kept.
	 */
	private void useCalc() {
		try {
			XSpreadsheets xSheets = xSpreadsheetDocument.getSheets();

			XIndexAccess xSheetIndex = UnoRuntime.queryInterface(
					XIndexAccess.class, xSheets);
			int sheetCount;
			// For example, anchorPrefix "emb" gives sheetCount 1, so only sheet 0 is read even if
			// the document has five sheets.
			if (anchorPrefix != null && !anchorPrefix.equals("")) {
				sheetCount = 1;
			} else {
				sheetCount = xSheetIndex.getCount();
			}
			for (int currentSheetNumber = 0; currentSheetNumber < sheetCount; currentSheetNumber++) {
				Object oneSheet = xSheetIndex.getByIndex(currentSheetNumber);
				XSpreadsheet xOneSheet = UnoRuntime.queryInterface(
						XSpreadsheet.class, oneSheet);
				// The sheet's own language is read and combined with sourceLang by chooseLanguage;
				// the result applies to the rest of this sheet's texts.
				language = LanguageUtil.chooseLanguage(sourceLang, LanguageUtil.getLanguage(xOneSheet));
				String name = (String) OOUtil.getPropertyValue(xOneSheet,
				"LinkDisplayName");
				// The sheet-name anchor holds only the sheet index, for example [2] for the third
				// sheet.
				tmpAnchorPartsList = new ArrayList<String>();
				tmpAnchorPartsList.add(String.valueOf(currentSheetNumber));
				textCount += OOUtil.getLength(name);
				tuList.addAll(tuCreator.createTuList(
						sourceLang, 
						name,
						anchorPrefix, 
						new TuSourceAnchor(ElementType.SHEET, tmpAnchorPartsList)));

				XSheetCellCursor sheetCursor = xOneSheet.createCursor();

				XUsedAreaCursor usedAreaCursor = UnoRuntime.queryInterface(
						XUsedAreaCursor.class, sheetCursor);
				// Moves the cursor to the first used cell, then extends the selection to the last
				// used cell (true means extend). If the data sits in B2:D5, the range is B2:D5 and
				// cell indices start at B2.
				usedAreaCursor.gotoStartOfUsedArea(false);
				usedAreaCursor.gotoEndOfUsedArea(true);
				XCellRange xCellRange = UnoRuntime.queryInterface(
						XCellRange.class, usedAreaCursor);
				tuList
						.addAll(getCellRangeData(currentSheetNumber, xCellRange));
				getChartText(xOneSheet, currentSheetNumber);
				getAnnotation(xOneSheet, currentSheetNumber);
			}
		} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
			if (logger != null) {
				logger.warning("W0023" + e.getMessage());
			}
			Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
		} catch (WrappedTargetException e) {
			if (logger != null) {
				logger.warning("W0022" + e.getMessage());
			}
			Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
		}

	}

	/**
	 * Each chart has its own try block, so a failure loses only the remaining texts of that chart.
	 * Anchors start with the sheet index and the chart name.
	 */
	private void getChartText(XSpreadsheet xOneSheet, int indexSheet) {
		String indexSheetString = String.valueOf(indexSheet);

		XTableChartsSupplier chartSupplier = UnoRuntime.queryInterface(
				XTableChartsSupplier.class, xOneSheet);
		XTableCharts xTableCharts = chartSupplier.getCharts();
		String[] chartNames = xTableCharts.getElementNames();

		for (int indexChart = 0; indexChart < chartNames.length; indexChart++) {
			try {
				XTableChart xTableChart = UnoRuntime.queryInterface(
						XTableChart.class, xTableCharts
								.getByName(chartNames[indexChart]));
				XEmbeddedObjectSupplier objectSupplier = UnoRuntime
						.queryInterface(XEmbeddedObjectSupplier.class,
								xTableChart);
				Object embeddedObject = objectSupplier.getEmbeddedObject();

				// Title
				XChartDocument xChartDocument = UnoRuntime.queryInterface(
						XChartDocument.class, embeddedObject);
				XShape xTitleShape = UnoRuntime.queryInterface(XShape.class,
						xChartDocument.getTitle());

				String chartTitle = (String) OOUtil.getPropertyValue(
						xTitleShape, "String");
				// The title anchor is [sheet, chartName]; the axis anchors add "X", "Y" or "Z" as
				// a third part.
				tmpAnchorPartsList = new ArrayList<String>();
				tmpAnchorPartsList.add(indexSheetString);
				tmpAnchorPartsList.add(chartNames[indexChart]);
				textCount += OOUtil.getLength(chartTitle);
				tuList.addAll(tuCreator.createTuList(
						language, 
						chartTitle,
						anchorPrefix, 
						new TuSourceAnchor(ElementType.CHART_TITLE, tmpAnchorPartsList)));

				XChartDataArray xChartDataArray = UnoRuntime.queryInterface(
						XChartDataArray.class, xChartDocument.getData());
				XDiagram xDiagram = UnoRuntime.queryInterface(XDiagram.class,
						xChartDocument.getDiagram());

				// Axis X
				XAxisXSupplier compAxisX = UnoRuntime.queryInterface(
						XAxisXSupplier.class, xDiagram);
				XShape xShape = UnoRuntime.queryInterface(XShape.class,
						compAxisX.getXAxisTitle());				
				List<String> anchors = new ArrayList<String>();
				anchors.add(indexSheetString);
				anchors.add(chartNames[indexChart]);
				anchors.add("X");				
				String axisX = (String) OOUtil.getPropertyValue(xShape,
						"String");
				textCount += OOUtil.getLength(axisX);
				// Reads the X axis title property a second time instead of reusing axisX.
				tuList.addAll(tuCreator.createTuList(
						language, 
						(String) OOUtil.getPropertyValue(xShape, "String"),
						anchorPrefix,
						new TuSourceAnchor(ElementType.AXIS_TITLE, anchors)));
				
				// Axis Y
				List<String> anchorY = new ArrayList<String>();
				anchorY.add(indexSheetString);
				anchorY.add(chartNames[indexChart]);
				anchorY.add("Y");
				XAxisYSupplier compAxisY = UnoRuntime.queryInterface(
						XAxisYSupplier.class, xDiagram);
				xShape = UnoRuntime.queryInterface(XShape.class,
						compAxisY.getYAxisTitle());
				// The variable axisX is reused here for the Y title, and again below for the Z
				// title.
				axisX = (String) OOUtil.getPropertyValue(xShape, "String");
				textCount += OOUtil.getLength(axisX);
				tuList.addAll(tuCreator.createTuList(
						language, 
						axisX,
						anchorPrefix,
						new TuSourceAnchor(ElementType.AXIS_TITLE, anchorY)));

				// Axis Z
				List<String> anchorZ = new ArrayList<String>();
				anchorZ.add(indexSheetString);
				anchorZ.add(chartNames[indexChart]);
				anchorZ.add("Z");
				XAxisZSupplier compAxisZ = UnoRuntime.queryInterface(
						XAxisZSupplier.class, xDiagram);
				xShape = UnoRuntime.queryInterface(XShape.class,
						compAxisZ.getZAxisTitle());
				axisX = (String) OOUtil.getPropertyValue(xShape, "String");
				textCount += OOUtil.getLength(axisX);
				tuList.addAll(tuCreator.createTuList(
						language, 
						axisX,
						anchorPrefix,
						new TuSourceAnchor(ElementType.AXIS_TITLE, anchorZ)));

				// Columns
				String[] columns = xChartDataArray.getColumnDescriptions();
				for (int indexColumn = 0; indexColumn < columns.length; indexColumn++) {
					List<String> anchorParts = new ArrayList<String>();
					anchorParts.add(indexSheetString);
					anchorParts.add(chartNames[indexChart]);
					// Column and row anchors have the same form [sheet, chart, index] and differ
					// only in ElementType; column 0 and row 0 both give [s, chart, "0"].
					anchorParts.add(String.valueOf(indexColumn));
					textCount += OOUtil.getLength(columns[indexColumn]);
					tuList.addAll(tuCreator.createTuList(
							language, 
							columns[indexColumn], 
							anchorPrefix, 
							new TuSourceAnchor(ElementType.CHART_COLUMN, anchorParts)));
				}

				// Rows
				String[] rows = xChartDataArray.getRowDescriptions();
				for (int indexRows = 0; indexRows < rows.length; indexRows++) {
					List<String> anchorParts = new ArrayList<String>();
					anchorParts.add(indexSheetString);
					anchorParts.add(chartNames[indexChart]);
					anchorParts.add(String.valueOf(indexRows));
					textCount += OOUtil.getLength(rows[indexRows]);
					tuList.addAll(tuCreator.createTuList(
							language, 
							rows[indexRows], 
							anchorPrefix, 
							new TuSourceAnchor(ElementType.CHART_ROW, anchorParts)));
				}

			} catch (NoSuchElementException e) {
				if (logger != null) {
					logger.warning("W0021");
				}
				Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
			} catch (WrappedTargetException e) {
				if (logger != null) {
					logger.warning("W0022" + e.getMessage());
				}
				Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
			}
		}

	}

	/**
	 * Annotation anchors are [sheet, annotation index]. A failure at one index is logged and the
	 * loop moves on to the next annotation.
	 */
	private void getAnnotation(XSpreadsheet xOneSheet, int currentSheetNumber) {
		XSheetAnnotationsSupplier annotationsSupplier = UnoRuntime
				.queryInterface(XSheetAnnotationsSupplier.class, xOneSheet);
		XSheetAnnotations annotations = annotationsSupplier.getAnnotations();

		int count = annotations.getCount();
		for (int ii = 0; ii < count; ii++) {
			try {
				XSheetAnnotation annotation = UnoRuntime.queryInterface(
						XSheetAnnotation.class, annotations.getByIndex(ii));
				XSimpleText txCursor = UnoRuntime.queryInterface(
						XSimpleText.class, annotation);

				tmpAnchorPartsList = new ArrayList<String>();
				tmpAnchorPartsList.add(String.valueOf(currentSheetNumber));
				tmpAnchorPartsList.add(String.valueOf(ii));
				// The annotation text is fetched twice: once to count its length and once to
				// create the units.
				textCount += OOUtil
						.getLength(txCursor.getText()
						.getString());
				tuList
						.addAll(tuCreator.createTuList(
								language,
								txCursor.getText()
										.getString(),
								anchorPrefix, 
								new TuSourceAnchor(ElementType.ANNOTATION, tmpAnchorPartsList)));
			} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
				if (logger != null) {
					logger.warning("W0023");
				}
				Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
			} catch (WrappedTargetException e) {
				if (logger != null) {
					logger.warning("W0022");
				}
				Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
			}
		}
	}

	/**
	 * Returns units in the order they were added, then null once the list is exhausted; null is
	 * the end signal callers loop on. The iterator exists only after open().
	 */
	public Tu getTU() throws OOConnectionRefusedException {
		try {
			if (iterator.hasNext()) {

				return (Tu) iterator.next();
			} else {
				return null;
			}
		} catch (DisposedException e) {
			if (logger != null) {
				logger.warning("W0011" + e.getMessage());
			}
			connection.cleanUp();
			throw new OOConnectionRefusedException("W0011" + e.getMessage());
		}
	}

	/**
	 * The .ods copy made in open() is deleted only when closeDocument reports success. The
	 * connection is closed and set to null only when the prefix is empty; a non-empty prefix
	 * leaves it for whoever supplied it.
	 */
	public boolean close() {
		boolean result = closeDocument(false);

		if (targetName != null) {
			File removeFile = new File(targetName);
			if (result) {
				removeFile.delete();
			}
		}
		if( anchorPrefix.equals("")) {
			connection.close();
			connection = null;
		}
		return result;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSrcLanguage(String srcLang) {
		this.sourceLang = srcLang;
	}

	public void setTuCreator(TuCreator tuCreator) {
		this.tuCreator = tuCreator;
	}

	/**
	 * The id is ignored.
	 */
	public void setId(Long id) {
	}

	/**
	 * This importer extracts no images, so there is no image directory.
	 */
	public String getImageDirectory() {
		return null;
	}

	/**
	 * getDataArray gives one Object array per row of the range. Null and empty-string values are
	 * skipped, and any other value is converted with toString. The anchor is [sheet, "row.column"]
	 * relative to the range's top-left cell, so the third row, first column gives "2.0".
	 */
	private List<Tu> getCellRangeData(int indexSheet, XCellRange xCellRange) {
		List<Tu> outList = new LinkedList<Tu>();
		XCellRangeData xCellRangeData = UnoRuntime.queryInterface(
				XCellRangeData.class, xCellRange);

		Object[][] arrayAddresses = xCellRangeData.getDataArray();

		for (int ii = 0; ii < arrayAddresses.length; ii++) {
			for (int jj = 0; jj < arrayAddresses[ii].length; jj++) {
				Object temp = arrayAddresses[ii][jj];
				if (temp != null && !temp.equals("")) {
					tmpAnchorPartsList = new ArrayList<String>();
					tmpAnchorPartsList.add(String.valueOf(indexSheet));
					tmpAnchorPartsList.add(String.valueOf(ii) + "." + String.valueOf(jj));
					textCount += OOUtil.getLength(temp.toString());
					outList.addAll(tuCreator.createTuList(
							language, 
							temp.toString(),
							anchorPrefix, 
							new TuSourceAnchor(ElementType.DATA, tmpAnchorPartsList)));
				}
			}
		}
		return outList;
	}

	/**
	 * Each shape on each draw page goes to the embedded-object importer with an anchor id of
	 * "page:shape", for example "0:3", and its PersistName. Its statistics are merged after each
	 * shape. An exception skips the rest of that page only, and clean() runs once after all pages.
	 */
	private void importEmbedded() {
		XDrawPagesSupplier xDrawPagesSupplier = UnoRuntime.queryInterface(
				XDrawPagesSupplier.class, super.xComponent);

		int count = xDrawPagesSupplier.getDrawPages().getCount();

		for (int i = 0; i < count; i++) {
			try {
				XDrawPage xDrawPage = (XDrawPage) UnoRuntime.queryInterface(
						XDrawPage.class, xDrawPagesSupplier.getDrawPages()
								.getByIndex(i));
				int shapesCount = xDrawPage.getCount();
				for (int j = 0; j < shapesCount; j++) {
					XShape xShape = UnoRuntime.queryInterface(XShape.class,
							xDrawPage.getByIndex(j));

					// Set for every shape to the .ods copy name, which is null when no file name
					// was given.
					embeddedObjectImporterFactory.setFileName(targetName);
					tuList.addAll(embeddedObjectImporterFactory
							.importEmbedded(xShape, anchorPrefix,
									i + ":" + j, (String) OOUtil
											.getPropertyValue(xShape,
													"PersistName")));
					documentStatistics.add(embeddedObjectImporterFactory
							.getDocumentStatistics());

				}
			} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
				if (logger != null) {
					logger.warning("W0023" + e.getMessage());
				}
				Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
			} catch (WrappedTargetException e) {
				if (logger != null) {
					logger.warning("W0022" + e.getMessage());
				}
				Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
			} catch (EmbeddedImportException e) {
				if (logger != null) {
					logger.warning(e.getMessage());
				}
			}
		}
		embeddedObjectImporterFactory.clean();
	}

	/**
	 * Called only after all imports, so the stored value is the final textCount.
	 */
	private void makeDocumentStatistic() {
		documentStatistics.put("CharacterCount", textCount);
	}

	public DocumentStatistics getDocumentStatistic() {
		return this.documentStatistics;
	}

	public String getSrcLanguage() {
		return sourceLang;
	}


	@Override
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Lets a caller supply an already loaded component; it is checked in open().
	 */
	public void setComponent(XComponent component) {
		this.xComponent = component;
	}

	/**
	 * Opens a fixed test file, counts the returned units and prints the statistics. The first
	 * getTU() happens before the loop, and each later call adds one to count, so 3 units give
	 * count 3 and none give 0.
	 */
	public static void main(String[] args) {
		CompositeSplitter cs0 = new CompositeSplitter("sentence.srx");
		JdbcConnectionManager jcm = new JdbcConnectionManager();
		Util.getInstance().setConnectionManager(jcm);
		OoImporter importer = new OOXlsImporter(null);
		importer .setFileName("/home/tester/testowe/msoffice/Zeszyt1.xls");
		User user = UserDAO.getInstance().selectUser("hetman");
		importer.setSrcLanguage("pl");
		importer.setTuCreator(new TuCreator(user.getInitialQualityLevel().getId(), cs0));
		importer.open();
		Tu translationUnit = importer.getTU();
		int count=0;
		while (translationUnit !=null ) {
			translationUnit = importer.getTU();
			count++;
		}
		
		System.out.println(importer.getDocumentStatistic().toString() + "\t" + count);
		importer .close();
		OOConnectionManagerEnterprise.getInstance().closeAllOpenConnections();
	}

	/**
	 * Returns a fixed-size list view backed by FILE_EXTENSION.
	 */
	public static List<String> filenameExtensions() {
		return Arrays.asList(FILE_EXTENSION);
	}
}
