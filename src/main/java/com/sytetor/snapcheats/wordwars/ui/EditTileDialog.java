/*
 * Builds a frameless dialog with one button per letter A to Z, a clear button and, when the
 * show_bonus argument is set, a radio group of square bonuses, then reports the choice to the
 * LetterSelectionListener given to setListener. newInstance stores both values in the fragment's
 * arguments, and onCreateView reads them back from there. Every key shares one click listener. It
 * reads the key's tag as the letter and takes the blank check box and the checked bonus, falling
 * back to the bonus passed in when none is checked.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.wordwars.R;

/**
 * Lets the user pick the letter of a board square or rack slot, whether it is a blank and, when
 * asked, the square's bonus. Closing it without a choice reports onFinished.
 */
public class EditTileDialog extends DialogFragment {
    /**
     * The order in which bonus choices appear in the radio group; each button's tag holds its
     * Bonus so the click handler can map the checked button back to a value.
     */
    private static final Bonus[] BONUSES = {Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.TL_BONUS,
            Bonus.DW_BONUS, Bonus.TW_BONUS, Bonus.START_NO_BONUS};

    /**
     * Stays null unless setListener is called; both the key handler and onCancel then skip
     * reporting.
     */
    private LetterSelectionListener listener;

    public static EditTileDialog newInstance(boolean showBonus, Bonus bonus) {
        EditTileDialog dialog = new EditTileDialog();
        Bundle args = new Bundle();
        args.putBoolean("show_bonus", showBonus);
        args.putSerializable("bonus", bonus);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(LetterSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_edit_tile, container, false);

        final CheckBox blank = v.findViewById(R.id.blank_cb);
        final RadioGroup bonusGroup = v.findViewById(R.id.bonus_group);
        Bonus current = (Bonus) getArguments().getSerializable("bonus");
        for (Bonus bonus : BONUSES) {
            RadioButton option = new RadioButton(getActivity());
            // Labels drop the suffix and the NO part: DL_BONUS shows as DL and START_NO_BONUS as
            // START, while NO_BONUS keeps its NO because it has no leading underscore.
            option.setText(bonus.name().replace("_BONUS", "").replace("_NO", ""));
            option.setTag(bonus);
            bonusGroup.addView(option);
            // Only the button matching the bonus passed to newInstance starts checked; with a null
            // bonus none does.
            option.setChecked(bonus == current);
        }
        bonusGroup.setVisibility(getArguments().getBoolean("show_bonus") ? View.VISIBLE : View.GONE);

        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View key) {
                if (listener != null) {
                    // getCheckedRadioButtonId gives -1 when nothing is checked, findViewById then
                    // returns null and the bonus from the arguments is reported unchanged, which
                    // also covers the hidden group.
                    View checked = bonusGroup.findViewById(bonusGroup.getCheckedRadioButtonId());
                    Bonus bonus = checked == null ? (Bonus) getArguments().getSerializable("bonus") : (Bonus) checked.getTag();
                    // The clear button's tag is a single space, so choosing it reports ' ' as the
                    // letter, together with the current blank and bonus state.
                    listener.onLetterSelected(((String) key.getTag()).charAt(0), blank.isChecked(), bonus);
                }
            }
        };

        GridLayout keys = v.findViewById(R.id.letter_grid);
        // Adds the 26 letter keys in alphabetical order, so the grid child at index letter - 'A'
        // is that letter's key.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            Button key = new Button(getActivity());
            key.setText(String.valueOf(letter));
            key.setTag(String.valueOf(letter));
            key.setOnClickListener(choose);
            keys.addView(key);
        }
        Button clear = v.findViewById(R.id.clear_button);
        clear.setTag(" ");
        clear.setOnClickListener(choose);
        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onFinished();
        }
    }
}
