/*
 * Static entry points that pass a tint or a mode to BaseDrawableWrapper, the only drawable type
 * they act on.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Tints a drawable that DrawableCompat wrapped; other drawables are left as they are.
 */
final class DrawableTintCompat {
    static void setTint(Drawable drawable, int tint) {
        // ColorStateList.valueOf gives one colour for every state, so a plain colour takes the
        // list path.
        setTintList(drawable, ColorStateList.valueOf(tint));
    }

    static void setTintList(Drawable drawable, ColorStateList tint) {
        // Any other drawable is left untouched and no error is raised.
        if (drawable instanceof BaseDrawableWrapper) {
            ((BaseDrawableWrapper) drawable).setTintList(tint);
        }
    }

    static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        if (drawable instanceof BaseDrawableWrapper) {
            ((BaseDrawableWrapper) drawable).setTintMode(mode);
        }
    }
}
