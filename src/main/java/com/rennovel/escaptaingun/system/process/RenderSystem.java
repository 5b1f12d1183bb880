/*
 * Draws every entity with a transform and drawable component in depth order. The iteration pass
 * only collects entities, and update then sorts them with EntityDepthComparator, higher z first
 * and higher y on ties. Within one batch pass, each entity gets its texture, Spriter shape, filled
 * polygon and particle effect in that order, all tinted by the drawable's color. The list is
 * cleared at the end so each frame starts empty.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.PolygonShapeComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

import java.util.Comparator;

public final class RenderSystem extends IteratingSystem {
	/**
	 * Scratch objects reused for each rotated or scaled particle draw.
	 */
	private final Affine2 affine = new Affine2();
	private final Matrix4 effectTransform = new Matrix4();
	private final Matrix4 savedTransform = new Matrix4();
	private SpriteBatch batch;
	private ShapeRenderer shapeRenderer;
	private OrthographicCamera camera;
	private Color tint = new Color(Color.WHITE);
	private Array<Entity> sortedEntities = new Array<Entity>(1000);
	private Comparator<Entity> depthComparator = new EntityDepthComparator(this);
	
    public RenderSystem(SpriteBatch batch, ShapeRenderer shapeRenderer, OrthographicCamera camera) {
    	super(Family.getFor(TransformComponent.class, DrawableComponent.class));
    	this.batch = batch;
    	this.shapeRenderer = shapeRenderer;
    	this.camera = camera;
    }
    
    @Override
    public final void processEntity(Entity entity, float delta) {       
        sortedEntities.add(entity);
    }
    
    @Override
    public final void update(float delta) {
    	super.update(delta);
    	sortedEntities.sort(depthComparator);
    	
    	camera.update();
    	batch.setProjectionMatrix(camera.combined);
		batch.begin();
		
    	for (Entity entity : sortedEntities) {
            TextureComponent texture = entity.getComponent(TextureComponent.class);
            TransformComponent transform = entity.getComponent(TransformComponent.class);
            float x = transform.pos.x;
            float y = transform.pos.y;
            DrawableComponent draw = entity.getComponent(DrawableComponent.class);

            if (texture != null) {
            	// Opaque textures draw with blending off, and it is switched back on straight
            	// after so later draws still blend.
            	if (!texture.blend) batch.disableBlending();
            	
                // A positive texture width or height overrides the region's pixel size; e.g. width
                // 0 with a 64-pixel region draws 64 wide.
                float w = texture.width > 0 ? texture.width : texture.region.getRegionWidth();
                float h = texture.height > 0 ? texture.height : texture.region.getRegionHeight();
                float originX = transform.originX;
                float originY = transform.originY;
                batch.setColor(draw.color);
                batch.draw(texture.region, texture.offset.x + x, texture.offset.y + y, originX, originY, w, h, transform.scale.x, transform.scale.y, transform.current_rotation);
                // The batch color is reset to white so the tint does not carry into the next
                // entity.
                batch.setColor(Color.WHITE);
                
                if (!texture.blend) batch.enableBlending();
            }

            SpriterComponent spriter = entity.getComponent(SpriterComponent.class);
            if (spriter != null && spriter.visible) {
            	// The drawer's alpha and color are combined with the drawable's color for this
            	// draw only, then restored to 1 and white.
            	spriter.drawer.alpha = spriter.alpha * draw.color.a;
            	spriter.drawer.color.set(tint.set(spriter.color).mul(draw.color));
        		spriter.drawer.draw(spriter.shape);
        		spriter.drawer.alpha = 1f;
            	spriter.drawer.color.set(Color.WHITE);
            }
            
            PolygonShapeComponent poly = entity.getComponent(PolygonShapeComponent.class);
            if (poly != null) {
	        	// The batch is ended so the shape renderer can draw with the same projection and
	        	// transform, and restarted afterwards.
	        	if (batch.isDrawing()) batch.end();
	        	shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
	        	shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
	        	shapeRenderer.setColor(poly.color);
	        	// The polygon's alpha is scaled by the drawable's; e.g. 0.8 times 0.5 gives 0.4.
	        	shapeRenderer.getColor().a *= draw.color.a;
	        	{
	        		// Blending is enabled so translucent fills mix with what is beneath, then
	        		// disabled again.
	        		Gdx.gl.glEnable(GL20.GL_BLEND);
			        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			        
	        		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
	        		{
	        			int len = poly.points.size;
			            // Points form a strip in which each consecutive triple is a triangle, so n
			            // points give n - 2 triangles and fewer than three give none.
			            for (int i = 0; i < len - 2; i++) {
			                shapeRenderer.triangle(poly.points.get(i).x + x, poly.points.get(i).y + y, poly.points.get(i + 1).x + x, poly.points.get(i + 1).y + y, poly.points.get(i + 2).x + x, poly.points.get(i + 2).y + y);
			            }
	        		}
	        		shapeRenderer.end();
			        
	        		Gdx.gl.glDisable(GL20.GL_BLEND);
	        	}
	        	if (!batch.isDrawing()) batch.begin();
			}
            
            ParticleComponent particle = entity.getComponent(ParticleComponent.class);
			if (particle != null) {
                float rotation = transform.current_rotation;
                float scaleX = transform.scale.x;
                float scaleY = transform.scale.y;
                if (rotation == 0 && scaleX == 1 && scaleY == 1) {
                	batch.setColor(draw.color);
                	particle.effect.draw(batch);
                	batch.setColor(Color.WHITE);
                } else {
                    // The transform rotates and scales about (x, y) and is then shifted by (-x,
                    // -y), so the effect, already placed at x, y, turns about its own position
                    // rather than the origin.
                    Affine2 drawEffectTransform = affine.setToTrnRotScl(0 + x, 0 + y, rotation, scaleX, scaleY);
                    if (x != 0 || y != 0) {
                    	drawEffectTransform.translate(-x, -y);
                    }
                    effectTransform.set(drawEffectTransform);
                    
                    savedTransform.set(batch.getTransformMatrix());
                    batch.setTransformMatrix(effectTransform);
                    batch.setColor(draw.color);
					particle.effect.draw(batch);
                    // The previous batch transform is restored so later entities are not rotated
                    // or scaled.
                    batch.setTransformMatrix(savedTransform);
                    batch.setColor(Color.WHITE);
                    
                }
			}
    	}
    	
    	batch.end();
    	sortedEntities.clear();
    }
}
