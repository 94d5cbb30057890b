/*
 * Replacement span that draws one glyph from a shared char array in its own typeface, sized to the
 * surrounding text's line height. getSize reads two shorts from the rasterizer's metadata and
 * stores a scale and a scaled advance. draw uses that advance for the background box and draws the
 * two chars at the rasterizer's index. getSize must run before draw, since scaledAdvance starts at
 * -1.
 */
package text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

import app.data.query.ProgressStore;
import flatdata.TableEntry;
import runtime.ResultUtils;

public final class EmojiSpan extends ReplacementSpan {
    /**
     * Reused paint for the styled case in draw, created on first need and overwritten with set on
     * each use.
     */
    public TextPaint cachedPaint;
    public final ChannelCategoryRow rasterizer;
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    /**
     * Width in pixels written by getSize; -1 until then.
     */
    public short scaledAdvance = -1;
    public float scale = 1.0f;

    public EmojiSpan(ChannelCategoryRow channelCategoryRow) {
        ResultUtils.checkNotNull(channelCategoryRow, "rasterizer cannot be null");
        this.rasterizer = channelCategoryRow;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int i4, int i5, float f4, int i6, int i7, int i8, Paint paint) {
        TextPaint textPaint = null;
        boolean z4 = charSequence instanceof Spanned;
        // Chooses the paint in three steps. When other styles are present, it uses a copy with
        // every span on the range applied. Otherwise it uses the incoming paint if that is a
        // TextPaint, and otherwise none.
        resolvePaint:
        {
            if (z4) {
                CharacterStyle[] characterStyleArr = ((Spanned) charSequence).getSpans(i4, i5, CharacterStyle.class);
                if (characterStyleArr.length != 0 && (characterStyleArr.length != 1 || characterStyleArr[0] != this)) {
                    // Apply every other character style on this range to a copy of the paint
                    textPaint = this.cachedPaint;
                    if (textPaint == null) {
                        textPaint = new TextPaint();
                        this.cachedPaint = textPaint;
                    }
                    textPaint.set(paint);
                    for (int i9 = 0; i9 < characterStyleArr.length; i9++) {
                        characterStyleArr[i9].updateDrawState(textPaint);
                    }
                    break resolvePaint;
                }
            }
            if (paint instanceof TextPaint) {
                textPaint = (TextPaint) paint;
            }
        }
        // Only a TextPaint carries bgColor, so a plain Paint with no styling skips the background.
        // Color and style are restored after filling so later text is unaffected.
        if (textPaint != null && textPaint.bgColor != 0) {
            float f5 = f4 + this.scaledAdvance;
            int color = textPaint.getColor();
            Paint.Style style = textPaint.getStyle();
            textPaint.setColor(textPaint.bgColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(f4, i6, f5, i8, textPaint);
            textPaint.setStyle(style);
            textPaint.setColor(color);
        }
        EmojiRegistry.getInstance().getClass();
        float baseline = i7;
        Paint paint2 = textPaint != null ? textPaint : paint;
        ChannelCategoryRow channelCategoryRow = this.rasterizer;
        ProgressStore store = channelCategoryRow.store;
        Typeface emojiTypeface = (Typeface) store.typeface;
        Typeface typeface = paint2.getTypeface();
        // The typeface is swapped only around drawText and then restored, because paint2 may be
        // the caller's own paint.
        paint2.setTypeface(emojiTypeface);
        // Each glyph occupies two chars in the shared char array
        int start = channelCategoryRow.index * 2;
        canvas.drawText((char[]) store.charData, start, 2, f4, baseline, paint2);
        paint2.setTypeface(typeface);
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int i4, int i5, Paint.FontMetricsInt fontMetricsInt) {
        Paint.FontMetricsInt fontMetricsInt2 = this.fontMetrics;
        paint.getFontMetricsInt(fontMetricsInt2);
        // Example: ascent -30 and descent 8 give a line height of 38. With 76 in the entry at slot
        // 14, the scale is 0.5, and 80 in slot 12 then yields an advance of 40.
        float lineHeight = Math.abs(fontMetricsInt2.descent - fontMetricsInt2.ascent) * 1.0f;
        ChannelCategoryRow channelCategoryRow = this.rasterizer;
        TableEntry entry = channelCategoryRow.getMetadata();
        int offset = entry.offset(14);
        this.scale = lineHeight / (offset != 0 ? ((ByteBuffer) entry.buffer).getShort(offset + entry.position) : (short) 0);
        TableEntry entry2 = channelCategoryRow.getMetadata();
        int offset2 = entry2.offset(14);
        if (offset2 != 0) {
            ((ByteBuffer) entry2.buffer).getShort(offset2 + entry2.position);
        }
        TableEntry entry3 = channelCategoryRow.getMetadata();
        int offset3 = entry3.offset(12);
        // The int cast truncates toward zero, so 80 times a scale of 0.49 gives 39.
        short advance = (short) (int) ((offset3 != 0 ? ((ByteBuffer) entry3.buffer).getShort(offset3 + entry3.position) : (short) 0) * this.scale);
        this.scaledAdvance = advance;
        // Callers may pass null when they need only the width; otherwise the line metrics are
        // copied from the current paint so the glyph leaves line height unchanged.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = fontMetricsInt2.ascent;
            fontMetricsInt.descent = fontMetricsInt2.descent;
            fontMetricsInt.top = fontMetricsInt2.top;
            fontMetricsInt.bottom = fontMetricsInt2.bottom;
        }
        return advance;
    }
}
