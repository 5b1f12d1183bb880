/*
 * A SpriteBatch that records every texture passed to its draw overloads so that releaseTextures
 * can dispose of all of them in one call. Each overridden draw sends its texture, or a region's
 * backing texture, through trackTexture and then hands the same arguments to the parent batch, so
 * tracking never changes what is drawn. Textures go into one of two lists, compared by identity,
 * depending on whether they had a GL texture object when first seen. Both lists are disposed and
 * emptied together.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public final class ManagedSpriteBatch extends SpriteBatch {
    /**
     * Textures that arrived with handle 0 and were passed to the reflected reload call; a texture
     * joins this list only if reload returns without a ReflectionException.
     */
    private Array<Texture> managedTextures = new Array<>();
    /**
     * Textures that already had a nonzero GL handle when they were first drawn.
     */
    private Array<Texture> unmanagedTextures = new Array<>();

    /**
     * Handle 0 is not a valid OpenGL texture name, and that is the case this branch reloads before
     * the draw goes ahead. contains(texture, true) compares by identity, so a texture drawn many
     * times is added once.
     */
    private void trackTexture(Texture texture) {
        if (texture.getTextureObjectHandle() == 0) {
            Method method = MyClassReflection.getMethod(Texture.class, "reload", null);
            method.setAccessible(true);
            try {
                // Null arguments because reload takes none. If the call throws, the stack trace is
                // printed and the texture stays untracked, but the caller's draw still proceeds.
                method.invoke(texture, null);
                if (!managedTextures.contains(texture, true)) {
                    managedTextures.add(texture);
                }
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        } else {
            if (!unmanagedTextures.contains(texture, true)) {
                unmanagedTextures.add(texture);
            }
        }
    }

    /**
     * Disposes every texture drawn since the last release, including any that other code still
     * holds. A texture drawn again afterwards is tracked anew by that draw. The lists are cleared
     * after both loops, so a second call disposes nothing twice.
     */
    public final void releaseTextures() {
        for (Texture texture : managedTextures) {
            texture.dispose();
        }
        for (Texture texture : unmanagedTextures) {
            texture.dispose();
        }
        unmanagedTextures.clear();
        managedTextures.clear();
        // This only asks the JVM to collect garbage; it may return without collecting anything.
        System.gc();
    }

    @Override
    public final void draw(Texture texture, float x, float y) {
        trackTexture(texture);
        super.draw(texture, x, y);
    }

    @Override
    public final void draw(Texture texture, float x, float y, float width, float height) {
        trackTexture(texture);
        super.draw(texture, x, y, width, height);
    }

    @Override
    public final void draw(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2) {
        trackTexture(texture);
        super.draw(texture, x, y, width, height, u, v, u2, v2);
    }

    @Override
    public final void draw(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
        trackTexture(texture);
        super.draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
    }

    @Override
    public final void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
        trackTexture(texture);
        super.draw(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
    }

    @Override
    public final void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
        trackTexture(texture);
        super.draw(texture, x, y, srcX, srcY, srcWidth, srcHeight);
    }

    @Override
    public final void draw(Texture texture, float[] spriteVertices, int offset, int count) {
        trackTexture(texture);
        super.draw(texture, spriteVertices, offset, count);
    }

    /**
     * Region overloads track the region's backing texture, so several regions cut from one page
     * add that page only once.
     */
    @Override
    public final void draw(TextureRegion region, float x, float y) {
        trackTexture(region.getTexture());
        super.draw(region, x, y);
    }

    @Override
    public final void draw(TextureRegion region, float x, float y, float width, float height) {
        trackTexture(region.getTexture());
        super.draw(region, x, y, width, height);
    }

    @Override
    public final void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        trackTexture(region.getTexture());
        super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    @Override
    public final void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, boolean clockwise) {
        trackTexture(region.getTexture());
        super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation, clockwise);
    }

    @Override
    public final void draw(TextureRegion region, float x, float y, Affine2 affine) {
        trackTexture(region.getTexture());
        super.draw(region, x, y, affine);
    }
}
