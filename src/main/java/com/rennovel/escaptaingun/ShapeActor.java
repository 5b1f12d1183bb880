/*
 * Base actor that draws a filled shape with a ShapeRenderer inside a Stage's sprite batch pass.
 * draw ends the batch, turns on alpha blending and copies the batch's projection and transform
 * matrices. It then begins a filled shape pass, calls the subclass's drawShape, ends the renderer
 * and restarts the batch.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A generic shape that is rendered using the Stage 2D method. The renderer
 * internally manages the GL and ShapeRenderer begin/end calls.
 */
public abstract class ShapeActor extends Actor
{
    ShapeRenderer renderer;
    /**
     * When true, draw wraps drawShape in the renderer's begin and end calls and suspends the
     * sprite batch around it.
     */
    private boolean ownsBatch = true;

    public ShapeActor(ShapeRenderer renderer)
    {
        this.renderer = renderer;
    }

    public abstract void drawShape();

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (ownsBatch)
        {
            // The batch is ended before the renderer begins, so the two are not drawing at the
            // same time; this also flushes sprites already queued so that they appear under the
            // shape.
            if (batch.isDrawing())
            {
                batch.end();
            }

            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            
            // The batch's matrices are copied so the shape is drawn in the same coordinate space
            // as the other actors on the stage.
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            renderer.begin(ShapeType.Filled);
 
        }

        // Alpha is multiplied by parentAlpha, so a fading parent fades the shape too: 0.8 × 0.5
        // gives 0.4.
        renderer.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

        drawShape();

        if (ownsBatch)
        {
            renderer.end();
            
            Gdx.gl.glDisable(GL20.GL_BLEND);
            
            // The batch is restarted so that the actors drawn after this one find it drawing.
            if (!batch.isDrawing())
            {
                batch.begin();
            }
        }

        super.draw(batch, parentAlpha);
    }

}
