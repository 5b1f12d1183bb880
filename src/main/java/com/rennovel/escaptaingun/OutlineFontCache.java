/*
 * A BitmapFontCache whose draw moves the corners of every glyph quad by outlineWidth, submits the
 * moved vertices to the batch page by page, and then moves them back. The constructor fetches the
 * parent's pageVertices and idx fields by name through MyClassReflection, and draw edits the
 * fetched vertex arrays in place.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public final class OutlineFontCache extends BitmapFontCache {
    private float[][] vertices;
    private int[] usedFloats;
    private BitmapFont font;
    private float outlineWidth;

    public OutlineFontCache(BitmapFont bitmapFont, boolean integer, float outlineWidth) {
        super(bitmapFont, integer);
        this.font = bitmapFont;
        this.outlineWidth = outlineWidth;
        this.vertices = MyClassReflection.getValue(BitmapFontCache.class, "pageVertices", this, float[][].class);
        this.usedFloats = MyClassReflection.getValue(BitmapFontCache.class, "idx", this, int[].class);
    }

    @Override
    public final void draw(Batch spriteBatch) {
        Array<TextureRegion> regions = font.getRegions();
        // There is one vertex array per font page, and regions.get(i) supplies the texture for page i.
        int array2DLength = vertices.length;

        for (int i = 0; i < array2DLength; i++) {
            // A page whose used-float count is zero is skipped, texture lookup included.
            if (usedFloats[i] > 0) {
                // Each glyph quad is 20 floats: four vertices of five floats each, so j+0/1,
                // j+5/6, j+10/11 and j+15/16 are the x and y of the four corners. With
                // outlineWidth 1, a first corner at (10, 20) becomes (11, 21). The second corner's
                // x rises by 1 and its y falls by 1, the third's x and y both fall, and the
                // fourth's x falls while its y rises.
                float array[] = vertices[i];
                // grow every glyph quad by outlineWidth before drawing
                for (int j = 0, length = array.length; j < length; j += 20) {
                    array[j] += outlineWidth;
                    array[j + 1] += outlineWidth;

                    array[j + 5] += outlineWidth;
                    array[j + 6] -= outlineWidth;

                    array[j + 10] -= outlineWidth;
                    array[j + 11] -= outlineWidth;

                    array[j + 15] -= outlineWidth;
                    array[j + 16] += outlineWidth;
                }
                // Only the first usedFloats[i] floats are sent, because the rest of the array is
                // unused capacity.
                spriteBatch.draw(regions.get(i).getTexture(), array, 0, usedFloats[i]);

                // restore the original quad vertices
                for (int j = 0, length = array.length; j < length; j += 20) {
                    // This loop must mirror the first one exactly, or the stored vertices stay
                    // shifted and the shift compounds on every later draw. Adding and then
                    // subtracting a float can change the original in its last bit.
                    array[j] -= outlineWidth;
                    array[j + 1] -= outlineWidth;

                    array[j + 5] -= outlineWidth;
                    array[j + 6] += outlineWidth;

                    array[j + 10] += outlineWidth;
                    array[j + 11] += outlineWidth;

                    array[j + 15] += outlineWidth;
                    array[j + 16] -= outlineWidth;
                }
            }
        }
    }
}
