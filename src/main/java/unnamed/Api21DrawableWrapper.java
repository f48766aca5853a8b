/*
 * Top of the wrapper chain; its constructor only passes the drawable through Api19DrawableWrapper.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The wrapper that DrawableCompat's Api21 level wraps drawables in.
 */
class Api21DrawableWrapper extends Api19DrawableWrapper {
    Api21DrawableWrapper(Drawable drawable) {
        super(drawable);
    }
}
