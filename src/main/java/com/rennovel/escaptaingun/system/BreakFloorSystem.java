/*
 * Grows a floor's visible texture region in steps. Every 0.2 s the cut width and height each
 * increase by their rate, capped at their maxima, and the region is reset to that size from a
 * fixed origin. The draw offset becomes the remaining height, maxHeight minus the cut height.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.BreakFloorComponent;
import com.rennovel.escaptaingun.component.TextureComponent;

public final class BreakFloorSystem extends IteratingSystem {

	public BreakFloorSystem() {
		super(Family.getFor(BreakFloorComponent.class));
	}
	
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		TextureComponent texCm = entity.getComponent(TextureComponent.class);
		BreakFloorComponent breakCm = entity.getComponent(BreakFloorComponent.class);
		
		breakCm.timeUpdate += deltaTime;
		// The timer is reset to 0 rather than reduced by 0.2, so leftover time is dropped. E.g. a
		// height of 10, a rate of 8 and a max of 30 gives 18, 26, 30, with y offsets 12, 4, 0.
		if (breakCm.timeUpdate >= 0.2f) {
			breakCm.timeUpdate = 0;
			breakCm.widthRegionCut = 
					Math.min(breakCm.widthRegionCut + breakCm.widthRate, breakCm.maxWidth);
			breakCm.heightRegioncut = 
					Math.min(breakCm.heightRegioncut + breakCm.heightRate, breakCm.maxHeight);
			
			texCm.region.setRegion(breakCm.posXRegion, breakCm.posYRegion, breakCm.widthRegionCut, breakCm.heightRegioncut);
			texCm.offset.set(0, breakCm.maxHeight - breakCm.heightRegioncut);
		}
	}
}
