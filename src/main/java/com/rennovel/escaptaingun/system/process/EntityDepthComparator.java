package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

import java.util.Comparator;

/**
 * Orders entities for RenderSystem. Higher z comes first and is drawn first, so lower z ends up on
 * top.
 */
final class EntityDepthComparator implements Comparator<Entity> {
	EntityDepthComparator(RenderSystem renderSystem){
		
	}
	
	@Override
	public final int compare(Entity e1, Entity e2) {
		// signum makes any nonzero difference ±1. For z 2 versus 1 the result is -1, so e1 sorts
		// first.
		int depth = (int)Math.signum(e2.getComponent(TransformComponent.class).pos.z - e1.getComponent(TransformComponent.class).pos.z);
		if (depth == 0) {
			// On equal z, each entity's bound y is used (its transform y when it has no bounds).
			// Higher y comes first.
			depth = (int)Math.signum(depthY(e2) - depthY(e1));
		}
		
		return depth;
	}

	private static float depthY(Entity e) {
		BoundComponent bound = e.getComponent(BoundComponent.class);
		return bound == null ? e.getComponent(TransformComponent.class).pos.y : bound.rectangle.y;
	}
}
