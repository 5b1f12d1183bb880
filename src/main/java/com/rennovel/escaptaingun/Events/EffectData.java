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
    public float x;
    public float y;
    public float scale;
    public Object data;

    private EffectData() {
    }

    public final static EffectData obtain() {
        if (instance == null)
            instance = new EffectData();

        final EffectData effectData = instance;

        // Only particle, kind, scale and data are reset; animation, x and y keep the previous
        // caller's values.
        effectData.particle = null;
        effectData.kind = null;

        // Scale defaults to 1.
        effectData.scale = 1f;
        effectData.data = null;

        return effectData;
    }

    public static enum EffectKind {
        PARTICLE, ANIMATION
    };
}
