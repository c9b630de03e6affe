package pl.draberix.slopex.ontologies.tmx14;

/**
 * The content and attributes of the tmx root.
 */
public interface TmxType {

	/**
	 * The types are interfaces, so any HeaderType or BodyType implementation may be set.
	 */
	HeaderType getHeader();

	void setHeader(HeaderType value);

	BodyType getBody();

	void setBody(BodyType value);

	String getVersion();

	void setVersion(String value);

}
