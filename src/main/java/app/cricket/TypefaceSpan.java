package app.cricket;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

/**
 * A span which applies a custom typeface.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    /**
     * An <code>LruCache</code> holding up to 12 entries.
     */
    private static LruCache cache = new LruCache(12);

    private Typeface typeface;

    /**
     * Creates a span that applies the given {@link Typeface}.
     */
    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Drawing and measuring set the same typeface and flags. A MetricAffectingSpan is measured
     * with updateMeasureState, so text must be measured exactly as it is drawn or the laid-out
     * widths will not match.
     */
    @Override
    public void updateDrawState(TextPaint p) {
        p.setTypeface(typeface);
        // Enable subpixel text positioning
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);
        // Enable subpixel text positioning
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
