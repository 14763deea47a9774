/*
 * Asks in a frameless dialog that cannot be cancelled whether to use server OCR. Its single OK
 * button reports true to the listener unless the opt-out box is ticked, then dismisses.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.sytetor.snapcheats.wordwars.R;

public class ServerOcrDialog extends DialogFragment {

    private ServerOcrListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME;
        int theme = R.style.AppDialogTheme;
        setStyle(style, theme);
        // Cancelling is turned off, so the only way out is OK, and OK always reports a result when
        // a listener is set.
        setCancelable(false);
    }


    public static ServerOcrDialog newInstance() {
        ServerOcrDialog f = new ServerOcrDialog();
        Bundle args = new Bundle();
        // The bundle is empty. It only ensures that getArguments() is non-null.
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_use_server_ocr, container, false);

        final CheckBox cb = v.findViewById(R.id.i_dont_want_this_checkbox);

        Button okButton = v.findViewById(R.id.enable_server_ocr_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The box is inverted: ticked sends false and unticked sends true.
                    listener.onResult(!cb.isChecked());
                }
                dismiss();
            }

        });

        return v;
    }

    public void setListener(ServerOcrListener listener) {
        this.listener = listener;
    }

    public interface ServerOcrListener {
        void onResult(boolean useServerOcr);
    }

}
