package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

import java.util.Comparator;

/**
 * Orders entities for RenderSystem. Higher z comes first and is drawn first, so lower z ends up on
 * top.
 */
final class EntityDepthComparator implements Comparator {
	EntityDepthComparator(RenderSystem renderSystem){
		
	}
	
	@Override
	public final int compare(Object _e1, Object _e2) {
		Entity e1 = (Entity) _e1;
		Entity e2 = (Entity) _e2;
		
		// signum makes any nonzero difference ±1. For z 2 versus 1 the result is -1, so e1 sorts
		// first.
		int depth_a = (int)Math.signum(e2.getComponent(TransformComponent.class).pos.z - e1.getComponent(TransformComponent.class).pos.z);
		if (depth_a == 0) {
			// On equal z, bound y is used when both have bounds, otherwise transform y. Higher y
			// comes first.
			if (e1.getComponent(BoundComponent.class) == null || e2.getComponent(BoundComponent.class) == null) {
				depth_a = (int)Math.signum(e2.getComponent(TransformComponent.class).pos.y - e1.getComponent(TransformComponent.class).pos.y);
			} else {
				depth_a = (int)Math.signum(e2.getComponent(BoundComponent.class).rectangle.y - e1.getComponent(BoundComponent.class).rectangle.y);
			}
		}
		
		return depth_a;
	}
}
