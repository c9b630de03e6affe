/*
 * Static helpers for a language and encoding recognizer: loading per-language resources from
 * subfolders of the resources directory, cleaning digits and punctuation from text and bytes,
 * splitting byte buffers, and picking a winner from score maps. Callers seed a zeroed map with
 * initEncodingScore or initLanguageScore, add scores, then ask getHighestScore or getLanguage for
 * the result. No state is kept between calls.
 */
package pl.draberix.hetman.util.languagerecognizer.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.exceptions.LanguageResourcesNotFoundException;
import pl.draberix.hetman.util.languagerecognizer.common.Const;
import pl.draberix.hetman.util.languagerecognizer.common.Encoding;
import pl.draberix.hetman.util.languagerecognizer.common.StatisticalLanguageModel;

public class Util {
    /**
     * Maps each line of the matching resource files to its language. Only files one level below
     * the resources directory whose name ends with the suffix are read. The language is the file
     * name with the suffix removed, the suffix being applied as a regular expression. A line found
     * in several files keeps the language of the file read last. Throws when the directory is
     * missing, is empty, or yields no lines.
     */
    public static HashMap<String,String> readResources(String rodzajPliku) {
        File plik = new File(Const.LANGUAGE_RESOURCES_DIR);
        HashMap<String,String> resources = new HashMap<String,String>();

        if(!plik.exists()) {
            throw new LanguageResourcesNotFoundException("Directory does not exist: " + Const.LANGUAGE_RESOURCES_DIR);
        }
        File[] files = plik.listFiles();

        if(files.length == 0) {
            throw new LanguageResourcesNotFoundException("Directory is empty: " + Const.LANGUAGE_RESOURCES_DIR);
        }

        for(File file:files) {
            if(file.isDirectory()) {
                File[] subFiles = file.listFiles();
                for(File subFile:subFiles) {
                    if(subFile.getName().endsWith(rodzajPliku)){
                        BufferedReader bufforedReader = null;
                        // A file that fails to open or read is skipped, and lines already read
                        // from it stay in the map.
                        try {
                            String language = subFile.getName().replaceAll(rodzajPliku, "");

                            bufforedReader = pl.draberix.hetman.util.Util.getReader(pl.draberix.hetman.util.Util.getFileInputStream(subFile.getAbsolutePath()));
                            String line;
                            while((line = bufforedReader.readLine())!=null) {
                                resources.put(line, language);
                            }
                        } catch (FileNotFoundException e) {
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        if(resources.isEmpty()) {
            throw new LanguageResourcesNotFoundException("Directory contains no heuristic models: " + Const.LANGUAGE_RESOURCES_DIR);
        }
        return resources;
    }

    /**
     * Brackets and braces are replaced literally first, then the listed symbols become spaces and
     * runs of spaces collapse: "a[1]b, c" becomes "a 1 b, c", then "a   b  c", then "a b c".
     */
    public static String cleanInput(String input) {
        input = Util.replaceChar(input, "[", " ");
        input = Util.replaceChar(input, "]", " ");
        input = Util.replaceChar(input, "{", " ");
        input = Util.replaceChar(input, "}", " ");

        input = Util.replace(input, "[0-9~`!@#$%^&*()_+|\\=-?><,./;:\"]", " ");
        input = Util.replace(input, "[ ]+", " ");
        
        return input;
    }

    /**
     * Overwrites each listed ASCII symbol with a space in place, so the caller's array is changed
     * and then returned. Runs of spaces are not collapsed here.
     */
    public static byte[] cleanInput(byte[] input) {
        byte[] charactersZakazane = "0123456789~`!@#$%^&*()_+|\\=-?><,./;:\"[]{}".getBytes();

        for(int i=0;i<input.length;i++) {
            for(int j=0; j<charactersZakazane.length; j++) {
                if(input[i]==charactersZakazane[j]) {
                    input[i]=" ".getBytes()[0];
                }
            }
        }
        return input;
    }

    /**
     * Returns the encoding with the strictly highest positive score, or null if there is none. It
     * reads a score for every Encoding constant, so the map should come from initEncodingScore.
     * Ties go to the constant declared first.
     */
    public static Encoding getHighestScore(HashMap<Encoding, Double> ranking) {
        if(ranking.isEmpty()) return null;
        else {
            Encoding best = null;
            Double bestScore = 0D;

            for(Encoding encoding:Encoding.values()) {
                if(ranking.get(encoding) > bestScore) {
                    bestScore = ranking.get(encoding);
                    best = encoding;
                }
            }
            return best;
        }
    }

    public static HashMap<Encoding, Double> initEncodingScore() {
        HashMap<Encoding, Double> ranking = new HashMap<Encoding, Double>();
        Encoding[] encodingTable = Encoding.values();
        for(Encoding encoding:encodingTable) {
            ranking.put(encoding, 0D);
        }
        return ranking;
    }

    /**
     * Each distinct language among the map's values gets a score of zero.
     */
    public static HashMap<String, Double> initLanguageScore(HashMap<String, String> heuristicRanking) {
        HashMap<String, Double> languages = new HashMap<String, Double>();

        for(String val:heuristicRanking.values()) {
            languages.put(val, 0D);
        }
        return languages;
    }

    /**
     * Splits at each byte equal to the first UTF-8 byte of the delimiter and drops that byte. The
     * bytes after the last delimiter form the final piece. Input "ab\ncd" with "\n" gives "ab" and
     * "cd". A trailing delimiter adds an empty piece, and empty input gives one empty piece.
     */
    public static List<byte[]> splitByteArray(byte[] input, String delimiter, Logger logger) {
        List<byte[]> ln = new ArrayList<byte[]>();
        int poprawnyCharset1 = 0;
        int poprawnyCharset2 = 0;

        for(int i = 0; i < input.length; i++) {
            
            try {
                if(input[i]==delimiter.getBytes(Encoding.UTF8.getName())[0]) {
                    byte[] poprawnySubLine = Util.getSubArray(input, poprawnyCharset1, i-poprawnyCharset1);
                    ln.add(poprawnySubLine);
                    poprawnyCharset1 = poprawnyCharset2 = i+1;

                }

            } catch (UnsupportedEncodingException e) {
                logger.warning("UnsupportedEncodingException " + e.getMessage());
            }
        }
        byte[] poprawnySubLine = Util.getSubArray(input, poprawnyCharset2, input.length - poprawnyCharset2);
        ln.add(poprawnySubLine);
        return ln;
    }

    /**
     * begin plus length must not exceed the input length.
     */
    public static byte[] getSubArray(byte[] input, int begin, int length) {
        byte[] output = new byte[length];
        for(int i=0; i<length; i++) {
            output[i] = input[begin+i];
        }
        return output;
    }

    public static boolean equalArrays(byte[] one, byte[] two) {
        if(one.length != two.length) {
            return false;
        }
        for(int i=0; i<one.length; i++) {
            if(one[i]!=two[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads one model per language from matching files in the subfolders, keyed the same way as
     * readResources. Empty models and files that cannot be opened are skipped, so the result may
     * be empty without an exception being thrown. The directory checks still throw.
     */
    public static HashMap<String, StatisticalLanguageModel> readStatisticalLanguageModels(String fileExt) {
        File plik = new File(Const.LANGUAGE_RESOURCES_DIR);
        HashMap<String, StatisticalLanguageModel> ngramHashMaps = new HashMap<String, StatisticalLanguageModel>();


        if(!plik.exists()) {
            throw new LanguageResourcesNotFoundException("Directory does not exist: " + Const.LANGUAGE_RESOURCES_DIR);
        }
        File[] files = plik.listFiles();

        if(files.length == 0) {
            throw new LanguageResourcesNotFoundException("Directory is empty: " + Const.LANGUAGE_RESOURCES_DIR);
        }

        for(File file:files) {
            if(file.isDirectory()) {
                File[] pliki = file.listFiles();
                for(File plik2:pliki) {
                    if(plik2.getName().endsWith(fileExt)){
                        try {
                            FileReader fr = new FileReader(plik2);
                            String language = plik2.getName().replaceAll(fileExt, "");

                            StatisticalLanguageModel model = new StatisticalLanguageModel();
                            model.readModel(fr);
                            if(model.getNgramMap().size() > 0) {
                                ngramHashMaps.put(language, model);
                            }
                        } catch (FileNotFoundException e) {
                        } 
                    }
                }
            }
        }

        return ngramHashMaps;
    }
    
    /**
     * Writes one "key-value" line per n-gram. Closing the buffered writer also closes the
     * FileWriter passed in.
     */
    public static void writeModelToFile(StatisticalLanguageModel model, FileWriter file) throws IOException {
        
        HashMap<String, ?> map = model.getNgramMap();
        BufferedWriter out = new BufferedWriter(file);
        
        for(String key:map.keySet()) {
            out.write(key+"-"+map.get(key));
            out.write(System.getProperty("line.separator"));
        }
        out.close();
    }
    
    /**
     * Matcher.replaceAll treats $ and backslash in target as special.
     */
    public static String replace(String input, String regex, String target) {
        
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        return m.replaceAll(target);
    }
    
    /**
     * Replaces every literal occurrence, with no regex meaning, which lets cleanInput handle
     * brackets. Scanning resumes after each match.
     */
    public static String replaceChar(String input, String regex, String target) {
        int i=0;
        int lastOccurence = 0;
        
        StringBuffer sb = new StringBuffer();
        while((i = input.indexOf(regex,lastOccurence))>=0) {
            sb.append(input.substring(lastOccurence,i));
            
            sb.append(target);
            lastOccurence = i + regex.length();
        }
        sb.append(input.substring(lastOccurence));
        return sb.toString();
    }
    
    /**
     * Returns the top-scoring language only when it clearly leads, else null. It removes the
     * leader from the caller's map, then finds the runner-up. The leader wins if there is no
     * runner-up above zero, or if 99.99% of its score still beats the runner-up. Scores of 10 and
     * 9.9995 give null, since 9.999 is lower, while 10 and 9.9 give the leader. An empty map or
     * all-zero scores give null.
     */
    public static String getLanguage(HashMap<String, Double> heuristic) {
        if(heuristic.isEmpty()) return null;
        else {
            String bestLanguage = null;
            Double bestScore = 0D;

            for(String key:heuristic.keySet()) {
                if(heuristic.get(key) > bestScore) {
                    bestScore = heuristic.get(key);
                    bestLanguage = key;
                }
            }

            String currentLanguage = null;
            Double currentScore = 0D;
            
            bestScore = heuristic.get(bestLanguage);
            if(bestLanguage != null) {
                heuristic.remove(bestLanguage);
                for(String key:heuristic.keySet()) {
                    if(heuristic.get(key) > currentScore) {
                        currentScore = heuristic.get(key);
                        currentLanguage = key;
                    }
                }
            }
            
            if(currentLanguage == null) {
                return bestLanguage;
            }
            else if( (bestScore * 0.9999) > heuristic.get(currentLanguage)) {
                return bestLanguage;
            }
            else {
                return null;
            }
            
        }
    }
}
