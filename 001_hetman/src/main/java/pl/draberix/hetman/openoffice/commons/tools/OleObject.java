/*
 * Standalone program that drives an office through UNO. getDesktop bootstraps a connection and
 * creates the Desktop, createTextdocument asks CreateNewDocument for an empty Writer document, and
 * createExampleTable inserts a filled table into it. main then inserts an embedded chart object,
 * reads the table's numbers through XChartDataArray and writes them into the chart's data, so the
 * chart shows the table values. The document and table helpers print their exceptions and may
 * return null, while getDesktop exits with status 1 on any exception; main ends with System.exit.
 */
package pl.draberix.hetman.openoffice.commons.tools;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.chart.XChartDataArray;
import com.sun.star.chart.XChartDocument;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.document.XEmbeddedObjectSupplier;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextTable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

public class OleObject {


    public static void main(String[] args) {
        Object cComponent = null;
        
        /* creating text document environment */
        XDesktop xDesktop = getDesktop();
        XTextDocument xTextDoc = createTextdocument(xDesktop);

        /* creating example table with values */
        XTextTable xTable = createExampleTable(xTextDoc);
        
        /* create an OLE embedded chart object */
        try {
            /* get document service for adding elements */
            XMultiServiceFactory xDocFactory = (XMultiServiceFactory)
                                UnoRuntime.queryInterface(XMultiServiceFactory.class,xTextDoc);

            /* create embedded chart object */
            XTextContent xChartContent = (XTextContent) UnoRuntime.queryInterface(
                    XTextContent.class, xDocFactory.createInstance(
                    "com.sun.star.text.TextEmbeddedObject"));

            /* property set of chart object */
            XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(
                    XPropertySet.class, xChartContent);

            /* set up CLSID */
            xPropSet.setPropertyValue("CLSID",
                    "12dcae26-281f-416f-a234-c3086127382e");

            /* get text range for inserting the object */
            XText xText = xTextDoc.getText();

            XTextCursor xTextCursor = xText.createTextCursor();

            // XTextCursor extends XTextRange, so this query returns the cursor itself as the range
            // that insertTextContent expects.
            XTextRange xTextRange = (XTextRange) UnoRuntime.queryInterface(
                    XTextRange.class, xTextCursor);

            /* insert OLE object */
            xText.insertTextContent(xTextRange, xChartContent, false);

            /* get reference to inserted object: */
            XEmbeddedObjectSupplier xObjSupp = (XEmbeddedObjectSupplier)
                    UnoRuntime.queryInterface(XEmbeddedObjectSupplier.class, xChartContent);
            XComponent xOleComp = xObjSupp.getEmbeddedObject();

            /* get data array from the text table */
            XChartDataArray xData = (XChartDataArray) UnoRuntime.queryInterface(
                    XChartDataArray.class, xTable);
            // The table's cells come back as a double[][] and are copied into the chart's own data
            // below, so the chart shows the numbers set by createExampleTable.
            double aArray[][] = xData.getData();

            /* get chart document from OLE object */
             XChartDocument xChartDoc = (XChartDocument)
                    UnoRuntime.queryInterface(XChartDocument.class, xOleComp);

            /* set data array from internal table */
            xData = (XChartDataArray) UnoRuntime.queryInterface(
                    XChartDataArray.class, xChartDoc.getData());
            xData.setData(aArray);

        } catch(Exception e) {
            // Catching Exception also covers a NullPointerException from a failed interface query,
            // so any failure is printed and the program still prints Done.
            e.printStackTrace(System.err);
        }        
        System.out.println("Done");
        // Ends the JVM with status 0 whether or not the chart steps succeeded.
        System.exit(0);

    }

    /*creates example text table*/
    protected static XTextTable createExampleTable(XTextDocument xTextDoc) {

        /* get document service */
        XMultiServiceFactory xDocFactory = (XMultiServiceFactory)
                UnoRuntime.queryInterface(XMultiServiceFactory.class, xTextDoc);

        /* create table object */
        XTextTable xTable = null;

        /* set up table in text document */
        try {

            Object oTable = xDocFactory.createInstance(
                    "com.sun.star.text.TextTable");

            xTable = (XTextTable) UnoRuntime.queryInterface(
                    XTextTable.class, oTable);

            // initialize(4, 5) means 4 rows by 5 columns, cells A1 to E4; only rows 2 to 4 receive
            // values below, so row 1 stays empty.
            xTable.initialize(4, 5);

        }catch (Exception e) {
            // If creation fails, xTable stays null and the cell writes below throw a
            // NullPointerException, which is not caught in this method.
            System.err.println(
                    "Couldn't create instance " + e);
            e.printStackTrace(System.err);
        }

        /* get text and cursor for inserting table at curser position */
        XText xText = xTextDoc.getText();
        XTextCursor xTextCursor = xText.createTextCursor();

        try {

            // The new cursor spans no text, so with absorb false the table is simply inserted at
            // its position.
            xText.insertTextContent(xTextCursor, xTable, false);

        }catch (Exception e) {
            System.err.println(
                    "Couldn't insert the table " + e);
            e.printStackTrace(System.err);
        }

        /* set up table cells with some values */
        xTable.getCellByName( "A2" ).setValue( 5 );
        // Each of columns A to E receives three values in rows 2 to 4, for example 5, 5.5 and 5.7
        // in column A, giving 15 numbers in all.
        xTable.getCellByName( "A3" ).setValue( 5.5 );
        xTable.getCellByName( "A4" ).setValue( 5.7 );

        xTable.getCellByName( "B2" ).setValue( 2.3 );
        xTable.getCellByName( "B3" ).setValue( 2.2 );
        xTable.getCellByName( "B4" ).setValue( 2.4 );

        xTable.getCellByName( "C2" ).setValue( 6 );
        xTable.getCellByName( "C3" ).setValue( 6 );
        xTable.getCellByName( "C4" ).setValue( 6 );

        xTable.getCellByName( "D2" ).setValue( 3 );
        xTable.getCellByName( "D3" ).setValue( 3.5 );
        xTable.getCellByName( "D4" ).setValue( 4 );

        xTable.getCellByName( "E2" ).setValue( 8 );
        xTable.getCellByName( "E3" ).setValue( 5 );
        xTable.getCellByName( "E4" ).setValue( 3 );

        return xTable;
    }

    /*gets desktop environment*/

    public static XDesktop getDesktop() {
        // Bootstrap.bootstrap connects to an office, starting one if none runs, and its service
        // manager creates the Desktop. Any exception is printed and exits with status 1; a null
        // service manager is only reported, and null is returned.
        XComponentContext xcomponentcontext = null;
        XDesktop xdesktop = null;
        Object desktop = null;

        try {
            // get the remote office component context
            xcomponentcontext = Bootstrap.bootstrap();
            // get the remote office service manager
            XMultiComponentFactory xMCF =
                    xcomponentcontext.getServiceManager();
            if( xMCF != null )
            {
                System.out.println("Connected to a running office ...");
                desktop = xMCF.createInstanceWithContext(
                        "com.sun.star.frame.Desktop", xcomponentcontext);
                xdesktop = (XDesktop) UnoRuntime.queryInterface(
                        XDesktop.class, desktop);
            }else {
                System.out.println(
                        "Can't create a desktop. No connection, no remote office servicemanager available!");
            }
        }catch( Exception e) {
            e.printStackTrace( System.err );
            System.exit(1);
        }
        return xdesktop;
    }

    /*create text document from desktop environment*/
    public static XTextDocument createTextdocument(XDesktop xDesktop)
    {
        // Wraps CreateNewDocument for the swriter type; when loading throws or the component lacks
        // XTextDocument, null is returned.
        XTextDocument xTextDoc = null;

        try {
            XComponent xComp = CreateNewDocument(xDesktop, "swriter");
            xTextDoc = (XTextDocument) UnoRuntime.queryInterface(
                    XTextDocument.class , xComp);
        }catch (Exception e) {
            e.printStackTrace( System.err );
        }

        return xTextDoc;
    }

    /*creates new component (empty document)*/
    protected static XComponent CreateNewDocument(XDesktop xDesktop,
            String documenttype)
    {
        // Example: documenttype swriter gives private:factory/swriter, the factory URL for a new
        // empty document of that kind.
        String sourceURL = "private:factory/" + documenttype ;

        XComponent xComponent = null;
        XComponentLoader xComponentLoader = null;

        Object desktop = null;
        PropertyValue[] szEmptyArgs = new PropertyValue[ 1 ];

// load component into XComponent interface
        PropertyValue[] loadProps = new PropertyValue[0];

        try {
            xComponentLoader = (XComponentLoader) UnoRuntime.queryInterface(
                    XComponentLoader.class, xDesktop);

            // _blank opens the component in a new frame, and search flags 0 with an empty property
            // array keep defaults. Any exception is printed and null is returned.
            xComponent = xComponentLoader.loadComponentFromURL(
                    sourceURL, "_blank", 0, loadProps);

        } catch( Exception e) {
            e.printStackTrace( System.err );
        }
        return xComponent;
    }
}
