/*
 * Holds a left and a right Arm plus an attack delay. Each Arm keeps points, target points per
 * ArmState, entities, a state-to-state map, a current and a next state, and timers. reset empties
 * each arm's collections and then drops it. ArmState gives each state a fixed duration and waiting
 * time.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class ZombieMummyComponent extends GameComponent {

    /**
     * point, des_point, next_state tuong ung voi Hand
     */
    public Arm left, right;
    public float attackDelay = .3f;
    public float currentAttackDelay;

    @Override
    public void reset() {
        // Arm.reset clears the collections of an existing arm before the reference is nulled.
        if (left != null) {
            left.reset();
        }
        left = null;
        if (right != null) {
            right.reset();
        }
        right = null;
        currentAttackDelay = 0;

        super.reset();
    }

    public static enum ArmState {

        /**
         * Each constant's duration and waiting: WAITING (0, 0), ATTACK_ONE and ATTACK_TWO (1,
         * 0.1), and GAIN (1, 5).
         */
        WAITING(0, 0), ATTACK_ONE(1, .1f), ATTACK_TWO(1, .1f), GAIN(1, 5);

        /**
         * Enum constants are single shared instances, so these values are the same for every arm
         * in a given state.
         */
        public float duration, waiting;

        ArmState(float duration, float waiting) {
            this.duration = duration;
            this.waiting = waiting;
        }
    }

    public static class Arm {

        public Array<Vector2> points = new Array<>();
        /**
         * desPoints maps an ArmState to a list of points, and nexts maps an ArmState to another
         * ArmState.
         */
        public HashMap<ArmState, Array<Vector2>> desPoints = new HashMap<>();
        public Array<Entity> entities = new Array<>();
        public HashMap<ArmState, ArmState> nexts = new HashMap<>();
        /**
         * Both current and next begin at WAITING.
         */
        public ArmState current = ArmState.WAITING;
        public ArmState next = ArmState.WAITING;
        public float duration;
        public float delay;
        
        /**
         * Empties the four collections in place and keeps the objects; current, next, duration and
         * delay are left as they are.
         */
        public void reset() {
            points.clear();
            entities.clear();
            desPoints.clear();
            nexts.clear();
        }
    }
}
