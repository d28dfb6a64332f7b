package com.elsanor.discover;

/**
 * Lifecycle of one Discover run; a failed run goes back to EMPTY.
 */
public enum DiscoverState {

    /** Initial state. */
    EMPTY,

    /** Discovery in progress. */
    DISCOVERING,

    /** Discovery completed. */
    DISCOVERED,

}
