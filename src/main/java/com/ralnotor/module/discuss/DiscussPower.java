package com.ralnotor.module.discuss;

/** What the user may do in a discussion, one bit each. */
public final class DiscussPower {
    final long power;

    public DiscussPower(long power) {
        this.power = power;
    }

    public long getPower() {
        return power;
    }

    @Override
    public String toString() {
        return "DiscussPower{power=" + power + "}";
    }
}
