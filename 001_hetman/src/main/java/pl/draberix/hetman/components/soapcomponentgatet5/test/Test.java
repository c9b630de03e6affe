/*
 * Declares an entry point whose main method does nothing and returns at once.
 */
package pl.draberix.hetman.components.soapcomponentgatet5.test;

import javax.xml.rpc.ServiceException;

public class Test {

	public Test() {
		super();
	}

	public static void main(String[] args)
		throws ServiceException {
	}
}
