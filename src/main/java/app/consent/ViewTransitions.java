package app.consent;

import android.content.res.Resources;
import android.view.View;

/**
 * Shows and hides the consent dialog's views, at once or with a short fade that runs its follow-up
 * when it ends.
 */
class ViewTransitions {
    private static final long DURATION = 200;

    static void show(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    static void hide(View view) {
        view.animate().cancel();
        view.setVisibility(View.GONE);
    }

    /** Fades the view in; then runs then, which may be null. */
    static void showThen(View view, final Runnable then) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION).withEndAction(then);
    }

    /** Fades the view out and removes it from the layout; then runs then, which may be null. */
    static void hideThen(final View view, final Runnable then) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                if (then != null) {
                    then.run();
                }
            }
        });
    }

    static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
