/*
 * Builds an Environment from a servlet request. The constructor passes each request parameter name
 * through Parameter.parse, keeps those in the prefixed "name,id" form, and stores the first value
 * under name and id in a sorted two-level map. That map is filled only in the constructor and is
 * read afterwards. Attributes are read and written through the request's HTTP session, so they
 * outlive the single request.
 */
package pl.draberix.hetman.view.web;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.extension.plugin.feature.util.Environment;

public class HttpEnvironment implements Environment {
	/**
	 * Name to (id to value), sorted so getParameterName can use ceilingEntry for prefix matching.
	 */
	private NavigableMap<String, Map<String, String>> parameterMap = new TreeMap<String, Map<String, String>>();
	private HttpSession session;
	
	@SuppressWarnings("unchecked")
	public HttpEnvironment(HttpServletRequest request) {
		// getSession() creates a session when none exists, so the attribute methods always have a
		// store.
		session = request.getSession();

		for (Map.Entry <String, String[]> entry : ((Map<String, String[]>) request.getParameterMap()).entrySet()) {
			// Names without the prefix parse to null and are skipped; a prefixed name with fewer
			// than three comma parts makes parse throw, which aborts construction.
			Parameter parameter = Parameter.parse(entry.getKey());
			if(parameter != null) {
				String name = parameter.getName();
				String id = parameter.getId();
				// Only the first value of a repeated parameter is kept.
				String value = entry.getValue()[0];

				// image buttons submit their click coordinates as "<id>.x" and "<id>.y"
				if (name.startsWith("action_") && (id.endsWith(".x") || id.endsWith(".y") )) {
					// Example: name "action_save" with id "12.x" becomes id "12". The ".x" and
					// ".y" entries then share that id, and the one iterated later wins.
					id = id.substring(0, id.length() - 2);
				}

				setParameter(name, id, value);
			}
		}
	}

	public String getParameter(String name, String id) {
		 Map<String, String> tmpParameterMap = getParameterMap(name);
		 if (tmpParameterMap != null) {
			 return tmpParameterMap.get(id);
		 }
		 return null;
	}
	
	/**
	 * Returns the smallest stored name beginning with nameMask, or null when the next name in
	 * order lacks that prefix.
	 */
	public String getParameterName(String nameMask) {
		Map.Entry<String, Map<String, String>> entry = parameterMap.ceilingEntry(nameMask);

		if (entry != null && entry.getKey().startsWith(nameMask)) {
			return entry.getKey();
		} else {
			return null;
		}
	}
	
	/**
	 * Null unless exactly one id was submitted under the name.
	 */
	public String getParameterId(String name) {
		Map<String, String> tmpParameterMap = getParameterMap(name);
		if (tmpParameterMap != null && tmpParameterMap.size() == 1) {
			return tmpParameterMap.keySet().iterator().next();
		}

		return null;
	}

	public Object getAttribute(String name) {
		return session.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		session.setAttribute(name, value);
	}

	private Map<String, String> getParameterMap(String name) {
		return parameterMap.get(name);
	}

	private void setParameter(String name, String id, String value) {
		Map<String, String> tmpParameterMap = getParameterMap(name);
		if (tmpParameterMap == null) {
			tmpParameterMap = new HashMap<String, String>();
			parameterMap.put(name, tmpParameterMap);
		}
		tmpParameterMap.put(id, value);
	}
}
