/*
 * Reads every setting once, in the constructor, from the properties resource named by
 * PROPERTY_FILE_NAME, and exposes the values through getters; no method changes them afterwards.
 * String settings are stored as read and stay null when their key is absent. Integer settings are
 * parsed on the spot, and a missing or non-numeric value, like a failure to load the resource,
 * aborts construction with InitializationException. A few values are derived: the user log
 * directory, the list of numbered translatica.address entries, and the OpenOffice connection
 * string built on request.
 */
package pl.draberix.hetman.logic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import pl.draberix.hetman.exceptions.InitializationException;
import pl.draberix.hetman.exceptions.ResourceNotFoundException;

/**
 * Klasa konfiguracyjna wczytywana z pliku wlasciwosci.
 */
public class Configuration {

    /**
     * Public and not final, so reassigning it before a Configuration is constructed changes which
     * resource the constructor loads; instances already built keep what they read.
     */
    public static String PROPERTY_FILE_NAME = "hetman.properties";

    //tomcat
    private int tomcatHttpPort;
    /**
     * Parsed, like the HTTP port, with no range check, so 0 or a negative number is accepted.
     */
    private int tomcatHttpsPort;

    //database
    private String databaseDriver;
    private String databaseProtocol;
    private String databaseName;
    private String databaseHost;
    /**
     * The only database setting parsed as a number; the other database fields are plain strings
     * and may be null.
     */
    private int databasePort;
    private String databaseInstance;
    private String databaseTestInstance;
    private String databaseUser;
    /**
     * Kept exactly as read from the resource and returned unchanged by getDatabasePassword.
     */
    private String databasePassword;
    private String jndiDatasourceName;

    //libMAT
    private String matDirectory;
    /**
     * Parsed from mat.synchronization_interval; no unit is applied and no range is enforced here.
     */
    private int matSynchronizationInterval;

    /**
     * Parsed from container.synchronization_interval, with the same all-or-nothing handling as the
     * other integers.
     */
    private int containerSynchronizationInterval;

    //logs
    private String hetmanLogFile;
    /**
     * Log levels are kept as raw strings; nothing here checks that they name a valid level.
     */
    private String hetmanLogLevel;
    private String i18nLogFile;
    private String i18nLogLevel;
    private String matLogFile;
    private String matLogLevel;
    private String taskManagerLogFile;
    private String taskManagerLogLevel;
    /**
     * Not read directly: built in the constructor from web.directory and user.log.directory.
     */
    private String userLogDirectory;

    //others
    private String extensionDirectory;
    private String extensionRegistry;
    private String privateDirectory;
    private String webDirectory;
    private String temporaryDirectory;
    private String archiveDirectory;

    // translatica
    private List<String> translaticaAddressList;

    /**
     * Parsed third, before any database setting, so an invalid value here fails construction
     * before the later keys are even examined.
     */
    private int translaticaSingleComponentNumber;
    //OpenOffice
    private String openOfficeDirectory;

    private String openOfficeScriptsDirectory;

    /**
     * openOfficeSocket and openOfficeHost have no getters of their own; they reach callers only
     * through getOpenOfficeConnectionString.
     */
    private String openOfficeSocket;

    private String openOfficeHost;

    /**
     * The first OpenOffice port, kept separately from the connection string, which carries no port
     * number.
     */
    private int openOfficeStartPort;

    //threadPool
    private int maxInitRunningThreads;
    /**
     * The three thread limits are parsed independently; nothing checks them against each other or
     * against zero.
     */
    private int maxCompletionRunningThreads;
    private int maxCoreRunningThreads;

    // API logs
    private String apiLogFile;
    private String apiLogLevel;

    /**
     * Read from the key templat.directory; its getter is the only reader of it in this class.
     */
    private String templateDocumentDirectory;

    private String tmxTranslationTaskArchiveDirectory;

    /**
     * SQLite settings, like the other strings, are stored without checking whether databaseEngine
     * selects them.
     */
    private String sqliteDriver;
    private String sqliteProtocol;
    private String sqliteName;
    private String sqliteInstance;

    /**
     * Stored as any string; this class does not check it against a set of known engines.
     */
    private String databaseEngine;

    /**
     * Read from the key sqlite.synchronous.state, not from a key matching the field name.
     */
    private String sqliteSynchronousLevel;

    /**
     * Parsed from openoffice.max.embedded.deep; its error message includes the offending raw
     * value.
     */
    private int openOfficeMaxEmbeddedDeep;

    private String hetmanPidFileName;
    
    private String initDirectory;
    
    private String profilerFile;
    
    /**
     * Both task limits are parsed last, so their errors surface only after every earlier setting
     * was read successfully.
     */
    private int translationTaskNumberPerEditorLimit;
    private int taskAcceptationTimeLimit;

    /**
     * The order of steps matters only for which error is reported: keys are processed top to
     * bottom and the first invalid integer throws, leaving no partially built object to the
     * caller. webDirectory must be assigned before userLogDirectory, which is built from it.
     */
    public Configuration() {
        Properties props = new Properties();
        try {
            // An IOException while reading and a missing resource are both rethrown as
            // InitializationException with the cause attached.
            props.load(pl.draberix.hetman.util.Util.getResourceStream(PROPERTY_FILE_NAME));
        } catch (IOException e) {
            throw new InitializationException("Error loading properties", e);
        } catch (ResourceNotFoundException e) {
            throw new InitializationException("Error loading properties", e);
        }
        try {
            // A missing key makes getProperty return null, and Integer.parseInt(null) throws
            // NumberFormatException, so absence is reported the same way as a non-numeric value;
            // parseInt does not trim and Properties keeps trailing spaces of a value, so 8080
            // followed by a space fails too.
            this.tomcatHttpPort = Integer.parseInt(props.getProperty("tomcat.http.port"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Tomcat http port is not a number");
        }
        try {
            this.tomcatHttpsPort = Integer.parseInt(props.getProperty("tomcat.https.port"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Tomcat https port is not a number");
        }
        try {
            this.translaticaSingleComponentNumber = Integer.parseInt(props
                    .getProperty("translatica.singlecomponent.number"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Translatica single component number is not a number");
        }
        
        this.databaseDriver = props.getProperty("database.driver");
        this.databaseProtocol = props.getProperty("database.protocol");
        this.databaseName = props.getProperty("database.name");
        this.databaseHost = props.getProperty("database.host");
        try {
            this.databasePort = Integer.parseInt(props.getProperty("database.port"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Database port is not a number");
        }
        this.databaseInstance = props.getProperty("database.instance");
        this.databaseTestInstance = props.getProperty("database.test_instance");
        this.databaseUser = props.getProperty("database.user");
        this.databasePassword = props.getProperty("database.password");
        
        this.jndiDatasourceName = props.getProperty("jndi_data_source.name");

        this.matDirectory = props.getProperty("mat.directory");
        try {
            this.matSynchronizationInterval = Integer.parseInt(props.getProperty("mat.synchronization_interval"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Mat synchronization interval is not a number");
        }

        try {
            this.containerSynchronizationInterval = Integer.parseInt(props
                    .getProperty("container.synchronization_interval"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Container synchronization interval is not a number");
        }

        this.hetmanLogFile = props.getProperty("log.hetman.file");
        this.hetmanLogLevel = props.getProperty("log.hetman.level");
        this.i18nLogFile = props.getProperty("log.i18n.file");
        this.i18nLogLevel = props.getProperty("log.i18n.level");
        this.matLogFile = props.getProperty("log.mat.file");
        this.matLogLevel = props.getProperty("log.mat.level");
        this.taskManagerLogFile = props.getProperty("log.taskmanager.file");
        this.taskManagerLogLevel = props.getProperty("log.taskmanager.level");
        this.extensionDirectory = props.getProperty("extension.directory");
        this.extensionRegistry = props.getProperty("extension.registry");
        this.webDirectory = props.getProperty("web.directory");
        // If web.directory is /srv/web and user.log.directory is logs, the result on a Unix-like
        // system is /srv/web/logs; a missing key contributes the text null instead, as in
        // /srv/web/null.
        this.userLogDirectory = this.webDirectory + File.separator + props.getProperty("user.log.directory");
        this.privateDirectory = props.getProperty("private.directory");
        this.temporaryDirectory = props.getProperty("temporary.directory");
        this.archiveDirectory = props.getProperty("archive.directory");
        this.openOfficeDirectory = props.getProperty("openoffice.directory");
        this.openOfficeScriptsDirectory = props.getProperty("openoffice.scripts.directory");
        this.openOfficeHost = props.getProperty("openoffice.host");
        this.openOfficeSocket = props.getProperty("openoffice.socket");
        try {
            this.openOfficeMaxEmbeddedDeep = Integer.parseInt(props.getProperty("openoffice.max.embedded.deep"));
        } catch (NumberFormatException e) {
            throw new InitializationException("OpenOffice max embedded documents deep is not a number: "
                    + props.getProperty("openoffice.max.embedded.deep"));
        }
        this.templateDocumentDirectory = props.getProperty("templat.directory");
        try {
            // Unlike the two Tomcat ports, an invalid OpenOffice start port is reported together
            // with its raw value.
            this.openOfficeStartPort = Integer.parseInt(props.getProperty("openoffice.startport"));
        } catch (NumberFormatException e) {
            throw new InitializationException(
                    "OpenOffice port is not a number " + props.getProperty("openoffice.startport"));
        }

        try {
            this.maxCompletionRunningThreads = Integer
                    .parseInt(props.getProperty("taskthread.max.completion.running.threads"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Max completion running thread is not a number "
                    + props.getProperty("taskthread.max.completion.running.threads"));
        }
        try {
            this.maxInitRunningThreads = Integer.parseInt(props.getProperty("taskthread.max.init.running.threads"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Max init running thread is not a number "
                    + props.getProperty("taskthread.max.init.running.threads"));
        }
        try {
            this.maxCoreRunningThreads = Integer.parseInt(props.getProperty("taskthread.max.core.running.threads"));
        } catch (NumberFormatException e) {
            throw new InitializationException("Max core running thread is not a number "
                    + props.getProperty("taskthread.max.core.running.threads"));
        }

        this.apiLogFile = props.getProperty("log.api.file");
        this.apiLogLevel = props.getProperty("log.api.level");

        this.tmxTranslationTaskArchiveDirectory = props.getProperty("translationtask.tmx.archive.directory");

        // Reads only the translatica.address keys and sets only the address list, so its position
        // in the constructor affects no other value.
        this.readTranslaticaAddressList(props);
        
        this.sqliteDriver = props.getProperty("sqlite.driver");
        this.sqliteProtocol = props.getProperty("sqlite.protocol");
        this.sqliteName = props.getProperty("sqlite.name");
        this.sqliteInstance = props.getProperty("sqlite.instance");
        
        this.databaseEngine = props.getProperty("database.engine");
        
        this.sqliteSynchronousLevel = props.getProperty("sqlite.synchronous.state");
        
        this.hetmanPidFileName = props.getProperty("hetman.pid.file");
        
        this.initDirectory = props.getProperty("init.directory");

        this.profilerFile = props.getProperty("profiler.hetman.file");
        
		//task creation
		try{
			this.translationTaskNumberPerEditorLimit = Integer.parseInt(props.getProperty("task.number.limit"));
		}catch(NumberFormatException e){
			throw new InitializationException("Task number limit is not a number "+props.getProperty("task.number.limit"));
		}
		try{
			this.taskAcceptationTimeLimit = Integer.parseInt(props.getProperty("task.acceptation.time.limit"));
		}catch(NumberFormatException e){
			throw new InitializationException("Task acceptation time limit is not a number "+props.getProperty("task.acceptation.time.limit"));
		}
		
    }
    
	public int getTranslationTaskNumberPerEditorLimit() {
		return this.translationTaskNumberPerEditorLimit;
	}
    
	public int getTaskAcceptationTimeLimit() {
		return this.taskAcceptationTimeLimit;
	}
    
    
    public String getInitDirectory() {
        return this.initDirectory;
    }

    public String getProfilerFile() {
        return this.profilerFile;
    }
    

    /**
     * Collects translatica.address1, translatica.address2 and so on, in order, stopping at the
     * first missing or blank key; values are added untrimmed. With address1=a, address2=b,
     * address3 absent and address4=d the list is [a, b], and address4 is never read. Without
     * address1 the list is empty, not null.
     */
    private void readTranslaticaAddressList(Properties props) {
        this.translaticaAddressList = new ArrayList<String>();
        String translaticaAddress = null;
        int i = 1;
        if (props.getProperty("translatica.address" + i) != null) {
            translaticaAddress = props.getProperty("translatica.address" + i);
        }
        // A whitespace-only value ends the scan just like a missing key and is itself not added.
        while (translaticaAddress != null && translaticaAddress.trim().length() > 0) {
            this.translaticaAddressList.add(translaticaAddress);
            i++;
            if (props.getProperty("translatica.address" + i) != null) {
                translaticaAddress = props.getProperty("translatica.address" + i);
            } else {
                translaticaAddress = null;
            }
        }
    }

    public int getTomcatHttpPort() {
        return this.tomcatHttpPort;
    }

    public String getDatabaseDriver() {
        return this.databaseDriver;
    }

    public String getDatabaseUser() {
        return this.databaseUser;
    }

    public String getDatabasePassword() {
        return this.databasePassword;
    }

    public String getMatDirectory() {
        return this.matDirectory;
    }

    public String getHetmanLogFile() {
        return this.hetmanLogFile;
    }

    public String getHetmanLogLevel() {
        return this.hetmanLogLevel;
    }

    public String getI18nLogFile() {
        return this.i18nLogFile;
    }

    public String getI18nLogLevel() {
        return this.i18nLogLevel;
    }

    public String getMatLogFile() {
        return this.matLogFile;
    }

    public String getMatLogLevel() {
        return this.matLogLevel;
    }

    public String getTaskManagerLogFile() {
        return this.taskManagerLogFile;
    }

    public String getTaskManagerLogLevel() {
        return this.taskManagerLogLevel;
    }

    public String getDatabaseInstance() {
        return this.databaseInstance;
    }

    public String getDatabaseHost() {
        return this.databaseHost;
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    public int getDatabasePort() {
        return this.databasePort;
    }

    public String getDatabaseProtocol() {
        return this.databaseProtocol;
    }

    public String getJndiDatasourceName() {
        return this.jndiDatasourceName;
    }

    public String getDatabaseTestInstance() {
        return this.databaseTestInstance;
    }

    public int getMatSynchronizationInterval() {
        return this.matSynchronizationInterval;
    }

    public int getContainerSynchronizationInterval() {
        return this.containerSynchronizationInterval;
    }

    public String getWebDirectory() {
        return this.webDirectory;
    }

    public String getUserLogDirectory() {
        return this.userLogDirectory;
    }

    public String getPrivateDirectory() {
        return this.privateDirectory;
    }

    public String getExtensionDirectory() {
        return this.extensionDirectory;
    }

    public String getExtensionRegistry() {
        return this.extensionRegistry;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes what every later
     * caller sees.
     */
    public List<String> getTranslaticaAddressList() {
        return this.translaticaAddressList;
    }

    public String getTemporaryDirectory() {
        return this.temporaryDirectory;
    }

    public String getArchiveDirectory() {
        return this.archiveDirectory;
    }

    public String getOpenOfficeDirectory() {
        return this.openOfficeDirectory;
    }

    public String getOpenOfficeScriptsDirectory() {
        return this.openOfficeScriptsDirectory;
    }

    public int getOpenOfficeStartPort() {
        return this.openOfficeStartPort;
    }

    /**
     * For socket value pipe and host h1 the result is pipe,host=h1,port= and the text ends right
     * after port= with no number; a missing setting appears as the text null.
     */
    public String getOpenOfficeConnectionString() {
        return this.openOfficeSocket + ",host=" + this.openOfficeHost + ",port=";
    }

    public int getMaxCompletionRunningThreads() {
        return this.maxCompletionRunningThreads;
    }

    public int getMaxCoreRunningThreads() {
        return this.maxCoreRunningThreads;
    }

    public int getMaxInitRunningThreads() {
        return this.maxInitRunningThreads;
    }

    /**
     * Builds a Configuration from the resource and prints four of its values to standard output;
     * any load or parse error surfaces as InitializationException.
     */
    public static void main(String[] args) {
        Configuration config = new Configuration();

        System.out.println("openOfficeStartPort " + config.openOfficeStartPort);
        System.out.println("conopenOfficeNumberOfMaxConnections " + config.maxCompletionRunningThreads);
        System.out.println("openOfficeNumberOfFreeConnection " + config.maxInitRunningThreads);
        System.out.println("openOfficeScriptsDirectory " + config.openOfficeScriptsDirectory);
    }

    public String getTemplateDocumentDirectory() {
        return this.templateDocumentDirectory;
    }

    public int getTomcatHttpsPort() {
        return this.tomcatHttpsPort;
    }

    public String getApiLogFile() {
        return this.apiLogFile;
    }

    public String getApiLogLevel() {
        return this.apiLogLevel;
    }

    public String getTmxTranslationTaskArchiveDirectory() {
        return this.tmxTranslationTaskArchiveDirectory;
    }

    public String getSqliteDriver() {
        return this.sqliteDriver;
    }

    public String getSqliteInstance() {
        return this.sqliteInstance;
    }

    public String getSqliteName() {
        return this.sqliteName;
    }

    public String getSqliteProtocol() {
        return this.sqliteProtocol;
    }

    public String getDatabaseEngine() {
        return this.databaseEngine;
    }

    public String getSqliteSynchronousLevel() {
        return this.sqliteSynchronousLevel;
    }

    public int getTranslaticaSingleComponentNumber() {
        return this.translaticaSingleComponentNumber;
    }

    public int getOpenOfficeMaxEmbeddedDeep() {
        return this.openOfficeMaxEmbeddedDeep;
    }

    public String getHetmanPidFileName() {
        return this.hetmanPidFileName;
    }
    
}
