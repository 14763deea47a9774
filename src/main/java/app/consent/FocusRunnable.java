/*
 * Last step of an animated card expansion, run after the decline button is shown: focuses accept
 * if requested, then reveals any non-empty optional text.
 */
package app.consent;

class FocusRunnable implements Runnable {
    final ExpandRunnable expand;


    FocusRunnable(ExpandRunnable expand) {
        this.expand = expand;
    }


    @Override
    public void run() {
        if (expand.focus) {
            expand.card.acceptButton.getParent().requestChildFocus(expand.card.acceptButton, expand.card.acceptButton);
            expand.card.acceptButton.requestFocus();
        }
        if (!expand.card.optionalText.isEmpty())
            ViewTransitions.showThen(expand.card.optional, null);
    }
}
