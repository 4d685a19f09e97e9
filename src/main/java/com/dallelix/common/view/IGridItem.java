package com.dallelix.common.view;

/**
 * A grid row that tells how many columns it takes.
 */
public interface IGridItem {
    int getGridSpan();
}
