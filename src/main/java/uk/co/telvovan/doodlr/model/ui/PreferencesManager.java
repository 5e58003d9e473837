/*
 * Keeps the user's EULA, update-notes and feedback answers in the app's default SharedPreferences,
 * cached in fields by initWithApplication so the checks read no storage. EULA and update notes
 * count as seen by storing the app's version code, and each setter updates its field and commits
 * at once. initWithApplication must run first, since every other method uses prefs or the cached
 * values.
 */
package uk.co.telvovan.doodlr.model.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;

public class PreferencesManager extends AbstractManager implements IGCDManager
{
    private SharedPreferences prefs;

    private String EULA_KEY = "last_eula_version";
    private String HISTORIC_EULA_PREFIX_1 = "eula_1";
    private String HISTORIC_EULA_PREFIX_2 = "eula_2";
    private String UPDATE_KEY = "last_update_version";
    private String FEEDBACK_KEY = "market_feedback";

    private int lastEulaAccepted;
    private int lastUpdateAccepted;

    private boolean hasUserSaidYesToFeedback;

    public void initWithApplication( Context appContext )
    {
	this.prefs = PreferenceManager.getDefaultSharedPreferences( GreetingCardAppState.getInstance() );
	// 0 means never accepted, which is what a fresh install reads.
	this.lastEulaAccepted = prefs.getInt( this.EULA_KEY, 0);
	this.lastUpdateAccepted = prefs.getInt( this.UPDATE_KEY, 0);

	// Older installs stored one boolean per EULA; a set flag overrides the stored int, and eula_2
	// is checked last so it wins over eula_1.
	if ( prefs.getBoolean( HISTORIC_EULA_PREFIX_1, false ) )
	{
	    this.lastEulaAccepted = 1;
	}

	if ( prefs.getBoolean( HISTORIC_EULA_PREFIX_2, false ) )
	{
	    this.lastEulaAccepted = 2;
	}

	QuickLog.debug( this, "EULA lastEulaAccepted = " + lastEulaAccepted );
	QuickLog.debug( this, "EULA lastUpdateAccepted = " + lastUpdateAccepted );

	this.hasUserSaidYesToFeedback = prefs.getBoolean( this.FEEDBACK_KEY, false );
    }

    public void prepareForNewProject()
    {
    }

    public void loadNewProject( ProjectDefinition projectDefinition )
    {
    }

    public void newProjectReady()
    {
    }

    public boolean needToShowEula()
    {
	// Any accepted version from 1 up is enough, so an upgrade alone does not ask again.
	return (this.lastEulaAccepted < 1);
    }
    
    public boolean needToShowUpdates()
    {
	// True after every upgrade, since the new version code exceeds the stored one.
	return (this.lastUpdateAccepted < GreetingCardAppState.getInstance().getSoftwareVersionCode());
    }

    public boolean needToShowStartupDialog()
    {
	return needToShowEula() || needToShowUpdates();
    }
    
    public void markEulaAsShown()
    {
	this.lastEulaAccepted = GreetingCardAppState.getInstance().getSoftwareVersionCode();
	
	SharedPreferences.Editor editor = this.prefs.edit();
	editor.putInt( this.EULA_KEY, GreetingCardAppState.getInstance().getSoftwareVersionCode() );

	// commit writes synchronously, so the value is stored before the method returns.
	editor.commit();
    }
    
    public void markUpdateAsShown()
    {
	this.lastUpdateAccepted = GreetingCardAppState.getInstance().getSoftwareVersionCode();
	
	SharedPreferences.Editor editor = this.prefs.edit();
	editor.putInt( this.UPDATE_KEY, GreetingCardAppState.getInstance().getSoftwareVersionCode() );

	editor.commit();
    }

    public boolean getHasUserSaidYesToFeedback()
    {
        return hasUserSaidYesToFeedback;
    }

    public void setHasUserSaidYesToFeedback( boolean hasUserSaidYesToFeedback )
    {
        // Cached and persisted together so the getter and the stored value agree.
        this.hasUserSaidYesToFeedback = hasUserSaidYesToFeedback;
        
	SharedPreferences.Editor editor = this.prefs.edit();
	editor.putBoolean( this.FEEDBACK_KEY, hasUserSaidYesToFeedback );

	editor.commit();
    }

}
