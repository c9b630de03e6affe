/*
 * Supplies platform-dependent pieces for writing launch scripts: a home variable assignment
 * prefix, a shell header and a file extension. Each is chosen by whether os.name starts with
 * "Windows". The instance is a lazily created singleton guarded by double-checked locking on a
 * volatile field, and the static helpers need no instance.
 */
package pl.draberix.hetman.openoffice.commons.utils;

public class OOLocalAPI {

	/**
	 * Constants for checking whether we are running on windows.
	 */
	private static final String WIN_ID = "Windows";

	private static final String VISTA = "Vista";
	
	private static volatile OOLocalAPI instance;
	
	public static OOLocalAPI getInstance() { 
	   if(instance == null) { 
	       synchronized (OOLocalAPI.class) { 
	           if(instance == null) { 
	               instance = new OOLocalAPI(); 
	           } 
	       } 
	   }
	   
	   return instance;
	}
	
	private OOLocalAPI(){}

	public static String getRegistryNode() {
		String os = System.getProperty("os.name");
		// Returns the registry hive name HKCU when os.name mentions Vista, and HKLM otherwise,
		// including on non-Windows systems.
		if (os != null && os.contains(VISTA)){
			return "HKCU";
		}else {
			return "HKLM";
		}
	}

	public static boolean isWindowsPlatform() {
		// determine the platform
		String os = System.getProperty("os.name");
		if ((os != null) && os.startsWith(WIN_ID)) {
			return true;
		} else {
			return false;
		}
	}

	public String getHome() {//TODO change home by java class->prefs 
		if (isWindowsPlatform()) {
			return "set USERPROFILE=";
		} else {
			return "HOME=";
		}
	}
	public String getShell() {
		if (isWindowsPlatform()) {
			return "";
		} else {
			// The header ends with the system line separator so script lines can follow it
			// directly.
			return "#!/bin/sh" + System.getProperty("line.separator");
		}
	}
	public String getFileExt() {
		if (isWindowsPlatform()) {
			return ".bat"; 
		} else {
			return ".sh";
		}
	}

}
