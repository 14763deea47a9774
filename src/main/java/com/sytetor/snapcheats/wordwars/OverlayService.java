/*
 * Runs as a foreground service that helps the user capture the game screen and then shows solver
 * results on top of it. It either waits for a screenshot found by a ScreenshotObserverGroup, or
 * takes one itself through MediaProjection when the notification button is pressed or the phone is
 * shaken. Its own capture path is triggerCapture or onShake, then startVirtualDisplay, then
 * onImageAvailable, then saveScreenshot. A detected screenshot is passed to TitleActivity by
 * onScreenshot. The projection grant is static and must be stored through
 * storeProjectionPermission before any capture. showOverlay swaps between a floating capture
 * overlay and a two-window word overlay, and rotation rebuilds whichever overlay was last
 * requested.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sytetor.snapcheats.common.solver.Word;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenshotUtils;
import com.sytetor.snapcheats.wordwars.util.AppSwitcher;

import app.resources2.Store;
import app.analytics.Analytics;
import lib.common.shared.core.lookup.ShakeDetector;
import app.screenshot.ScreenshotListener;
import app.screenshot.ScreenshotObserverGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * The three interfaces are the callbacks of the three input paths: a detected screenshot
 * (onScreenshot), a shake (onShake) and a frame from the virtual display (onImageAvailable).
 */
public class OverlayService extends Service implements ScreenshotListener, ShakeDetector.Listener, ImageReader.OnImageAvailableListener {

    /**
     * This counter is static and post-incremented on every start, so each startForeground call
     * uses a new id, beginning at 1.
     */
    private static int notificationId = 1;
    /**
     * This field is set and cleared together with overlayView while the floating capture overlay
     * is attached.
     */
    private ScreenshotOverlay screenshotOverlay;

    private WindowManager windowManager;
    private MediaProjection mediaProjection;
    /**
     * These three static fields hold the projection grant, so it outlives service instances that
     * end through stopSelf; storeProjectionPermission sets all three at once.
     */
    private static boolean projectionGranted = false;
    private static Intent projectionData;
    private static int projectionResultCode;
    private VirtualDisplay virtualDisplay;
    /**
     * This flag makes triggerCapture and onShake ignore requests while a capture has already
     * started.
     */
    private boolean captureInProgress = false;
    private ImageReader imageReader;
    /**
     * The reader can deliver several frames, and this flag lets onImageAvailable process only the
     * first one after it is reset.
     */
    private boolean imageHandled = false;
    private TraceOverlayPanel wordOverlay;
    /**
     * A non-null value means the capture overlay window is attached; onConfigurationChanged and
     * showOverlay check it before removing the view.
     */
    private View overlayView;
    /**
     * These two fields hold the arguments of the last showOverlay call, so a rotation can rebuild
     * the same overlay.
     */
    private boolean wordOverlayActive;
    private Bundle overlayBundle;
    /**
     * The group is released and recreated on most starts, so observers from an earlier start do
     * not keep firing.
     */
    private ScreenshotObserverGroup captureHelper;
    private MediaPlayer shutterPlayer;

    /**
     * The binder has no members, so binding gives a handle to the service and no API.
     */
    public class LocalBinder extends Binder {}
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) { return binder; }

    /**
     * A rebuild happens only when overlayView is set, which means the capture overlay is showing;
     * showOverlay clears overlayView when it shows the word overlay.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // when orientation changes, destroy and re-create overlays
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        if (overlayView != null) {
            manager.removeView(overlayView);
            // The field is cleared before showOverlay runs, so showOverlay does not try to remove
            // the view a second time.
            overlayView = null;

            showOverlay(wordOverlayActive, overlayBundle);
        }
    }

    @Override
    public void onCreate() {
        // The theme is set before super.onCreate, so views inflated with this service as context
        // use AppTheme.
        this.setTheme(R.style.AppTheme);
        super.onCreate();

        // create shutter sound
        shutterPlayer = MediaPlayer.create(this, R.raw.shutter);

        // register this service for shake callbacks
        ShakeDetector.init(this, this);

        ShakeDetector.load();
    }

    /**
     * Four kinds of start are handled: no extras (plain or sticky restart), force_take_screenshot,
     * take_screenshot, and any other extras, which can carry an overlay_bundle for a word preview.
     * Each path ends by posting the foreground notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean showingPreview = false;
        Bundle bundle = null;
        // Because of START_STICKY, a restart by the system can arrive with a null intent, and that
        // case lands here with the plain start.
        if (intent == null || intent.getExtras() == null) {
            if (captureHelper != null) captureHelper.release();
            captureHelper = new ScreenshotObserverGroup(this, this);
            captureHelper.startAll();

            // On Google store builds no floating overlay is added here, and the notification is
            // the only control.
            if (StoreConfig.store != Store.GOOGLE)
                showOverlay(false, null);
        } else {
            // A present overlay_bundle switches both the overlay and the notification to preview
            // mode.
            bundle = intent.getExtras().getBundle("overlay_bundle");
            if (bundle != null)
                showingPreview = true;

            if (intent != null && intent.hasExtra("force_take_screenshot")
                    && intent.getBooleanExtra("force_take_screenshot", false)) {
                if (captureHelper != null) captureHelper.release();
                captureHelper = new ScreenshotObserverGroup(this, this);
                captureHelper.startAll();

                // onStartCommand runs on the main thread, so this handler posts there; the 500 ms
                // pause comes before triggerCapture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerCapture();
                    }
                }, 500);
            } else if (intent != null && intent.hasExtra("take_screenshot")) {
                // Without a stored grant, the user is sent to ScreenshotPermissionActivity and
                // this service stops.
                if (!OverlayService.hasProjectionPermission()) {
                    // Dismiss system dialogs
                    Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    sendBroadcast(i);
                    // Stop observers
                    if (captureHelper != null) {
                        // The observers are stopped so screenshots taken during the permission
                        // flow do not reach onScreenshot.
                        captureHelper.stopAll();
                    }
                    // throw us to the screenshot UI
                    i = new Intent(this, ScreenshotPermissionActivity.class);
                    // This extra asks the permission activity to return to the game and capture
                    // once access is granted.
                    i.putExtra("switch_to_game_and_take_screenshot", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 29 the activity is reached through a high-importance notification
                    // whose full-screen intent launches it; older releases start it directly.
                    if (Build.VERSION.SDK_INT >= 29) {
                        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        String channelId = getString(R.string.app_name) + " Permissions";
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationChannel notificationChannel = new NotificationChannel(
                                channelId, channelId,
                                NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.setDescription(channelId);
                        notificationChannel.setSound(null,null);
                        notificationChannel.enableLights(false);
                        notificationChannel.enableVibration(false);
                        notificationManager.createNotificationChannel(notificationChannel);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), channelId);
                        builder.setSmallIcon(R.drawable.ic_notification);
                        builder.setContentTitle(getString(R.string.permission_required));
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(getString(R.string.permissions_needed));
                        builder.setStyle(bigTextStyle);
                        builder.setPriority(Notification.PRIORITY_HIGH);
                        builder.setFullScreenIntent(pi, true);
                        Notification notification = builder.build();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // The notification id comes from the clock, so repeated prompts do not
                        // replace each other.
                        notificationManager.notify((int)System.currentTimeMillis() / 1000, notification);
                    } else {
                        startActivity(i);
                    }

                    this.stopSelf();
                } else {
                    // Dismiss system dialogs
                    Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    sendBroadcast(i);

                    // The longer 1000 ms delay gives the shade time to close before triggerCapture
                    // starts the projection.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            triggerCapture();
                        }
                    }, 1000);
                }
            } else {
                if (captureHelper != null) captureHelper.release();
                captureHelper = new ScreenshotObserverGroup(this, this);
                captureHelper.startAll();
                if (StoreConfig.store != Store.GOOGLE)
                    showOverlay(showingPreview, bundle);
            }
        }

        // The notification shows the capture prompt unless a preview bundle arrived, and then it
        // shows that preview.
        Notification notification = buildNotification(!showingPreview, bundle);
        startForeground(notificationId++, notification);

        // START_STICKY asks the system to recreate the service after it is killed, and the
        // recreated start is handled by the null-intent branch above.
        return START_STICKY;
    }

    /**
     * This is called with the result of the screen capture consent; the same result code and data
     * are reused by every later getMediaProjection call.
     */
    public static void storeProjectionPermission(int resultCode, Intent data) {
        OverlayService.projectionGranted = true;
        OverlayService.projectionResultCode = resultCode;
        OverlayService.projectionData = data;
    }

    public static boolean hasProjectionPermission() {
        return OverlayService.projectionGranted;
    }
    /**
     * A projection is created from the stored grant, and the real display size (including system
     * bars) is mirrored into an ImageReader, so frames arrive in onImageAvailable on the calling
     * thread's looper.
     */
    private void startVirtualDisplay() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mediaProjection = mediaProjectionManager.getMediaProjection(OverlayService.projectionResultCode, OverlayService.projectionData);

        MediaProjection.Callback callback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // The callback runs when the projection stops, including through
                // releaseProjection, and frees the display.
                virtualDisplay.release();
            }
        };

        Point realSize = new Point();
        windowManager.getDefaultDisplay().getRealSize(realSize);
        // RGBA_8888 gives four bytes per pixel, which onImageAvailable relies on when it computes
        // the height; at most two images are buffered.
        imageReader = ImageReader.newInstance(realSize.x, realSize.y, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(this, null);

        try {
            // VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY keeps the display from mirroring other
            // displays' content by default, and with a projection it mirrors the screen.
            virtualDisplay = mediaProjection.createVirtualDisplay(
                "snapassist",
                realSize.x,
                realSize.y,
                getResources().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                imageReader.getSurface(),
                null,
                null
            );
            mediaProjection.registerCallback(callback, null);
        } catch (SecurityException e) {
            Analytics.logEvent(this, "user_interaction", "screenshot_taken", "security_exception");
            releaseProjection();
        }
    }

    /**
     * Make a persistent notification
     * @return The notification
     */
    private Notification buildNotification(boolean showingInitialPrompt, Bundle bundle) {
        // The random base keeps pending intents from different notifications apart; the screenshot
        // intent uses base plus one, for example 1000 for settings and 1001 for capture.
        int requestCode = (int) (Math.random() * (Integer.MAX_VALUE - 1));
        String channelId = this.getString(R.string.app_name);

        // Creating a channel that already exists with the same id does not create a second one, so
        // this runs on every build.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelId,
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannel.setDescription(channelId);
            notificationChannel.setSound(null,null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), channelId);
        builder.setSmallIcon(R.drawable.ic_notification);

        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_MAX);

        // The action sends take_screenshot back into onStartCommand, which runs the permission
        // check or a delayed capture.
        Intent i = new Intent(this, OverlayService.class);
        i.putExtra("take_screenshot", true);
        PendingIntent takeScreenshotPI;
        // From O a service started from the background must call startForeground, and
        // onStartCommand does so on every path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            takeScreenshotPI = PendingIntent.getForegroundService(this, requestCode + 1, i, 0);
        } else {
            takeScreenshotPI = PendingIntent.getService(this, requestCode + 1, i, 0);
        }

        i = new Intent(this, TitleActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running TitleActivity instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent settingsPI = PendingIntent.getActivity(this, requestCode, i, 0);
        builder.setContentIntent(settingsPI);

        if (showingInitialPrompt) {
            // show initial prompt
            builder.addAction(
                R.drawable.ic_notification,
                getString(R.string.take_screenshot),
                takeScreenshotPI
            );

            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification_waiting);

            rv.setTextViewText(R.id.button_how, getString(R.string.take_screenshot));
            rv.setOnClickPendingIntent(R.id.button_how, takeScreenshotPI);

            builder.setCustomContentView(rv);
            builder.setContentTitle(getResources().getString(R.string.overlay_ticker));
        } else {
            // show a preview of overlay thumbnail and word, plus a button to capture new screenshot
            builder.setContentTitle(getResources().getString(R.string.overlay_ticker_swipe_down));

            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification_preview);

            // This branch runs only when onStartCommand received a bundle, so bundle is non-null
            // here.
            Bitmap thumbnail = bundle.getParcelable("overlay_board_bitmap");
            Word word = bundle.getParcelable("overlay_word");

            if (thumbnail != null && word != null) {
                // The board thumbnail needs an entitlement or remaining tries, and otherwise an
                // upgrade image replaces it. The check runs before the decrement below, so the
                // last try still shows the thumbnail: 1 passes, then becomes 0.
                if (PurchaseStore.isAnyEntitled() || AppPreferences.getProCounter(this) != 0)
                    rv.setImageViewBitmap(R.id.preview_imageview, thumbnail);
                else
                    rv.setImageViewResource(R.id.preview_imageview, R.drawable.upgrade_required);

                rv.setTextViewText(R.id.word_textview, word.text);
                // The score is shown with the localized unit, for example "12 points".
                rv.setTextViewText(R.id.points_textview, "" + word.score + " " + getString(R.string.points));
            }

            rv.setTextViewText(R.id.button_how, getString(R.string.take_screenshot));
            rv.setOnClickPendingIntent(R.id.button_how, takeScreenshotPI);

            builder.setContent(rv);

            // On Google store builds each preview notification uses one try, and the counter stops
            // at 0, for example 3 becomes 2. Other builds decrement it in showOverlay instead.
            if (StoreConfig.store == Store.GOOGLE) {
                int numTries = AppPreferences.getProCounter(this);

                if (numTries > 0) {
                    --numTries;
                    AppPreferences.setProCounter(this, numTries);
                }
            }
        }

        return builder.build();
    }

    /**
     * Exactly one overlay kind stays attached: the word overlay (a top panel plus a full-screen
     * board layer) or the capture overlay, and each branch removes the other's windows.
     */
    public void showOverlay(boolean doWordOverlay, Bundle bundle) {
        wordOverlayActive = doWordOverlay;
        overlayBundle = bundle;

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // This offset is the y coordinate of the top-aligned windows in both branches.
        int yPosition = AppSwitcher.getOverlayOffset(this);

        if (doWordOverlay) {
            // The bundle must carry the word, its position, size and fast-play flag; the panel
            // draws the trace from these values.
            Word word = bundle.getParcelable("overlay_word");
            int xPosition = bundle.getInt("overlay_x_position");
            int wordYPosition = bundle.getInt("overlay_y_position");
            int overlaySize = bundle.getInt("overlay_size");
            boolean isFastPlay = bundle.getBoolean("overlay_is_fast_play");

            // Determine the correct overlay type based on O or not O
            int overlayType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            // The word overlay of an earlier preview is taken down before the new one goes up.
            if (wordOverlay != null) {
                wordOverlay.releaseBoard();
                manager.removeView(wordOverlay.getPanelView());
                manager.removeView(wordOverlay.getBoardLayout());
            }
            wordOverlay = new TraceOverlayPanel(this, word, xPosition, wordYPosition, overlaySize, isFastPlay);
            // FLAG_NOT_FOCUSABLE leaves input focus with the game, and FLAG_NOT_TOUCH_MODAL passes
            // touches outside the panel through to the game.
            WindowManager.LayoutParams panelParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    0,
                    yPosition,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            panelParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
            panelParams.setTitle(getResources().getString(R.string.overlay_window_title));
            manager.addView(wordOverlay.getPanelView(), panelParams);

            // The board layer fills the screen so the trace can line up with the game board, and
            // FLAG_NOT_TOUCHABLE sends every touch through to the game beneath it.
            WindowManager.LayoutParams boardParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT
            );
            boardParams.gravity = Gravity.FILL;
            manager.addView(wordOverlay.getBoardLayout(), boardParams);

            // Clearing overlayView here means a later rotation will not rebuild the capture
            // overlay.
            if (screenshotOverlay != null) {
                screenshotOverlay.release();
                manager.removeView(screenshotOverlay.getOverlayView());
                screenshotOverlay = null;
                overlayView = null;
            }

            // decrement pro counter
            int proCounter = AppPreferences.getProCounter(this);
            if (proCounter > 0) {
                --proCounter;
                AppPreferences.setProCounter(this, proCounter);
            }
        } else {
            // Determine the correct overlay type based on O or not O
            int overlayType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    0,
                    yPosition,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            overlayParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
            overlayParams.setTitle(getResources().getString(R.string.overlay_window_title));

            // A capture overlay still up from an earlier start is taken down first.
            if (overlayView != null) {
                screenshotOverlay.release();
                manager.removeView(overlayView);
            }
            screenshotOverlay = new ScreenshotOverlay(this);
            overlayView = screenshotOverlay.getOverlayView();
            manager.addView(overlayView, overlayParams);

            // Showing the capture overlay removes both word windows and drops the panel.
            if (wordOverlay != null) {
                manager.removeView(wordOverlay.getPanelView());
                manager.removeView(wordOverlay.getBoardLayout());
                wordOverlay = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // clear the notification if it is still showing
        stopForeground(true);

        // release the shutter sound
        shutterPlayer.release();

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        if (screenshotOverlay != null) {
            screenshotOverlay.release();
            screenshotOverlay = null;
        }
        // The view is removed even though screenshotOverlay was released just before, because
        // overlayView still holds it.
        if (overlayView != null)
            manager.removeView(overlayView);

        if (wordOverlay != null) {
            wordOverlay.releaseBoard();
            manager.removeView(wordOverlay.getPanelView());
            manager.removeView(wordOverlay.getBoardLayout());
        }

        // Release our hold on ShakeDetector.
        ShakeDetector.unload();
        ShakeDetector.release();

        if (captureHelper != null) {
            captureHelper.release();
        }
    }

    /**
     * The projection is released first so no more frames arrive, and the PNG is written on a new
     * thread, off the caller's thread.
     */
    private void saveScreenshot(final byte[] data) {
        releaseProjection();
        new Thread() {
            @Override
            public void run() {
                String folders[] = {
                        Environment.DIRECTORY_PICTURES + "/Screenshots/",
                        Environment.DIRECTORY_SCREENSHOTS + "/",
                        Environment.DIRECTORY_DCIM + "/Screenshots/"
                };
                String folder = folders[0];
                String baseFolder = Environment.getExternalStorageDirectory().toString() + "/";
                // The first of the three folders that already exists is used, in the listed order;
                // if none exists, the Pictures/Screenshots folder is created.
                for (int i = 0; i < 3; i++) {
                    File f = new File(baseFolder + folders[i]);
                    if (f.isDirectory()) {
                        folder = folders[i];
                        break;
                    }
                }
                File f = new File(baseFolder + folder);
                if (!f.isDirectory()) {
                    f.mkdirs();
                }
                // The name holds the current time in whole seconds, so two captures within the
                // same second get the same name.
                String file = "snap_assist_screenshot_" + Long.valueOf(System.currentTimeMillis() / 1000).toString() + ".png";
                try {
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file);
				    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    // From Q the folder is given as a relative path, and older releases take an
                    // absolute file path in the DATA column.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
                    } else {
                        // This path is deprecated since API level 29
                        String fileLocation = baseFolder + folder + file;

                        values.put(MediaStore.MediaColumns.DATA, fileLocation);
                    }

                    // The image is registered in MediaStore first, and the PNG bytes are then
                    // written to the returned uri.
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try (OutputStream fos = resolver.openOutputStream(uri)) {
                        fos.write(data);
                        fos.flush();
                    }
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Exception writing out screenshot", e);
                }
            }
        }.start();
    }

    /**
     * The observers are stopped so one screenshot triggers a single hand-off; the uri goes to
     * TitleActivity as a string under screenshot_key, and the service then stops.
     */
    @Override
    public void onScreenshot(Uri uri) {
        // Stop observers
        captureHelper.stopAll();

        Intent i = new Intent(this, TitleActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("screenshot_key", uri.toString());
        i.putExtras(bundle);

        // From Q a full-screen notification launches TitleActivity and shows the screenshot as a
        // big picture when it loads; older releases start the activity directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            String channelId = getString(R.string.app_name) + " Screenshot";
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelId,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelId);
            notificationChannel.setSound(null,null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), channelId);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle(getString(R.string.screenshot_captured));
            builder.setContentText(getString(R.string.screenshot_captured_msg));
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setFullScreenIntent(pi, true);
            Bitmap bmp = ScreenshotUtils.loadBitmapFromUri(uri, this);
            if (bmp != null) {
                NotificationCompat.BigPictureStyle bigPic = new NotificationCompat.BigPictureStyle();
                bigPic.bigPicture(bmp);
                builder.setStyle(bigPic);
            }

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify((int)System.currentTimeMillis() / 1000, notification);
        } else {
            startActivity(i);
        }
        this.stopSelf();
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        // Only the first frame after a reset is processed; acquireLatestImage drops any older
        // queued frames.
        if (imageHandled == false)
        {
            Image image = this.imageReader.acquireLatestImage();
            if (image != null) {
                imageHandled = true;

                Point realSize = new Point();
                windowManager.getDefaultDisplay().getRealSize(realSize);

                int resWidth = realSize.x;
                int resHeight = realSize.y;

                Bitmap bitmap = null;
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows can be padded past the visible width. For example, a width of 1080, a pixel
                // stride of 4 and a row stride of 4352 give a padding of 32 bytes, so imageWidth
                // is 1080 + 8 = 1088.
                int rowPadding = rowStride - pixelStride * resWidth;

                int imageWidth = resWidth + rowPadding / pixelStride;
                // The height is the buffer size divided by the padded width and four bytes per
                // pixel.
                int imageHeight = buffer.limit() / imageWidth / 4;
                bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);

                // The image is closed once its pixels are copied, which returns the buffer to the
                // reader.
                image.close();
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                // The padded bitmap is cropped to the real width, and the height is capped by the
                // buffer height in case the buffer is shorter.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, resWidth, Math.min(resHeight, imageHeight));
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, blob);
                byte[] bitmapdata = blob.toByteArray();

                saveScreenshot(bitmapdata);
            }
        }
    }

    @Override
    public void onShake() {
        // A shake captures only if the preference is on, a grant is stored and no capture has
        // started.
        if (AppPreferences.isShakeForScreenshot(getApplicationContext()) && OverlayService.projectionGranted && !captureInProgress) {
            Analytics.logEvent(this, "user_interaction", "screenshot_taken", "shake");

            captureInProgress = true;

            try {
                // start the shutter sound
                shutterPlayer.start();
            }
            catch (IllegalStateException e) {
                Log.e("ShutterMediaPlayer", String.valueOf(e.getMessage()));
            }

            // Unlike triggerCapture, this starts the virtual display at once, with no delay.
            startVirtualDisplay();
        }
    }

    private void triggerCapture() {
        if (!captureInProgress) {
            Analytics.logEvent(this, "user_interaction", "screenshot_taken", "notification");

            captureInProgress = true;
            // The flag is reset so onImageAvailable processes the next frame.
            imageHandled = false; // reset value

            try {
                // start the shutter sound
                shutterPlayer.start();
            }
            catch (IllegalStateException e) {
                // ignored
            }

            // start the capture after a short delay
            Handler handler = new Handler(Looper.getMainLooper());
            // The delay is posted on the main looper, so the display and reader are created on the
            // main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startVirtualDisplay();
                }
            }, 500);
        }
    }

    /**
     * Each resource is checked before release, so calling this again after a partial setup or an
     * earlier release does nothing harmful.
     */
    private void releaseProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
