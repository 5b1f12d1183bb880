/*
 * Runs the Dracula boss as a timed state machine over entities with DraculaComponent. spawn
 * creates the boss at the requested position. processEntity then moves it through these states in
 * turn: FIRST descends, ATTACK fires bats, STAND fades out, DISAPPEAR teleports and APPEAR fades
 * in, after which it returns to ATTACK. spawnBat puts out a left/right pair of bat entities every
 * half second while attacking. When the boss entity is removed, onRemoved dispatches BOSSDEAD
 * unless the flag stored at spawn time was true.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset.AnimationName;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DraculaBatComponent;
import com.rennovel.escaptaingun.component.DraculaComponent;
import com.rennovel.escaptaingun.component.DraculaComponent.DraculaState;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;

public class DraculaSystem extends MessageSystem implements RemovalListener<DraculaComponent>, BossSpawner
{
	private PooledEngine						engine;
	private DeepCamera							camera;
	/**
	 * Live view of every entity with CharacterComponent. ATTACK fires only while it is non-empty,
	 * and processEntity forces STAND when it is empty.
	 */
	private ImmutableArray<Entity>				characters;
	/**
	 * Counts spawn calls across the life of this system, so only the first call ever builds a
	 * boss.
	 */
	private int spawnCount = 0;
	public DraculaSystem(PooledEngine engine, DeepCamera camera)
	{
		super(Family.getFor(DraculaComponent.class));
		this.engine = engine;
		this.camera = camera;
		
		characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
	}
	@Override
	public final Array<EntityType> getHandledTypes() {
		Array<EntityType> array = new Array<EntityType>();
		array.addAll(
			EntityType.BOSS_DRACULA);
		return array;
	}	

	@Override
	public final void spawn(ItemHolder holder) {
		// The camera target is reset on every call, including the ones after the first that create
		// nothing.
		this.camera.target.set(0, 0);
		spawnCount++;
		// only the first spawn request creates the boss
		if(spawnCount<=1)
		{
			Entity entity = engine.createEntity();
			BoundComponent bound = engine.createComponent(BoundComponent.class);
			DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
			MovementComponent move = engine.createComponent(MovementComponent.class);
			TransformComponent transform = engine.createComponent(TransformComponent.class);
			ObstacleComponent obstacle = engine.createComponent(ObstacleComponent.class);
			DraculaComponent comp = engine.createComponent(DraculaComponent.class);
			TextureComponent texture = engine.createComponent(TextureComponent.class);
			
			obstacle.dam = 10;
			// Health comes from the per-type enemy table, so BOSS_DRACULA must have an entry
			// there.
			obstacle.health = PlayerData.instance.enemyInfoByName.get(EntityType.BOSS_DRACULA).health;
			obstacle.destroyParticle = ParticleName.BIG_DESTROY;
			obstacle.destroyScale = 0.7f;
			comp.anim_appear = AnimationName.DRACULA_APPEAR.getAnimation();
			comp.anim_attack = AnimationName.DRACULA_ATTACK.getAnimation();
			comp.anim_stand = AnimationName.DRACULA_STAND.getAnimation();
			comp.anim_current = comp.anim_stand;
			comp.indexFrame = 0;
			
			transform.scale.set(1, 1);
			// The holder position supplies x and y, and z is fixed at 0.
			transform.pos.set(holder.position,0);
			
			
			// holder.active is stored untyped here, and onRemoved later casts it to boolean. It
			// must therefore be a non-null Boolean.
			comp.userData = holder.active;

			// This is a downward velocity of 300 per second. FIRST zeroes it once transform.pos.y
			// has dropped to the camera height plus offsetY.
			move.veloc.set(0, -300);
			
			
			texture.region = comp.anim_current.getKeyFrames()[comp.indexFrame];
			// The sprite is drawn at 1.5 times the first stand frame, and the bound box matches
			// that size. For example, a 100x120 region gives a 150x180 texture and bound.
			texture.width = texture.region.getRegionWidth()*1.5f;
			texture.height = texture.region.getRegionHeight()*1.5f;
			bound.rectangle.width = texture.width;
			bound.rectangle.height = texture.height;

			entity.add(bound);
			entity.add(drawable);
			entity.add(move);
			entity.add(texture);
			entity.add(transform);
			entity.add(obstacle);
			entity.add(comp);
			engine.addEntity(entity);
		}
		
	}

	@Override
	public final Class<DraculaComponent> getComponentType()
	{
		return DraculaComponent.class;
	}
	@Override
	public final void onRemoved(Entity e)
	{
		DraculaComponent dracula = e.getComponent(DraculaComponent.class);
		// A false flag marks the real boss, so its removal ends the fight with BOSSDEAD. A true
		// flag suppresses the event.
		if(!(boolean)dracula.userData)
		{
			this.dispatch(GameEvent.BOSSDEAD);
		}
	}
	@Override
	protected void processEntity(Entity e, float deltaTime)
	{
		DraculaComponent		dracula			= e.getComponent(DraculaComponent.class);
		TransformComponent		transform		= e.getComponent(TransformComponent.class);
		ObstacleComponent 		obstacle		= e.getComponent(ObstacleComponent.class);
		MovementComponent 		move 			= e.getComponent(MovementComponent.class);
		TextureComponent 		texture			= e.getComponent(TextureComponent.class);
		DrawableComponent		drawable		= e.getComponent(DrawableComponent.class);
		
		// With no characters present, the state is forced to STAND every frame without resetting
		// timeState. STAND may still pass into DISAPPEAR after a second, but the next frame forces
		// STAND again. The boss therefore stays faded and never attacks until a character exists.
		if(characters.size()==0)
		{
			dracula.state = DraculaState.STAND;	
		}		
		// timeState counts seconds in the current state, and setState resets it to 0 on each
		// transition.
		dracula.timeState += deltaTime;
		switch (dracula.state) 
		{
			case FIRST:
			{
				dracula.timeFrame+=deltaTime;
				if(dracula.timeFrame >= 0.2)
				{
					// Subtracting 0.2 instead of zeroing keeps the leftover time. For example,
					// 0.23 becomes 0.03, so the frame rate does not drift with uneven deltas.
					dracula.timeFrame -=0.2f;
					dracula.indexFrame += 1;
					if(dracula.indexFrame>=dracula.anim_current.getKeyFrames().length)
					{
						dracula.indexFrame = 0;
					}
					texture.region = dracula.anim_current.getKeyFrames()[dracula.indexFrame];
				}
				if(transform.pos.y<=camera.position.y+dracula.offsetY)
				{
					this.setState(dracula, DraculaState.ATTACK);
					move.veloc.set(0,0);
					dracula.anim_current = dracula.anim_attack;
					dracula.indexFrame = 0;
					dracula.timeFrame = 0;
				}
			}
			break;
			case ATTACK:
			{
				obstacle.dam = 10;	
				move.veloc.set(0,0);
				dracula.timeFrame+=deltaTime;
				if(dracula.timeFrame >= 0.2)
				{
					dracula.timeFrame -=0.2f;
					dracula.indexFrame += 1;
					if(dracula.indexFrame>=dracula.anim_current.getKeyFrames().length)
					{
						dracula.indexFrame = 0;
					}
					texture.region = dracula.anim_current.getKeyFrames()[dracula.indexFrame];
				}
				
				// timeFire is reset after each volley. Starting from 0, volleys come at about 0.5,
				// 1.0, 1.5 and 2.0 seconds of the state, so roughly four bat pairs are fired per
				// attack.
				dracula.timeFire += deltaTime;
				if(dracula.timeFire>=0.5f)
				{
					dracula.timeFire = 0;
					if(characters.size()>0)
					{
						spawnBat(transform,true);
						spawnBat(transform,false);
						SoundManager.getInstance().play(SoundName.BAT_FLY);
					}
				}
				if(dracula.timeState>=2.0f)
				{
					this.setState(dracula, DraculaState.STAND);
					// While standing and invisible, the boss is marked to avoid bullets. APPEAR
					// clears this mark when the next attack starts.
					obstacle.avoidBullet = true;
					dracula.anim_current = dracula.anim_stand;
					// STAND plays the stand animation backwards from frame 3, one frame every 0.2
					// seconds, down to frame 0. The stand animation must therefore have at least
					// four frames.
					dracula.indexFrame = 3;
					dracula.timeFrame = 0;
				}
			}
			break;
			case DISAPPEAR:
			{
				// Damage is 0 only here, so the boss cannot hurt on contact while it is hidden.
				obstacle.dam = 0;	
				move.veloc.set(0,0);
				if(dracula.timeState>=1.0f)
				{
					setState(dracula, DraculaState.APPEAR);
					// reappear at a random spot in the upper part of the view
					float xRandom = MathUtils.random(camera.position.x-camera.viewportWidth/2+100, camera.position.x+camera.viewportWidth/2-100-80);
					float yRandom = MathUtils.random(camera.position.y+40, camera.position.y+camera.viewportHeight/3);
					transform.pos.set(xRandom,yRandom, transform.pos.z);
					dracula.anim_current = dracula.anim_appear;
					dracula.indexFrame = 0;
					dracula.timeFrame = 0;
				}
			}
			break;
			case STAND:
			{
				obstacle.dam = 10;	
				move.veloc.set(0,0);
				dracula.timeFrame+=deltaTime;
				if(dracula.timeFrame >= 0.2)
				{
					dracula.timeFrame -=0.2f;
					dracula.indexFrame -= 1;
					if(dracula.indexFrame <= 0)
					{
						dracula.indexFrame = 0;
					}
					texture.region = dracula.anim_current.getKeyFrames()[dracula.indexFrame];
				}
				// The alpha fades at 1 per second, so a fully opaque boss reaches 0 after the 1
				// second this state lasts. It is then pinned to 0 on the switch to DISAPPEAR.
				drawable.color.a = Math.max(drawable.color.a-1.0f*deltaTime, 0);
				if(dracula.timeState>=1.0f)
				{
					setState(dracula, DraculaState.DISAPPEAR);
					drawable.color.a = 0;
				}
			}
			break;
			case APPEAR: 
			{
				obstacle.dam = 10;	
				SoundManager.getInstance().play(SoundName.BOSS_DRACULA);
				move.veloc.set(0,0);
				dracula.timeFrame+=deltaTime;
				// APPEAR steps frames every 0.5 seconds, more slowly than the 0.2 used in the
				// other states.
				if(dracula.timeFrame >= 0.5)
				{
					dracula.timeFrame -=0.5f;
					dracula.indexFrame += 1;
					if(dracula.indexFrame >= dracula.anim_current.getKeyFrames().length)
					{
						dracula.indexFrame = 0;
					}
					texture.region = dracula.anim_current.getKeyFrames()[dracula.indexFrame];
				}
				// The alpha rises at 0.5 per second from the 0 left by STAND, so it reaches 1 just
				// as the 2-second state ends.
				drawable.color.a = Math.min(drawable.color.a+0.5f*deltaTime, 1);
				if(dracula.timeState>=2.0f)
				{
					this.setState(dracula, DraculaState.ATTACK);
					obstacle.avoidBullet = false;
					dracula.anim_current = dracula.anim_attack;
					dracula.indexFrame = 0;
					dracula.timeFrame = 0;
				}	
			}
			break;	
		}
	}
	/**
	 * All state changes go through this method so that timeState restarts at 0. Each state's
	 * timing check depends on that reset.
	 */
	private static void setState(DraculaComponent dracula, DraculaState state)
	{
		dracula.state = state;
		dracula.timeState = 0;
	}
	
	private void spawnBat(TransformComponent trans, boolean isRight)
	{
		Entity entity = engine.createEntity();
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		ObstacleComponent obstacle = engine.createComponent(ObstacleComponent.class);
		TextureComponent texture = engine.createComponent(TextureComponent.class);
		DraculaBatComponent comp = engine.createComponent(DraculaBatComponent.class);
		obstacle.dam = 10;
		obstacle.health = 5;
		obstacle.destroyParticle = ParticleName.SMALL_DESTROY;
		obstacle.destroyScale = 0.7f;
		// flipX is true for the bat flying right.
		drawable.flipX = isRight;
		
		comp.anim_current = AnimationName.BAT.getAnimation();
		comp.indexFrame = 0;
		texture.region = comp.anim_current.getKeyFrames()[comp.indexFrame];
		// The bat sprite is half the region size. Its hit box is half the sprite, offset by a
		// quarter of the box. For example, a 100x80 region gives a 50x40 sprite, a 25x20 box and
		// an offset of 6.25 by 5.
		texture.width = texture.region.getRegionWidth()*0.5f;
		texture.height = texture.region.getRegionHeight()*0.5f;
		// The bat starts 80 to the right of the boss's x, at z -0.9.
		transform.pos.set(trans.pos.x+80,trans.pos.y,-0.9f);
		bound.rectangle.width = texture.width/2;
		bound.rectangle.height = texture.height/2;
		bound.offset.set(bound.rectangle.width/4, bound.rectangle.height/4);
		// Position and velocity live in DraculaBatComponent, not in a MovementComponent, and the
		// bat gets no MovementComponent. The speed is 500 to the right or left.
		comp.position.set(trans.pos.x+80,trans.pos.y);
		if(isRight)
		{
			comp.linearVelocity.set(500, 0);
		}
		else
		{
			comp.linearVelocity.set(-500, 0);
		}
		ShadowComponent shadow = engine.createComponent(ShadowComponent.class);
		shadow.scale = 0.5f;
		shadow.offsetY = -20;
		entity.add(bound);
		entity.add(drawable);
		entity.add(texture);
		entity.add(transform);
		entity.add(obstacle);
		entity.add(comp);
		entity.add(shadow);
		engine.addEntity(entity);
	}
}
