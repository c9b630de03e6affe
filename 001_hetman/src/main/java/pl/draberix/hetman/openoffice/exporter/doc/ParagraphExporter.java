/*
 * Writes translation units back into the paragraphs of a Writer document's body text, one TU per
 * call to put. An anchored TU names an element type and a paragraph index. Annotations, footnotes
 * and endnotes go to their own exporters, and other text is written into the indexed paragraph.
 * The paragraph enumeration, the paragraph cursor and paragraphNumber are shared state that move
 * forward together, so TUs must arrive in nondecreasing paragraph order. A TU without an anchor
 * continues in the paragraph named last.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XParagraphCursor;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class ParagraphExporter implements ElementExporter {
	private Long documentId;
	private XText xText;
	private XEnumerationAccess xParaAccess;
	private XEnumeration xParaEnum;
	private XTextCursor xTextCursor;
	private XParagraphCursor xParagraphCursor;
	/**
	 * Index of the paragraph that both xParaEnum and xParagraphCursor currently sit on, counted
	 * from 0; it only ever grows.
	 */
	private int paragraphNumber;
	/**
	 * Paragraph last taken from xParaEnum; it stays null until the first put reads the first
	 * paragraph.
	 */
	private Object currentPara;
	/**
	 * Paragraph indexes already written once. A paragraph not yet in this list has its old text
	 * replaced by the next write, and one already in it gets text appended.
	 */
	private List<Integer> editedPara;	
	private XTextDocument xTextDocument;
	/**
	 * Target for TUs without an anchor; every anchored TU sets it, including annotations and
	 * notes.
	 */
	private int lastEditedParagraphNumber=0; 
	/**
	 * Character properties read from the last paragraph passed over; they are applied again to the
	 * paragraph after writing.
	 */
	private String curFontName;
	private Integer curFontColor;
	private Float curFontHeight;
	private XComponent xComponent;
	private ElementWarehouse elementWarehouse;
	private AnnotationExporter annotationExporter;
	private FootnoteExporter footnoteExporter;
	private EndnoteExporter endnoteExporter;
	
	/**
	 * Both the enumeration and the cursor start at the first paragraph of the body text, and the
	 * note and annotation exporters share the same component.
	 */
	public ParagraphExporter(XComponent xComponent, Long documentId, ElementWarehouse elementWarehouse) {
		this.documentId = documentId;
		this.xComponent = xComponent;
		this.xTextDocument = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, xComponent);
		this.xText = xTextDocument.getText();
		this.xParaAccess = (XEnumerationAccess) UnoRuntime.queryInterface(XEnumerationAccess.class, xText);
		this.xParaEnum = xParaAccess.createEnumeration();
		this.xTextCursor = xText.createTextCursor();
		this.xTextCursor.gotoStart(false);
		this.xParagraphCursor = (XParagraphCursor) UnoRuntime.queryInterface(XParagraphCursor.class, xTextCursor);
		this.paragraphNumber=0;
		this.editedPara = new LinkedList<Integer>();
		this.elementWarehouse = elementWarehouse;
		
		this.annotationExporter = new AnnotationExporter(xComponent);
		this.footnoteExporter = new FootnoteExporter(xComponent);
		this.endnoteExporter = new EndnoteExporter(xComponent);
	}
	
	public boolean put(Tu tu) {
		String content = TuUtil.getContent(tu);
		ElementType type = null;
		int targetParagraph=-1;
		
		String sourceAnchor = TuUtil.getPropertyValueByName(tu, "tu-external-anchor");
		String style = TuUtil.getPropertyValueByName(tu, "tu-style");
		
		try{
			if(sourceAnchor!=null){
				type = TuSourceAnchor.getTuElementType(sourceAnchor);
				// Anchor part 0 is the paragraph index; a non-numeric part throws
				// NumberFormatException, which none of the catch clauses below handles.
				lastEditedParagraphNumber=targetParagraph=Integer.parseInt(TuSourceAnchor.getTuElementAnchorPart(sourceAnchor, 0));
				switch(type){
					case ANNOTATION: return this.annotationExporter.put(tu, this.xTextCursor);
					// The warehouse receives the shared cursor and the target paragraph before the
					// note exporter writes the TU and its result is returned.
					case FOOTNOTE: this.elementWarehouse.putFootnotes(this.xTextCursor, targetParagraph); return this.footnoteExporter.put(tu);
					case ENDNOTE: this.elementWarehouse.putEndnotes(this.xTextCursor, targetParagraph); return this.endnoteExporter.put(tu);
					default:
				}
			}else{
				targetParagraph = lastEditedParagraphNumber;
			}
			
			boolean hasMoreElements = xParaEnum.hasMoreElements();
			// The first paragraph is fetched lazily on the first call, and its character style is
			// recorded.
			if(this.currentPara == null && hasMoreElements){
				this.currentPara = xParaEnum.nextElement();
				hasMoreElements = xParaEnum.hasMoreElements();
				this.readParagraphStyle(this.currentPara);
			}
			Object xPara = this.currentPara;
			// przejdz do docelowego paragrafu, zapamietujac styl czcionki
			// kazdego mijanego paragrafu
			while( hasMoreElements & this.paragraphNumber<targetParagraph) {
				xPara = this.currentPara = xParaEnum.nextElement();
				xParagraphCursor.gotoNextParagraph(false);
				paragraphNumber++;
				hasMoreElements= xParaEnum.hasMoreElements();

				this.readParagraphStyle(xPara);
			}
			boolean append = false;
			// xPara is the paragraph at the current position, or null if the document has none.
			OOUtil.setPropertyValue(xPara, "ParaStyleName", style);
			
			// The mismatch is caught below and printed, so nothing is written and put still
			// returns true.
			if(this.paragraphNumber != targetParagraph){
				throw new NoSuchElementException("zly numer");
			}
			// moze czasem dojdzie do tego ze paragraf <p></p> nie bedzie mial
			// zawartosci
			if(!(this.xParagraphCursor.isStartOfParagraph()
					& this.xParagraphCursor.isEndOfParagraph())) {
				// First write here: gotoEndOfParagraph(true) selects up to the paragraph end, and
				// insertString with absorb true replaces that selection. Later writes collapse the
				// cursor and append.
				if(!this.editedPara.contains(targetParagraph)){
					append = true;
					editedPara.add(targetParagraph);
				}
				this.xParagraphCursor.gotoEndOfParagraph(append);
				// Restores the character properties captured by readParagraphStyle, so the
				// inserted text keeps the paragraph's earlier font.
				OOUtil.setPropertyValue(xPara, "ParaStyleName", style);
				OOUtil.setPropertyValue(xPara, "CharColor", curFontColor);
				OOUtil.setPropertyValue(xPara, "CharHeight", curFontHeight);
				OOUtil.setPropertyValue(xPara, "CharFontName", curFontName);
				// An empty list means the content holds no image tag.
				List<String> matches = TuContentParser.getTag(content);
				
				if(matches!=null & !matches.isEmpty()){
					for(String match: matches){
						List<String> urls = new LinkedList<String>();
						// A tag whose path resolves inside the document's archive directory
						// becomes an image; any other piece, including a rejected tag, is inserted
						// as literal text.
						if(TuContentParser.getURL(match, urls, this.documentId)){
							ImagesManager.insertImage(this.xComponent, urls.get(0), this.xTextCursor);
						}else{
							this.xParagraphCursor.getText().insertString(this.xTextCursor, match, append );
							this.xParagraphCursor.gotoEndOfParagraph(false);
						}
					}
				}else{
					if(sourceAnchor!=null){
						type = TuSourceAnchor.getTuElementType(sourceAnchor);
					}
					// List items drop a leading number, e.g. "3.  Apples" becomes "Apples".
					if(ElementType.ITEM.equals(type)){
						Pattern pattern = Pattern.compile("\\d+\\.\\s+(.*)");
						Matcher matcher = pattern.matcher(content);
						if(matcher.matches()){
							content = matcher.group(1);
						}
					}
					this.xParagraphCursor.getText().insertString(this.xTextCursor, content, append );
					this.xParagraphCursor.gotoEndOfParagraph(false);
				}
			}
		}
		catch (WrappedTargetException e) {
			e.printStackTrace();
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		} catch (ElementOutOfBoundException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * The casts expect CharColor as Integer, CharHeight as Float and CharFontName as String; a
	 * value of another type throws ClassCastException.
	 */
	private void readParagraphStyle(Object xPara){
		this.curFontColor = (Integer) OOUtil.getPropertyValue(xPara, "CharColor");
		this.curFontHeight = (Float) OOUtil.getPropertyValue(xPara, "CharHeight");
		this.curFontName = (String) OOUtil.getPropertyValue(xPara, "CharFontName");
	}

}
