package solrenia.gui;

import java.io.IOException;

public class AppStarter {
	/**
	 * Starts MainWindow in a separate javaw process. The classpath entries are relative and
	 * ';'-separated, so bin and lib must sit under the working directory.
	 */
	private static String commandToRun = // start the application
		"javaw -cp  " + // bin folder of workspace
		"bin;" + 
		"lib/core.commands.jar;" +
		"lib/equinox.common.jar;" +
		"lib/jface.jar;" +
		"lib/mysql-connector-java-3.0.16-ga-bin.jar;" + // for this version of SolreNia: mySQL
		"lib/swt.jar;" +
		"lib/husemorg.jar " +
		"-Djava.library.path=lib " +
		"solrenia.gui.MainWindow"; // entry point (window) for java to work with
	public static void main(String[] args) {
		// present running application in a new process:
		try {Runtime.getRuntime().exec(commandToRun);}
		catch (IOException e) {
			System.err.println("Starting the application failed.");
			e.printStackTrace();
		}
	}
}
