/*
 * Shows a frameless dialog that cannot be cancelled and offers an upgrade or a way to continue.
 * Upgrade starts TitleActivity in a new task with the boolean extra upgrade_intent set, then drops
 * the listener without calling it. Continue calls ResetCallback.onReset at most once, then closes
 * the dialog. The continue button's enabled state follows the check box whenever the box changes.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytetor.snapcheats.wordwars.R;
import com.sytetor.snapcheats.wordwars.ResetCallback;
import com.sytetor.snapcheats.wordwars.TitleActivity;

public class OverlayExpirationDialog extends DialogFragment {

    /**
     * Both buttons clear this field, so onReset runs at most once per listener and never on the
     * upgrade path.
     */
    private ResetCallback listener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME;
        int theme = R.style.AppDialogTheme;
        setStyle(style, theme);
        // Back presses and outside touches cannot close the dialog, so the user has to press one
        // of its buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_overlay_expiration, container, false);

        Button button = v.findViewById(R.id.button_upgrade);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the title activity with an upgrade request
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK starts TitleActivity in a new task rather than stacking
                // it on this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(getActivity(), TitleActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("upgrade_intent", true);
                intent.putExtras(b);
                getActivity().startActivity(intent);
                // The listener is cleared before dismissing, so an upgrade never triggers a reset.
                listener = null;
                dismiss();
            }
        });

        final Button continueButton = v.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a dialog shown without setListener, and a second tap after
                // the first one cleared the field.
                if (listener != null) {
                    listener.onReset();
                    listener = null;
                }
                dismiss();
            }
        });

        CheckBox checkBox = v.findViewById(R.id.continue_cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking enables continue and unticking disables it again, so continuing requires
                // the box to be ticked.
                continueButton.setEnabled(isChecked);
            }
        });

        return v;
    }

    public static OverlayExpirationDialog newInstance() {
        return new OverlayExpirationDialog();
    }

    public void setListener(ResetCallback listener) {
        this.listener = listener;
    }

}
