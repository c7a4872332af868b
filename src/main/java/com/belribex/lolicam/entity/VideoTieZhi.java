/*
 * A mutable record of public fields: path, gif flag, angle, alpha, width, position, a flip flag
 * and two time values.
 */
package com.belribex.lolicam.entity;

public class VideoTieZhi {
    public long rotateTime;
    public long flipTime;
    public boolean isGif;
    public boolean hfilp;
    public String path;
    public int angle;
    public float alpha;
    public int width;
    public int x;
    public int y;

    @Override
    public String toString() {
        // Joins eight fields, leaving out both time values, with "------" and ends with a newline,
        // so joined outputs print one per line.
        return isGif + "------" + path + "------" + angle + "------" + width + "------" + hfilp + "------" + alpha + "------" + x + "------" + y + "\n";
    }
}
