/*
 * Gathers the string constants shared by the office-document code: UNO service and property names,
 * text portion kinds, storage filter names, count keys, anchor separators and an image tag
 * template. All are compile-time literals except EMPTY_DOC_FILE, which is built from configuration
 * when the class is initialized.
 */
package pl.draberix.hetman.openoffice.commons;

import pl.draberix.hetman.Root;

public class Const
{

	/*
	 * Documents manipulation constants
	 */
	/** Default name for imported documents */
	public static final String	IMPORTED_DOCUMENT_NAME					= "document";
	public static final String	DOCUMENT_SOURCE_FORMAT_PROPERTY			= "tmx-source-format";
	public static final String	DOCUMENT_ORIGINAL_NAME_PROPERTY			= "tmx-source-url";
	public static final String	TU_STYLE_PROPERTY						= "tu-style";
	public static final String	TU_TYPE_PROPERTY						= "tu-type";
	public static final String	TU_QUALITY_LEVEL						= "tuv-quality-level";
	public static final String	TU_SOURCE_ANCHOR_PROPERTY				= "tu-external-anchor";
	public static final String	TU_IMAGES_ANCHORS_PROPERTY				= "tu-images-list";
	/**
	 * Fully qualified UNO service names from the office text API.
	 */
	public static final String	ENDNOTE_SERVICE_NAME					= "com.sun.star.text.Endnote";
	public static final String	ANNOTATION_SERVICE_NAME					= "com.sun.star.text.TextField.Annotation";
	public static final String	TEXTGRAPHICOBJECT_SERVICE_NAME			= "com.sun.star.text.TextGraphicObject";
	public static final String	TEXTCONTENT_SERVICE_NAME				= "com.sun.star.text.TextContent";
	public static final String	TEXTPORTION_SERVICE_NAME				= "com.sun.star.text.TextPortion";
	/**
	 * TextPortionType is the UNO property that names a text portion's kind, and the four strings
	 * below are among its values.
	 */
	public static final String	TEXTPORTION_PROPERTY					= "TextPortionType";
	public static final String	TEXTPORTION_FRAME						= "Frame";
	public static final String	TEXTPORTION_TEXT						= "Text";
	public static final String	TEXTPORTION_FOOTNOTE					= "Footnote";
	public static final String	TEXTPORTION_TEXTFIELD					= "TextField";
	public static final String	TEXT_FRAME_SERVICE_NAME					= "com.sun.star.text.TextFrame";
	/**
	 * UNO property names; SHAPE_NAME_PROPERTY holds the property name String.
	 */
	public static final String	NUMBERING_STYLE_NAME_PROPERTY			= "NumberingStyleName";
	public static final String	PARAGRAPH_STYLE_NAME_PROPERTY			= "ParaStyleName";
	public static final String	ELEMENT_NAME_PROPERTY					= "LinkDisplayName";
	public static final String	PERSIST_NAME_PROPERTY					= "PersistName";
	public static final String	SHAPE_NAME_PROPERTY						= "String";
	public static final String	CHAR_STYLE_NAME_PROPERTY				= "CharStyleName";
	public static final String	FONT_COLOR_PROPERTY						= "CharColor";
	public static final String	FONT_HEIGHT_PROPERTY					= "CharHeight";
	public static final String	FONT_NAME_PROPERTY						= "CharFontName";
	public static final String	HEIGHT_PROPERTY							= "Height";
	public static final String	WIDTH_PROPERTY							= "Width";
	public static final String	GRAPHIC_URL_PROPERTY					= "GraphicURL";

	/**
	 * Filter names passed as FilterName when storing. saveDocumentAs retries with
	 * WRITER_FILE_FORMAT after an IOException under any other filter, and throws ExportExeption if
	 * that one fails too.
	 */
	public static final String	WORD_FILE_FORMAT						= "Ms Word 97";
	public static final String	POWERPOINT_FILE_FORMAT					= "Ms PowerPoint 97";
	public static final String	EXCEL_FILE_FORMAT						= "Ms Excel 97";
	public static final String	WRITER_FILE_FORMAT						= "writer8_template";
	public static final String	IMPRESS_FILE_FORMAT						= "impress8_template";
	public static final String	CALC_FILE_FORMAT						= "calc8_template";

	/**
	 * Built during class initialization from Root's configuration, so Root must be usable before
	 * Const is first touched, and an exception here fails the class load. A template directory /t
	 * gives /t/empty_document.doc.
	 */
	public static final String	EMPTY_DOC_FILE							= Root.getInstance().getLogic()
			.getConfiguration().getTemplateDocumentDirectory()
			+ "/empty_document.doc";

	public static final String	CHARACTER_COUNT							= "CharacterCount";
	public static final String	WORD_COUNT								= "WordCount";
	public static final String	PARAGRAPH_COUNT							= "ParagraphCount";

	public static final String	ANCHOR_ELEMENT_SEPARATOR				= ":";
	public static final String	ANCHOR_EMBEDDED_SEPARATOR				= "/";

	public static final String	TAG_SRC									= "_SRC_";
	public static final String	TAG_HEIGHT								= "_HEIGHT_";
	/**
	 * These placeholders appear in IMAGE_TAG below, which concatenates to <img src="_SRC_"
	 * width=_WIDTH_ height=_HEIGHT_/>; only the src value is quoted.
	 */
	public static final String	TAG_WIDTH								= "_WIDTH_";

	// Special image tag for image segments
	public static final String	IMAGE_TAG								= "<img src=\""
			+ TAG_SRC + "\" width=" + TAG_WIDTH + " height="
			+ TAG_HEIGHT + "/>";

}
