package pl.draberix.slopex.ontologies.tmx14;

// The only implementation of Tmx, created by ObjectFactory. Nothing marshals it.
class TmxImpl implements Tmx {

	/**
	 * All three start null, so a new Tmx has no header, body or version. The setters store the
	 * reference given, null included.
	 */
	private HeaderType header;
	private BodyType body;
	private String version;

	public HeaderType getHeader() {
		return this.header;
	}

	public void setHeader(final HeaderType value) {
		this.header = value;
	}

	public BodyType getBody() {
		return this.body;
	}

	public void setBody(final BodyType value) {
		this.body = value;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(final String value) {
		this.version = value;
	}

}
