/*
 * Fades in the end-game pieces once their countdown expires. Each frame, an entity with an
 * EndGamePieceComponent counts timeAppear down by the frame time until it reaches zero, then sets
 * appeared. After that, the piece's drawable alpha climbs toward 1. The three shadow types also
 * follow the position of the character entity they reference, and they flicker while they wait to
 * appear.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.EndGamePieceComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class EndPieceSystem extends IteratingSystem{

	public EndPieceSystem() {
		super(Family.getFor(EndGamePieceComponent.class));
	}

	@Override
	protected final void processEntity(Entity entity, float deltaTime) {

		EndGamePieceComponent endPeice = entity.getComponent(EndGamePieceComponent.class);
		TransformComponent transform = entity.getComponent(TransformComponent.class);
		DrawableComponent drawable = entity.getComponent(DrawableComponent.class);
		TextureComponent texture = entity.getComponent(TextureComponent.class);



		// Types not listed here fall to the default branch and are left unchanged.
		switch (endPeice.type) {
		case LIGHT:
		case BOSS:
		case THANKS:
		case DIALOG:
			if(!endPeice.appeared){
				endPeice.timeAppear-=deltaTime;
				if(endPeice.timeAppear <= 0){
					endPeice.appeared = true;
				}
			}else{
				// Alpha rises by 0.2 per second, so a piece starting from alpha 0 reaches full
				// opacity after 5 seconds, where it is clamped.
				drawable.color.a +=deltaTime * 0.2f;
				if(drawable.color.a>=1f){
					drawable.color.a = 1f;
				}
			}

			break;
		case CHAR_SHADOW_PI:
		case CHAR_SHADOW_PO:
		case CHAR_SHADOW_CHI:

			TransformComponent characterTransform = endPeice.character.getComponent(TransformComponent.class);

			// The shadow sits left of the character by half the region width plus 20, 10 units
			// lower, and 0.1 further along z. For example, with the character at x 300 and a
			// 64-wide region, x becomes 300 - 32 - 20 = 248; the integer division drops the half
			// of an odd width.
			transform.pos.set(characterTransform.pos.x - (texture.region.getRegionWidth()/2)-20 , characterTransform.pos.y-10 ,characterTransform.pos.z+0.1f);

			if(!endPeice.appeared){
				endPeice.timeAppear-=deltaTime;

				// Alpha is only ever assigned the exact constants 0.8f or 0.2f while waiting, so
				// the exact comparison works and the alpha swaps every frame.
				if(drawable.color.a != 0.8f){
					drawable.color.a = 0.8f;
				}else{
					drawable.color.a = 0.2f;
				}

				if(endPeice.timeAppear <= 0){
					endPeice.appeared = true;
				}
			}else{
				drawable.color.a +=deltaTime * 0.2f;
				if(drawable.color.a>=1f){
					drawable.color.a = 1f;
				}
			}

			break;

		default:
			break;
		}



	}




}
