/*
 * Stand-in written by us for the outside translation-memory engine "MAT", which can't be had. It
 * keeps the added units in a Lucene 2.9 index in the given directory and answers a query with the
 * stored examples nearest to it (word edit distance), moving the query's numbers, final
 * punctuation and surrounding whitespace into the example's translation. It has no dictionary, so
 * it transfers nothing else. Its behaviour follows the program's test/MatTest.
 */
package pl.draberix.mat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

import pl.draberix.slopex.ontologies.tmx14j21.Body;
import pl.draberix.slopex.ontologies.tmx14j21.Seg;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.slopex.ontologies.tmx14j21.Utilities;
import pl.draberix.translators.tmx.HiPrecisionTranslator;

/**
 * A translation memory: {@link #add} stores units, {@link #translate} fills the empty target
 * variants of the query units with examples. The answer for a target variant comes first in its
 * unit: one variant per example (or the query's own empty variant when none is found), then the
 * query's other variants.
 * <p>
 * Query props: on the unit "tu-package" (only examples of that package and the packages below it,
 * "a/b" being below "a") and "tu-max-tuv-per-lang" (at most that many examples per target
 * variant); on a target variant the lowest "tuv-example-score" and "tuv-transfer-score" (0..100)
 * an example must reach. Each answer carries its scores and "tuv-example-package".
 */
public class MAT implements HiPrecisionTranslator {

	private static final String VERSION = "1.0.0.x";

	// Lucene hits read per query, and examples given per target variant when the query sets no limit
	private static final int HITS = 100;
	private static final int DEFAULT_MAX_TUV_PER_LANG = 10;

	private static final Pattern NUMBER = Pattern.compile("\\d+");
	private static final String FINAL_PUNCTUATION = ".!?;:\u2026";

	private final Directory directory;

	public MAT(final String indexDirectory) throws IOException {
		directory = FSDirectory.open(new File(indexDirectory));
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Stores every unit; variants without text are left out.
	 */
	public void add(final Tmx tmx) throws IOException {
		IndexWriter writer = openWriter();
		try {
			for (Tu tu : tmx.getBody().getTu()) {
				Document doc = new Document();
				if (tu.getTuid() != null) {
					doc.add(new Field("tuid", tu.getTuid(), Field.Store.NO, Field.Index.NOT_ANALYZED));
				}
				String pack = Utilities.getPropertyValue(tu.getNoteOrProp(), "tu-package");
				if (pack != null && !pack.isEmpty()) {
					doc.add(new Field("package", pack, Field.Store.YES, Field.Index.NO));
					// "a/b/c" is indexed as "a", "a/b" and "a/b/c", so a query for "a/b" sees it
					for (int i = pack.indexOf('/'); i >= 0; i = pack.indexOf('/', i + 1)) {
						doc.add(new Field("packages", pack.substring(0, i), Field.Store.NO, Field.Index.NOT_ANALYZED));
					}
					doc.add(new Field("packages", pack, Field.Store.NO, Field.Index.NOT_ANALYZED));
				}
				for (Tuv tuv : tu.getTuv()) {
					if (Utilities.emptySeg(tuv.getSeg())) {
						continue;
					}
					String text = Utilities.segAsString(tuv.getSeg());
					String lang = language(tuv.getLang());
					doc.add(new Field("lang", lang, Field.Store.NO, Field.Index.NOT_ANALYZED));
					doc.add(new Field("words_" + lang, String.join(" ", words(text)), Field.Store.NO, Field.Index.ANALYZED));
					doc.add(new Field("tuv_lang", tuv.getLang(), Field.Store.YES, Field.Index.NO));
					doc.add(new Field("tuv_text", text, Field.Store.YES, Field.Index.NO));
				}
				writer.addDocument(doc);
			}
		} finally {
			writer.close();
		}
	}

	/**
	 * Removes the stored units that have the tuid of a given unit.
	 */
	public void remove(final Tmx tmx) throws IOException {
		IndexWriter writer = openWriter();
		try {
			for (Tu tu : tmx.getBody().getTu()) {
				if (tu.getTuid() == null) {
					throw new IllegalArgumentException("MAT removes units by tuid; a unit has none");
				}
				writer.deleteDocuments(new Term("tuid", tu.getTuid()));
			}
		} finally {
			writer.close();
		}
	}

	/**
	 * Answers a copy of the query; the query itself is not changed.
	 */
	public Tmx translate(final Tmx tmx) throws IOException {
		Tmx result = new Tmx();
		result.setVersion(tmx.getVersion());
		result.setHeader(tmx.getHeader());
		result.setBody(new Body());
		IndexSearcher searcher = IndexReader.indexExists(directory) ? new IndexSearcher(directory, true) : null;
		try {
			for (Tu tu : tmx.getBody().getTu()) {
				result.getBody().getTu().add(translate(tu, searcher));
			}
		} finally {
			if (searcher != null) {
				searcher.close();
			}
		}
		return result;
	}

	private Tu translate(final Tu query, final IndexSearcher searcher) throws IOException {
		Tuv source = null;
		for (Tuv tuv : query.getTuv()) {
			if (tuv.getLang().equalsIgnoreCase(query.getSrclang())) {
				source = tuv;
				break;
			}
			if (source == null && !Utilities.emptySeg(tuv.getSeg())) {
				source = tuv;
			}
		}
		Tu result = new Tu();
		result.setTuid(query.getTuid());
		result.setSrclang(query.getSrclang());
		result.getNoteOrProp().addAll(query.getNoteOrProp());
		List<Tuv> rest = new ArrayList<Tuv>();
		for (Tuv tuv : query.getTuv()) {
			if (tuv == source || !Utilities.emptySeg(tuv.getSeg())) {
				rest.add(tuv);
				continue;
			}
			List<Tuv> answers = source == null || searcher == null ? new ArrayList<Tuv>()
					: examples(query, Utilities.segAsString(source.getSeg()), language(source.getLang()), tuv, searcher);
			if (answers.isEmpty()) {
				Tuv empty = new Tuv();
				empty.setLang(tuv.getLang());
				empty.setSeg(tuv.getSeg());
				answers.add(empty);
			}
			result.getTuv().addAll(answers);
		}
		result.getTuv().addAll(rest);
		return result;
	}

	/**
	 * The answers for one target variant, best first; among stored units with the same source text
	 * only the first added counts.
	 */
	private List<Tuv> examples(final Tu query, final String text, final String sourceLang, final Tuv target,
			final IndexSearcher searcher) throws IOException {
		List<Tuv> answers = new ArrayList<Tuv>();
		List<String> words = words(text);
		if (words.isEmpty()) {
			return answers;
		}
		String targetLang = language(target.getLang());
		BooleanQuery anyWord = new BooleanQuery();
		for (String word : new HashSet<String>(words)) {
			anyWord.add(new TermQuery(new Term("words_" + sourceLang, word)), Occur.SHOULD);
		}
		BooleanQuery search = new BooleanQuery();
		search.add(anyWord, Occur.MUST);
		search.add(new TermQuery(new Term("lang", targetLang)), Occur.MUST);
		String pack = Utilities.getPropertyValue(query.getNoteOrProp(), "tu-package");
		if (pack != null && !pack.isEmpty()) {
			search.add(new TermQuery(new Term("packages", pack)), Occur.MUST);
		}
		double minExample = number(target.getNoteOrProp(), "tuv-example-score", 0);
		double minTransfer = number(target.getNoteOrProp(), "tuv-transfer-score", 0);
		int max = (int) number(query.getNoteOrProp(), "tu-max-tuv-per-lang", DEFAULT_MAX_TUV_PER_LANG);

		List<Example> found = new ArrayList<Example>();
		Set<String> sources = new HashSet<String>();
		ScoreDoc[] hits = searcher.search(search, HITS).scoreDocs;
		Arrays.sort(hits, (a, b) -> Integer.compare(a.doc, b.doc));
		for (ScoreDoc hit : hits) {
			Example example = new Example(text, searcher.doc(hit.doc), sourceLang);
			if (sources.add(core(example.source)) && example.exampleScore >= minExample
					&& example.transferScore >= minTransfer) {
				found.add(example);
			}
		}
		// stable: equal scores keep the order of adding
		found.sort((a, b) -> Double.compare(b.exampleScore, a.exampleScore));
		for (Example example : found) {
			String[] langs = example.doc.getValues("tuv_lang");
			String[] texts = example.doc.getValues("tuv_text");
			for (int i = 0; i < langs.length && answers.size() < max; i++) {
				if (language(langs[i]).equals(targetLang)) {
					answers.add(answer(target.getLang(), example, transfer(text, example.source, texts[i])));
				}
			}
		}
		return answers;
	}

	private static Tuv answer(final String lang, final Example example, final String text) {
		Tuv tuv = new Tuv();
		tuv.setLang(answerLanguage(lang));
		tuv.setSeg(new Seg());
		tuv.getSeg().getContent().add(text);
		Utilities.addProperty(tuv.getNoteOrProp(), "tuv-example-score", Double.toString(example.exampleScore));
		Utilities.addProperty(tuv.getNoteOrProp(), "tuv-transfer-score", Double.toString(example.transferScore));
		String pack = example.doc.get("package");
		if (pack != null) {
			Utilities.addProperty(tuv.getNoteOrProp(), "tuv-example-package", pack);
		}
		return tuv;
	}

	/**
	 * A stored unit (a hit, so it has a variant in the source language) with its source text and
	 * its scores against the query text.
	 */
	private static final class Example {
		final Document doc;
		final String source;
		final double exampleScore;
		final double transferScore;

		Example(final String query, final Document doc, final String sourceLang) {
			this.doc = doc;
			String[] langs = doc.getValues("tuv_lang");
			String text = null;
			for (int i = 0; i < langs.length && text == null; i++) {
				if (language(langs[i]).equals(sourceLang)) {
					text = doc.getValues("tuv_text")[i];
				}
			}
			source = text;
			List<String> queryWords = words(query);
			exampleScore = similarity(queryWords.toArray(), words(text).toArray());
			// after the transfer, compared letter by letter
			String transferred = String.join(" ", words(transferNumbers(query, text, text)));
			String asked = String.join(" ", queryWords);
			transferScore = similarity(asked.chars().boxed().toArray(), transferred.chars().boxed().toArray());
		}
	}

	/**
	 * The example's translation fitted to the query: the query's numbers, final punctuation and
	 * surrounding whitespace.
	 */
	private static String transfer(final String query, final String source, final String translation) {
		String asked = core(query);
		String text = transferNumbers(query, source, core(translation));
		if (last(asked) != last(core(source))) {
			if (last(text) != 0) {
				text = text.substring(0, text.length() - 1);
			}
			if (last(asked) != 0) {
				text = text + last(asked);
			}
		}
		int start = query.indexOf(asked); // the length of the leading whitespace
		return query.substring(0, start) + text + query.substring(start + asked.length());
	}

	/**
	 * When the query, the example source and the text hold as many numbers, the text gets the
	 * query's numbers in their order.
	 */
	private static String transferNumbers(final String query, final String source, final String text) {
		List<String> numbers = new ArrayList<String>();
		for (Matcher m = NUMBER.matcher(query); m.find();) {
			numbers.add(m.group());
		}
		if (numbers.size() != count(source) || numbers.size() != count(text)) {
			return text;
		}
		StringBuffer result = new StringBuffer();
		Matcher m = NUMBER.matcher(text);
		for (int i = 0; m.find(); i++) {
			m.appendReplacement(result, numbers.get(i));
		}
		return m.appendTail(result).toString();
	}

	private static int count(final String text) {
		int count = 0;
		for (Matcher m = NUMBER.matcher(text); m.find();) {
			count++;
		}
		return count;
	}

	// The final punctuation mark of a text, or 0
	private static char last(final String text) {
		char c = text.isEmpty() ? 0 : text.charAt(text.length() - 1);
		return FINAL_PUNCTUATION.indexOf(c) >= 0 ? c : 0;
	}

	// The text without its leading and trailing whitespace
	private static String core(final String text) {
		int start = 0;
		int end = text.length();
		while (start < end && Character.isWhitespace(text.charAt(start))) {
			start++;
		}
		while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(start, end);
	}

	// Lower-case runs of letters and runs of digits; punctuation and whitespace don't count
	private static List<String> words(final String text) {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\\p{L}+|\\d+").matcher(text.toLowerCase(Locale.ROOT));
		while (m.find()) {
			words.add(m.group());
		}
		return words;
	}

	// 100 less the edit distance in percent of the longer sequence, to two decimals
	private static double similarity(final Object[] a, final Object[] b) {
		int[] row = new int[b.length + 1];
		for (int j = 0; j <= b.length; j++) {
			row[j] = j;
		}
		for (int i = 1; i <= a.length; i++) {
			int diagonal = row[0];
			row[0] = i;
			for (int j = 1; j <= b.length; j++) {
				int up = row[j];
				row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a[i - 1].equals(b[j - 1]) ? 0 : 1));
				diagonal = up;
			}
		}
		int longer = Math.max(a.length, b.length);
		return longer == 0 ? 100 : Math.round(10000.0 * (longer - row[b.length]) / longer) / 100.0;
	}

	private static double number(final List<Object> noteOrProp, final String type, final double otherwise) {
		String value = Utilities.getPropertyValue(noteOrProp, type);
		return value == null || value.trim().isEmpty() ? otherwise : Double.parseDouble(value.trim());
	}

	// Variants are matched by primary language subtag: "xx" finds "xx-US"
	private static String language(final String lang) {
		return lang.split("-")[0].toLowerCase(Locale.ROOT);
	}

	// English with a region is answered in the program's English, en-US
	private static String answerLanguage(final String lang) {
		return lang.indexOf('-') > 0 && language(lang).equals("en") ? "en-US" : lang;
	}

	private IndexWriter openWriter() throws IOException {
		return new IndexWriter(directory, new WhitespaceAnalyzer(), !IndexReader.indexExists(directory),
				IndexWriter.MaxFieldLength.UNLIMITED);
	}
}
