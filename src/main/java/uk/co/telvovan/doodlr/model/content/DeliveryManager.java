/*
 * Renders a page model to a temporary image file and hands it to other apps through ACTION_SEND
 * intents, for MMS, email or a generic share. Each sender calls renderTemporaryImage with its own
 * file name, output scale and compression format. It then builds an intent carrying the file's URI
 * as EXTRA_STREAM. A null render result means nothing is sent; after a launch, askForFeedback may
 * queue a feedback dialog. The project lifecycle hooks are empty, so the manager keeps no state
 * between calls.
 */
package uk.co.telvovan.doodlr.model.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.page.documents.page.PageModel;
import uk.co.telvovan.doodlr.view.page.PageRendering;
import uk.co.telvovan.doodlr.view.page.ViewPort;

public class DeliveryManager extends AbstractManager implements IGCDManager {

	public DeliveryManager() {
		super();
	}

	/**
	 * All four IGCDManager lifecycle hooks are empty, so project changes have no effect on
	 * delivery.
	 */
	@Override
	public void initWithApplication(Context applicationContext) {

	}

	@Override
	public void prepareForNewProject() {

	}

	@Override
	public void loadNewProject(ProjectDefinition newProject) {

	}

	@Override
	public void newProjectReady() {

	}

	/**
	 * Sends the page as a PNG aimed straight at the com.android.mms compose screen, falling back
	 * to a chooser if that activity is absent.
	 */
	public void sendViaMMS(final Context applicationContext, PageModel pageToSend) {
		// Render the page to a temporary image file
		final File cardFile = renderTemporaryImage(applicationContext, pageToSend, "card.png", AppConstants.MMS_OUTPUT_SCALE, Bitmap.CompressFormat.PNG);

		if (cardFile != null) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
			sendIntent.putExtra("sms_body", "Greetings");
			sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(cardFile));
			sendIntent.setType("image/png");

			// startActivity throws ActivityNotFoundException when no app has that component; the
			// fallback rebuilds the intent without a class name so any image/png ACTION_SEND
			// handler can be picked.
			try {
				applicationContext.startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				sendIntent = new Intent(Intent.ACTION_SEND);

				sendIntent.putExtra("sms_body", "Greetings");
				sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(cardFile));
				sendIntent.setType("image/png");

				applicationContext.startActivity(Intent.createChooser(sendIntent, "Send text message with..."));
			}
			// Reached only after one of the two starts returns without throwing.
			askForFeedback();
		}
	}

	/**
	 * Always goes through a chooser; the subject is fixed and the body is two line breaks, a
	 * dashed rule, another line break and the credit line.
	 */
	public void sendViaEmail(final Context applicationContext, PageModel pageToSend) {
		// Render the page to a temporary image file
		final File cardFile = renderTemporaryImage(applicationContext, pageToSend, "card.png", AppConstants.EMAIL_OUTPUT_FILE_SCALE, Bitmap.CompressFormat.PNG);

		if (cardFile != null) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("image/png");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Greetings");
			emailIntent.putExtra(Intent.EXTRA_TEXT, System.getProperty("line.separator") + System.getProperty("line.separator") + "-----------" + System.getProperty("line.separator")
					+ "Created with Doodlr for Android.");
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(cardFile));
			applicationContext.startActivity(Intent.createChooser(emailIntent, "Send mail with..."));
			askForFeedback();
		}

		// Logged whether or not rendering produced a file.
		Log.d(this.getClass().getSimpleName(), "sendViaEMAIL:");
	}

	/**
	 * Sizes the bitmap as page size times outputScale, rounded to whole pixels: a 600 x 400 page
	 * at scale 1.5 gives 900 x 600. zoomFitPageToCanvas then fits the page to that canvas. The
	 * file from PageRendering.RenderPageToFile is returned, and callers treat null as nothing to
	 * send.
	 */
	public File renderTemporaryImage(final Context applicationContext, PageModel pageToSend, String fileName, float outputScale, Bitmap.CompressFormat compressFormat) {
		int imageWidth = MathHelper.floatRoundToInt(pageToSend.getPageWidth() * outputScale);
		int imageHeight = MathHelper.floatRoundToInt(pageToSend.getPageHeight() * outputScale);

		ViewPort renderOptions = new ViewPort(imageWidth, imageHeight, pageToSend.getPageWidth(), pageToSend.getPageHeight(), 1.0f);
		renderOptions.zoomFitPageToCanvas();
		QuickLog.debug(this, "renderOptions = " + renderOptions.zoomScale);
		return PageRendering.RenderPageToFile(fileName, pageToSend, applicationContext, renderOptions, compressFormat);
	}

	/**
	 * JPEG variant with no target app; the system chooser offers the image/jpeg handlers.
	 */
	public void shareImageNonSpecific(Context applicationContext, PageModel pageToSend) {
		final File cardFile = renderTemporaryImage(applicationContext, pageToSend, "card.jpg", AppConstants.SHARE_OUTPUT_FILE_SCALE, Bitmap.CompressFormat.JPEG);
		// As with the other senders, a null file means nothing is shared and no feedback prompt is shown.
		if (cardFile == null) return;

		QuickLog.debug(this, "DSA : SHARE_INTENT" + Uri.fromFile(cardFile));
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/jpeg");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cardFile));
		applicationContext.startActivity(Intent.createChooser(sharingIntent, "How do you want to share the image?"));
		askForFeedback();
	}

	/**
	 * Queues the delayed feedback dialog unless preferences record that the user already agreed to
	 * give feedback.
	 */
	public void askForFeedback() {
		if (!GreetingCardAppState.getInstance().getPreferencesManager().getHasUserSaidYesToFeedback()) {
			GreetingCardAppState.getInstance().getExternalResourcesManager().showDelayedDialog(EditConstants.DialogTypes.GIVE_FEEDBACK);
		}
	}
}
