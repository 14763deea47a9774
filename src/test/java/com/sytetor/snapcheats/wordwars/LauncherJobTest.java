package com.sytetor.snapcheats.wordwars;

import android.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LauncherJobTest {
    @Test
    public void theLauncherShowsTheTitleScreenWithItsButtons() {
        ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class).setup();
        TitleActivity activity = controller.get();
        Fragment title = activity.getFragmentManager().findFragmentByTag("title_fragment");
        assertNotNull(title);
        View root = title.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_switch).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_import).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imagebutton_settings).getVisibility());
    }
}
