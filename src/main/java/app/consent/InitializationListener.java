/*
 * Callback GdprManager runs when its country lookup is done and it is initialized.
 */
package app.consent;

public interface InitializationListener {
    void onInitializationComplete();
}
