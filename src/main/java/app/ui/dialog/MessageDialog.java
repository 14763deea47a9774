package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources2.R.id;
import app.resources2.R.layout;
import app.resources2.R.style;

/**
 * Generic layout to be used for MessageBox-style dialogs.
 * <p/>
 * <p/>
 * Dialog consists of three sections: <li>Optional image header
 * <p/>
 * <li>Title
 * <p/>
 * <li>Message, optional progress bar, and up to 3 optional buttons.
 * <p/>
 * <p/>
 * Adding content to this dialog can be done either manually, by first
 * constructing an instance of {@link MessageDialog} and then making individual
 * calls to e.g. {@link MessageDialog#setMessage(String)} etc, or using the
 * provided {@link MessageDialog.Builder} class.
 */
public class MessageDialog extends Dialog {

	/**
	 * The content view is set in the constructor so every setter below can find its views at once,
	 * even before the dialog is shown.
	 */
	public MessageDialog(Context context) {
		super(context, style.AppDialogTheme);
		setContentView(layout.dialog_generic);
	}

	/**
	 * Wraps one MessageDialog created up front. Each setter changes that dialog immediately, and
	 * getDialog returns the same instance every time.
	 */
	public static class Builder {

		private MessageDialog dialog;

		public Builder(Context context) {
			dialog = new MessageDialog(context);
		}

		/**
		 * @param stringRes title text resource
		 * @return self for chaining calls.
		 */
		public Builder setTitle(int stringRes) {
			// The resource is resolved to a String first so the call reaches this class's
			// setTitle(String), which fills the layout's title view, rather than
			// Dialog.setTitle(int).
			dialog.setTitle(dialog.getContext().getString(stringRes));
			return this;
		}

		/**
		 * @param imageRes title image resource
		 * @return self for chaining calls.
		 */
		public Builder setTitleImage(int imageRes) {
			dialog.setTitleImage(dialog.getContext().getResources()
					.getDrawable(imageRes));
			return this;
		}

		/**
		 * @param messageRes message text resource
		 * @return self for chaining calls.
		 */
		public Builder setMessage(int messageRes) {
			dialog.setMessage(dialog.getContext().getString(messageRes));
			return this;
		}

		/**
		 * @param message message text
		 * @return self for chaining calls.
		 */
		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		/**
		 * @param title title text
		 * @return self for chaining calls.
		 */
		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		/**
		 * 
		 * @param text label
		 * @param listener callback
		 * @return self for chaining calls.
		 */
		public Builder setPositiveButton(String text,
				final OnClickListener listener) {
			dialog.setPositiveButton(text, listener);
			return this;
		}

		/**
		 * @param visible false to make progress bar invisible.
		 * @param indeterminate false for a determinate progress
         * @return self for chaining calls.
         */
		public Builder showProgress(boolean visible, boolean indeterminate) {
			dialog.showProgress(visible, indeterminate);
			return this;
		}

		/**
		 * 
		 * @param text label
		 * @param listener callback
		 * @return self for chaining calls.
		 */
		public Builder setNeutralButton(String text,
				final OnClickListener listener) {
			dialog.setNeutralButton(text, listener);
			return this;
		}

		/**
		 * 
		 * @param text label
		 * @param listener callback
		 * @return self for chaining calls.
		 */
		public Builder setNegativeButton(String text,
				final OnClickListener listener) {
			dialog.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * No copy is made, so builder calls made after this still change the returned dialog.
		 */
		public MessageDialog getDialog() {
			return dialog;
		}

	}

	/**
	 * Set title image.
	 * 
	 * @param d
	 *            title image.
     */
	public void setTitleImage(Drawable d) {
		// The image view is made visible on every call, even when d is null.
		ImageView iv = findViewById(id.imageview_title);

		iv.setVisibility(View.VISIBLE);
		iv.setImageDrawable(d);
	}

	/**
	 * Set title text.
	 * 
	 * @param title
	 *            the title text.
     */
	public void setTitle(String title) {
		// String arguments pick this overload over Dialog.setTitle(CharSequence), so the text goes
		// into the layout's title view and not the window title.
		TextView tv = findViewById(id.textview_title);
		tv.setVisibility(View.VISIBLE);
		tv.setText(title);
	}

	/**
	 * Set positive button label and click action.
	 * 
	 * @param label
	 *            the button label
	 * @param listener
	 *            the button click action.
     */
	public void setPositiveButton(String label, final DialogInterface.OnClickListener listener) {
		// Calling this again replaces both the label and the listener. With a null listener the
		// click only dismisses. Otherwise the listener runs first and the dialog is dismissed
		// after it returns.
		Button proceedBtn = findViewById(id.btn_positive);
		proceedBtn.setVisibility(View.VISIBLE);
		proceedBtn.setText(label);
		proceedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				MessageDialog.this.dismiss();
			}
		});
	}

	/**
	 * Set dialog message text.
	 * 
	 * @param message text
     */
	public void setMessage(String message) {
		// Unlike the title and the buttons, the message view keeps the visibility set by the
		// layout.
		TextView messageTV = findViewById(id.textview_message);
		messageTV.setText(message);
	}

	/**
	 * Set neutral button label and click action.
	 * 
	 * @param label button label
	 * @param listener button click action
     */
	public void setNeutralButton(String label, final OnClickListener listener) {
		Button button = findViewById(id.btn_neutral);
		button.setVisibility(View.VISIBLE);
		button.setText(label);
		// Same contract as the positive button: the listener runs first, then the dialog is
		// dismissed.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(MessageDialog.this, BUTTON_NEUTRAL);
				}
				MessageDialog.this.dismiss();
			}
		});
	}

	/**
	 * Show or hide the progress bar.
	 *
	 * @param visible false to hide the progress bar
	 * @param indeterminate false to use a determinate progress
     */
	public void showProgress(boolean visible, boolean indeterminate) {
		ProgressBar progress;
		// Each mode has its own bar, so a call shows or hides only the bar for the given mode. The
		// other bar keeps its state.
		if (indeterminate) {
			progress = findViewById(id.pb);
		} else {
		 	progress = findViewById(id.determinate_pb);
			// The determinate bar restarts at 0 on every call, whether it is shown or hidden.
			progress.setProgress(0);
		}

		progress.setVisibility(visible ? View.VISIBLE : View.GONE);
		
	}

	/**
	 * Set negative button label and click action.
	 * 
	 * @param label button label
	 * @param listener button click action
     */
	public void setNegativeButton(String label, final OnClickListener listener) {
		Button button = findViewById(id.btn_negative);
		button.setVisibility(View.VISIBLE);
		button.setText(label);
		// Same contract as the positive button: the listener runs first, then the dialog is
		// dismissed.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(MessageDialog.this, BUTTON_NEGATIVE);
				}
				MessageDialog.this.dismiss();
			}
		});
	}
}
