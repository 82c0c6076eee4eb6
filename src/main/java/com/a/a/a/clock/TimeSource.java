/*
 * Supplies the current time as a long, and declares a listener told each tick's start, end and
 * elapsed minutes.
 */
package com.a.a.a.clock;

/**
 * 时间来源
 */
public interface TimeSource {

    long currentTime();

    /**
     * Tick 监听器
     */
    public interface TickListener {
        void onTick(int minutesElapsed, long tickStart, long tickEnd);
    }

}
