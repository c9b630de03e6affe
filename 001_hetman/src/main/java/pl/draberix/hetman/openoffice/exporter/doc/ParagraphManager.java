/*
 * Inserts a string into a text through a paragraph cursor and returns that cursor, which was
 * created at the start of the text.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.text.XParagraphCursor;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
import com.sun.star.uno.UnoRuntime;

public class ParagraphManager {

	public static XTextCursor insertText(XText xText, String text, boolean append) {
		XEnumerationAccess xParaAccess = (XEnumerationAccess) UnoRuntime.queryInterface(
				XEnumerationAccess.class, xText);
	
		/*
		 * XEnumerationAccess enumerates the paragraphs of the text.
		 */
		XEnumeration xParaEnum = xParaAccess.createEnumeration();
	
		XTextCursor xTextCursor = xText.createTextCursor();
	
		xTextCursor.gotoStart(false);
	
		XParagraphCursor xParagraphCursor = (XParagraphCursor) UnoRuntime
				.queryInterface(XParagraphCursor.class, xTextCursor);
	
		try {
			// The string is inserted once for each paragraph the enumeration yields, each time
			// after moving to the end of the text. With append true the move selects up to the
			// end, and the insertion absorbs that selection.
			while (xParaEnum.hasMoreElements()) {
				xParaEnum.nextElement();
				xParagraphCursor.gotoEnd(append);
				xParagraphCursor.getText().insertString(xParagraphCursor, text, append);
			}
	
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		}
		return xTextCursor;
	}

}
