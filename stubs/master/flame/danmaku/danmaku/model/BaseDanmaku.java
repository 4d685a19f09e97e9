// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.BaseDanmaku): one danmaku
// item: its text (plain or Spanned), duration, colour and size.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {
    public CharSequence text;
    public Duration duration;
    public int textColor = 0xFFFFFFFF;
    /** In pixels; 0 or less means the view's default size. */
    public float textSize;
}
