/*
 * Drives one server-side component, identified by a handle, for one language direction.
 * translate() writes the distributor setting (optional context plus dictionary package) to the
 * handle, writes the text to the channel, optionally closes the segment, and reads the channel
 * back as the translation. Any nonzero status or RemoteException becomes a GeneratorException. The
 * text, package and context must be set through the setters before translate is called.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.StringHolder;

import pl.draberix.hetman.exceptions.GeneratorException;
import pl.draberix.hetman.exceptions.TranslaticaEmptyTranslationException;

public class TranslatorComponent5 {

	
	
	/**
	 * Property names written to the component handle; their values are sent to the service as
	 * given.
	 */
	public final static String activateChanelProperty = "T5.TEXT.channel.active";
     
    public final static String packageProperty = "T5.DISTRIBUTOR.setting";
    public final static String channelProperty = "T5.TEXT.channel";
    public final static String closeSegmentProperty = "tp.preprocessor.close.segment";

    private String direction;
    private TranslaticaPortType translaticaPortType;
    /**
     * Component handle that every property write and read in this class targets.
     */
    private BigInteger handle;
    private String translaticaAddress;
    
    private String toTranslate;
    private String translated;
    private String packageName;

    private String context 			= null;
    private String languageCodeContext 	= null;

    /**
     * True by default, so each translate writes the close-segment property unless
     * setSegmentEnd(false) was called.
     */
    private boolean segmentEnd = true;
    
    /**
     * Set at the start of translate and cleared only on its successful path; if translate throws,
     * it stays true.
     */
    private boolean busy;
    
    public TranslatorComponent5(final String direction, final TranslaticaPortType translaticaPortType, final BigInteger handle) {
		// Uses an empty string as the address.
		this(direction, translaticaPortType, handle, "");
	}

    public TranslatorComponent5(final String direction, final TranslaticaPortType translaticaPortType, final BigInteger handle, final String translaticaAddress) {
        this.direction = direction;
        this.translaticaPortType = translaticaPortType;

        this.handle = handle;

        this.busy = false;
        this.translaticaAddress = translaticaAddress;
    }  

    /**
     * Sends the text to the Translatica channel and stores the result in the translated field.
     */
    public void translate() {
    	
    	// Builds the context value. Context "A" with language code "PL" gives "A,PL"; only "PL"
    	// gives "PL"; only "A" gives "A"; with neither it stays null and the setting carries the
    	// package alone.
    	String con			= context;
    	String langCodeCon	= languageCodeContext;
    	if (con != null) {
			if (langCodeCon != null) {
				con += "," + langCodeCon;
			}
		} else {
			con = langCodeCon;
		}
    	
        busy = true;

        BigInteger zero = BigInteger.valueOf((long) 0);
        StringHolder translatedHolder = new StringHolder();
        BigIntegerHolder resultTranslateHolder = new BigIntegerHolder();

        try {
            if (con != null) {
                // Example with context "A,PL" and package "p1":
                // ((TT.RULE.TRANSLATOR.context,(A,PL)), (SQLITE3.DICTIONARY.package,p1)).
                resultTranslateHolder.value = translaticaPortType.writeProperty(handle, TranslatorComponent5.packageProperty, "((TT.RULE.TRANSLATOR.context,(" + con + ")), (SQLITE3.DICTIONARY.package," + packageName+ "))");
            } else {
            	resultTranslateHolder.value = translaticaPortType.writeProperty(handle, TranslatorComponent5.packageProperty, "((SQLITE3.DICTIONARY.package," + packageName+ "))");
            }
            // Each step is checked before the next, so a failed setting write never sends the
            // text.
            if (!resultTranslateHolder.value.equals(zero)) {
                throw new GeneratorException("(" + direction + ") GeneratorException (" + handle + ") write context and package -- exitCode =  " + resultTranslateHolder.value);
            }
            resultTranslateHolder.value = translaticaPortType.writePropertyText(handle, TranslatorComponent5.channelProperty, toTranslate);
            if (!resultTranslateHolder.value.equals(zero)) {
            	throw new GeneratorException("(" + direction + ") GeneratorException (" + handle + ") write channel property -- exitCode =  " + resultTranslateHolder.value);
            }
            // Skipped when segmentEnd is false.
            if (segmentEnd) {
            	resultTranslateHolder.value = translaticaPortType.writePropertyText(handle, TranslatorComponent5.closeSegmentProperty, "closeSegment");
                if (!resultTranslateHolder.value.equals(zero)) {
                	throw new GeneratorException("(" + direction + ") GeneratorException (" + handle + ") write close segment property -- exitCode =  " + resultTranslateHolder.value);
                }
            }
            // The status holder is reused, so after this call it holds the read's exit code.
            translaticaPortType.readPropertyText(handle, TranslatorComponent5.channelProperty, translatedHolder, resultTranslateHolder);
            String translatedLexem = translatedHolder.value;
            if (!resultTranslateHolder.value.equals(zero)) {
                throw new GeneratorException("(" + direction + ") GeneratorException (" + handle + ") TranslateLexem: " + toTranslate + " TranslatedLexem: " + translatedLexem + " -- exitCode =  " + resultTranslateHolder.value );
            }
            // Stored before the empty check, so after a TranslaticaEmptyTranslationException the
            // field still holds the empty result.
            translated = translatedLexem;
            
    		// A blank result is rejected only when the input is not blank; blank input may
    		// translate to blank.
    		if ((translated == null || translated.trim().equals("")) && ! toTranslate.trim().equals("")){
                throw new TranslaticaEmptyTranslationException("Empty translation: " + toTranslate + ", error code: " + resultTranslateHolder.value );
    		}
			
            Logger.getLogger("pl.draberix.hetman").info(Thread.currentThread().getId() +" TRANSLATICA src = " +  toTranslate + "\n(" + direction + ") TRANSLATICA res - " + translated);
			System.out.println(Thread.currentThread().getId() +" TRANSLATICA src = " +  toTranslate + "\n(" + direction + ") TRANSLATICA res - " + translated);

            // important - busy = false before return
            busy = false;

            
            return;
        } catch (RemoteException e) {
        	System.out.println("BLAD ------ toTranslate "+toTranslate+" direction "+direction);
            // Only the message of the RemoteException is kept.
            throw new GeneratorException(e.getMessage());
        }
    }
	
    /**
     * Writes "true" or "false" to the channel-active property; a nonzero status throws
     * GeneratorException.
     */
    public void changeChannelActivity(boolean turnOn) {
		try {
			BigInteger zero = BigInteger.valueOf((long) 0);

			BigIntegerHolder resultTranslateHolder = new BigIntegerHolder();
			
			resultTranslateHolder.value = translaticaPortType.writeProperty(handle, TranslatorComponent5.activateChanelProperty, String.valueOf(turnOn));
			if (!resultTranslateHolder.value.equals(zero)) {
				throw new GeneratorException("(" + direction + ") GeneratorException (" + handle + ") write chanel active property -- exitCode =  " + resultTranslateHolder.value);
			}
			Logger.getLogger("pl.draberix.hetman").info("(" + direction + ") Change channel (" + handle + ") activity: " + turnOn);
		} catch (RemoteException e) {
			throw new GeneratorException(e.getMessage());
		}
		
	}
    
    public String getDirection() {
        return direction;
    }

    public boolean isBusy() {
        return busy;
    }

    public BigInteger getHandle() {
		return handle;
	}

	public void setHandle(BigInteger handle) {
		this.handle = handle;
	}

	public String getToTranslate() {
        return toTranslate;
    }
    
    public void setToTranslate(final String toTranslate) {
        this.toTranslate = toTranslate;
    }

    /**
     * Returns the context alone, without the language code that translate appends.
     */
    public String getContextList() {
		return context;
	}


	public void setContext(final String context) {
		this.context = 	 context;
	}

	/**
	 * Stored upper-cased, so "pl" becomes "PL"; a null argument throws NullPointerException.
	 */
	public void setLanguageCodeContext(final String languageCodeCon) {
		this.languageCodeContext = languageCodeCon.toUpperCase();
	}
    
	public String getTranslated() {
		return translated;
	}
    
	public TranslaticaPortType getTranslaticaPortType() {
		return translaticaPortType;
	}

	public void setTranslaticaPortType(TranslaticaPortType translaticaPortType) {
		this.translaticaPortType = translaticaPortType;
	}

	public String getTranslaticaAddress() {
		return translaticaAddress;
	}


	public void setTranslaticaAddress(String translaticaAddress) {
		this.translaticaAddress = translaticaAddress;
	}


	public String getPackageName() {
		return packageName;
	}


	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	/**
	 * With false, translate does not write the close-segment property.
	 */
	public void setSegmentEnd(boolean segmentEnd) {
		this.segmentEnd = segmentEnd;
	}
	
}
