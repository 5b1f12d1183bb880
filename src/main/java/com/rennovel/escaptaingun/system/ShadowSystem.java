/*
 * Gives every entity with a ShadowComponent a separate shadow entity drawn from the shared "bong"
 * region. The shadow is created on the owner's first processed frame and stored in
 * ShadowComponent.shadow. It is sized to 1.5 times the owner's bound width, keeping the region's
 * aspect ratio. Each frame the shadow is placed under the owner and given the component's alpha
 * and scale. As a removal listener, the system tags the shadow for removal when its owner is
 * removed.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;

public final class ShadowSystem extends IteratingSystem implements
								RemovalListener<ShadowComponent>{

	private GamePooledEngine engine;
	/**
	 * Fetched once and shared by the TextureComponent of every shadow.
	 */
	private TextureRegion region;
	
	public ShadowSystem(GamePooledEngine engine) {
		super(Family.getFor(ShadowComponent.class));
		
		this.engine = engine;
		region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion("bong");
	}

	@Override
	public Class<ShadowComponent> getComponentType() {
		return ShadowComponent.class;
	}

	@Override
	public void onRemoved(Entity entity) {
		// The shadow is still null if the owner is removed before this system first processes it.
		Entity shadow = entity.getComponent(ShadowComponent.class).shadow;
		
		if (shadow != null) {
			shadow.add(engine.createComponent(RemovalComponent.class));
		}
	}
	
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		ShadowComponent shadowCm = entity.getComponent(ShadowComponent.class);
		
		if (shadowCm.shadow == null) {
			// The owner's width at creation fixes the shadow size; later width changes do not
			// resize it.
			float width = entity.getComponent(BoundComponent.class).rectangle.width;
			Entity shadow = engine.createEntity();
			
			TransformComponent tranCm = engine.createComponent(TransformComponent.class);
			DrawableComponent drawCm = engine.createComponent(DrawableComponent.class);
			TextureComponent texCm = engine.createComponent(TextureComponent.class);
			BoundComponent bounCm = engine.createComponent(BoundComponent.class);
			
			texCm.region = region;
			texCm.width = region.getRegionWidth();
			texCm.height = region.getRegionHeight();
			
			// E.g. an owner 40 wide with a 64×32 region gives scale 40/64×1.5 = 0.9375, so the
			// shadow is 60×30.
			float scale = width / texCm.width * 1.5f;
			texCm.width *= scale;
			texCm.height *= scale;
			bounCm.rectangle.width = texCm.width;
			bounCm.rectangle.height = texCm.height;
			
			/*
			 我们只需要把origin设置为物体宽高的一半，这个时候就是以物体的中心点为原点去旋转物体了
			 */
			tranCm.originX = bounCm.rectangle.width / 2f;
			tranCm.originY = bounCm.rectangle.height / 2f;
			
			shadow.add(tranCm).add(drawCm).add(texCm).add(bounCm);
			
			engine.addEntity(shadow);
			
			shadowCm.shadow = shadow;
		}
		
		if (shadowCm.shadow != null) {
			Rectangle rect = entity.getComponent(BoundComponent.class).rectangle;
			Vector3 pos = shadowCm.shadow.getComponent(TransformComponent.class).pos;
			Rectangle rectClone = shadowCm.shadow.getComponent(BoundComponent.class).rectangle;
			
			// The shadow is centred horizontally on the owner and vertically on the owner's bottom
			// edge, plus offsetY, at z 0.5. E.g. an owner at x 100, y 200, width 40, with a 60×30
			// shadow and offsetY 5, gives (90, 190).
			pos.set(rect.x + rect.width / 2f - rectClone.width / 2f, 
					rect.y - rectClone.height / 2f + shadowCm.offsetY, 0.5f);
			
			// alpha
			Color color = shadowCm.shadow.getComponent(DrawableComponent.class).color;
			// Alpha and scale are copied every frame, so changes to the ShadowComponent show on
			// the next update.
			color.a = shadowCm.alpha;
			
			Vector2 scale = shadowCm.shadow.getComponent(TransformComponent.class).scale;
			scale.set(shadowCm.scale, shadowCm.scale);
		}
	}
}
