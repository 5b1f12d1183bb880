package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.Events.ScratchVectors;
import com.rennovel.escaptaingun.Events.WeaponHolder;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyleBag;

/**
 * Splash screen that fades the logo in, loads the game assets, holds the logo
 * and fades it out again before running the finish callback.
 */
public final class SplashScreen extends ScreenAdapter {
    /**
     * Alpha tracks the fade progress from 0 to 1 and back; the color tints the logo through the
     * batch.
     */
    private final Color fadeColor = new Color(Color.WHITE);
    private boolean fadingIn = true, running = true;      // state of splash screen
    private Runnable onFinished;
    // camera and viewport
    private OrthographicCamera camera;
    private ScalingViewport viewport;
    // logo sprite
    private Sprite logoSprite;
    private Texture logoTexture;
    // batch
    private SpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    // timer
    private float holdTimer = 2f;

    /**
     * Creates splash screen that shows the logo in the center.
     */
    public SplashScreen(SpriteBatch batch, ShapeRenderer shapeRenderer, Runnable onFinished) {
        // prepare batch and logo
        this.batch = batch;
        this.shapeRenderer = shapeRenderer;
        // load logo resource
        logoTexture = new Texture(Gdx.files.internal("gfx/texture/pipo.png"));
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fadeColor.a = 0f;
        // store finish callback
        this.onFinished = onFinished;
        // viewport height is fixed, width follows the screen aspect ratio
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        // Fixed virtual height of 960; width keeps the screen aspect. Example: 1920x1080 gives
        // 1920 * 960 / 1080 ≈ 1706.7.
        float maxScale = 960.0F;
        float maxWidth = width * maxScale / height;
        // now create viewport
        camera = new OrthographicCamera(maxWidth, maxScale);
        viewport = new ScalingViewport(Scaling.fit, maxWidth, maxScale, camera);
        viewport.update(width, height);
        // correct camera after viewport updating
        camera.setToOrtho(false, maxWidth, maxScale);
        // init logo sprite
        logoSprite = new Sprite(logoTexture);
        logoSprite.setPosition(camera.viewportWidth / 2 - logoSprite.getWidth() / 2, camera.viewportHeight / 2 - logoSprite.getHeight() / 2);
    }

    @Override
    public final void dispose() {
        // Only the logo texture is owned here; batch and shape renderer come from the caller and
        // stay alive.
        super.dispose();
        // dispose logo
        logoTexture.dispose();
    }

    @Override
    public final void render(float delta) {
        super.render(delta);
        // Clamped to 1/30 s so a long first frame cannot jump the fade. At 2 alpha per second each
        // fade takes at least 0.5 s.
        delta = delta > 1 / 30f ? 1 / 30f : delta;
        if (running) {
            // update camera
            camera.update();
            // check need of fading
            if (fadingIn) {
                // do fade in
                fadeColor.a += 2 * delta;
                // finish fade in
                if (fadeColor.a >= 1) {
                    // Asset loading and shared setup run once, synchronously, while the logo is
                    // fully opaque, so the stall shows as a still logo.
                    fadeColor.a = 1; fadingIn = false;
                    // load main assets

                    GameAsset.getInstance().load(batch, shapeRenderer, false);

                    EnemyAttackStyleBag.getInstance();
                    // initialize shared instances
                    WeaponHolder.obtain();
                    ScratchVectors.INSTANCE.get();
                    ProjectileData.obtain();
                    ItemHolder.INSTANCE.clear();
                    EffectData.obtain();

                    Interpolation.pow2.toString();
                }
            } else {
                // hold the logo for a few frames
                holdTimer -= 0.5f;
                if (holdTimer < 0) {
                    // fade out
                    fadeColor.a -= 2 * delta;
                    if (fadeColor.a <= 0) {
                        fadeColor.a = 0;
                        running = false;
                        // finish life
                        batch.setColor(Color.WHITE);
                        // Disposed before the callback and followed by return, so the freed
                        // texture is never drawn; running = false keeps later calls from doing
                        // anything.
                        dispose();
                        onFinished.run();
                        return;
                    }
                } else {
                    // update particle effects
                    ParticleEffectCache.getInstance().update(0.5f);
                }
            }
            // set projection matrix
            batch.setProjectionMatrix(camera.combined);
            batch.setColor(fadeColor);
            // begin rendering
            batch.begin();
            // render logo
            logoSprite.draw(batch, fadeColor.a);
            // flush
            batch.end();
        }
    }
}
