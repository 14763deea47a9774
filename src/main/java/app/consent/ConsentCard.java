/*
 * Keeps one consent question's text and answer state and moves its card views between collapsed
 * and expanded. bindView must run before any other view-touching method, because it looks up every
 * view field. It then either expands the card and focuses accept, when autoFocusAccept is set, or
 * snaps the card collapsed. toggle, collapse and expandAnimated chain animations through
 * ViewTransitions callbacks, while expand and showCollapsed apply the end state at once. The
 * selected state of the accept and decline buttons is the record of the answer, and it decides
 * which views stay visible once the card collapses.
 */
package app.consent;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Holds one consent question and the card views it is bound to. The flag named collapsed is true
 * while the explanation and buttons are hidden; expand() and expandAnimated() set it false and
 * show them.
 */
class ConsentCard {

    private final String titleText;
    private final String explanationText;
    final String optionalText;
    final String permission;
    /**
     * Cleared by the first bindView that honours it, so any later bind of this card starts
     * collapsed instead of grabbing focus again.
     */
    private boolean autoFocusAccept;
    boolean collapsed = true;
    /**
     * Read by collapse's deferred step and by showCollapsed; an answered card keeps its accept and
     * decline buttons visible after collapsing.
     */
    boolean answered;
    /**
     * This and the other view fields stay null until bindView assigns them.
     */
    TextView title;
    ImageView collapseButton;
    TextView optional;
    Button declineButton;
    Button acceptButton;
    private View divider;
    private TextView explanation;
    CardView cardView;
    private static final int ARROW_UP_ICON = R.drawable.baseline_arrow_drop_up_black_24;
    private static final int ARROW_DOWN_ICON = R.drawable.baseline_arrow_drop_down_black_24;


    ConsentCard(String title, String explanation, String optional, String permission, boolean autoFocusAccept) {
        this.titleText = title;
        this.explanationText = explanation;
        this.optionalText = optional;
        this.permission = permission;
        this.autoFocusAccept = autoFocusAccept;
        answered = false;
    }

    private void bindText() {
        title.setText(titleText);
        explanation.setText(explanationText);
        optional.setText(optionalText);
        // An empty optional string hides the optional view entirely rather than showing a blank
        // line.
        if (optionalText.isEmpty()) {
            ViewTransitions.hide(optional);
        } else {
            ViewTransitions.show(optional);
        }


    }

    void markDeclined() {
        declineButton.setSelected(true);
        acceptButton.setSelected(false);
        declineButton.clearFocus();
    }

    /**
     * Shows every part of the card at once with no chained animation; the optional text is shown
     * only when non-empty.
     */
    void expand() {
        collapsed = false;
        ViewTransitions.show(explanation);
        if (!optionalText.isEmpty()) {
            ViewTransitions.show(optional);
        }
        ViewTransitions.show(acceptButton);
        ViewTransitions.show(declineButton);
        ViewTransitions.show(divider);
        setArrowIcon(ARROW_UP_ICON);

    }

    /**
     * Opening through toggle never moves focus, unlike opening the next unanswered card after an
     * answer.
     */
    void toggle() {
        if (collapsed) {
            expandAnimated(false);
        } else {
            collapse();
        }
    }

    void bindView(CardView card) {
        cardView = card;
        this.title = card.findViewById(R.id.textViewCardTitle);
        this.explanation = card.findViewById(R.id.textViewCardExplanation);
        this.optional = card.findViewById(R.id.textViewCardOptional);
        this.acceptButton = card.findViewById(R.id.buttonAcceptCard);
        this.declineButton = card.findViewById(R.id.buttonDeclineCard);
        this.collapseButton = card.findViewById(R.id.imageButtonCollapseCardView);
        this.divider = card.findViewById(R.id.divider);
        // Italic marks the title while it has focus; losing focus returns it to plain bold.
        this.title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    title.setTypeface(title.getTypeface(), Typeface.BOLD_ITALIC);
                } else {
                    title.setTypeface(title.getTypeface(), Typeface.BOLD);
                }
            }
        });
        bindText();
        if (autoFocusAccept) {
            // Tells the parent the accept button wants focus before the button itself requests it.
            acceptButton.getParent().requestChildFocus(acceptButton, acceptButton);
            acceptButton.requestFocus();
            autoFocusAccept = false;
            expand();
        } else {
            // Expanding first puts every view into a known shown state; showCollapsed then hides
            // just the parts a collapsed card should hide.
            expand();
            showCollapsed();
        }
    }

    /**
     * Runs in stages: the explanation hides, then hideButton runs. For an unanswered card it hides
     * both buttons, schedules the divider to hide and, once decline is gone, runs showOptional.
     * For an answered card it only runs showOptional.
     */
    void collapse() {
        this.collapsed = true;
        final Runnable hideDivider = new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the buttons start hiding.
                ViewTransitions.hide(divider);
            }
        };

        final Runnable showOptional = new Runnable() {
            @Override
            public void run() {
                // The optional text stays visible after collapsing only if the card was declined
                // and has optional text; accepted or unanswered cards hide it.
                if (declineButton.isSelected()) {
                    if (!optionalText.isEmpty())
                        ViewTransitions.showThen(optional, null);
                    else
                        ViewTransitions.hideThen(optional, null);
                } else {
                    ViewTransitions.hideThen(optional, null);
                }
            }
        };

        Runnable hideButton = new Runnable() {
            @Override
            public void run() {
                // answered is read when this step runs, not when collapse() is called.
                if (!answered) {
                    acceptButton.clearFocus();
                    declineButton.clearFocus();
                    ViewTransitions.hideThen(acceptButton, null);
                    ViewTransitions.hideThen(declineButton, showOptional);
                    // The no-argument Handler posts to the calling thread's looper.
                    new Handler().postDelayed(hideDivider, 200);
                } else {
                    showOptional.run();
                }
            }
        };

        ViewTransitions.hideThen(explanation, hideButton);
        setArrowIcon(ARROW_DOWN_ICON);
    }

    /**
     * Same end state as collapse(), but applied at once. Used when binding and restoring.
     */
    void showCollapsed() {
        this.collapsed = true;
        ViewTransitions.hide(explanation);
        // Answered cards keep their buttons, so the chosen button stays visible on the collapsed
        // card.
        if (!answered) {
            ViewTransitions.hide(acceptButton);
            ViewTransitions.hide(declineButton);
            ViewTransitions.hide(divider);
        }
        if (declineButton.isSelected()) {
            if (!optionalText.isEmpty())
                ViewTransitions.show(optional);
            else
                ViewTransitions.hide(optional);
        } else {
            ViewTransitions.hide(optional);
        }

        setArrowIcon(ARROW_DOWN_ICON);
    }

    private void setArrowIcon(int res) {
        collapseButton.setImageResource(res);
    }

    /**
     * The divider appears at once and the explanation animates in. ExpandRunnable then shows both
     * buttons, and FocusRunnable focuses accept when focus is true and reveals the optional text.
     */
    void expandAnimated(boolean focus) {
        this.collapsed = false;
        ViewTransitions.show(divider);
        ViewTransitions.showThen(explanation, new ExpandRunnable(this, focus));
        setArrowIcon(ARROW_UP_ICON);
    }

    /**
     * ConsentDialog reads this selected state to decide each permission and to save the card's
     * answer.
     */
    void markAccepted() {
        acceptButton.setSelected(true);
        declineButton.setSelected(false);
        acceptButton.clearFocus();
    }
}
