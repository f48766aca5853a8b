package unnamed;

import android.view.View;

/**
 * A view's position in its parent.
 */
public final class ViewCoordinates {
    public static float getX(View view) {
        return view.getX();
    }

    public static float getY(View view) {
        return view.getY();
    }
}
