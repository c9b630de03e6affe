/*
 * Registers a word and its target-language equivalent with a remote Translatica component, reached
 * through a SOAP port and a component handle. It then records the returned id against a local
 * translation unit. addLexem writes four parameters as properties on the component and reads the
 * insert property, which returns an id and an exit code. On exit code zero, updateUnit stores an
 * encoded id as a "tu-external-id" property of the unit. Port and handle come from the caller; the
 * user and entity factory come from singletons when the component is constructed.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.math.BigInteger;
import java.rmi.RemoteException;

import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.StringHolder;

import pl.draberix.Logger;
import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.exceptions.GeneratorException;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.tmx.Util;

public class AddLexemComponent {
	/**
	 * Remote property names: addLexem writes all of these except insertProperty, which it reads.
	 */
	private final String packageNameProperty = "td.lexeme.builder.hetman.package";
	private final String wordProperty = "td.lexeme.builder.word";
	private final String targetWordProperty = "td.lexeme.builder.target.word";
	private final String insertProperty = "td.lexeme.builder.hetman.insert";
	private final String insertTuidProperty = "td.lexeme.builder.hetman.insert.tuid";
	private EntityFactory entityFactory;
	private User user;
	private String direction;
	private TranslaticaPortType translaticaPortType;
	/**
	 * The holder is kept, and handle.value is read again on every remote call.
	 */
	private BigIntegerHolder handle;
	private String translaticaAddress;

	public AddLexemComponent(String direction, TranslaticaPortType translaticaPortType, BigIntegerHolder handle, String translaticaAddress) {
		this.direction = direction;
		this.translaticaPortType = translaticaPortType;
		this.handle = handle;
		// The default user's id is recorded as the author of each stored property.
		this.user = AuthorizationFacade.getInstance().getDefaultUser();
		this.entityFactory = Root.getInstance().getLogic().getEntityFactory();
		this.translaticaAddress = translaticaAddress;
	}

	public void addLexem(String word, String targetWord, String tuid, String packageName) {
		StringHolder translaticaIdHolder = new StringHolder();
		BigIntegerHolder exitCodeHolder = new BigIntegerHolder();

		// The four writes must come before the read of insertProperty, since the read uses the
		// values they set.
		try {
			translaticaPortType.writeProperty(handle.value, packageNameProperty,packageName);
			translaticaPortType.writeProperty(handle.value, wordProperty, word);
			translaticaPortType.writeProperty(handle.value, targetWordProperty,targetWord);
			translaticaPortType.writeProperty(handle.value, insertTuidProperty,tuid);

			translaticaPortType.readProperty(handle.value, insertProperty, translaticaIdHolder, exitCodeHolder);

			// Any exit code other than zero ends in a GeneratorException, and nothing is stored
			// locally.
			if (exitCodeHolder.value.equals(BigInteger.valueOf(0))) {
				// The third argument here is the component's direction, so the stored id is
				// encoded with it.
				updateUnit(tuid, translaticaIdHolder.value, direction);
				Logger.getLogger("pl.draberix.hetman").warning("AddLexem -- translaticaId =  " + translaticaIdHolder.value +" packageName = "+packageName);
			} else {
				throw new GeneratorException("GeneratorException -- AddLexem -- exitCode =  " + exitCodeHolder.value);
			}
			
		} catch (RemoteException e) {
			// A RemoteException is rethrown as a GeneratorException that keeps only its message.
			throw new GeneratorException(e.getMessage());
		}

	}

	private void updateUnit(String tuid, String translaticaId, String packageName) {
		// tuid must parse as a long, or a NumberFormatException escapes after the remote insert
		// has already succeeded.
		Long tuId = Long.parseLong(tuid);
		PropertyType propertyType = Util.getPropertyType("tu-external-id");
		String propertyValue = TranslaticaDictionaryObject.encodeTranslaticaIdProperty(translaticaId, packageName);
		Property property = entityFactory.createProperty(propertyValue, propertyType, tuId, Entity.Table.UNIT, user.getId());
		PropertyDAO.getInstance().insertProperty(property);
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
