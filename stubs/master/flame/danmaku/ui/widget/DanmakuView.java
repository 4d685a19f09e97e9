// Stand-in for DanmakuFlameMaster (master.flame.danmaku.ui.widget.DanmakuView): a plain view that
// keeps the danmaku items it is given and draws them, one per line from the top (the newest ones
// when they do not all fit), through its cache stuffer. It renders no motion or other effects.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class DanmakuView extends View implements IDanmakuView {

    private final List<BaseDanmaku> items = new ArrayList<>();
    private final List<BaseDanmaku> prepared = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float defaultTextSize;
    private BaseCacheStuffer stuffer = new SpannedCacheStuffer();
    private BaseCacheStuffer.Proxy proxy;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
    }

    /** The stuffer draws the items; the proxy (may be null) prepares and releases them. */
    public void setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferProxy) {
        // Here the stuffer and proxy are set on the view, while in DanmakuFlameMaster they go
        // through DanmakuContext.setCacheStuffer; a null stuffer falls back to a new
        // SpannedCacheStuffer.
        this.stuffer = cacheStuffer != null ? cacheStuffer : new SpannedCacheStuffer();
        this.proxy = cacheStufferProxy;
        prepared.clear();
        refresh();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        synchronized (items) {
            items.add(item);
        }
        refresh();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        refresh();
    }

    /** Removes every item, releasing each through the proxy. */
    public void removeAllDanmakus() {
        List<BaseDanmaku> removed;
        synchronized (items) {
            removed = new ArrayList<>(items);
            items.clear();
        }
        if (proxy != null) {
            for (BaseDanmaku item : removed) {
                proxy.releaseResource(item);
            }
        }
        prepared.clear();
        refresh();
    }

    private void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BaseDanmaku> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<>(items);
        }
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        int first = 0;
        float needed = 0;
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            needed += lineHeight(snapshot.get(i));
            if (needed > bottom - top) {
                first = i + 1;
                break;
            }
        }
        for (int i = first; i < snapshot.size(); i++) {
            BaseDanmaku item = snapshot.get(i);
            if (proxy != null && !prepared.contains(item)) {
                prepared.add(item);
                // prepareDrawing runs in onDraw on the main thread, once per item until prepared
                // is cleared, and always with fromWorkerThread false.
                proxy.prepareDrawing(item, false);
            }
            if (item.text == null) {
                continue;
            }
            float height = lineHeight(item);
            setUpPaint(item);
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            stuffer.drawDanmaku(item, canvas, 0, 0, paint);
            canvas.restore();
            top += height;
        }
    }

    @SuppressWarnings("deprecation")
    private float lineHeight(BaseDanmaku item) {
        setUpPaint(item);
        if (item.text instanceof Spanned) {
            TextPaint textPaint = new TextPaint(paint);
            int width = (int) Math.ceil(Layout.getDesiredWidth(item.text, textPaint)) + 1;
            return new StaticLayout(item.text, textPaint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getHeight();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent + fm.leading;
    }

    private void setUpPaint(BaseDanmaku item) {
        paint.setTextSize(item.textSize > 0 ? item.textSize : defaultTextSize);
        paint.setColor(item.textColor);
        paint.setStyle(Paint.Style.FILL);
    }
}
