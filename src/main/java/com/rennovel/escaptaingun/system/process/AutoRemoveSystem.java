/*
 * Fades entities that carry an auto-remove component and requests their removal by adding a
 * removal component, which RemovalSystem acts on. The drawable's alpha is driven each frame by the
 * fade mode. Any entity whose bounds fall more than 300 units below the camera view is also
 * flagged. Bounds are read for every entity, with no null check.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;

public final class AutoRemoveSystem extends IteratingSystem {
	private GamePooledEngine engine;
	private DeepCamera camera;
	
    public AutoRemoveSystem(GamePooledEngine ashleyEngine, DeepCamera cam) {
    	super(Family.getFor(AutoRemoveComponent.class));
    	engine = ashleyEngine;
    	camera = cam;
    }
    
    @Override
    protected final void processEntity(Entity entity, float delta) {
        BoundComponent b = entity.getComponent(BoundComponent.class);
        AutoRemoveComponent ar = entity.getComponent(AutoRemoveComponent.class);
        DrawableComponent draw = entity.getComponent(DrawableComponent.class);

        // ALPHA_DOWN waits out delay and then fades to zero. ALPHA_UP_DOWN rises to upAlpha and then
        // falls. Any other value skips fading but still gets the distance check.
        switch (ar.alphaType) {
        	case AutoRemoveComponent.ALPHA_DOWN:
        	{
	        	ar.delay -= delta;
	        	if (ar.delay <= 0) {
	        		// Alpha falls by delta/alphaTime each frame, so alphaTime is the seconds to
	        		// fade from 1 to 0; e.g. alphaTime 0.5 at delta 1/60 lowers alpha by about
	        		// 0.033.
	        		draw.color.a = Math.max(0, draw.color.a - delta/ar.alphaTime);
	        		if (draw.color.a <= 0) {
	        			entity.add(engine.createComponent(RemovalComponent.class));
	        		}	
	        	}
        	} break;
        	
        	case AutoRemoveComponent.ALPHA_UP_DOWN:
        	{
        		if (ar.up) {
        			draw.color.a = Math.min(ar.upAlpha, draw.color.a + delta/ar.alphaTime);
        			if (draw.color.a >= ar.upAlpha) {
        				// Once the peak is reached, later frames take the falling branch with its
        				// own rate, downAlphaTime.
        				ar.up = false;
        			} 
        		} else {
        			draw.color.a = Math.max(ar.downAlpha, draw.color.a - delta/ar.downAlphaTime);
    				if (draw.color.a <= ar.downAlpha) {
    					entity.add(engine.createComponent(RemovalComponent.class));
    				}
        		}
        	} break;
        }
        
        // The rectangle's top edge is compared with the view's bottom edge less a 300-unit margin;
        // e.g. camera y 1000 and viewport height 800 flags entities whose top is below 300.
        if (b.rectangle.y + b.rectangle.height < camera.position.y - camera.viewportHeight/2 - 300) {
            entity.add(engine.createComponent(RemovalComponent.class));
        }
    } 
}
