/*
 * Writes per-port folders and shell scripts that start and stop headless office instances, then
 * runs those scripts. A port's scripts are written by configureAndRunOpenOffice, or for the whole
 * port range by createTempFolders. runOO executes a start script and keeps its Process in procList
 * so that clean can destroy every launched script process. Script names are a prefix plus the port
 * (or "ALL") plus the platform extension, inside the configured scripts directory.
 */
package pl.draberix.hetman.openoffice.commons.connectionmanager;

import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.InitializationException;
import pl.draberix.hetman.openoffice.commons.exceptions.OpenOfficeConnectionInitializationException;
import pl.draberix.hetman.openoffice.commons.utils.OOLocalAPI;
import pl.draberix.hetman.util.Util;

/**
 * Class is responsible for creating new instance of OpenOffice.
 */
public class OOInitialization {

	private static final String KEY_NAME = "HetmanOpenOffice";
	
	/**
	 * Appended to OOLocalAPI.getRegistryNode() in the reg commands; "/v" selects the value named
	 * KEY_NAME.
	 */
	private static final String STARTUP_CMD = "\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run /v "+KEY_NAME;
	
//	File destination path
	private static String DESTINATION_PATH = Root.getInstance().getLogic().getConfiguration().getOpenOfficeScriptsDirectory();
	
//	OS specific file extension
	private static final String FILE_EXT = OOLocalAPI.getInstance().getFileExt();
		
	/**
	 * Ports START_PORT up to START_PORT + NUMBER_OF_CONNECTIONS - 1 are managed; e.g. start 8100
	 * with 3 connections gives 8100, 8101 and 8102.
	 */
	private int START_PORT = Root.getInstance().getLogic().getConfiguration().getOpenOfficeStartPort();
	
//	Number of OO connections to create
	private static final int NUMBER_OF_CONNECTIONS = Root.getInstance().getLogic().getConfiguration().getMaxCompletionRunningThreads();
	
//	User directory
	private static final String HOME = OOLocalAPI.getInstance().getHome();
	
	/**
	 * Written between quote characters in each start script, so a path with spaces stays one
	 * argument.
	 */
	private static final String OO_PATH = Root.getInstance().getLogic().getConfiguration().getOpenOfficeDirectory();
	
//	OS specific shell (cmd - on windows, sh - on linux,etc.)
	private static final String SHELL = OOLocalAPI.getInstance().getShell();
	
//	Before OOInitialization throws exception, check connection max REPEAT_NUMBER times.
	private int MAX_REPEAT_NUMBER = 15;
	
	/**
	 * The "ALL" variant of this prefix names the aggregate start script that launches every port.
	 */
	private static String startOoScriptName = "start_oo_";
	
	private static String killOoScriptName = "kill_oo_";
	
	private String quote = "";
	
	/**
	 * Set to null by clean, so runOO must not be called after clean.
	 */
	private List<Process> procList;
	
	private boolean ready;
	
	public OOInitialization() {
		quote = "\"";
		procList = new LinkedList<Process>();
		File f = new File(DESTINATION_PATH);
		
		if (!f.exists()) {
			f.mkdirs();
		}
	}
	
	/**
	 * Only the port's folder is checked, not its scripts, so an existing folder counts as
	 * configured.
	 */
	public boolean isOpenOfficeConfigured(int portNumber) {
		return new File(DESTINATION_PATH + File.separator + portNumber).exists();
	}
	
	/**
	 * Scripts are written only for an unconfigured port; script-writing errors are only logged,
	 * and true means the start script was launched, not that the office is listening.
	 */
	public boolean configureAndRunOpenOffice(int portNumber) {
		if (! isOpenOfficeConfigured(portNumber)) {
			File dest = new File(DESTINATION_PATH + File.separator + portNumber);
			if (! dest.exists()) {
				dest.mkdirs();
			}
			createOpenOfficeStartScript(portNumber);
			createOpenOfficeKillScript(portNumber);
		}
		
		try {
			return runOO(portNumber);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void createDirectoriesAndScripts() {
		// ready defaults to false here, so the folders and scripts are written before any instance
		// is launched.
		if (! ready) {
			createTempFolders();
		}

		// The first launch failure ends the loop with InitializationException; processes already
		// started stay in procList.
		for (int i = START_PORT; i < (START_PORT + NUMBER_OF_CONNECTIONS); i++) {
			try {
				runOO(i);
			} catch (IOException e) {
				throw new InitializationException("Problem with running OpenOffice on port " 
						+ i);
			}
		}
	}
	
	/**
	 * On Windows the port is ignored and the aggregate kill script stops all instances; elsewhere
	 * only this port's script runs.
	 */
	public void killOO(int portNumber) throws IOException {
		String[] command;
		if (OOLocalAPI.isWindowsPlatform()) {
            command = new String[1];
            command[0] = DESTINATION_PATH + File.separator + killOoScriptName + "ALL" + FILE_EXT;
            Runtime.getRuntime().exec(command);
		}
		else {
	        command = new String[1];
			command[0] = DESTINATION_PATH + File.separator + killOoScriptName + portNumber + FILE_EXT;
			ProcessBuilder pb = new ProcessBuilder(command);
			pb.start();
		}
	}
	
	/**
	 * A one-element command array keeps a script path containing spaces from being split.
	 */
	public boolean runOO(int portNumber) throws IOException {
		String[] command = new String[1];
		command[0] = DESTINATION_PATH + File.separator + startOoScriptName + portNumber + FILE_EXT;
		procList.add(Runtime.getRuntime().exec(command));
		Logger.getLogger("pl.draberix.hetman").info("OO on port " + portNumber + " is starting...");
		return true;
	}
	
	
	/**
	 * Creates OpenOffice start scripts
	 * @param portNumber
	 */
	private boolean createOpenOfficeStartScript(int portNumber) {

//		Start all script file
		File allOO = new File(DESTINATION_PATH + File.separator + startOoScriptName + "ALL" + FILE_EXT);
		
//		Start OpenOffice instance of the specified port number script file
		File scriptNumber = new File(DESTINATION_PATH + File.separator + startOoScriptName + portNumber + FILE_EXT);
		
//		placeholder for commands which will be inserted to the script file
		String command = "";
		
		// The aggregate script gets its header only once: the drive, then a cd into the scripts
		// folder.
		if (! allOO.exists()) {
			try {
	            // The text before the first colon plus ":" gives the drive, e.g. "C:" for
	            // "C:\scripts"; a path with no colon yields the whole path.
	            String disk = DESTINATION_PATH.split(":")[0] + ":" + System.getProperty("line.separator");
	            String scriptsFolder = "cd " + quote + DESTINATION_PATH + quote + System.getProperty("line.separator");
				
				command = disk + scriptsFolder;
				
				allOO.createNewFile();
				allOO.setExecutable(true);
				Util.writeToFile(command, allOO.getAbsolutePath());
				// The registry install and uninstall scripts point at this aggregate start script.
				createRegistry(allOO.getAbsolutePath());
			} catch (IOException e) {
				Logger.getLogger("pl.draberix.hetman").warning("Błąd podczas tworzenia skryptów OO.");
			}
		}
		
		// This per-port script is created, or left as it is, on every call.
		try {
			scriptNumber.createNewFile();
			scriptNumber.setExecutable(true);
			
			// Line with command which starts the OpenOffice instance listening on the given port
			command = 	SHELL +
						HOME +
						DESTINATION_PATH + File.separator + portNumber + System.getProperty("line.separator") + 
						quote + OO_PATH + quote + 
						" \"-accept=" + Root.getInstance().getLogic().getConfiguration().getOpenOfficeConnectionString() + portNumber + ";urp;\" "
						+ "-headless -nofirststartwizard";
			
			// Outside Windows the instance is pointed at display :0.
			if (! OOLocalAPI.isWindowsPlatform())
				command += " -display :0";

			Util.writeToFile(command, scriptNumber.getAbsolutePath());

			// On Windows the aggregate script starts the script by name after its cd; elsewhere it
			// uses the absolute path with "&" so it runs in the background and the next line runs
			// at once.
			String lineAll = "";
			if (OOLocalAPI.isWindowsPlatform())
				lineAll = "start " + scriptNumber.getName();
			else
				lineAll = scriptNumber.getAbsolutePath() + "&";
			
			Util.writeToFile(lineAll, allOO.getAbsolutePath());	
		} catch (IOException e) {
			Logger.getLogger("pl.draberix.hetman").warning("Błąd podczas tworzenia skryptów OO.");
		}
		return true;
	}
	
	/**
	 * Only writes the install and uninstall batch files that add or delete the startup value; it
	 * does not run them.
	 */
	private void createRegistry(String path) {
		File installReg = new File(DESTINATION_PATH + File.separator + "install_startup_oo.bat");
		File uninstallReg = new File(DESTINATION_PATH + File.separator + "uninstall_startup_oo.bat");	
		
		uninstallReg.setExecutable(true);
		installReg.setExecutable(true);
		
//		Add new item to the system registry (install registry)
		Util.writeToFile("reg add " + OOLocalAPI.getRegistryNode() + STARTUP_CMD + " /t REG_SZ /d " + quote + 
				path +  quote + " /f", installReg.getAbsolutePath());
		
//		Remove item to the system registry (uninstall registry)
		Util.writeToFile("reg delete " + OOLocalAPI.getRegistryNode() + STARTUP_CMD + " /f", uninstallReg.getAbsolutePath());
	}
	
	/**
	 * Creates OpenOffice kill scripts for specified port
	 * @param portNumber
	 */
	private void createOpenOfficeKillScript(int portNumber) {

		// The script kills, with signal 9, the first process whose command line matches
		// soffice.bin and this port; the "[s]" pattern keeps grep's own line out of the match.
		if (! OOLocalAPI.isWindowsPlatform()) {
			File startUpList = new File(DESTINATION_PATH + File.separator + killOoScriptName + portNumber + FILE_EXT);
			
			StringBuffer command = new StringBuffer("");
			
			try {
				startUpList.createNewFile();
				startUpList.setExecutable(true);
				
//				Line with command which close OpenOffice apps
				command.append(SHELL + "kill -9 `ps -e -o pid,command|grep [s]office\\.bin.*port=" + portNumber +
							"|sed -e \"s/^\\s*//\"|cut -d \" \" -f 1|head -n 1`");
				
				Util.writeToFile(command.toString(), startUpList.getAbsolutePath());
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
//			Kill all script file
			File allOO = new File(DESTINATION_PATH + File.separator + killOoScriptName + "ALL" + FILE_EXT);
			
//			placeholder for commands which will be inserted to the script file
			String command = "";
			
			// Windows has a single kill script shared by all ports, written only if it is missing.
			if (! allOO.exists()) {
				allOO.setExecutable(true);
				command = "\"" + DESTINATION_PATH + File.separator + "\"" +
						"process.exe -k hetman_soffice.bin";
				Util.writeToFile(command.toString(), allOO.getAbsolutePath());
			}
		}
	}
	
	/**
	 * Creates temporary folders and scripts to start OO instances
	 * @return  false if a folder could not be created, true otherwise
	 */
	private boolean createTempFolders() {
		
		File dest;
		for (int i = START_PORT; i < START_PORT  + NUMBER_OF_CONNECTIONS; i++) {
			dest = new File(DESTINATION_PATH + File.separator + i);
			// A port whose folder already exists is treated as configured and skipped.
			if (dest.exists()) {
				continue;
			}
			// A folder that cannot be made stops the loop and returns false; later ports get no
			// scripts.
			if (! dest.mkdirs()) {
				return false;
			}
			
			createOpenOfficeStartScript(i);
			createOpenOfficeKillScript(i);
		}
		return true;
	}
	
	/**
	 * Returns false on any failure, including when the UNO context cannot be created.
	 */
	private boolean isRun(int portNumber) {
		
//		Before giving up, check connection x times.
//		Integer x is the MAX_REPEAT_NUMBER field.
		
		String openOfficeConnectionString = Root.getInstance().getLogic().getConfiguration().getOpenOfficeConnectionString();
		
		try {
			XComponentContext xComponentContext = null;
			xComponentContext = com.sun.star.comp.helper.Bootstrap.createInitialComponentContext(null); 
				
			if (xComponentContext == null) {
				throw new OpenOfficeConnectionInitializationException("XComponentContext is NULL");
			}
			
			Object connectorObject = xComponentContext.getServiceManager().createInstanceWithContext("com.sun.star.connection.Connector", xComponentContext);
			
			XConnector xConnector = (XConnector) UnoRuntime.queryInterface(XConnector.class, connectorObject);
			
			boolean wasConnected = false;
			int rep = 0;
			XConnection xConnection = null;
			while (! wasConnected) {
				try {
					xConnection = xConnector.connect(openOfficeConnectionString + portNumber);
					wasConnected = true;
				} catch (com.sun.star.uno.Exception e) {
					// rep runs from 0 to 16, so up to 17 attempts are made with 16 one-second
					// pauses.
					if (rep > MAX_REPEAT_NUMBER) {
						throw new OpenOfficeConnectionInitializationException("Can't connect to OpenOffice instance on port: " +
								portNumber);				
					}
					rep++;
					Thread.sleep(1000);
				}
			}
			// The probe connection is closed, as it only tests that the port answers.
			xConnection.close();
			return true;
		} catch (com.sun.star.uno.Exception e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Destroys only the script processes this object launched.
	 */
	public void clean() {
		for (Process p : procList) {
			p.destroy();
		}
		
		procList = null;
		
	}
}
