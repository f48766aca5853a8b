/*
 * Adds nothing to BaseDrawableWrapper: it passes the drawable up, so tinting behaves the same.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The wrapper that DrawableCompat's Api11 level wraps drawables in.
 */
class Api11DrawableWrapper extends BaseDrawableWrapper {
    Api11DrawableWrapper(Drawable drawable) {
        super(drawable);
    }
}
