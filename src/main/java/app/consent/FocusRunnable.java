package app.consent;

/**
 * Runs after the decline button is shown. It moves focus to accept only when requested, and shows
 * non-empty optional text whatever the answer is.
 */
class FocusRunnable implements Runnable {
    final CollapseRunnable collapse;


    FocusRunnable(CollapseRunnable collapse) {
        this.collapse = collapse;
    }


    @Override
    public void run() {
        if (collapse.animated) {
            collapse.card.acceptButton.getParent().requestChildFocus(collapse.card.acceptButton, collapse.card.acceptButton);
            collapse.card.acceptButton.requestFocus();
        }
        if (!collapse.card.optionalText.isEmpty())
            ViewTransitions.showThen(collapse.card.optional, null);
    }
}
