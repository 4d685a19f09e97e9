// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.R2LDanmaku): a right-to-left
// danmaku (the stand-in view draws it in place, without motion).
package master.flame.danmaku.danmaku.model;

public class R2LDanmaku extends BaseDanmaku {
    public R2LDanmaku(Duration duration) {
        this.duration = duration;
    }
}
