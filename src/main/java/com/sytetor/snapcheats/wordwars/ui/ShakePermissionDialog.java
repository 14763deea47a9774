/*
 * Shows a frameless notice that cannot be cancelled, with a single OK button that dismisses it.
 * The listener is notified from onDismiss rather than from the click, so it hears about any
 * dismissal.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sytetor.snapcheats.wordwars.R;

public class ShakePermissionDialog extends DialogFragment {

    private ShakePermissionListener listener;


    public static ShakePermissionDialog newInstance() {
        ShakePermissionDialog f = new ShakePermissionDialog();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME;
        int theme = R.style.AppDialogTheme;
        setStyle(style, theme);
        // With cancelling off, OK is the normal way to close the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_shake_permission, container, false);

        Button button = v.findViewById(R.id.button_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first, so the framework finishes its own dismissal before the
        // listener is called.
        super.onDismiss(dialog);
        // The listener is not cleared, so every dismissal notifies it, and a null listener is
        // simply skipped.
        if (listener != null) listener.onDismissed();
    }

    public void setListener(ShakePermissionListener listener) {
        this.listener = listener;
    }

    public interface ShakePermissionListener {
        void onDismissed();
    }

}
