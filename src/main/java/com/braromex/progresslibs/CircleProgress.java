/*
 * Draws a circle whose bottom part is filled in finishedColor up to a height in proportion to
 * progress over max, with the rest of the circle filled in unfinishedColor. Colors, text size,
 * max, progress and affixes are read from XML attributes in the constructor. They are kept across
 * state saves through a Bundle. Every setter ends in invalidate, which is overridden to rebuild
 * the paints first, so a changed color or size shows on the next draw.
 */
package com.braromex.progresslibs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.braromex.pro.antivirus.R;
import com.braromex.utils.DisplayUtils;


public class CircleProgress extends View {
    private final int defaultTextColor = Color.WHITE;
    private final int defaultMax = 100;
    private final int defaultFinishedColor = Color.rgb(66, 145, 241);
    private final int defaultUnfinishedColor = Color.rgb(204, 204, 204);
    private final float defaultTextSize;

    /**
     * Returned as both the suggested minimum width and height: 100dp in pixels.
     */
    private final int minSize;
    /**
     * Set in onMeasure to span the whole measured view; both arcs are drawn in it.
     */
    private RectF arcRect = new RectF();
    private Paint arcPaint = new Paint();
    private Paint textPaint;
    private int textColor;
    private float textSize;
    private int finishedColor;
    private int unfinishedColor;
    private int max;
    private int progress = 0;
    private String prefix = "";
    private String suffix = "%";

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultTextSize = DisplayUtils.spToPx(getResources(), 18.0f);
        minSize = (int) DisplayUtils.dpToPx(getResources(), 100.0f);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgress,
                defStyle, 0);
        finishedColor = attributes.getColor(R.styleable.CircleProgress_circle_finished_color, defaultFinishedColor);
        unfinishedColor = attributes.getColor(R.styleable.CircleProgress_circle_unfinished_color, defaultUnfinishedColor);
        textColor = attributes.getColor(R.styleable.CircleProgress_circle_text_color, defaultTextColor);
        textSize = attributes.getDimension(R.styleable.CircleProgress_circle_text_size, defaultTextSize);
        // Max is set before progress, so setProgress wraps against the XML max, which defaults to
        // 100.
        setMax(attributes.getInt(R.styleable.CircleProgress_circle_max, defaultMax));
        setProgress(attributes.getInt(R.styleable.CircleProgress_circle_progress, 0));
        // Prefix and suffix are replaced only when the attribute is given; otherwise "" and "%"
        // remain.
        if (attributes.getString(R.styleable.CircleProgress_circle_prefix_text) != null) {
            prefix = attributes.getString(R.styleable.CircleProgress_circle_prefix_text);
            invalidate();
        }
        if (attributes.getString(R.styleable.CircleProgress_circle_suffix_text) != null) {
            suffix = attributes.getString(R.styleable.CircleProgress_circle_suffix_text);
            invalidate();
        }
        attributes.recycle();
        initPaints();
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        arcPaint.setAntiAlias(true);
    }

    private void setMax(int max) {
        // Zero or negative values are ignored and the previous max is kept.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public final void clearUnfinishedColor() {
        unfinishedColor = Color.TRANSPARENT;
        invalidate();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        // A value above max wraps by modulo: with max 100, 150 becomes 50 and 200 becomes 0, while
        // exactly 100 stays and fills the circle.
        if (this.progress > max) {
            this.progress %= max;
        }
        invalidate();
    }

    public final void setFinishedColor(int finishedColor) {
        this.finishedColor = finishedColor;
        invalidate();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return minSize;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return minSize;
    }

    @Override
    public void invalidate() {
        // Paints are rebuilt from the current fields on each invalidate, so setters only need to
        // change a field.
        initPaints();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // calculate angle of finished section
        float height = getHeight();
        // The filled part is a circular segment of height finishedHeight, whose half-angle
        // measured from the bottom is acos((r - h) / r). In a 200px view at 25 of 100, h is 50 and
        // r is 100, so acos(0.5) gives 60 degrees.
        float finishedHeight = height * ((float) progress / (float) max);
        float r = getWidth() / 2.0f;
        float angle = (float) (Math.acos((r - finishedHeight) / r) * 180.0 / Math.PI);

        // arcPaint keeps Paint's default fill style, so with useCenter false each arc is filled up
        // to its chord. The unfinished arc starts at 90 + angle and sweeps the rest: in the
        // example, it starts at 150 and sweeps 240 degrees.
        arcPaint.setColor(unfinishedColor);
        canvas.drawArc(arcRect, 90.0f + angle, 360.0f - angle * 2.0f, false, arcPaint);

        canvas.save();
        // The finished arc is drawn around 270 degrees, and the 180-degree rotation moves it to
        // the bottom. In the example, 210 to 330 lands on 30 to 150, the gap the unfinished arc
        // leaves.
        canvas.rotate(180f, getWidth() / 2, getHeight() / 2);
        arcPaint.setColor(finishedColor);
        canvas.drawArc(arcRect, 270.0f - angle, angle * 2.0f, false, arcPaint);
        canvas.restore();
        String text = prefix + progress + suffix;
        if (!TextUtils.isEmpty(text)) {
            // text metrics are read, but no text is drawn
            textPaint.descent();
            textPaint.ascent();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        arcRect.set(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            textColor = bundle.getInt("text_color");
            textSize = bundle.getFloat("text_size");
            finishedColor = bundle.getInt("finished_stroke_color");
            unfinishedColor = bundle.getInt("unfinished_stroke_color");
            initPaints();
            // Max is restored before progress so the wrap in setProgress uses the saved max.
            setMax(bundle.getInt("max"));
            setProgress(bundle.getInt("progress"));
            prefix = bundle.getString("prefix");
            suffix = bundle.getString("suffix");
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys here must match those read in onRestoreInstanceState, and the parent's state is
        // nested under saved_instance.
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("text_color", textColor);
        bundle.putFloat("text_size", textSize);
        bundle.putInt("finished_stroke_color", finishedColor);
        bundle.putInt("unfinished_stroke_color", unfinishedColor);
        bundle.putInt("max", max);
        bundle.putInt("progress", progress);
        bundle.putString("suffix", suffix);
        bundle.putString("prefix", prefix);
        return bundle;
    }
}
