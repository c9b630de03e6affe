/*
 * Stand-in for the client of the Voicenetic text-to-speech SOAP service, which was never shipped
 * and is not reachable from here. The program calls it only when the "send to Voicenetic TTS"
 * switch is on, which it is not by default; the stand-in sends nothing and says so.
 */
package pl.draberix.voicenetic.facade;

/**
 * Client of the text-to-speech service at one WSDL address.
 */
public class VoiceneticFacade {

	private final String wsdlAddress;

	public VoiceneticFacade(final String wsdlAddress) {
		this.wsdlAddress = wsdlAddress;
	}

	/**
	 * Returns the report of a request to synthesize the text of a resource; nothing is
	 * synthesized.
	 */
	public String synthesize(final String text, final String creationId, final String resourceId) {
		return "Text of " + text.length() + " characters (resource '" + resourceId
				+ "', creation id '" + creationId + "') not synthesized: no service at "
				+ wsdlAddress + " in this build";
	}

}
