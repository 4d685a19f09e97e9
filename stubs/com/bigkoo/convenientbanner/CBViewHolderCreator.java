// Stand-in for convenientbanner (com.bigkoo.convenientbanner.CBViewHolderCreator): makes one
// CBPageAdapter.Holder per banner page.
package com.bigkoo.convenientbanner;

/**
 * Returns Object here, whereas the library's interface is generic in the holder type;
 * CBPageAdapter casts the result.
 */
public interface CBViewHolderCreator {
    /** A CBPageAdapter.Holder for one page. */
    Object createHolder();
}
