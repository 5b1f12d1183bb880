package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.CharacterComponent;

/**
 * Scrolls the camera by its target velocity while any CharacterComponent entity exists.
 */
public final class CameraFollowSystem extends EntitySystem {
	private DeepCamera camera;
	private ImmutableArray<Entity> entities;
	
	public CameraFollowSystem(DeepCamera cam) {
		camera = cam;
	}
	
    @Override
    public final void addedToEngine(Engine engine) {
    	super.addedToEngine(engine);
    	entities = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
    }
	
	@Override
	public final void update(float delta) {
    	// With no character entities, the camera and distance stay frozen.
    	if (entities.size() > 0) {
    		// target is used as units per second. For example, target.y 120 at delta 1/60 moves 2
    		// units per frame and adds 2 to distance.
    		PlayerData.instance.distance += camera.target.y * delta;
    		camera.position.y += camera.target.y * delta;	
    		camera.position.x += camera.target.x * delta;
    	}
	}
}
