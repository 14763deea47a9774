package app.consent;

/**
 * Runs after the explanation is shown. The field animated holds the focus flag passed to
 * collapseAnimated.
 */
class CollapseRunnable implements Runnable {
    final ConsentCard card;
    final boolean animated;


    CollapseRunnable(ConsentCard card, boolean focus) {
        this.card = card;
        this.animated = focus;
    }


    @Override
    public void run() { // shows both buttons, then optionally moves focus to accept
            ViewTransitions.showThen(card.acceptButton, null);
            ViewTransitions.showThen(card.declineButton, new FocusRunnable(this));
    }
}
