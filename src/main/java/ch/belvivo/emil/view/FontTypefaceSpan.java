/*
 * Draws span text with a given Typeface and fakes bold or italic when the text's previous style
 * had them but the new typeface lacks them.
 */
package ch.belvivo.emil.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * TypefaceSpan which applies the given typeface
 */
public class FontTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public FontTypefaceSpan(Typeface typeface) {
        // The family name given to the parent is a fixed label; drawing and measuring use the
        // typeface field through the overrides below.
        super("inter");
        this.typeface = typeface;
    }

    public static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        // Style bits that were set before but are missing in the new face; old BOLD_ITALIC (3)
        // with a new NORMAL face (0) gives 3, so both fakes apply.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants the glyphs to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    /**
     * Measuring and drawing apply the same change, so measured widths match the drawn text.
     */
    @Override
    public final void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public final void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
