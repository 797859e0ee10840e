/*
 * Reads the theme values needed for Material elevation overlays once from a context: whether
 * overlays are enabled, the overlay and surface colors, and the screen density.
 */
package app.ui.elevation;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;

import com.valletec.callrecorder.autocallrecord.R;

public class ElevationOverlayParams {

    public final int surfaceColor;
    public final int overlayColor;

    public final float density;

    public final boolean overlayEnabled;

    public ElevationOverlayParams(Context context) {
        // Missing theme attributes fall back to false and to color 0 rather than failing.
        overlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        density = context.getResources().getDisplayMetrics().density;
    }

}
