package com.dallelix.common;

/**
 * A loader that can tell whether its last load failed.
 */
public interface DataErrorable {
    boolean isError();
}
