package pl.draberix.synat.aligner.extractor;

import java.io.File;
import java.util.HashMap;

/**
 * Extracts text from document files.
 *
 */
public class Extractor extends AbstractExtractor {
	
	/**
	 * Keys are lowercased extensions, matching what Detector.getFileType returns.
	 */
	private HashMap<String, AbstractExtractor> extractorMap = new HashMap<String, AbstractExtractor>();
	
	public Extractor() {
		extractorMap.put("doc", new DocExtractor());
		extractorMap.put("docx", new DocxExtractor());
		extractorMap.put("odt", new OoExtractor());
		extractorMap.put("ods", new OoExtractor());
		extractorMap.put("odf", new OoExtractor());
		extractorMap.put("odp", new OoExtractor());
		extractorMap.put("pdf", new PdfExtractor());
		extractorMap.put("ppt", new PpExtractor());
		extractorMap.put("pps", new PpExtractor());
		extractorMap.put("pptx", new PptxExtractor());
		extractorMap.put("rtf", new RtfExtractor());
		extractorMap.put("txt", new TxtExtractor());
		extractorMap.put("vsd", new VsdExtractor());
		extractorMap.put("xls", new XlsExtractor());
		extractorMap.put("xlsx", new XlsxExtractor());
	}

	/**
	 * Extracting text is delegated to specialised extractors for concrete file types.
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		// An extension missing from the map gives a null extractor: no text (null) is returned then.
		AbstractExtractor abstractExtractor = extractorMap.get(Detector.getFileType(file));
		if (abstractExtractor == null)
			return null;
		return abstractExtractor.extractText(file);
	}

}
