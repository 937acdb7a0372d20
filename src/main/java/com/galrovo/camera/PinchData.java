/*
 * A mutable holder for a capture's framing: whether square mode was on, and the fraction of excess
 * cut before the square.
 */
package com.galrovo.camera;

public class PinchData {
    public boolean pinched;
    public float offset;

    @Override
    public String toString() {
        return "PinchData: pinched = " + pinched + ", offset = " + offset;
    }
}
