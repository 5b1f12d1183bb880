/*
 * Keeps one lazily created, reusable weapon record holding a weapon, a position and an offset.
 */
package com.rennovel.escaptaingun.Events;

import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.weapon.Weapon;

public final class WeaponHolder {
    public Vector3 position;
    public Weapon weapon;
    public Vector3 offset = new Vector3();

    private static WeaponHolder instance;

    /**
     * Only weapon and position are reset to null; offset keeps the previous caller's values.
     */
    public static final WeaponHolder obtain() {
        if (instance == null) instance = new WeaponHolder();
        instance.weapon = null;
        instance.position = null;

        return instance;
    }

    private WeaponHolder() {
    }

}
