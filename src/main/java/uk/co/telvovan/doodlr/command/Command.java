package uk.co.telvovan.doodlr.command;

/**
 * The command base class defines the methods that perform specific actions on
 * an object, or its appearance in the user interface.
 * 
 */
public abstract class Command {

	/**
	 * The execute() method carries out the action and updates an object's
	 * properties. These methods should as a rule not modify the user interface
	 * to match the new state of the object. The default implementation does
	 * nothing; subclasses override it with the specific command logic.
	 */
	public void execute() {
	};

	/**
	 * The undo() method reverses the change that has been made when the
	 * execute() method was called. The method must not affect any other aspects
	 * of the state of the application. The default implementation does
	 * nothing; subclasses override it with the specific command logic.
	 */
	public void undo() {
	};

}
