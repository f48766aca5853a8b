/*
 * Tests DrawableCompat and AccessibilityHelper. On the running SDK the static DrawableCompat calls
 * must go straight to the drawable, which Recording logs. Each version-specific implementation is
 * then driven directly on a white GradientDrawable and checked by drawing into a bitmap under
 * native graphics.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompatTest {

    /** A platform drawable that records the calls it gets. */
    static final class Recording extends ColorDrawable {
        /**
         * Calls in the order they arrive. The overrides only record and never call the platform
         * methods, so the list shows exactly what reached the drawable.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void setTintList(ColorStateList tint) {
            // Records the default colour in hex, so Color.RED appears as ffff0000.
            calls.add("tint " + Integer.toHexString(tint.getDefaultColor()));
        }

        @Override
        public void setTintMode(PorterDuff.Mode mode) {
            calls.add("mode " + mode);
        }

        @Override
        public void setHotspot(float x, float y) {
            calls.add("hotspot " + x + "," + y);
        }

        @Override
        public void setAutoMirrored(boolean mirrored) {
            calls.add("mirrored " + mirrored);
        }
    }

    @Test
    public void onThisSdkCallsReachThePlatformDrawable() {
        Recording drawable = new Recording();
        // On this SDK, wrap must return the same drawable rather than a wrapper, and each call
        // must arrive once, in call order.
        assertSame(drawable, DrawableCompat.wrap(drawable));
        DrawableCompat.setTint(drawable, Color.RED);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setHotspot(drawable, 1f, 2f);
        DrawableCompat.setAutoMirrored(drawable, true);
        assertEquals("[tint ffff0000, mode MULTIPLY, hotspot 1.0,2.0, mirrored true]", drawable.calls.toString());
    }

    /**
     * Draws the drawable into a 4 by 4 bitmap and samples the pixel at (2, 2), giving the colour
     * after any tint.
     */
    private static int tintedPixel(Drawable wrapper) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        wrapper.setBounds(0, 0, 4, 4);
        wrapper.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void olderApiImplementationsWrapOnceAndTintTheWrapper() {
        DrawableCompat.DrawableCompatImpl[] impls = {new DrawableCompat.DrawableCompatBaseImpl(),
                new DrawableCompat.DrawableCompatApi11Impl(), new DrawableCompat.DrawableCompatApi19Impl(),
                new DrawableCompat.DrawableCompatApi21Impl()};
        for (DrawableCompat.DrawableCompatImpl impl : impls) {
            GradientDrawable inner = new GradientDrawable();
            inner.setColor(Color.WHITE);
            Drawable wrapper = impl.wrap(inner);
            // Wrapping a wrapper must return it unchanged, and unwrap must reach the original
            // inner drawable.
            assertSame(wrapper, impl.wrap(wrapper));
            assertSame(inner, DrawableCompat.unwrap(wrapper));
            assertEquals(Color.WHITE, tintedPixel(wrapper));
            impl.setTint(wrapper, Color.RED);
            assertEquals(Color.RED, tintedPixel(wrapper));
            // DST keeps the destination, which is the drawable's own white, so the red tint has no
            // visible effect. SRC_IN, set next, paints the tint colour inside the drawable's
            // shape.
            impl.setTintMode(wrapper, PorterDuff.Mode.DST);
            assertEquals(Color.WHITE, tintedPixel(wrapper));
            impl.setTintMode(wrapper, PorterDuff.Mode.SRC_IN);
            // The list maps pressed to blue and every other state to red. Pressing a view that has
            // the wrapper as its background passes the pressed state to it, so the pixel must turn
            // blue.
            impl.setTintList(wrapper, new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{Color.BLUE, Color.RED}));
            View view = new View(RuntimeEnvironment.getApplication());
            view.setBackground(wrapper);
            view.setPressed(true);
            assertEquals(Color.BLUE, tintedPixel(wrapper));
        }
        // The base implementation must report auto-mirroring as off.
        assertFalse(new DrawableCompat.DrawableCompatBaseImpl().isAutoMirrored(new ColorDrawable()));
    }

    @Test
    public void touchExplorationFollowsTheManager() {
        AccessibilityManager manager = (AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // isTouchExplorationEnabled must follow the manager's setting both ways.
        shadowOf(manager).setTouchExplorationEnabled(true);
        assertTrue(AccessibilityHelper.isTouchExplorationEnabled(manager));
        shadowOf(manager).setTouchExplorationEnabled(false);
        assertFalse(AccessibilityHelper.isTouchExplorationEnabled(manager));
    }
}
