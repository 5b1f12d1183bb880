package com.rennovel.escaptaingun.Events;

import com.rennovel.escaptaingun.GameAsset;

/**
 * Single reused effect descriptor handed out by obtain().
 */
public final class EffectData {
    private static EffectData instance;

    public GameAsset.ParticleName particle;
    public GameAsset.AnimationName animation;
    public EffectKind kind;
    public float scale;
    public float duration;
    public float speed;
    public Object data;

    private EffectData() {
    }

    public final static EffectData obtain() {
        if (instance == null)
            instance = new EffectData();

        final EffectData effectData = instance;

        // Only particle, kind, speed and data are reset; animation, scale and duration keep the
        // previous caller's values.
        effectData.particle = null;
        effectData.kind = null;

        // Speed defaults to 1.
        effectData.speed = 1f;
        effectData.data = null;

        return effectData;
    }

    public static enum EffectKind {
        PARTICLE, ANIMATION
    };
}
