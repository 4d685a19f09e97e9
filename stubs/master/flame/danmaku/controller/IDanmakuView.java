// Stand-in for DanmakuFlameMaster (master.flame.danmaku.controller.IDanmakuView): a view that
// shows danmaku items.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public interface IDanmakuView {
    void addDanmaku(BaseDanmaku item);

    /** The item changed (e.g. its text); remeasure is accepted and has no effect here. */
    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);
}
