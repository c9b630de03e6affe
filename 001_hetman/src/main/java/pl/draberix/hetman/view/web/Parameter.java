/*
 * Encodes and decodes request parameter names of the form "param_,name,id". format joins the
 * prefix, name and id with commas. parse splits a name back into a Parameter and returns null for
 * names without the prefix.
 */
package pl.draberix.hetman.view.web;

import pl.draberix.hetman.exceptions.ParameterParseException;

public class Parameter {
	public static final String PREFIX = "param_";
	public static final String SEPARATOR = ",";
	/**
	 * Id used by the single-argument constructor.
	 */
	public static final String DEFAULT_ID = " ";
    private String name;
    private String id;

    public Parameter(String name, String id) {
    	this.name = name;
    	this.id = id;
    }
    
    public Parameter(String name) {
    	this(name, DEFAULT_ID);
    }

    public static Parameter parse(String input) {
	Parameter parameter;
	// Names and ids must not contain commas: a comma shifts the parts, and only parts 1 and 2 are
	// read.
	String[] parts = input.split(SEPARATOR);

    	if (parts[0].equals(PREFIX)) {
    		// Example: "param_,lang" has two parts and throws ParameterParseException.
    		if (parts.length < 3) {
    			throw new ParameterParseException("Not enough parameter parts: " + parts.length + " in parameter: " + input);
    		}

    		String name = parts[1];
    		String id = parts[2];
    		parameter = new Parameter(name, id);
    	} else {
    		parameter = null;
    	}

    	return parameter;
    }
        
    public String format() {	
    	return PREFIX + SEPARATOR + name + SEPARATOR + id;
    }

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
