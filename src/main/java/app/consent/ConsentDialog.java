/*
 * Builds a non-cancelable consent dialog from cards queued with addCard, and finishes once every
 * permission is decided. onCreateDialog copies cardList into the cards array, inflates one
 * CardView per card and wires toggle, accept and decline clicks. The dialog starts in basic mode,
 * where two buttons set every permission at once. Each card answer goes through onCardAnswered,
 * which writes all permissions to GdprManager, dismisses and flushes pending actions once the last
 * distinct permission is answered; expandNextUnanswered then opens the next card. Selections,
 * collapsed flags and the mode are saved to the Bundle and replayed by restoreState.
 */
package app.consent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashSet;

public class ConsentDialog extends DialogFragment {

    private Activity activity;
    /**
     * Incremented by addCard, so it equals cardList.size() and sizes the save and restore arrays.
     */
    private int cardCount = 0;
    /**
     * Filled in onCreateDialog, so addCard calls made after the dialog is created never reach it;
     * indices match the saved boolean arrays.
     */
    private ConsentCard[] cards;
    /**
     * Set only when all permissions have been written; onDismiss forwards the dismissal only when
     * it is true.
     */
    private boolean finished = false;
    private boolean basicMode = true;
    private ArrayList<ConsentCard> cardList;
    private TextView modeSwitchText;
    /**
     * Holds permission keys, not cards, so two cards with the same key count once toward
     * cardCount.
     */
    private HashSet<String> answeredPermissions;
    DialogInterface.OnDismissListener dismissListener;
    private Dialog dialog;
    /**
     * Kept so onDismiss can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ConsentDialog() {
        super();
        cardList = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "StringFormatInvalid"})
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retaining the instance keeps cardList and the queued cards across a configuration
        // change, since they exist only in memory.
        setRetainInstance(true);
        setCancelable(false);
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cards = cardList.toArray(new ConsentCard[cardList.size()]);
        answeredPermissions = new HashSet<>();
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        this.dialog = dialog;

        String appName = getString(activity.getApplicationInfo().labelRes);
        dialog.setTitle(getString(R.string.gdpr_consent_title, appName));
        dialog.setContentView(R.layout.gdpr_dialog);
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(android.R.id.title);
        if (title != null) {
            title.setSingleLine(false);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        sizeWindow(dialog);
            // Resizes again on every layout pass of the activity, for example after rotation, until
            // the dialog is dismissed.
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    sizeWindow(dialog);
                }
            });


            TextView explanation = dialog.findViewById(R.id.textViewGDPR_explanation);
            explanation.setClickable(true);
            explanation.setMovementMethod(LinkMovementMethod.getInstance());
            explanation.setText(Html.fromHtml(activity.getString(R.string.gdpr_consent_overview)));
            final LinearLayout cardLayout = dialog.findViewById(R.id.card_view);
            final LinearLayout basicLayout = dialog.findViewById(R.id.basic_view);
            modeSwitchText = dialog.findViewById(R.id.switch_view_tv);
            modeSwitchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // basicMode true shows the basic layout and hides the cards. The layout
                    // starts that way because cardLayout is set to GONE below.
                    basicMode = !basicMode;
                    if (basicMode) {
                        modeSwitchText.setText(R.string.permission_details);
                        basicLayout.setVisibility(View.VISIBLE);
                        cardLayout.setVisibility(View.GONE);
                    } else {
                        modeSwitchText.setText(R.string.use_basic);
                        basicLayout.setVisibility(View.GONE);
                        cardLayout.setVisibility(View.VISIBLE);
                    }
                    sizeWindow(dialog);
                }
            });

            // Grants every card's permission, marks the dialog as seen and runs queued actions,
            // without asking card by card.
            Button useRecommended = dialog.findViewById(R.id.use_recommended_button);
            useRecommended.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ConsentCard card : cards) {
                        GdprManager.setPermitted(card.permission, true);
                    }
                    GdprManager.setHasNotSeenDialog(false);
                    finished = true;
                    dialog.dismiss();

                    GdprManager.flushPending();
                }
            });

            // Same steps as the recommended button, but denies every permission, so flushPending
            // runs none of the queued actions.
            Button useNecessary = dialog.findViewById(R.id.use_necessary_button);
            useNecessary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ConsentCard card : cards) {
                        GdprManager.setPermitted(card.permission, false);
                    }
                    GdprManager.setHasNotSeenDialog(false);
                    finished = true;
                    dialog.dismiss();
                    GdprManager.flushPending();
                }
            });

            for (final ConsentCard card : cards) {
                CardView singleCard = new CardView(activity);
                singleCard.setCardBackgroundColor(this.getResources().getColor(R.color.off_white));
                singleCard.setCardElevation(9);
                singleCard.setUseCompatPadding(true);
                inflater.inflate(R.layout.gdpr_consent_card, singleCard);
                card.bindView(singleCard);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        card.toggle();
                    }
                };
                card.collapseButton.setOnClickListener(listener);
                card.title.setOnClickListener(listener);
                // markAccepted must precede collapse so the deferred showOptional sees the
                // selection. onCardAnswered sets answered before expandNextUnanswered runs, so
                // this card is skipped.
                card.acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        card.markAccepted();
                        card.collapse();
                        onCardAnswered(card, dialog);
                        expandNextUnanswered();
                    }
                });
                card.declineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        card.markDeclined();
                        card.collapse();
                        onCardAnswered(card, dialog);
                        expandNextUnanswered();
                    }
                });
                cardLayout.addView(singleCard);
            }


        // Hidden to match basicMode's initial true; the card view appears only after the switch
        // text is clicked.
        cardLayout.setVisibility(View.GONE);

        // Adds a 10-pixel minimum spacer after the last card.
        Space space = new Space(activity);
        space.setMinimumWidth(10);
        space.setMinimumHeight(10);
        cardLayout.addView(space);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removed on every dismissal, finished or not, so the activity stops resizing this dialog.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (finished) {
            super.onDismiss(dialog);
            if (dismissListener != null)
                dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // One entry per card in cards order; restoreState reads them back by the same index.
        boolean[] collapsed = new boolean[cardCount];
        boolean[] accepted = new boolean[cardCount];
        boolean[] declined = new boolean[cardCount];
        for (int i = 0; i < cardCount; i++) {
            collapsed[i] = cards[i].collapsed;
            accepted[i] = cards[i].acceptButton.isSelected();
            declined[i] = cards[i].declineButton.isSelected();
        }
        outState.putBooleanArray("collapsed", collapsed);
        outState.putBooleanArray("accepted", accepted);
        outState.putBooleanArray("declined", declined);

        // restoreState treats false as "card layout was showing".
        outState.putBoolean("in_basic_mode", basicMode);

        super.onSaveInstanceState(outState);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }


    /**
     * Adds a Card that will be displayed in this {@link ConsentDialog}
     *
     * @param fields String[4]
     *               [0] Card Title
     *               [1] Text
     *               [2] Optional Extra
     *               [3] Permission key
     * @return this dialog
     */
    public ConsentDialog addCard(String[] fields) {

        // Fields must be exactly four strings in the order title, explanation, optional,
        // permission; the optional string may be empty to hide that view.
        if (fields.length == 4) {
            String title = fields[0];
            String explanation = fields[1];
            String optional = fields[2];
            String permission = fields[3];
            // Only the first card added gets autoFocusAccept, so it opens expanded with focus on
            // accept.
            cardList.add(new ConsentCard(title, explanation, optional, permission, cardList.size() == 0));
            cardCount++;
        } else {
            throw new ArrayIndexOutOfBoundsException("Card length must be 4");
        }

        // Returns this so calls can be chained before the dialog is shown.
        return this;
    }

    /**
     * A missing array becomes all false, meaning every card is restored unanswered and expanded.
     */
    private boolean[] defaultIfNull(boolean[] arr) {
        if (arr == null) {
            return new boolean[cardCount];
        }
        return arr;
    }

    // Restores checked states or false if null
    private void restoreState(Bundle map) {
        boolean[] collapsed = defaultIfNull(map.getBooleanArray("collapsed"));
        boolean[] accepted = defaultIfNull(map.getBooleanArray("accepted"));
        boolean[] declined = defaultIfNull(map.getBooleanArray("declined"));

        // For a saved accepted card, restoreState reselects accept, records its permission and
        // marks it answered. Accepted wins if both flags were saved true.
        for (int i = 0; i < cardCount; i++) {
            if (accepted[i]) {
                cards[i].markAccepted();
                onCardAnswered(cards[i], dialog);
                cards[i].answered = true;
            } else if (declined[i]) {
                cards[i].markDeclined();
                onCardAnswered(cards[i], dialog);
                cards[i].answered = true;
            }
            // A collapsed card is first expanded, then snapped collapsed, the same two steps
            // bindView uses.
            if (collapsed[i]) {
                cards[i].expand();
                cards[i].showCollapsed();
            } else {
                cards[i].expand();
            }
        }
        // Sets basicMode to true and then clicks. The click flips it to false and shows the
        // card layout, matching the saved state.
        if (!(map.getBoolean("in_basic_mode"))) {
            basicMode = true;
            modeSwitchText.callOnClick();
        }
    }

    /**
     * Window width is capped only when the activity is wider than the cap. Example: activity
     * 2000×1000 and dpToPx(800) returning 1600 gives width 1600; activity 1000×2000 and
     * dpToPx(600) returning 1200 gives MATCH_PARENT. Height always wraps content.
     */
    private void sizeWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        int width = this.activity.getWindow().getDecorView().getWidth();
        int height = this.activity.getWindow().getDecorView().getHeight();
        int maxSize = width > height ? ViewTransitions.dpToPx(800) : ViewTransitions.dpToPx(600);
        window.setLayout(width > maxSize ? maxSize : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * With three cards and distinct keys, the third answer brings the set to 3 and equals
     * cardCount. The dialog then writes all three permissions, dismisses and flushes pending
     * actions.
     */
    private void onCardAnswered(ConsentCard consentCard, Dialog dialog) {
        this.answeredPermissions.add(consentCard.permission);
        if (answeredPermissions.size() == cardCount) {
            for (ConsentCard card : cards) {
                // Each permission becomes the accept button's selected state, so a declined card
                // stores false.
                GdprManager.setPermitted(card.permission, card.acceptButton.isSelected());
            }

            GdprManager.setHasNotSeenDialog(false);
            finished = true;
            dialog.dismiss();
            GdprManager.flushPending();
        }
        // The colour and answered flag are set even on the answer that dismissed the dialog.
        consentCard.cardView.setCardBackgroundColor(this.activity.getResources().getColor(R.color.very_light_green));
        consentCard.answered = true;
    }

    /**
     * Opens the lowest-index unanswered card with focus on accept; when every card is answered it
     * does nothing.
     */
    private void expandNextUnanswered() {
        for (int i = 0; i < cardCount; i++) {
            ConsentCard card = cards[i];
            if (!card.answered) {
                card.expandAnimated(true);
                return;
            }
        }
    }

}
