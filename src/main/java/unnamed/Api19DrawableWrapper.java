/*
 * Passes the drawable up through Api11DrawableWrapper unchanged and adds no behaviour of its own.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The wrapper that DrawableCompat's Api19 level wraps drawables in.
 */
class Api19DrawableWrapper extends Api11DrawableWrapper {
    Api19DrawableWrapper(Drawable drawable) {
        super(drawable);
    }
}
