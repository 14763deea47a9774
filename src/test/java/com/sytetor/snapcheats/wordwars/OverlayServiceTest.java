/*
 * Tests the floating overlay service and the code around it. The cases cover switching to the game
 * with a word bundle, the foreground notification and the pro counter that decides what the
 * preview shows, screenshot detection through the media store and through a polling folder
 * watcher, and overlay windows across repeated shows, rotation and destruction. Further cases
 * cover shake-triggered capture gated on a stored capture permission, the shake detector's
 * threshold and repeat window, the screenshot help dialog, and the overlay's vertical offset per
 * screen size. Media projection, its manager and the image reader run on custom Robolectric
 * shadows, and helpers build a word bundle, render the last foreground notification, and send
 * accelerometer readings.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.common.solver.Word;
import com.sytetor.snapcheats.wordwars.screenshot.Screenshots;
import com.sytetor.snapcheats.wordwars.ui.ScreenshotHelpDialog;
import com.sytetor.snapcheats.wordwars.util.AppSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.screenshot.PollingScreenshotObserver;
import lib.common.shared.core.lookup.ShakeDetector;
import standin.ShadowImageReader;
import standin.ShadowMediaProjection;
import standin.ShadowMediaProjectionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaProjectionManager.class, ShadowMediaProjection.class, ShadowImageReader.class})
public class OverlayServiceTest {
    // The Robolectric application context shared by every test in this class.
    private final Context app = RuntimeEnvironment.getApplication();

    /** Every sound the service opens plays for 200 ms, as its shutter sound does. */
    @Before
    public void soundsPlay() {
        // MediaInfo(200, 0) gives each source a duration of 200 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Bundle under the keys the service reads: the word CAT scored 5, and an 8 by 8 board bitmap
    // whose width the preview test checks.
    private static Bundle wordBundle() {
        Word word = new Word("CAT");
        word.score = 5;
        Bundle bundle = new Bundle();
        bundle.putParcelable("overlay_word", word);
        bundle.putParcelable("overlay_board_bitmap", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return bundle;
    }

    // Applies the RemoteViews of the last foreground notification into a throwaway FrameLayout
    // parent, so their text and image views can be read like ordinary views.
    private static View contentOf(OverlayService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.contentView.apply(service, new FrameLayout(service));
    }

    @Test
    public void switchingStartsTheGameAndTheOverlayOrSaysTheGameIsMissing() {
        ComponentName main = TestSupport.installGame(app);

        // switchToApp starts the game's launcher activity first, then the overlay service with the
        // bundle under overlay_bundle; the assertions read those two starts in that order.
        AppSwitcher.switchToApp(app, wordBundle(), false);
        assertEquals(main, shadowOf((android.app.Application) app).getNextStartedActivity().getComponent());
        Intent service = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(OverlayService.class.getName(), service.getComponent().getClassName());
        assertEquals("CAT", ((Word) service.getBundleExtra("overlay_bundle").getParcelable("overlay_word")).text);

        // With the game package removed, switching only shows the not-found toast.
        shadowOf(app.getPackageManager()).removePackage(main.getPackageName());
        AppSwitcher.switchToApp(app, null, false);
        assertEquals(app.getString(R.string.switch_error_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNotificationOffersAScreenshotAndPreviewsTheWordWhileFreeUsesLast() {
        // Started without a bundle, the service's first notification action is the screenshot
        // action.
        OverlayService waiting = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(waiting).getLastForegroundNotification();
        assertEquals(app.getString(R.string.take_screenshot), notification.actions[0].title.toString());

        // With a pro counter of 2, a preview consumes one credit, leaving 1, and the notification
        // shows the word, its score followed by the points label, and the 8-pixel board bitmap.
        AppPreferences.setProCounter(app, 2);
        Intent preview = new Intent(app, OverlayService.class).putExtra("overlay_bundle", wordBundle());
        View content = contentOf(Robolectric.buildService(OverlayService.class, preview).create().startCommand(0, 2).get());
        assertEquals("CAT", ((TextView) content.findViewById(R.id.word_textview)).getText().toString());
        assertEquals("5 " + app.getString(R.string.points), ((TextView) content.findViewById(R.id.points_textview)).getText().toString());
        assertEquals(8, ((ImageView) content.findViewById(R.id.preview_imageview)).getDrawable().getIntrinsicWidth());
        assertEquals(1, AppPreferences.getProCounter(app));

        // At 0 the counter stays at 0, the preview shows an image wider than the 8-pixel board,
        // and a TraceOverlayPanel built for the spent service lays out no board children.
        AppPreferences.setProCounter(app, 0);
        OverlayService spent = Robolectric.buildService(OverlayService.class, preview).create().startCommand(0, 3).get();
        ImageView image = contentOf(spent).findViewById(R.id.preview_imageview);
        assertTrue(image.getDrawable().getIntrinsicWidth() > 8);
        assertEquals(0, AppPreferences.getProCounter(app));
        View board = new TraceOverlayPanel(spent, new Word("CAT"), 0, 100, 300, false).getBoardLayout();
        assertEquals(0, ((ViewGroup) board).getChildCount());
    }

    @Test
    public void aNewScreenshotInTheMediaStoreIsHandedToTheTitleScreen() throws Exception {
        TestMediaStore.install();
        Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        // A change the media store gives no cursor for is no screenshot.
        TestMediaStore.unavailable = true;
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        idle();
        TestMediaStore.unavailable = false;
        // Inserting a real row notifies the observer; the service must post a full-screen
        // notification that opens TitleActivity with the new URI under screenshot_key.
        android.net.Uri shot = TestMediaStore.insert(new byte[] {1}, 500);
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = null;
        // When several notifications carry a fullScreenIntent, the last one read wins; the shadow
        // exposes the intent each one wraps.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (notification.fullScreenIntent != null) {
                opened = ((ShadowPendingIntent) shadowOf(notification.fullScreenIntent)).getSavedIntent();
            }
        }
        assertNotNull(opened);
        assertEquals(TitleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shot.toString(), opened.getStringExtra("screenshot_key"));
    }

    @Test
    public void theFolderWatcherReportsANewScreenshotOnceAndARestartLeavesOnePoller() throws Exception {
        File folder = new File(app.getCacheDir(), "Screenshots");
        folder.mkdirs();
        List<Uri> reported = Collections.synchronizedList(new ArrayList<>());
        // Reports go into a synchronized list because the watcher calls back from its own polling
        // thread.
        PollingScreenshotObserver watcher = new PollingScreenshotObserver(folder.getPath(), reported::add, "");
        watcher.startWatching();
        Files.write(new File(folder, "shot.png").toPath(), new byte[] {1, 2});
        // Sleeping 3.5 s leaves time for repeated polls, yet the new file must be reported exactly
        // once.
        Thread.sleep(3500);
        assertEquals(1, reported.size());

        // Stopping and starting again must leave one poller: after 1.5 s, threads whose stack
        // names PollingScreenshotObserver are counted.
        watcher.stopWatching();
        watcher.startWatching();
        Thread.sleep(1500);
        int pollers = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            if (Arrays.toString(stack).contains(PollingScreenshotObserver.class.getName())) {
                pollers++;
            }
        }
        // Stopping before the assertion keeps a failure from leaving a polling thread running into
        // later tests.
        watcher.stopWatching();
        assertEquals(1, pollers);
    }

    @Test
    public void eachOverlayReplacesTheOneBeforeThroughRotationAndTheEnd() {
        // Only created, not started; showOverlay is called directly to control each step.
        ServiceController<OverlayService> controller = Robolectric.buildService(OverlayService.class).create();
        OverlayService service = controller.get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Two plain overlays leave one window, so a plain show replaces the plain one before it.
        service.showOverlay(false, null);
        service.showOverlay(false, null);
        assertEquals(1, windows.getViews().size());
        // A word overlay adds a second window next to the plain one; showing another word still
        // leaves two.
        service.showOverlay(true, wordBundle());
        service.showOverlay(true, wordBundle());
        assertEquals(2, windows.getViews().size());
        idle();
        // After a configuration change, another plain show and a second change, one window
        // remains; destroying the service removes all of them.
        service.onConfigurationChanged(new Configuration());
        service.showOverlay(false, null);
        service.onConfigurationChanged(new Configuration());
        assertEquals(1, windows.getViews().size());
        controller.destroy();
        assertEquals(0, windows.getViews().size());
    }

    @Test
    public void aShakeCapturesTheScreenOnlyWithAStoredCapturePermission() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        AppPreferences.setShakeForScreenshot(app, true);
        ShadowMediaProjection.displays.clear();
        Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);

        // With no stored capture permission, a strong shake creates no virtual display.
        shake(sensors, accelerometer, 30f);
        assertTrue(ShadowMediaProjection.displays.isEmpty());

        // Marks the shake-permission explanation as already seen, so that
        // ScreenshotPermissionActivity's first recorded start-for-result is the capture request,
        // which is then answered with OK.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("needs_to_see_shake_permission", false).commit();
        ScreenshotPermissionActivity permission = Robolectric.buildActivity(ScreenshotPermissionActivity.class).setup().get();
        shadowOf(permission).receiveResult(shadowOf(permission).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // Idling one second lets the grant be stored before the next shake, which must create
        // exactly one display.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shake(sensors, accelerometer, 30f);
        assertEquals(1, ShadowMediaProjection.displays.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void snapToGameThenAShakeSavesTheBoardOnTheScreenAndTheAssistScreenListsItsPlays() throws Exception {
        // projectionGranted is a static field of OverlayService; setting it to false by reflection
        // keeps a grant from an earlier test from carrying over.
        Field granted = OverlayService.class.getDeclaredField("projectionGranted");
        granted.setAccessible(true);
        granted.set(null, false);
        TestMediaStore.install();
        TestSupport.installGame(app);
        BaseWordSolver solver = TestSupport.loaded(((SnapAssistWordWarsApplication) app).getSolver());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        AppPreferences.setShakeForScreenshot(app, true);
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Snap to game from the title screen: the capture is granted on the way to the game.
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        title.findViewById(R.id.textview_switch).performClick();
        Intent asked = shadowOf(title).getNextStartedActivity();
        ScreenshotPermissionActivity permission = Robolectric.buildActivity(ScreenshotPermissionActivity.class, asked).setup().get();
        idle();
        ((DialogFragment) permission.getFragmentManager().findFragmentByTag("shake_permission_dialog")).getView().findViewById(R.id.button_ok).performClick();
        idle();
        ShadowActivity.IntentForResult capture = shadowOf(permission).getNextStartedActivityForResult();
        // Skips recorded starts whose request code is -1 until the capture request itself is
        // reached.
        while (capture.requestCode == -1) {
            capture = shadowOf(permission).getNextStartedActivityForResult();
        }
        shadowOf(permission).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // The granted capture starts the overlay service, which is then run with that same intent.
        Intent overlay = shadowOf((android.app.Application) app).getNextStartedService();
        Robolectric.buildService(OverlayService.class, overlay).create().startCommand(0, 1);

        // A shake with the game's board on the screen.
        String[] rows = {"", "", "", "", "", "", "", "     WORDS"};
        // rows has eight lines, the last with WORDS after five spaces, and AEHMNRT is the rack;
        // the finally block clears the screen so later tests capture nothing.
        ShadowMediaProjection.screen = Screenshots.draw(rows, "AEHMNRT");
        Intent opened = null;
        try {
            shake(sensors, accelerometer, 30f);
            // Polls up to 200 times at 50 ms for the full-screen notification that the capture
            // produces.
            for (int i = 0; i < 200 && opened == null; i++) {
                idle();
                for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    if (notification.fullScreenIntent != null) {
                        opened = ((ShadowPendingIntent) shadowOf(notification.fullScreenIntent)).getSavedIntent();
                    }
                }
                Thread.sleep(50);
            }
        } finally {
            ShadowMediaProjection.screen = null;
        }
        // The image may still be being written, so decoding is retried up to 100 times at 50 ms.
        Uri shot = Uri.parse(opened.getStringExtra("screenshot_key"));
        Bitmap saved = null;
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(50);
            saved = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(shot));
        }
        // One sample pixel at (100, 700) of the saved file must match a fresh drawing of the same
        // board.
        assertEquals(Screenshots.draw(rows, "AEHMNRT").getPixel(100, 700), saved.getPixel(100, 700));

        // TitleActivity opened with the notification's intent starts AssistActivity, whose plays
        // list must come to show the best play for the rack on the board TestSupport.board builds.
        TitleActivity again = Robolectric.buildActivity(TitleActivity.class, opened).setup().get();
        Intent assist = shadowOf(again).getNextStartedActivity();
        ListView plays = Robolectric.buildActivity(AssistActivity.class, assist).setup().get().findViewById(R.id.plays_listview);
        TestSupport.waitForPlays(plays, TestSupport.bestPlay(solver, "AEHMNRT", TestSupport.board(7, 5, "WORDS"), false));
    }

    // Sends one accelerometer reading: x as given, 0 on y and standard gravity on z, so only x
    // changes the strength of the shake.
    private static void shake(SensorManager sensors, Sensor accelerometer, float x) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, 0, SensorManager.GRAVITY_EARTH}).build());
    }

    @Test
    public void theShakeThresholdIgnoresSmallMovesAndRepeatsWithinHalfASecond() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        final int[] shakes = {0};
        ShakeDetector.init(app, () -> shakes[0]++);
        ShakeDetector.load();
        // A reading with x at 15 stays under the threshold and does not count.
        shake(sensors, accelerometer, 15f);
        assertEquals(0, shakes[0]);
        // The first reading with x at 30 counts; the second, with no looper time passing in
        // between, is dropped as a repeat.
        shake(sensors, accelerometer, 30f);
        shake(sensors, accelerometer, 30f);
        assertEquals(1, shakes[0]);
        // After 600 ms of looper time, past the half-second window, the same reading counts again,
        // for a total of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shake(sensors, accelerometer, 30f);
        assertEquals(2, shakes[0]);
        ShakeDetector.release();
    }

    @Test
    public void theScreenshotHelpShowsThisDevicesKeysAndSwapsThemOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenshotHelpDialog help = ScreenshotHelpDialog.newInstance();
        help.show(activity.getFragmentManager(), "help");
        idle();
        ImageView picture = help.getView().findViewById(R.id.screenshot_help_imageview);
        // The dialog opens on the first key picture for this device.
        assertEquals(R.drawable.take_a_screenshot_01, shadowOf(picture.getDrawable()).getCreatedFromResId());
        View didntWork = help.getView().findViewById(R.id.button_didnt_work);
        // Didn't work swaps to the second picture and disables itself, so a second swap is not
        // possible.
        didntWork.performClick();
        assertEquals(R.drawable.take_a_screenshot_02, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertTrue(!didntWork.isEnabled());
    }

    @Test
    public void theOverlaySitsLowerOnNarrowScreensAndAtTheTopOfWideLandscapeOnes() {
        // A 360 dp wide portrait screen gives an offset of 50, a 600 dp wide portrait screen gives
        // 100, and a 960 by 600 dp landscape screen gives 0.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-mdpi");
        assertEquals(50, AppSwitcher.getOverlayOffset(app));
        RuntimeEnvironment.setQualifiers("w600dp-h960dp-port-mdpi");
        assertEquals(100, AppSwitcher.getOverlayOffset(app));
        RuntimeEnvironment.setQualifiers("w960dp-h600dp-land-mdpi");
        assertEquals(0, AppSwitcher.getOverlayOffset(app));
    }
}
