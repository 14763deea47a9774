package app.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.resources2.StringIds;
import app.resources2.R.drawable;

/**
 * All content lives in the arguments bundle and is read in onCreateDialog, so the dialog can be
 * rebuilt when the fragment is recreated. If positive, neutral or negative buttons are set, the
 * hosting activity must implement ResultListener.
 */
public class GenericDialogFragment extends DialogFragment {

	public enum ButtonType {
		/**
		 * Positive button
		 */
		POSITIVE_BUTTON,
		/**
		 * Negative button
		 */
		NEGATIVE_BUTTON,
		/**
		 * Neutral button
		 */
		NEUTRAL_BUTTON
	};
	
	public interface ResultListener {
		/**
		 * Called back when a button in a {@link GenericDialogFragment} is clicked. 
		 * @param tag the tag of the fragment
		 * @param button the clicked button
		 */
		public void onButtonClicked(String tag, ButtonType button);
	}
	
	/**
	 * Simple error dialog with generic {@link StringIds#error}  
	 * @param context
	 * @param message
	 * @return a new fragment.
	 */
	public static GenericDialogFragment newErrorInstance(Context context, String message) {
		// The dismiss button closes the dialog without calling back the activity, so this instance
		// needs no ResultListener.
		return new FragmentBuilder(context)
				.setTitleRes(StringIds.error)
				.setTitleImage(drawable.inset_error_dialog)
				.setMessage(message)
				.setDismissButton(context.getString(StringIds.ok))
				.build();
	}

	/**
	 * Builder for a {@link GenericDialogFragment}.
	 * 
	 * Pass in {@link StringIds} and {@link drawable} resources as you would
	 * normally do in Android.
	 * 
	 * If a button in the fragment is clicked, 
	 * {@link ResultListener#onButtonClicked(String, ButtonType)} is called back
	 * on the hosting activity with the tag of the fragment.
	 */
	public static class FragmentBuilder {
		/**
		 * There is one fragment per builder. Calling build twice returns the same fragment with
		 * the same bundle.
		 */
		private GenericDialogFragment fragment;
		private Bundle args;

		public FragmentBuilder(Context context) {
			fragment = new GenericDialogFragment();
			args = new Bundle();
		}

		/**
		 * Set title from string resource.
		 * @param resId resource id
		 * @return self for chaining calls.
		 */
		public FragmentBuilder setTitleRes(int resId) {
			// Every key stored by this builder must match the key read in onCreateDialog.
			args.putInt("title_res", resId);
			return this;
		}

		/**
		 * Set title from string.
		 * @param message
		 * @return self for chaining calls.
         */
		public FragmentBuilder setTitle(String message) {
			args.putString("title", message);
			return this;
		}

		/**
		 * Set title image from {@link drawable} resource.
		 * @param resId resource id
		 * @return self for chaining calls.
		 */
		public FragmentBuilder setTitleImage(int resId) {
			args.putInt("title_image", resId);
			return this;
		}


		/**
		 * Set message from string resource.
		 * @param resId
		 * @return self for chaining calls.
         */
		public FragmentBuilder setMessageRes(int resId) {
			args.putInt("message_res", resId);
			return this;
		}

		/** Set message from string.
         * @param message
         * @return self for chaining calls.
         */
		public FragmentBuilder setMessage(String message) {
			args.putString("message", message);
			return this;
		}

		/**
		 * Set whether the dialog can be cancelled.
		 * @param cancelable
		 * @return self for chaining calls.
         */
		public FragmentBuilder setCancelable(boolean cancelable) {
			args.putBoolean("cancelable", cancelable);
			return this;
		}

		/**
		 * Show or hide the progress bar.
		 * @param visible set to <code>false</code> to hide.
		 * @param indeterminate set to <code>false</code> for a determinate progress bar.
		 * @return self for chaining calls.
		 */
		public FragmentBuilder setProgressBar(boolean visible, boolean indeterminate) {
			args.putBoolean("progress_bar_visible", visible);
			args.putBoolean("progress_bar_indeterminate", indeterminate);
			return this;
		}

		/**
		 * Set neutral button label.
		 * @param text
		 * @return self for chaining calls.
         */
		public FragmentBuilder setNeutralButton(String text) {
			args.putString("neutral_button", text);
			return this;
		}

		/**
		 * Set positive button label.
		 * @param text
		 * @return self for chaining calls.
         */
		public FragmentBuilder setPositiveButton(String text) {
			args.putString("positive_button", text);
			return this;
		}
		
		/**
		 * Set negative button text.
		 * @param text
		 * @return self for chaining calls.
		 */
		public FragmentBuilder setNegativeButton(String text) {
			args.putString("negative_button", text);
			return this;
		}
		/**
		 * Set a neutral button which simply dismisses the dialog.
		 * @param text
		 * @return self for chaining calls.
         */
		public FragmentBuilder setDismissButton(String text) {
			// This uses the same neutral button view as setNeutralButton. If both are set, the
			// neutral button's label and listener replace this one.
			args.putString("dismiss_button", text);
			return this;
		}
		/**
		 * Get the dialog.
		 * @return the dialog. 
		 */
		public GenericDialogFragment build() {
			fragment.setArguments(args);
			return fragment;
		}
	}

	@Override
	public Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
		Bundle args = getArguments();
		
		MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
		
		// A title string wins over a title resource when both are set. Messages follow the same
		// rule below.
		if (args.containsKey("title")) {
			builder.setTitle(args.getString("title"));
		} else if (args.containsKey("title_res")) {
			builder.setTitle(args.getInt("title_res"));
		}
		if (args.containsKey("title_image")) {
			builder.setTitleImage(args.getInt("title_image"));
		}

		if (args.containsKey("message")) {
			builder.setMessage(args.getString("message"));
		} else if (args.containsKey("message_res")) {
			builder.setMessage(args.getInt("message_res"));
		}
		
		if (args.containsKey("cancelable")) {
			// This is applied to the fragment, not the dialog. Without the key, the fragment's
			// default is kept.
			setCancelable(args.getBoolean("cancelable"));
		}
		
		if (args.containsKey("progress_bar_visible")) {
			// The indeterminate flag reads as false if absent, but setProgressBar always stores
			// both keys.
			builder.showProgress(
					args.getBoolean("progress_bar_visible"),
					args.getBoolean("progress_bar_indeterminate"));
		}
		
		// This runs before neutral_button, so a neutral button set later replaces it when both
		// keys are present.
		if (args.containsKey("dismiss_button")) {
			builder.setNeutralButton(args.getString("dismiss_button"), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// The cast throws ClassCastException if the hosting activity does not implement
		// ResultListener. MessageDialog dismisses the dialog after this callback returns.
		if (args.containsKey("positive_button")) {
			builder.setPositiveButton(args.getString("positive_button"), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((ResultListener)getActivity()).onButtonClicked(getTag(), ButtonType.POSITIVE_BUTTON);
				}
			});
		}
		if (args.containsKey("neutral_button")) {
			builder.setNeutralButton(args.getString("neutral_button"), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((ResultListener)getActivity()).onButtonClicked(getTag(), ButtonType.NEUTRAL_BUTTON);
				}
			});
		}

		if (args.containsKey("negative_button")) {
			builder.setNegativeButton(args.getString("negative_button"), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((ResultListener)getActivity()).onButtonClicked(getTag(), ButtonType.NEGATIVE_BUTTON);
				}
			});
		}
		return builder.getDialog();
	}

	@Override
	public void onDestroyView() {
		// Keep a retained dialog from being dismissed when its view is destroyed.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
}
