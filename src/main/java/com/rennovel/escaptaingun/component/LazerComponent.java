/*
 * Holds timers, rotation values, two ranges, a size flag, a LazerStyle and damage. reset zeroes
 * the timers, rotations and damage, and sets big back to true and style back to STRAIGHT.
 */
package com.rennovel.escaptaingun.component;

public class LazerComponent extends GameComponent {

    public float maxTime, timeCount, delayTime, delay, rotate, total_Rotate;
    public float range1, range2;
    public boolean big = true;
    public LazerStyle style = LazerStyle.STRAIGHT;
    public float damage;

    @Override
    public void reset() {
        super.reset();
        maxTime = 0;
        timeCount = 0;
        delayTime = 0;
        delay = 0;
        rotate = 0;
        total_Rotate = 0;
        big = true;
        style = LazerStyle.STRAIGHT;
        damage = 0;
    }

    /**
     * STRAIGHT is the default both on construction and after reset.
     */
    public enum LazerStyle {

        STRAIGHT, TWO_TARGET, THREE_TARGET
    };

}
