/*
 * Keeps a tint list and a mode in two fields and turns them into a colour filter whenever either
 * is set or the drawable's state changes; without a tint list nothing is applied.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.graphics.drawable.WrappedDrawable;

/**
 * Wraps a drawable so DrawableTintCompat can tint it: an inset of 0 draws, sizes and changes state
 * exactly as the wrapped drawable, and the tint is a colour filter in the tint mode, SRC_IN by
 * default, following the drawable's state.
 */
class BaseDrawableWrapper extends InsetDrawable implements WrappedDrawable {
    /**
     * Null until setTintList is called; while it is null, setTintMode only stores the mode.
     */
    private ColorStateList tint;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    BaseDrawableWrapper(Drawable drawable) {
        super(drawable, 0);
    }

    @Override
    public Drawable getWrappedDrawable() {
        return getDrawable();
    }

    @Override
    public void setWrappedDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        applyTint();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        applyTint();
    }

    /** A stateful tint list alone is enough, so a view passes its state on for the tint. */
    @Override
    public boolean isStateful() {
        return (tint != null && tint.isStateful()) || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        // applyTint is called first so that it runs on every state change; if changed came first,
        // || would skip the tint whenever the inset had already changed.
        return applyTint() || changed;
    }

    private boolean applyTint() {
        if (tint == null) {
            return false;
        }
        // getState() already holds the new state here; a list from ColorStateList.valueOf, for
        // example, gives its one colour for every state.
        setColorFilter(tint.getColorForState(getState(), tint.getDefaultColor()), tintMode);
        return true;
    }
}
