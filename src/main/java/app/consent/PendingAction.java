/*
 * Pairs a deferred action with the permission key that must be granted before flushPending runs
 * it.
 */
package app.consent;

public class PendingAction {

     PendingAction(Runnable action, String permission){
        this.action = action;
        this.permission = permission;
    }

    Runnable action;
    String permission;
}
