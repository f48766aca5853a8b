/*
 * Checks CircleProgress through the Bundle from onSaveInstanceState, whose keys expose its
 * colours, progress and max, and through a draw into a bitmap. NATIVE graphics mode makes getPixel
 * return the colours that were really drawn.
 */
package com.braromex.progresslibs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.braromex.pro.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleProgressTest {

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void scanScreenCircleReadsItsAttributesAndFillsFromTheBottom() {
        // Inflating the scan screen's layout makes the view take the stroke colours set there as
        // XML attributes, which the saved state must then report.
        View scan = LayoutInflater.from(activity()).inflate(R.layout.activity_paddy_scanvirus, null);
        CircleProgress circle = (CircleProgress) scan.findViewById(R.id.circle_progress_scan);
        Bundle state = (Bundle) circle.onSaveInstanceState();
        assertEquals(Color.parseColor("#2E9E4F"), state.getInt("finished_stroke_color"));
        assertEquals(Color.parseColor("#3A3360"), state.getInt("unfinished_stroke_color"));

        // At progress 50, the circle, measured and laid out at 100 by 100, must show the finished
        // colour near the bottom (y 90) and the unfinished colour near the top (y 10), so the fill
        // rises from the bottom.
        circle.setProgress(50);
        circle.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#2E9E4F"), bitmap.getPixel(50, 90));
        assertEquals(Color.parseColor("#3A3360"), bitmap.getPixel(50, 10));
    }

    @Test
    public void progressWrapsAboveMaxAndStateRoundTripsKeepingAPositiveMax() {
        CircleProgress circle = new CircleProgress(activity());
        circle.setProgress(100);
        assertEquals(100, ((Bundle) circle.onSaveInstanceState()).getInt("progress"));
        // Progress above max wraps instead of clamping: 130 is stored as 30, while exactly 100
        // stays 100.
        circle.setProgress(130);
        Bundle saved = (Bundle) circle.onSaveInstanceState();
        assertEquals(30, saved.getInt("progress"));

        // A saved max of 0 must not be taken over: the restored view reports a max of 100, while
        // progress 30 and the colours come back unchanged.
        saved.putInt("max", 0);
        CircleProgress restored = new CircleProgress(activity());
        restored.onRestoreInstanceState(saved);
        Bundle back = (Bundle) restored.onSaveInstanceState();
        assertEquals(100, back.getInt("max"));
        assertEquals(30, back.getInt("progress"));
        assertEquals(saved.getInt("finished_stroke_color"), back.getInt("finished_stroke_color"));
    }
}
