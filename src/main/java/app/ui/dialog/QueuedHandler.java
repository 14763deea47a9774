package app.ui.dialog;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Class which allows a {@link Handler} to pause and resume the handling of
 * messages.
 */
public abstract class QueuedHandler extends Handler {

	/**
	 * Messages held while paused, kept in arrival order.
	 */
	final Vector<Message> messages = new Vector<Message>();

	private boolean paused;

	/**
	 * Pause handling of messages.
     */
	public final void pause() {
		paused = true;
	}

	/**
	 * Resume handling of messages.
     */
	public final void resume() {
		this.paused = false;
		// resend vector contents
		while (messages.size() > 0) {
			// Taking from the front keeps the original order. Resent messages pass through
			// handleMessage again and are queued again if the handler is paused before they
			// arrive.
			Message msg = messages.elementAt(0);
			messages.removeElementAt(0);
			sendMessage(msg);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (paused) {
			// Messages the subclass declines are dropped for good while paused.
			if (shouldQueue(msg)) {
				Message clone = new Message();
				// A copy is stored because the Looper recycles msg once handleMessage returns.
				clone.copyFrom(msg);
				messages.add(clone);
			}
			// else ignore the message
		} else {
			onQueuedMessage(msg);
		}
	}

	/**
	 * Subclasses shall check if the message shall be saved while paused.
	 * 
	 * @param msg the message
	 * @return true to keep the message until handling resumes.
     */
	protected abstract boolean shouldQueue(Message msg);
	/**
	 * Implement message handling here.
	 * 
	 * @param msg the message.
     */
	protected abstract void onQueuedMessage(Message msg);
}
