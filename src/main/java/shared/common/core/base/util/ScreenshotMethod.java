package shared.common.core.base.util;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * The key combination that takes a screenshot on this device.
 */
public enum ScreenshotMethod {
    POWER_VOLUME_DOWN,
    POWER_HOME;

    /** Devices with a hardware home button take screenshots with power and home. */
    public static ScreenshotMethod current() {
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME) ? POWER_HOME : POWER_VOLUME_DOWN;
    }
}
