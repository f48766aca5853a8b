/*
 * Gives drawable tinting, hotspot, auto-mirroring, state-jump and wrapping calls one static entry
 * point across Android API levels. Every public method except unwrap forwards to impl, a
 * DrawableCompatImpl chosen once in the static block from SDK_INT. The implementations form a
 * chain: Base, Api11, Api19, Api21, Api22. Each subclass calls the platform method its level adds
 * and inherits the rest, so older levels fall back to no-ops or DrawableTintCompat. unwrap returns
 * the inner drawable of a WrappedDrawable and the argument otherwise.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.WrappedDrawable;

public final class DrawableCompat {
    /**
     * Set when the class loads, before any static method here can run; not final, so code in the
     * package can replace it.
     */
    static DrawableCompatImpl impl;

    public static void jumpToCurrentState(Drawable drawable) {
        impl.jumpToCurrentState(drawable);
    }

    public static void setHotspot(Drawable drawable, float x, float y) {
        impl.setHotspot(drawable, x, y);
    }

    public static void setTint(Drawable drawable, int tint) {
        impl.setTint(drawable, tint);
    }

    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        impl.setHotspotBounds(drawable, left, top, right, bottom);
    }

    public static void setTintList(Drawable drawable, ColorStateList colorStateList) {
        impl.setTintList(drawable, colorStateList);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        impl.setTintMode(drawable, mode);
    }

    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        impl.setAutoMirrored(drawable, mirrored);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return impl.isAutoMirrored(drawable);
    }

    public static Drawable wrap(Drawable drawable) {
        return impl.wrap(drawable);
    }

    /**
     * Does not consult impl; a drawable that is not a WrappedDrawable comes back unchanged.
     */
    public static Drawable unwrap(Drawable drawable) {
        if (drawable instanceof WrappedDrawable) {
            return ((WrappedDrawable) drawable).getWrappedDrawable();
        }
        return drawable;
    }

    /**
     * Lollipop MR1 and up: wrap returns the drawable itself, and the inherited Api21 tint methods
     * reach the platform calls for it.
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
     * Adds the platform hotspot calls. Tint calls go to DrawableTintCompat for an
     * Api21DrawableWrapper and to the platform methods for any other drawable.
     */
    static class DrawableCompatApi21Impl extends DrawableCompatApi19Impl {
        DrawableCompatApi21Impl() {
        }

        @Override
        public final void setHotspot(Drawable drawable, float x, float y) {
            drawable.setHotspot(x, y);
        }

        @Override
        public final void setTint(Drawable drawable, int tint) {
            if (drawable instanceof Api21DrawableWrapper) {
                DrawableTintCompat.setTint(drawable, tint);
            } else {
                drawable.setTint(tint);
            }
        }

        @Override
        public final void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
            drawable.setHotspotBounds(left, top, right, bottom);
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
            // Only a GradientDrawable is wrapped, in a new Api21DrawableWrapper on each call; any
            // other drawable is returned as is.
            if (!(drawable instanceof GradientDrawable)) {
                return drawable;
            }
            return new Api21DrawableWrapper(drawable);
        }
    }

    /**
     * Adds the platform auto-mirroring get and set, and its own wrapper type.
     */
    static class DrawableCompatApi19Impl extends DrawableCompatApi11Impl {
        DrawableCompatApi19Impl() {
        }

        @Override
        public final void setAutoMirrored(Drawable drawable, boolean mirrored) {
            drawable.setAutoMirrored(mirrored);
        }

        @Override
        public final boolean isAutoMirrored(Drawable drawable) {
            return drawable.isAutoMirrored();
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            // Wraps once: an Api19DrawableWrapper is returned as is, and anything else gets a new
            // one.
            if (drawable instanceof Api19DrawableWrapper) {
                return drawable;
            }
            return new Api19DrawableWrapper(drawable);
        }
    }

    /**
     * Adds the platform jumpToCurrentState and the Api11 wrapper.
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
            // An Api11DrawableWrapper is returned as is, so wrapping twice does not nest.
            if (drawable instanceof Api11DrawableWrapper) {
                return drawable;
            }
            return new Api11DrawableWrapper(drawable);
        }
    }

    /**
     * Used below Honeycomb. State jumps, hotspots and auto-mirroring do nothing, isAutoMirrored
     * reports false, and every tint call goes to DrawableTintCompat.
     */
    static class DrawableCompatBaseImpl implements DrawableCompatImpl {
        DrawableCompatBaseImpl() {
        }

        @Override
        public void jumpToCurrentState(Drawable drawable) {
        }

        @Override
        public void setHotspot(Drawable drawable, float x, float y) {
        }

        @Override
        public void setTint(Drawable drawable, int tint) {
            DrawableTintCompat.setTint(drawable, tint);
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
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
        public void setAutoMirrored(Drawable drawable, boolean mirrored) {
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return false;
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            // A BaseDrawableWrapper is returned as is; anything else gets a new one.
            if (drawable instanceof BaseDrawableWrapper) {
                return drawable;
            }
            return new BaseDrawableWrapper(drawable);
        }
    }

    /**
     * One operation per public method of DrawableCompat except unwrap; each level's class
     * overrides only what its API level can do.
     */
    interface DrawableCompatImpl {
        boolean isAutoMirrored(Drawable drawable);

        void jumpToCurrentState(Drawable drawable);

        void setAutoMirrored(Drawable drawable, boolean mirrored);

        void setHotspot(Drawable drawable, float x, float y);

        void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom);

        void setTint(Drawable drawable, int tint);

        void setTintList(Drawable drawable, ColorStateList colorStateList);

        void setTintMode(Drawable drawable, PorterDuff.Mode mode);

        Drawable wrap(Drawable drawable);
    }

    // picks the implementation matching the running API level
    static {
        // For example, SDK 22 or higher gives Api22, 21 gives Api21, 19 and 20 give Api19, 11 to
        // 18 give Api11, and lower levels give the base class.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            impl = new DrawableCompatApi22Impl();
        } else if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new DrawableCompatApi21Impl();
        } else if (sdk >= Build.VERSION_CODES.KITKAT) {
            impl = new DrawableCompatApi19Impl();
        } else if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new DrawableCompatApi11Impl();
        } else {
            impl = new DrawableCompatBaseImpl();
        }
    }
}
