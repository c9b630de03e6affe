/*
 * Groups translated documents by file name: for the given ids it loads each document's source URL,
 * parses it into path, language and base name, and pairs each main-language document with the
 * other documents sharing its path and base name. alignDocumentsNames consumes a shared work list
 * from its head, while findDocuments and checkNameUnique drop matched, duplicate and rejected
 * entries. Other-language documents met before their main-language match wait in a side list that
 * findDocuments also searches. Results are read through getCoreLanguageDocuments and
 * getAlignedDocuments once alignDocumentsNames has run.
 */
package pl.draberix.hetman.logic;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import pl.draberix.hetman.common.Pair;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.exceptions.NameParseException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.util.FileNameParser;

/**
 * Klasa pomocnicza do wyszukiwania dokumentow
 * bedacych jezykowymi odpowiednikami pliku (pliki o tej samej nazwie i sciezce)
 */
public class AlignerUtil {
	
	private Logger logger = Logger.getLogger("pl.draberix.hetman");
	/**
	 * Work list of (id, source name) pairs still to examine; each branch of the main loop removes
	 * the current head, so the loop ends once the list is empty.
	 */
	private LinkedList<Pair<Long, String>> namesList = new LinkedList<Pair<Long,String>>();
	/**
	 * Keyed by main-language document; only documents with at least one counterpart get an entry.
	 */
	private Map<Pair<Long, String>, List<Pair<Long, String>>> documentProposalAlign;
	/**
	 * Other-language documents met before their main-language match; findDocuments takes matches
	 * out of it, and the rest are logged as unaligned after the loop.
	 */
	private List<Pair<Long, String>> notAlignedDocumentsId;
	private List<Pair<Long, String>> coreLanguageDocuments;
	private Language mainLanguage;

	public AlignerUtil(Language mainLanguage){
		this.mainLanguage = mainLanguage;
	}
	
	public AlignerUtil(String mainLanguage){
		this.mainLanguage = new Language(mainLanguage);
	}
	
	/**
	 * Wylicza dopasowanie nazw dokumentow
	 */
	public void alignDocumentsNames(Logger logger, List<Long> documentIds) {
		// Each pass starts from fresh collections, discarding the results of any earlier call.
		this.logger = logger;
		logger.info("M0015");
		notAlignedDocumentsId = new LinkedList<Pair<Long,String>>();
		namesList = getNames(documentIds);
		documentProposalAlign = new HashMap<Pair<Long,String>, List<Pair<Long,String>>>();
		coreLanguageDocuments = new LinkedList<Pair<Long,String>>();
		
		Pair<Long, String> name = namesList.peek();
		while( name != null) {
			String fullName = name.second;
			if( fullName != null) {
				FileNameParser parser = new FileNameParser();
				try {
					parser.parse(fullName, true);
					// Another id with the same name, ignoring case, makes the name ambiguous, so
					// the name and all its duplicates are dropped unaligned.
					List<Pair<Long, String>> duplicates = checkNameUnique(name, namesList);
					if(duplicates.isEmpty()){
						if( parser.getLanguage().equalsIgnoreCase(mainLanguage.getCode()) ) {
							namesList.remove(name);
							String fileName = parser.getNameWithoutLang();
							// Path docs and base a.txt give docs/a.txt; path docs/ also gives
							// docs/a.txt, and an empty path gives just a.txt.
							if( !parser.getPath().endsWith("/") && !parser.getPath().equals("")) {
								fileName = "/" + fileName;
							}
							List<Pair<Long, String>> align = findDocuments(parser.getPath()+fileName, namesList);
							if(align.isEmpty()){
								// Without counterparts the document is only logged: it gets no map
								// entry and no place among the core documents.
								logger.warning("W0116" + fullName+" - "+name.first);
							}else{
								documentProposalAlign.put(name, align);
								namesList.removeAll(align);
								coreLanguageDocuments.add(name);
							}
							name = namesList.peek();
						}else{
							// Kept rather than discarded, since its main-language match may appear
							// later and findDocuments searches this list too.
							notAlignedDocumentsId.add(name);
							namesList.remove(name);
							name = namesList.peek();
						}
					}else{
						logger.warning("W0114" +name.second+" - "+name.first);
						namesList.remove(name);
						namesList.removeAll(duplicates);
						name = namesList.peek();
					}
				} catch (NameParseException e) {
					logger.warning(e.getMessage() + " - "+name.first);
					namesList.remove(name);
					name = namesList.peek();
				}
			}else {
				namesList.remove(name);
				name = namesList.peek();
			}
		}//while
		
		for(Pair<Long, String> notAligned : notAlignedDocumentsId){
			logger.warning("W0116"+notAligned.second+" - "+notAligned.first);
		}
		
		logger.info("M0016");
	}
	
	
	/**
	 * Szuka dokumentow bedacych dopasowaniami dla podanego
	 * Usuwa dokumenty ze znalezionymi z listy 
	 */
	private List<Pair<Long, String>> findDocuments(String name, List<Pair<Long, String>> namesList) {
		
		// A candidate matches when its path plus base name equals the key exactly, case included,
		// and it is accepted only if the parser's check passes and its name is unique. Removals
		// are applied only after both loops, so neither list is modified while it is being
		// iterated.
		List<Pair<Long, String>> result = new LinkedList<Pair<Long, String>>();
		List<Long> documentsToRemoveCore = new LinkedList<Long>();
		List<Pair<Long, String>> documentsToRemove = new LinkedList<Pair<Long,String>>();
		List<Pair<Long, String>> documentsToRemoveNotCore = new LinkedList<Pair<Long,String>>();
		
		for( Pair<Long, String> namePair : namesList ) {
			String documentName = namePair.second;
			FileNameParser parser = new FileNameParser();
			parser.parse(documentName);
			String documentFullName = parser.getPath()+parser.getNameWithoutLang();
			if(documentName != null) {
				if(documentFullName.equals(name) ) {
					// A name failing the parser's check is logged and dropped from the work list
					// without joining the result.
					if(parser.check(documentName)){
						List<Pair<Long, String>> duplicates = checkNameUnique(namePair, new LinkedList<Pair<Long, String>>(namesList));
						if(duplicates.isEmpty()){
							result.add(new Pair<Long, String>(namePair.first, documentName));
							documentsToRemove.add(namePair);
							documentsToRemoveCore.add(namePair.first);
						}else{
							logger.warning("W0115" +namePair.second+" - "+namePair.first);
							documentsToRemove.addAll(duplicates);
						}
					}else{
						logger.warning("W0117 - "+documentName);
						documentsToRemove.add(namePair);
						documentsToRemoveCore.add(namePair.first);
					}
				}
			}
		}
		
		// Counterparts set aside earlier also join the result and leave the side list, so they are
		// not reported as unaligned later.
		for(Pair<Long, String> notCoreDoc : notAlignedDocumentsId){
			String documentName = notCoreDoc.second;
			FileNameParser parser = new FileNameParser();
			parser.parse(documentName);
			String documentFullName = parser.getPath()+parser.getNameWithoutLang();
			if(documentName != null) {
				if(documentFullName.equals(name) ) {
					result.add(notCoreDoc);
					documentsToRemoveNotCore.add(notCoreDoc);
				}
			}
		}
		
		//remove added documents from core document list
		this.namesList.removeAll(documentsToRemoveCore);
		//removed added duplicates from local list
		namesList.removeAll(documentsToRemove);
		notAlignedDocumentsId.removeAll(documentsToRemoveNotCore);
		
		return result;
	}


	private String getOriginalName(Long str) {
		
		return TranslationMemoryFacade.getInstance().selectDocument(str).getDocumentSrcUrl();
	}
	
	
	/**
	 * Pobiera zbior nazw dokumentow bazujac na id dokumentu
	 */
	private LinkedList<Pair<Long, String>> getNames(List<Long> documentIds) {
		
		LinkedList<Pair<Long, String>> result = new LinkedList<Pair<Long,String>>();
		for( Long str : documentIds ) {
			String name = getOriginalName(str);
			result.add(new Pair<Long, String>(str,name));
		}
		
		return result;
	}

	/**
	 * Zwraca pozycje listy o tej samej nazwie (bez wzgledu na wielkosc liter)
	 * i innym ID niz podana
	 */
	private List<Pair<Long,String>> checkNameUnique(Pair<Long,String> namePair, List<Pair<Long,String>> namesList){
		
		// The pair itself is skipped by id, so passing a list that contains it is fine; every
		// duplicate found is also logged.
		List<Pair<Long,String>> result = new LinkedList<Pair<Long,String>>();
		
		for( Pair<Long,String> nameFromList : namesList ) {
			if(namePair.second.equalsIgnoreCase(nameFromList.second) && !nameFromList.first.equals(namePair.first) ) {
				result.add(nameFromList);
				logger.warning("W0115" +nameFromList.second+" - "+nameFromList.first);
			}
		}
		
		return result;
	}

	/**
	 * zwraca liste dokumentów bedacych odpowiednikami danego
	 */
	public List<Pair<Long, String>> getAlignedDocuments(Pair<Long, String> pair) {
		// Returns null for a document with no counterparts, and throws NullPointerException if
		// alignDocumentsNames has not run yet, since the map is still unset.
		if(documentProposalAlign.containsKey(pair))
			return documentProposalAlign.get(pair);
		else
			return null;
	}

	public List<Pair<Long, String>> getCoreLanguageDocuments(){
		return coreLanguageDocuments;
	}

	public static void main(String[] args) {
		
		JdbcConnectionManager cm = new JdbcConnectionManager();
		pl.draberix.hetman.data.Util.getInstance().setConnectionManager(cm);
		
		AlignerUtil chce = new AlignerUtil("pl");
		
		List<Long> lista = new LinkedList<Long>();
		// Probes ids 4 through 74, keeping only those the DAO finds.
		for(Long i = 4L; i < 75L ; i++) {
			try {
				DocumentDAO.getInstance().selectDocument(i);
				lista.add(i);
			} catch (DocumentNotFoundException e) {
				// missing documents are skipped
			}
		}
		
		chce.alignDocumentsNames(Logger.getAnonymousLogger(), lista);
		
		for( Pair<Long, String> pair : chce.getCoreLanguageDocuments()) {
			System.out.print(pair.first + "#"+ pair.second+ " -> ");
			for( Pair<Long, String> pairz : chce.getAlignedDocuments(pair)) {
				System.out.print(pairz.first + "^"+ pairz.second+ " ");
			}
		}
	}
}
