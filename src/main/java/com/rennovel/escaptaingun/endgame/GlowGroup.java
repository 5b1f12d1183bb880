/*
 * Group that, while glow is set, draws its children through the platform bridge shader with the
 * unit and bright uniforms set to 1.0.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.google.game.platform.bridge.PlatformBridge;

public final class GlowGroup extends Group {
	public boolean glow;

	@Override
	public final void draw (Batch batch, float parentAlpha) {
		if (glow) {
			batch.setShader(PlatformBridge.shader);
			PlatformBridge.shader.setUniformf(
					"unit", 1.0f);
			PlatformBridge.shader.setUniformf(
					"bright", 1.0f);
		}
		
		super.draw(batch, parentAlpha);
		
		// Clears the custom shader so siblings drawn after this group use the batch default again.
		if (glow) {
			batch.setShader(null);
		}
	}
}
