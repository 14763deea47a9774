/*
 * Builds and drives a floating overlay owned by a Service: getOverlayView inflates the layout once
 * and wires its buttons, and the returned view must be attached to the window manager before the
 * slide toggle runs. The overlay alternates between a full-width level bar and a small
 * right-aligned tab. The hide and show buttons both start the one shared slide-out animation,
 * whose end listener swaps the two layouts, resizes the overlay window, slides the other layout in
 * and flips levelShown. A separate instructions panel shows how to take a screenshot for the
 * device's ScreenshotMethod, with a one-time switch to the other picture.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sytetor.snapcheats.wordwars.util.AppSwitcher;

import shared.common.core.base.util.ScreenshotMethod;

public class ScreenshotOverlay {

    /**
     * Supplies the context for inflation, animations and system services, and is the service the
     * exit button stops.
     */
    protected Service service;
    /**
     * Created lazily by getOverlayView; every listener and both slide methods dereference it, so
     * getOverlayView must run first.
     */
    protected View overlayView = null;
    /**
     * Loaded once and reused for both layouts; only slide-out carries a listener, so the toggle
     * happens when a slide-out finishes.
     */
    private Animation slideInAnimation, slideOutAnimation;
    /**
     * True while the level bar is the layout on screen; the toggle listener reads it to pick the
     * direction and then inverts it.
     */
    private Boolean levelShown = true;
    /**
     * Counts "didn't work" taps since the instructions were last opened; only the first tap in
     * that span swaps the picture.
     */
    private int didntWorkCount = 0;

    public ScreenshotOverlay(Service service) {
        this.service = service;
        slideInAnimation = AnimationUtils.loadAnimation(service, R.anim.slide_top_in);
        slideOutAnimation = AnimationUtils.loadAnimation(this.service, R.anim.slide_top_out);
        slideOutAnimation.setAnimationListener(toggleListener);
    }

    public void release() {
        // Nothing
    }

    /**
     * Both slide methods only start the animation; the visibility and window changes happen in
     * toggleListener.onAnimationEnd.
     */
    protected void slideOutLevelLayout() {
        final ViewGroup layoutLevelOverlay = overlayView.findViewById(R.id.overlay_level_layout);
        layoutLevelOverlay.startAnimation(slideOutAnimation);
    }

    protected void slideOutHiddenLayout() {
        final ViewGroup layoutHiddenOverlay = overlayView.findViewById(R.id.overlay_hidden_layout);
        layoutHiddenOverlay.startAnimation(slideOutAnimation);
    }

    // Swaps the level layout and the hidden layout once the slide-out finishes
    private final Animation.AnimationListener toggleListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            final ViewGroup layoutLevelOverlay = overlayView.findViewById(R.id.overlay_level_layout);
            final ViewGroup layoutHiddenOverlay = overlayView.findViewById(R.id.overlay_hidden_layout);
            final FrameLayout layoutScreenshotInstructions = overlayView.findViewById(R.id.layout_screenshot_instructions);
            final WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            final int overlayOffset = AppSwitcher.getOverlayOffset(service);
            // TYPE_APPLICATION_OVERLAY is required for app overlays from Android O on; earlier
            // versions use TYPE_PHONE.
            final int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            WindowManager.LayoutParams paramsScreenshot;
            if (levelShown) {
                // Collapsing: the level bar goes GONE, the tab appears, and any open instructions
                // panel is closed too.
                layoutLevelOverlay.setVisibility(View.GONE);
                layoutHiddenOverlay.setVisibility(View.VISIBLE);
                layoutScreenshotInstructions.setVisibility(View.GONE);
                // getWidth returns the width from the last layout pass, not a fresh measure after
                // this visibility change, and that width sizes the window to the tab.
                final int layoutHiddenOverlayWidth = layoutHiddenOverlay.getWidth();
                // Both window configurations sit at x 0 and y overlayOffset; NOT_FOCUSABLE leaves
                // key input with the app underneath, and NOT_TOUCH_MODAL lets touches outside the
                // overlay reach the windows behind it.
                paramsScreenshot = new WindowManager.LayoutParams(
                        layoutHiddenOverlayWidth,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        0,
                        overlayOffset,
                        windowType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
                // The tab hugs the top right corner.
                paramsScreenshot.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutHiddenOverlay.startAnimation(slideInAnimation);
            } else {
                paramsScreenshot = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        0,
                        overlayOffset,
                        windowType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
                // Expanding: the tab becomes INVISIBLE, which keeps its layout space, and the
                // level bar is shown stretched across the full width.
                layoutHiddenOverlay.setVisibility(View.INVISIBLE);
                layoutLevelOverlay.setVisibility(View.VISIBLE);
                paramsScreenshot.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
                layoutLevelOverlay.startAnimation(slideInAnimation);
            }

            // updateViewLayout needs overlayView to be already added to the window manager,
            // otherwise it throws.
            windowManager.updateViewLayout(overlayView, paramsScreenshot);

            // Flipped only after the new state is applied, so the next slide-out reverses this
            // one.
            levelShown = !levelShown;
        }
    };

    public View getOverlayView() {
        if (overlayView == null) {
            // A FrameLayout wrapper is the root, so overlayView is the container that holds the
            // inflated layout.
            final FrameLayout frameLayout = new FrameLayout(service);
            final LayoutInflater inflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.layout_screenshot_detector, frameLayout);
            overlayView = frameLayout;

            final Button buttonHow = frameLayout.findViewById(R.id.button_how);
            final Button buttonDidntWork = overlayView.findViewById(R.id.button_didnt_work);

            buttonHow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final FrameLayout layoutScreenshotInstructions = overlayView.findViewById(R.id.layout_screenshot_instructions);
                    // Tapping again while the panel is visible does nothing, so the fade-in is not
                    // restarted.
                    if (layoutScreenshotInstructions.getVisibility() == View.VISIBLE)
                        return;
                    // Reopening the panel re-arms the one-time "didn't work" swap.
                    didntWorkCount = 0;
                    final ImageView imageView = overlayView.findViewById(R.id.imageview_screenshot_instructions);
                    final ScreenshotMethod deviceScreenshotDictionary = ScreenshotMethod.current();
                    // POWER_VOLUME_DOWN shows picture 01 and POWER_HOME picture 02; any other
                    // method leaves the image the view already has.
                    if (deviceScreenshotDictionary == ScreenshotMethod.POWER_VOLUME_DOWN) {
                        imageView.setImageResource(R.drawable.take_a_screenshot_01);
                    } else if (deviceScreenshotDictionary == ScreenshotMethod.POWER_HOME) {
                        imageView.setImageResource(R.drawable.take_a_screenshot_02);
                    }
                    Animation a = AnimationUtils.loadAnimation(service, R.anim.fade_in);
                    layoutScreenshotInstructions.setVisibility(View.VISIBLE);
                    layoutScreenshotInstructions.startAnimation(a);
                    buttonDidntWork.setVisibility(View.VISIBLE);
                }
            });
            buttonDidntWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    didntWorkCount++;
                    // Only the first tap after opening acts; the button is hidden at that point,
                    // and later taps only raise the count.
                    if (didntWorkCount == 1) {
                        final ScreenshotMethod deviceScreenshotDictionary = ScreenshotMethod.current();
                        final ImageView imageView = overlayView.findViewById(R.id.imageview_screenshot_instructions);
                        // The new image is set when the fade-out ends and is then faded in, so the
                        // swap is not visible mid-fade.
                        final Animation animation = AnimationUtils.loadAnimation(service, R.anim.fade_out);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The mapping is the reverse of the one used when the panel
                                // opened, so the user sees the other screenshot method's picture.
                                if (deviceScreenshotDictionary == ScreenshotMethod.POWER_VOLUME_DOWN) {
                                    imageView.setImageResource(R.drawable.take_a_screenshot_02);
                                } else if (deviceScreenshotDictionary == ScreenshotMethod.POWER_HOME) {
                                    imageView.setImageResource(R.drawable.take_a_screenshot_01);
                                }

                                Animation a = AnimationUtils.loadAnimation(service, R.anim.fade_in);
                                imageView.startAnimation(a);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        imageView.startAnimation(animation);
                        buttonDidntWork.setVisibility(View.INVISIBLE);
                    }
                }
            });
            final Button buttonHide = overlayView.findViewById(R.id.button_hide_instructions);
            buttonHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final FrameLayout instructionsLayout = overlayView.findViewById(R.id.layout_screenshot_instructions);
                    final Animation a = AnimationUtils.loadAnimation(service, R.anim.fade_out);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // GONE is applied only after the fade-out ends so the fade can be
                            // seen; the "didn't work" button's visibility is left as it was.
                            instructionsLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    instructionsLayout.startAnimation(a);
                }
            });

            final ImageButton buttonExit = overlayView.findViewById(R.id.button_exit);
            buttonExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the owning service; the overlay view itself is not removed here.
                    service.stopSelf();
                }
            });
            final ImageButton buttonHide2 = overlayView.findViewById(R.id.button_hide);
            buttonHide2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // button_hide collapses to the tab and button_show expands it back; each
                    // relies on levelShown matching the visible layout, because the listener, not
                    // the button, decides the direction.
                    slideOutLevelLayout();
                }
            });
            final ImageButton buttonShow = overlayView.findViewById(R.id.button_show);
            buttonShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideOutHiddenLayout();
                }
            });
        }

        return overlayView;
    }
}
