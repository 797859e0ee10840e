package app.ui.elevation;

import a.q.v;

import android.content.Context;

import app.resources.ThemeAttrs;

/**
 * Holds theme-resolved overlay settings and screen density read once at construction; each color
 * falls back to 0 and the overlay flag to false when the attribute is absent.
 */
public class ElevationOverlayParams {

    public final int surfaceColor;
    public final int overlayColor;

    public final float density;

    public final boolean overlayEnabled;

    public ElevationOverlayParams(Context context) {
        overlayEnabled = v.m0(context, ThemeAttrs.elevationOverlayEnabled, false);
        overlayColor = v.I(context, ThemeAttrs.elevationOverlayColor, 0);
        surfaceColor = v.I(context, ThemeAttrs.colorSurface, 0);
        density = context.getResources().getDisplayMetrics().density;
    }

}
