/*
 * Exercises the title screen. Its fragment shows the snap-to-game, import and settings buttons,
 * and import starts the gallery once storage permission is held. Settings shows a fragment whose
 * three buttons each start their own screen. Snap to game first requests storage permission, then
 * launches the installed game exactly once after the grant arrives, even though the screen is
 * paused and resumed around it.
 */
package com.sytetor.snapcheats.wordwars;

import android.Manifest;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherJobTest {
    @Test
    public void theLauncherShowsTheTitleScreenWithItsButtons() {
        ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class).setup();
        TitleActivity activity = controller.get();
        // The tag title_fragment must match the tag TitleActivity uses when it adds its fragment.
        Fragment title = activity.getFragmentManager().findFragmentByTag("title_fragment");
        assertNotNull(title);
        View root = title.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_switch).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_import).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imagebutton_settings).getVisibility());
    }

    @Test
    public void theImportAndSettingsButtonsOpenTheirScreens() {
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
        // Import is checked with storage access already granted, so the click is expected to start
        // the gallery directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.textview_import).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.imagebutton_settings).performClick();
        // Idling commits the settings fragment transaction so the fragment can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View settings = activity.getFragmentManager().findFragmentByTag("settings_fragment").getView();
        // buttons and screens are parallel arrays: entry i of each pairs up, so both must keep the
        // same order and length.
        int[] buttons = {R.id.button_dictionary_management, R.id.button_privacy, R.id.button_upgrade};
        Class<?>[] screens = {DictionaryManagementActivity.class, PrivacyCenterActivity.class, VipUpgradeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void snapToGameAfterTheStoragePermissionStartsTheGameOnce() {
        // installGame makes a launchable game package available and returns its component, which
        // is compared with each started intent below.
        ComponentName game = TestSupport.installGame(RuntimeEnvironment.getApplication());
        ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class).setup();
        TitleActivity activity = controller.get();
        activity.findViewById(R.id.textview_switch).performClick();
        // Without the permission, the click only requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The user grants it in the system's dialog, over the paused title screen.
        controller.pause();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result arrives between pause and resume, so a game start from either the result
        // callback or onResume would be caught by the count below.
        activity.onRequestPermissionsResult(102, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        controller.resume();
        int games = 0;
        // Drains every recorded start and counts only those for the game component, so other
        // started screens do not affect the expected count of one.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            if (game.equals(started.getComponent())) {
                games++;
            }
        }
        assertEquals(1, games);
    }
}
