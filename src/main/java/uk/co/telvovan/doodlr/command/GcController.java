package uk.co.telvovan.doodlr.command;

/**
 * The controller handles the execution of commands. Commands will be handed to
 * the controller instance to be executed. The controller is implemented as a
 * singleton pattern. There will be only one instance of the controller within
 * an application.
 * 
 * 
 */
public class GcController {

	/**
	 * singleton controller instance
	 */
	private static GcController instance = null;

	/**
	 * This method enforces the singleton pattern. If no controller instance
	 * exists a new one is created.
	 * 
	 * @return the current controller reference
	 */
	public static synchronized GcController getInstance() {

		// The synchronized method guards this lazy creation, so threads racing on the first call
		// still share one instance.
		if (instance == null) {
			instance = new GcController();
		}
		return instance;
	}

	/**
	 * The execution of a command is performed by this method. The method
	 * receives the command implementation as a parameter. It will execute the
	 * execute() method of the command object.
	 * 
	 * @param command
	 *            the command to be executed
	 */
	public void executeCommand(Command command) {		
		// Runs the command immediately. The controller keeps no history and never calls undo(). A
		// null command throws NullPointerException here.
		command.execute();
	}

	
}
