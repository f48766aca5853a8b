package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.WrappedDrawable;

/**
 * Routes drawable tint, hotspot and mirroring calls to an implementation chosen once by API level,
 * so callers need no version checks of their own.
 */
public final class DrawableCompat {
    /**
     * Assigned only in the static block below; every method here calls through it.
     */
    static DrawableCompatImpl setTintHelper;

    public static void jumpToCurrentState(Drawable drawable) {
        setTintHelper.jumpToCurrentState(drawable);
    }

    public static void setHotspot(Drawable drawable, float f, float f2) {
        setTintHelper.setHotspot(drawable, f, f2);
    }

    public static void setTint(Drawable drawable, int i) {
        setTintHelper.setTint(drawable, i);
    }

    public static void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4) {
        setTintHelper.setHotspotBounds(drawable, i, i2, i3, i4);
    }

    public static void setTintList(Drawable drawable, ColorStateList colorStateList) {
        setTintHelper.setTintList(drawable, colorStateList);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        setTintHelper.setTintMode(drawable, mode);
    }

    public static void setAutoMirrored(Drawable drawable, boolean z) {
        setTintHelper.setAutoMirrored(drawable, z);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return setTintHelper.isAutoMirrored(drawable);
    }

    public static Drawable wrap(Drawable drawable) {
        return setTintHelper.wrap(drawable);
    }

    /**
     * Returns the inner drawable of a WrappedDrawable, or the argument unchanged otherwise.
     */
    public static Drawable unwrap(Drawable drawable) {
        if (drawable instanceof WrappedDrawable) {
            return ((WrappedDrawable) drawable).getWrappedDrawable();
        }
        return drawable;
    }

    /**
     * API 22 and up: wrap returns the drawable as is, so tint calls reach the platform methods
     * directly.
     */
    static final class DrawableCompatApi22Impl extends DrawableCompatApi21Impl {
        DrawableCompatApi22Impl() {
        }

        @Override
        public final Drawable wrap(Drawable drawable) {
            return drawable;
        }
    }

    /**
     * API 21: uses the platform hotspot and tint calls. Only a GradientDrawable gets wrapped, and
     * a wrapped one is tinted through DrawableTintCompat.
     */
    static class DrawableCompatApi21Impl extends DrawableCompatApi19Impl {
        DrawableCompatApi21Impl() {
        }

        @Override
        public final void setHotspot(Drawable drawable, float f, float f2) {
            drawable.setHotspot(f, f2);
        }

        @Override
        public final void setTint(Drawable drawable, int i) {
            // Drawables wrapped by wrap() take the compat tint path, not the platform one.
            if (drawable instanceof Api21DrawableWrapper) {
                DrawableTintCompat.setTint(drawable, i);
            } else {
                drawable.setTint(i);
            }
        }

        @Override
        public final void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4) {
            drawable.setHotspotBounds(i, i2, i3, i4);
        }

        @Override
        public final void setTintList(Drawable drawable, ColorStateList colorStateList) {
            if (drawable instanceof Api21DrawableWrapper) {
                DrawableTintCompat.setTintList(drawable, colorStateList);
            } else {
                drawable.setTintList(colorStateList);
            }
        }

        @Override
        public final void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
            if (drawable instanceof Api21DrawableWrapper) {
                DrawableTintCompat.setTintMode(drawable, mode);
            } else {
                drawable.setTintMode(mode);
            }
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            if (!(drawable instanceof GradientDrawable)) {
                return drawable;
            }
            return new Api21DrawableWrapper(drawable);
        }
    }

    /**
     * API 19: adds platform auto-mirroring. Wrapping a drawable that is already this wrapper type
     * returns it unchanged.
     */
    static class DrawableCompatApi19Impl extends DrawableCompatApi11Impl {
        DrawableCompatApi19Impl() {
        }

        @Override
        public final void setAutoMirrored(Drawable drawable, boolean z) {
            drawable.setAutoMirrored(z);
        }

        @Override
        public final boolean isAutoMirrored(Drawable drawable) {
            return drawable.isAutoMirrored();
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            if (drawable instanceof Api19DrawableWrapper) {
                return drawable;
            }
            return new Api19DrawableWrapper(drawable);
        }
    }

    /**
     * API 11: adds jumpToCurrentState; wrap does not wrap its own wrapper type twice.
     */
    static class DrawableCompatApi11Impl extends DrawableCompatBaseImpl {
        DrawableCompatApi11Impl() {
        }

        @Override
        public final void jumpToCurrentState(Drawable drawable) {
            drawable.jumpToCurrentState();
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            if (drawable instanceof Api11DrawableWrapper) {
                return drawable;
            }
            return new Api11DrawableWrapper(drawable);
        }
    }

    /**
     * Below API 11: hotspot, state jumps and mirroring do nothing, isAutoMirrored is always false,
     * and tint goes through DrawableTintCompat.
     */
    static class DrawableCompatBaseImpl implements DrawableCompatImpl {
        DrawableCompatBaseImpl() {
        }

        @Override
        public void jumpToCurrentState(Drawable drawable) {
        }

        @Override
        public void setHotspot(Drawable drawable, float f, float f2) {
        }

        @Override
        public void setTint(Drawable drawable, int i) {
            DrawableTintCompat.setTint(drawable, i);
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4) {
        }

        @Override
        public void setTintList(Drawable drawable, ColorStateList colorStateList) {
            DrawableTintCompat.setTintList(drawable, colorStateList);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
            DrawableTintCompat.setTintMode(drawable, mode);
        }

        @Override
        public void setAutoMirrored(Drawable drawable, boolean z) {
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return false;
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            if (drawable instanceof BaseDrawableWrapper) {
                return drawable;
            }
            return new BaseDrawableWrapper(drawable);
        }
    }

    interface DrawableCompatImpl {
        boolean isAutoMirrored(Drawable drawable);

        void jumpToCurrentState(Drawable drawable);

        void setAutoMirrored(Drawable drawable, boolean z);

        void setHotspot(Drawable drawable, float f, float f2);

        void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4);

        void setTint(Drawable drawable, int i);

        void setTintList(Drawable drawable, ColorStateList colorStateList);

        void setTintMode(Drawable drawable, PorterDuff.Mode mode);

        Drawable wrap(Drawable drawable);
    }

    // picks the implementation matching the running API level
    static {
        int i = Build.VERSION.SDK_INT;
        // Checked from the highest level down, so each device gets the newest implementation it
        // supports.
        if (i >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setTintHelper = new DrawableCompatApi22Impl();
        } else if (i >= Build.VERSION_CODES.LOLLIPOP) {
            setTintHelper = new DrawableCompatApi21Impl();
        } else if (i >= Build.VERSION_CODES.KITKAT) {
            setTintHelper = new DrawableCompatApi19Impl();
        } else if (i >= Build.VERSION_CODES.HONEYCOMB) {
            setTintHelper = new DrawableCompatApi11Impl();
        } else {
            setTintHelper = new DrawableCompatBaseImpl();
        }
    }
}
