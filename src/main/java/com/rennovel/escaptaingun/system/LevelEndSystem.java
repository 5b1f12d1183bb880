/*
 * Ends a level two seconds after the boss dies. BOSSDEAD records the death, boosts rage in
 * CharacterSystem and dispatches HEALTH_BONUS, while END_GAME events are passed straight on.
 * update counts time only while all three characters have health above zero, and levelEnded makes
 * sure ENDLEVEL is dispatched at most once.
 */
package com.rennovel.escaptaingun.system;

import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.messaging.ObjectListener;
import com.rennovel.escaptaingun.system.process.MessageEntitySystem;

public class LevelEndSystem extends MessageEntitySystem implements ObjectListener {
    private boolean bossDead;
    private boolean levelEnded;
    private float timer;
    private GamePooledEngine engine;

    public LevelEndSystem(GamePooledEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onEvent(Object type) {
        if (type == GameEvent.BOSSDEAD) {
            bossDead = true;
            engine.getSystem(CharacterSystem.class).boostRage();
            dispatch(GameEvent.HEALTH_BONUS);
        } else if (type == GameEvent.END_GAME) {
            dispatch(type);
        }
    }

    @Override
    public void update(float deltaTime) {
        if (!bossDead || levelEnded) {
            return;
        }

        // While any of the three characters has health 0 or below, the timer is held and the
        // level does not end.
        if (PlayerData.instance.playerStats.health <= 0 ||
                PlayerData.instance.secondStats.health <= 0 ||
                PlayerData.instance.thirdStats.health <= 0) {
            return;
        }

        timer += deltaTime;
        // The timer is never reset, only held, so time counted before a hold still counts; 1.5
        // seconds before and 0.5 seconds after end the level.
        if (timer >= 2.0F) {
            levelEnded = true;
            dispatch(GameEvent.ENDLEVEL);
        }
    }
}
