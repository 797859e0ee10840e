/*
 * Checks that ElevationOverlayParams reads its overlay flag, overlay colour, surface colour and
 * density from the theme of the context it is given. Three themes are tried: the app's own theme,
 * a Material Components theme, and a platform theme without the Material attributes.
 */
package app.ui.elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.valletec.callrecorder.autocallrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayParamsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheAppTheme() {
        // AppTheme is expected to leave the overlay off, with a black overlay colour and a white
        // surface colour. Density must equal the display metrics value exactly.
        ElevationOverlayParams params = new ElevationOverlayParams(new ContextThemeWrapper(app, R.style.AppTheme));
        assertFalse(params.overlayEnabled);
        assertEquals(Color.BLACK, params.overlayColor);
        assertEquals(Color.WHITE, params.surfaceColor);
        assertEquals(app.getResources().getDisplayMetrics().density, params.density, 0f);
        // The plain Material Components theme turns the overlay on, which shows the flag is read
        // from the theme rather than fixed.
        assertTrue(new ElevationOverlayParams(new ContextThemeWrapper(app, R.style.Theme_MaterialComponents)).overlayEnabled);
    }

    @Test
    public void themeWithoutTheAttributesGivesDefaults() {
        // With none of the attributes defined, the flag falls back to false and both colours fall
        // back to 0.
        ElevationOverlayParams params = new ElevationOverlayParams(new ContextThemeWrapper(app, android.R.style.Theme_DeviceDefault));
        assertFalse(params.overlayEnabled);
        assertEquals(0, params.overlayColor);
        assertEquals(0, params.surfaceColor);
    }
}
