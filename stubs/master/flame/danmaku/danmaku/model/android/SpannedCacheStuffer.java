// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer):
// draws a danmaku's text, Spanned text (with its image spans) through a StaticLayout; drawStroke
// draws the outline pass first.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    public SpannedCacheStuffer() {
    }

    @Override
    @SuppressWarnings("deprecation")
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, Paint paint) {
        CharSequence text = danmaku.text;
        if (text == null) {
            return;
        }
        Paint strokePaint = new Paint(paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is always black here, while DanmakuFlameMaster takes each danmaku's outline
        // colour from the item.
        strokePaint.setColor(Color.BLACK);
        if (text instanceof Spanned) {
            drawStroke(danmaku, null, canvas, left, top, strokePaint);
            TextPaint textPaint = new TextPaint(paint);
            int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)) + 1;
            StaticLayout layout = new StaticLayout(text, textPaint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            canvas.save();
            canvas.translate(left, top);
            layout.draw(canvas);
            canvas.restore();
        } else {
            String line = text.toString();
            drawStroke(danmaku, line, canvas, left, top, strokePaint);
            canvas.drawText(line, left, top - paint.ascent(), paint);
        }
    }

    /** The outline of one line of text; lineText is null for Spanned text (then danmaku.text). */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint strokePaint) {
        String line = lineText != null ? lineText : danmaku.text.toString();
        canvas.drawText(line, left, top - strokePaint.ascent(), strokePaint);
    }
}
