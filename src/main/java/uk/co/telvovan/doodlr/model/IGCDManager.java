package uk.co.telvovan.doodlr.model;

import android.content.Context;

import uk.co.telvovan.doodlr.constants.ProjectDefinition;

/**
 * Interface for model layer
 *
 */
public interface IGCDManager
{
	/**
	 * Initialize app with application
	 * @param applicationContext Application context
	 */
	public void initWithApplication(Context applicationContext);
	
	/**
	 * Prepare for new project
	 */
	public void prepareForNewProject();
	
	/**
	 * Loads new project
	 * @param projectDefinition Project definition
	 */
	public void loadNewProject(ProjectDefinition projectDefinition);
	
	/**
	 * Be notified that new project is ready.
	 */
	public void newProjectReady();
	
	/**
	 * Notifies if views are destroyed
	 */
	public void viewsDestroyed();
	
	/**
	 * If Application assets are processed.
	 */
	public void processApplicationAssets();
}
