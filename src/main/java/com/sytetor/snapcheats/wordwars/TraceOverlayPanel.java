package com.sytetor.snapcheats.wordwars;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytetor.snapcheats.common.solver.Word;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.util.AppSwitcher;
import com.sytetor.snapcheats.wordwars.ui.BoardView;

/**
 * Constructs the overlay panel for trace overlays.
 */
public class TraceOverlayPanel {
    /** The current word being traced on the board */
    private Word word;

    /** The overlay service */
    private OverlayService overlayService;

    /** The left margin of the overlay */
    private int marginLeft;

    /** The top margin of the overlay */
    private int marginTop;

    /** The size of the board layout */
    private int boardSize;

    /** If the board should use compact mode */
    private boolean useCompactBoard;

    /**  The root view of the level panel */
    private View panelView;

    /** The root view of the board overlay */
    private View boardLayout;

    /** The view showing paths on the board */
    BoardView boardView;

    /** Flag set when the level panel is shown */
    private Boolean levelShown = true;

    /**
     * The animation to slide out the panel.
     */
    private Animation slideOutAnimation;

    /**
     * The animation to slide in the panel.
     */
    private Animation slideInAnimation;

    /**
     * Creates a new TraceOverlayPanel.
     *
     * @param overlayService the {@link OverlayService} for the overlay.
     * @param word the {@link Word} being traced.
     * @param marginLeft the left margin for the overlay.
     * @param marginTop the top margin for the overlay.
     * @param boardSize the size of the board.
     * @param useCompactBoard true if the board should be displayed in compact mode.
     */
    public TraceOverlayPanel(OverlayService overlayService, Word word, int marginLeft,
                             int marginTop, int boardSize, boolean useCompactBoard) {
        this.overlayService = overlayService;
        this.word = word;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.boardSize = boardSize;
        this.useCompactBoard = useCompactBoard;
        // Both animations are loaded once. Only slide-out gets slideListener, whose end handler
        // swaps the panels.
        slideInAnimation = AnimationUtils.loadAnimation(overlayService, R.anim.slide_top_in);
        slideOutAnimation = AnimationUtils.loadAnimation(this.overlayService, R.anim.slide_top_out);
        slideOutAnimation.setAnimationListener(slideListener);
    }

    /**
     * Returns the overlay layout for the board.
     *
     * @return the {@link View} for the board layout.
     */
    public View getBoardLayout() {
        // Built once and cached. Later calls return the same container, even if entitlement has
        // changed since.
        if (boardLayout == null) {
            RelativeLayout container = new RelativeLayout(overlayService);
            // The board is square, boardSize on each side, placed at the given margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(boardSize, boardSize);
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            // A positive pro counter also counts as entitled. Without entitlement the container
            // stays empty and no word path is drawn.
            boolean isEntitled = PurchaseStore.isAnyEntitled() || AppPreferences.getProCounter(overlayService) > 0;
            if (isEntitled) {
                boardView = new BoardView(overlayService, useCompactBoard);
                boardView.setOverlayMode(true);
                boardView.setPreviewWord(word);
                boardView.setBackgroundColor(Color.TRANSPARENT);
                // Half alpha on a transparent background lets the game board show through the
                // traced path.
                boardView.setAlpha(0.5f);
                container.addView(boardView, layoutParams);
                boolean fadeOutCheats = AppPreferences.isFadeOutOverlay(overlayService);
                if (fadeOutCheats) {
                    // onFinish fires after 5000 ms. The tick interval equals the duration, and
                    // onTick does nothing.
                    new CountDownTimer(5000, 5000) {
                        @Override
                        public void onTick(long millisUntilFinished) {}

                        @Override
                        public void onFinish() {

                            Animation fadeOutAnimation = AnimationUtils.loadAnimation(overlayService, R.anim.fade_out);
                            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Setting GONE keeps the board hidden once the fade ends.
                                    boardView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            boardView.startAnimation(fadeOutAnimation);
                        }
                    }.start();
                }
            }
            boardLayout = container;
        }
        return boardLayout;
    }

    /** Listener that is used to respond when the overlay panel is finished hiding */
    private final Animation.AnimationListener slideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs after either panel finishes sliding out. levelShown tells which one it was.
            ViewGroup levelPanel = panelView.findViewById(R.id.overlay_level_layout);
            ViewGroup hiddenPanel = panelView.findViewById(R.id.overlay_hidden_layout);
            WindowManager windowManager = (WindowManager) overlayService.getSystemService(Context.WINDOW_SERVICE);

            int verticalOffset = AppSwitcher.getOverlayOffset(overlayService);
            int type;
            // Apps must use TYPE_APPLICATION_OVERLAY for overlay windows from API 26. TYPE_PHONE
            // is used only below that.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // The window is neither focusable nor touch-modal, so touches outside it reach the
            // game underneath.
            int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            int hiddenPanelWidth;
            WindowManager.LayoutParams params;
            if (levelShown) {
                levelPanel.setVisibility(View.GONE);
                hiddenPanel.setVisibility(View.VISIBLE);
                boardLayout.setVisibility(View.GONE);
                // The other branch sets the hidden panel INVISIBLE, not GONE, so it keeps a
                // laid-out width to size this window.
                hiddenPanelWidth = hiddenPanel.getWidth();
                params = new WindowManager.LayoutParams(
                        hiddenPanelWidth,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        0,
                        verticalOffset,
                        type,
                        flags,
                        PixelFormat.TRANSLUCENT);
                // Collapsed state: a narrow window pinned top-right, with the board hidden.
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                hiddenPanel.startAnimation(slideInAnimation);
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        0,
                        verticalOffset,
                        type,
                        flags,
                        PixelFormat.TRANSLUCENT);
                hiddenPanel.setVisibility(View.INVISIBLE);
                levelPanel.setVisibility(View.VISIBLE);
                boardLayout.setVisibility(View.VISIBLE);
                // Expanded state: a full-width window at the top, showing the level panel and the
                // board.
                params.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
                levelPanel.startAnimation(slideInAnimation);
                boardLayout.startAnimation(slideInAnimation);
            }
            // The existing panel window is resized in place, not removed and re-added.
            windowManager.updateViewLayout(panelView, params);
            // Flipped only after the window update, so the next slide-out end takes the other
            // branch.
            levelShown = !levelShown;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Starts the animation to hide the level panel, and show the hidden panel instead.
     */
    protected void hideLevelPanel() {
        //Hide the level panel
        ViewGroup levelPanel = panelView.findViewById(R.id.overlay_level_layout);
        levelPanel.startAnimation(slideOutAnimation);
    }

    /**
     * Clears the board view, if there is one.
     */
    public void releaseBoard() {
        // boardView is only created for entitled users, so it may be null.
        if (boardView != null) {
            boardView.clear();
        }
    }

    /**
     * Starts the animation to hide the hidden panel, and show the level panel instead.
     */
    protected void hideHiddenPanel() {
        //Hide the hidden panel
        ViewGroup hiddenPanel = panelView.findViewById(R.id.overlay_hidden_layout);
        hiddenPanel.startAnimation(slideOutAnimation);
    }

    /**
     * Returns the View for the control panel of the trace overlay
     *
     * @return the view for the control panel
     */
    public View getPanelView() {
        // Built once. getBoardLayout must have run before these buttons or slideListener fire,
        // because their handlers change boardLayout's visibility.
        if (panelView == null) {
            FrameLayout container = new FrameLayout(overlayService);
            LayoutInflater inflater = (LayoutInflater) overlayService.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // panelView is assigned here because the lookups and click handlers below go through
            // it.
            inflater.inflate(R.layout.layout_trace_touchable, container);
            panelView = container;

            TextView tv = container.findViewById(R.id.textview_word);
            // For example, a word with text CAT and score 5 shows "CAT - 5".
            tv.setText(String.format("%s - %d", word.text, word.score));

            ImageButton exitButton = panelView.findViewById(R.id.button_ss_mode);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Start screenshot overlay window
                    ViewGroup levelPanel = panelView.findViewById(R.id.overlay_level_layout);

                    Animation animation = AnimationUtils.loadAnimation(overlayService, R.anim.slide_top_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Both overlay views are hidden before the service is asked to show
                            // its other overlay.
                            panelView.setVisibility(View.GONE);
                            boardLayout.setVisibility(View.GONE);
                            overlayService.showOverlay(false, null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    levelPanel.startAnimation(animation);
                }
            });

            LinearLayout proLayout = panelView.findViewById(R.id.layout_pro);
            proLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(overlayService, TitleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("upgrade_intent", true);
                    intent.putExtras(bundle);
                    overlayService.startActivity(intent);
                }
            });

            TextView proCounter = panelView.findViewById(R.id.textview_pro_counter);
            // Entitled users see no pro prompt. Others see the stored pro counter value.
            if (PurchaseStore.isAnyEntitled()) {
                proLayout.setVisibility(View.GONE);
            } else {
                proCounter.setText(String.valueOf(AppPreferences.getProCounter(overlayService)));
            }

            ImageButton ssCloseButton = panelView.findViewById(R.id.button_exit);
            ssCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overlayService.stopSelf();
                }
            });

            ImageButton collapseButton = panelView.findViewById(R.id.button_hide);
            collapseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLevelPanel();
                }
            });

            ImageButton showButton = panelView.findViewById(R.id.button_show);
            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideHiddenPanel();
                }
            });
        }
        return panelView;
    }
}
