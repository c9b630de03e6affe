/*
 * Helpers for reading, writing, copying and printing properties of UNO objects through
 * XPropertySet and XServiceInfo. Missing interfaces and property errors are mostly swallowed:
 * reads yield null, writes are dropped silently and service checks yield false. Two length helpers
 * count a string's characters without its line breaks.
 */
package pl.draberix.hetman.openoffice.commons.utils;

import com.sun.star.beans.Property;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;

public class OOUtil {

	public static void setPropertyValue(Object xInterface, String propName, Object value) {
		XPropertySet oProps = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xInterface);

				try {
					// Only xInterface is checked for null. Any property error is ignored, so a
					// failed write leaves the target unchanged without notice.
					if (xInterface != null) {
						oProps.setPropertyValue(propName, value);
					}
				} catch (UnknownPropertyException e) {
				} catch (PropertyVetoException e) {
				} catch (com.sun.star.lang.IllegalArgumentException e) {
				} catch (WrappedTargetException e) {
				}
	}

	/**
	 * Passes each property value from xPropertySet to setPropertyValue on
	 * oObject, by matching name.
	 */
	public static void setProperties(XPropertySet xPropertySet, Object oObject) {
		if (xPropertySet != null) {
			XPropertySetInfo xInfo = xPropertySet.getPropertySetInfo();
			Property[] props = xInfo.getProperties();
			for (int i = 0; i < props.length; i++) {

				try {
					// Each source property is read and written by name; setPropertyValue quietly
					// skips a name the target lacks or refuses.
					setPropertyValue(oObject, props[i].Name, xPropertySet.getPropertyValue(props[i].Name));
				} catch (UnknownPropertyException e) {
				} catch (WrappedTargetException e) {
				}
			}
		}
	}

	public static Object getPropertyValue(Object oFrame, String name) {
		XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, oFrame);

		try {
			// Returns null when the object has no XPropertySet, just as it does for an unknown
			// property.
			if (xPropSet == null) {
				return null;
			}
			return xPropSet.getPropertyValue(name);
		} catch (UnknownPropertyException e) {
			return null;
		} catch (WrappedTargetException e) {
			return null;
		}
	}

	public static boolean supportService(Object oObj, String service) {
		boolean hasService = false;
        XServiceInfo info = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, oObj);
        if (info != null) {
            // Returns false when the object has no XServiceInfo.
            hasService = info.supportsService(service);
        }
        return hasService;
	}
	
	public static void showServices(Object oObj) {
        XServiceInfo info = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, oObj);
        if (info != null) {
            String[] serviciesArr = info.getSupportedServiceNames();
            for (String str : serviciesArr) {
            	System.out.println(str);
            }
        }

	}
	 
	public static void showProperties(Object oObject) {
		// Queries XPropertySet first, so an object without it prints nothing.
		showProperties((XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, oObject));
	}	
	
	public static void showProperties(XPropertySet xPropertySet) {
		if (xPropertySet != null) {
			XPropertySetInfo xInfo = xPropertySet.getPropertySetInfo();
			Property[] props = xInfo.getProperties();
			for (int i = 0; i < props.length; i++) {
				try {
					// Prints each property as "Name - value", one per line.
					System.out.print(props[i].Name + " - ");
					System.out.println(xPropertySet.getPropertyValue(
							props[i].Name).toString());
				} catch (UnknownPropertyException e) {
				} catch (WrappedTargetException e) {
				}
			}
		}
	}
	public static int getLength2(String string) {//FIXME to remove
		// Prints the full length, then subtracts one per "\n": "a\nb" prints 3 and returns 2.
		int length = string.length();
		System.out.println(length);
		int index = string.indexOf("\n");
		while (index != -1){
			length--;
			index = string.indexOf("\n", index + 1);
		}
		return length;
	}
	public static int getLength(String string) {// TODO Character.compare()
		int length = string.length();
		for (int i = 0; i < length; i++) {
			char c = string.charAt(i);
			// Both '\r' and '\n' are subtracted, so "a\r\nb" gives 4 - 2 = 2; the
			// non-short-circuit | gives the same result on booleans.
			if (c == '\n' | c == '\r'){
				length--;
			}
		}
		return length;
	}
	
	
}
