/*
 * Shows a frameless introduction dialog that cannot be cancelled, built from
 * dialog_notification_intro. Its message is the notification string resource filled with the pro
 * counter from AppPreferences. Upgrade starts TitleActivity in a new task with upgrade_intent set
 * and drops the listener without calling it. The thanks button calls ResetCallback.onReset at most
 * once, then dismisses.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytetor.snapcheats.wordwars.AppPreferences;
import com.sytetor.snapcheats.wordwars.R;
import com.sytetor.snapcheats.wordwars.ResetCallback;
import com.sytetor.snapcheats.wordwars.TitleActivity;

public class UsesRemainingIntroDialog extends DialogFragment {

    /**
     * Both buttons set this to null, so onReset runs at most once per listener and only from
     * thanks.
     */
    private ResetCallback listener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME;
        int theme = R.style.AppDialogTheme;
        setStyle(style, theme);
        // Cancelling is off, so back presses and outside touches leave the dialog open until a
        // button is pressed.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_notification_intro,
                container, false);

        TextView notificationIntroMessageText = (TextView) v
                .findViewById(R.id.notification_intro_uses_remaining_msg);
        String text = getString(R.string.notification_intro_uses_remaining_msg);
        // The pro counter fills the resource's format placeholder once, when the view is created.
        // It does not refresh while the dialog is shown.
        text = String.format(text, AppPreferences.getProCounter(getActivity()));
        notificationIntroMessageText.setText(text);

        Button button = v.findViewById(R.id.button_upgrade);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the title activity with an upgrade request
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(getActivity(), TitleActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("upgrade_intent", true);
                intent.putExtras(b);
                getActivity().startActivity(intent);
                // Clearing the listener first means choosing upgrade never triggers a reset.
                listener = null;
                dismiss();
            }
        });

        Button thanksButton = v.findViewById(R.id.button_thanks);
        thanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener, or one cleared by an earlier tap, means the tap only
                // dismisses.
                if (listener != null) {
                    listener.onReset();
                    listener = null;
                }
                dismiss();
            }
        });

        return v;
    }

    public static UsesRemainingIntroDialog newInstance() {
        return new UsesRemainingIntroDialog();
    }

    public void setListener(ResetCallback listener) {
        this.listener = listener;
    }

}
