// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.Duration): how long a
// danmaku stays on screen, in milliseconds.
package master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
