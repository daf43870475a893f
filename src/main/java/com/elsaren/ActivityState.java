package com.elsaren;

// this activity can only be in one state at a time
public enum ActivityState
{
    /**
     * Reordering these constants changes their ordinal values.
     */
    STOPPED,

    RUNNING,

    PAUSED,

    DESTROYED
}
