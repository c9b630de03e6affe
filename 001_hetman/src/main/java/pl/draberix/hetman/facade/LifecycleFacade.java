/*
 * Brings the application up and down as a lazily created singleton. startup attaches file handlers
 * to three loggers, installs the database connection manager, starts the container synchronize
 * thread, loads extensions, starts the task and mock editor threads when present, and creates a
 * pid file. shutdown closes the database connection and the log handlers, stops the synchronize
 * thread and removes the pid file. Both paths walk the same loggers array, and configuredLoggers
 * keeps the configured loggers reachable between them.
 */
package pl.draberix.hetman.facade;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.Util;
import pl.draberix.hetman.data.connection.ConnectionManagerStrategy;
import pl.draberix.hetman.exceptions.InitializationException;
import pl.draberix.hetman.logic.Configuration;
import pl.draberix.hetman.logic.ContainerSynchronizeThread;
import pl.draberix.hetman.tasks.MockEditorThread;
import pl.draberix.hetman.tasks.TaskThreadManager;

public class LifecycleFacade {

	/**
	 * Entries 0 and 1 share the hetman log file and level, and entry 2 gets the i18n file;
	 * closeLoggers walks all three in this order.
	 */
	private static final String[] loggers = {"pl.draberix.hetman", "pl.draberix.translators.ws", "pl.draberix.hetman.i18n"};
	// The LogManager holds loggers weakly: the configured ones are kept here so that their level
	// and file handler outlive a garbage collection.
	private final List<Logger> configuredLoggers = new ArrayList<Logger>();

	private static volatile LifecycleFacade instance = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second check inside the lock stops two threads from creating two
     * instances.
     */
    public static LifecycleFacade getInstance() {
		if (instance == null)
			synchronized (LifecycleFacade.class) {
				if (instance == null)
					instance = new LifecycleFacade();
			}
		return instance;
    }

	private LifecycleFacade() {
	}

	public void startup() {
		Configuration configuration = Root.getInstance().getLogic().getConfiguration();
		// A non-zero size selects a rotating handler, here up to 200000000 bytes per file over 5
		// files; size 0 gives a plain single-file handler.
		setupLogger(loggers[0], configuration.getHetmanLogFile(), configuration.getHetmanLogLevel(), 200000000);
		setupLogger(loggers[1], configuration.getHetmanLogFile(), configuration.getHetmanLogLevel(), 0);
		setupLogger(loggers[2], configuration.getI18nLogFile(), configuration.getI18nLogLevel(), 0);
		// By name, the i18n logger is a child of "pl.draberix.hetman", so without this its records
		// would also reach the hetman file handler.
		Logger.getLogger(loggers[2]).setUseParentHandlers(false);
		Util.getInstance().setConnectionManager(ConnectionManagerStrategy.getConnectionManager());
		ContainerSynchronizeThread.getInstance().startup();
		Root.getInstance().getExt().getExtensionManager().loadExtensions(configuration.getExtensionDirectory());

		TaskThreadManager taskThreadManager = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager();
		if(!taskThreadManager.isEmpty())
			taskThreadManager.startup();

		MockEditorThread mockEditorThread = Root.getInstance().getFacade().getTranslatorFactory().getMockEditorThread();
		if(mockEditorThread!=null){
			System.out.println("mockEditorThread != null");
			mockEditorThread.startup();
		}

		File pidFile = new File(Root.getInstance().getLogic().getConfiguration().getHetmanPidFileName());
		// A failed create is only printed and startup carries on; deleteOnExit also removes the
		// file on a normal JVM exit when shutdown is never called.
		if (!pidFile.exists()) {
			try {
				pidFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		pidFile.deleteOnExit();
	}

	public void shutdown() {
		closeConnection();
		closeLoggers();
		ContainerSynchronizeThread.getInstance().shutdown();
		File pidFile = new File(Root.getInstance().getLogic().getConfiguration().getHetmanPidFileName());
		if (pidFile.exists())
			pidFile.delete();
	}

	public void closeLoggers() {
		for (String currentLogger : loggers) {
			Logger logger = Logger.getLogger(currentLogger);
			logger.getHandlers()[0].close();
		}
	}

	private void setupLogger(String logger, String fileName, String level, int size) {
		setupLogger(new String[]{logger}, fileName, level, size);
	}

	private void setupLogger(String[] loggers, String fileName, String level, int size) {
		try {
			Handler handler;
			if (size != 0) {
				handler = new FileHandler(fileName, size, 5);
			} else {
				handler = new FileHandler(fileName);
			}
			handler.setFormatter(new SimpleFormatter());
			// The handler accepts every level, so the logger level parsed below (a Level name such
			// as "FINE", or a number) is the only filter; an unknown name makes Level.parse throw
			// IllegalArgumentException, which is not wrapped here.
			handler.setLevel(Level.ALL);
			Level loggingLevel = Level.parse(level);
			for (String logger : loggers) {
				Logger i18nLogger = Logger.getLogger(logger);
				i18nLogger.addHandler(handler);
				i18nLogger.setLevel(loggingLevel);
				configuredLoggers.add(i18nLogger);
			}
		} catch (IOException e) {
			throw new InitializationException("IO Error opening log file", e);
		}
	}

	private void closeConnection() {
		try {
			Connection connection = Util.getInstance().openConnection();
			if (!connection.isClosed()) {
				connection.close();
				// The exception is caught just below, so a connection that stays open after close
				// is reported as a WARNING instead of reaching shutdown.
				if (!connection.isClosed())
					throw new SQLException();
				Logger.getLogger(loggers[0]).log(Level.FINE, "Database conection closed");
			}
		} catch (SQLException e) {
			Logger.getLogger(loggers[0]).log(Level.WARNING, "Cannot close database conection ");
		}
	}

}
