package app.consent;

/**
 * Runs after the explanation is shown. The field focus holds the focus flag passed to
 * expandAnimated.
 */
class ExpandRunnable implements Runnable {
    final ConsentCard card;
    final boolean focus;


    ExpandRunnable(ConsentCard card, boolean focus) {
        this.card = card;
        this.focus = focus;
    }


    @Override
    public void run() { // shows both buttons, then optionally moves focus to accept
            ViewTransitions.showThen(card.acceptButton, null);
            ViewTransitions.showThen(card.declineButton, new FocusRunnable(this));
    }
}
