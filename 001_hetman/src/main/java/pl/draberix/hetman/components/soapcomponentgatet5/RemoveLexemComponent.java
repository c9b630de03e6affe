/*
 * Deletes a dictionary entry on a remote Translatica component through a SOAP port and a component
 * handle supplied by the caller. removeLexem writes the package name and the entry's external id
 * as properties, then reads the remove property to get an exit code. Exit code zero is only
 * logged; any other code, or a RemoteException, becomes a GeneratorException. Within this class
 * the direction appears only in the log line and its accessors, and the address only in its
 * accessors.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.math.BigInteger;
import java.rmi.RemoteException;

import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.StringHolder;

import pl.draberix.Logger;
import pl.draberix.hetman.exceptions.GeneratorException;

public class RemoveLexemComponent {
	/**
	 * Remote property names: the first two are written and removeProperty is read.
	 */
	private final String packageNameProperty = "SQLITE3.DICTIONARY.package";
	private final String lexemeProperty = "T5.LEXICON.EDITOR.lexeme";
	private final String removeProperty = "T5.LEXICON.EDITOR.lexeme.remove";
	private String direction;
	private TranslaticaPortType translaticaPortType;
	private BigIntegerHolder handle;
	private String translaticaAddress;

	public RemoveLexemComponent(String direction, TranslaticaPortType translaticaPortType, BigIntegerHolder handle, String translaticaAddress) {
		this.direction = direction;
		this.translaticaPortType = translaticaPortType;
		this.handle = handle;
		this.translaticaAddress = translaticaAddress;
	}

	public void removeLexem(String externalId, String packageName) {
		BigIntegerHolder exitCodeHolder = new BigIntegerHolder();
		Logger.getLogger("pl.draberix.hetman").warning("RemoveLexem -- direction =  " + direction + " externalId " + externalId);
		StringHolder result = new StringHolder();
		// Both writes must come before the read, which acts on the values they set.
		try {
			translaticaPortType.writeProperty(handle.value, packageNameProperty, packageName);
			translaticaPortType.writeProperty(handle.value, lexemeProperty, externalId);

			translaticaPortType.readProperty(handle.value, removeProperty, result, exitCodeHolder);

			if (exitCodeHolder.value.equals(BigInteger.valueOf(0))) {
				Logger.getLogger("pl.draberix.hetman").warning("RemoveLexem -- exitCode =  " + exitCodeHolder.value);
			} else {
				throw new GeneratorException("GeneratorException -- RemoveLexem -- exitCode =  " + exitCodeHolder.value);
			}
		} catch (RemoteException e) {
			// Only the message of the RemoteException is carried over.
			throw new GeneratorException(e.getMessage());
		}
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getTranslaticaAddress() {
		return translaticaAddress;
	}

	public void setTranslaticaAddress(String translaticaAddress) {
		this.translaticaAddress = translaticaAddress;
	}

}
