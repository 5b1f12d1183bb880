/*
 * Builds the enemy systems a level needs, once, at construction time. It gathers the distinct
 * entity types named in the current level's obstacles, boss, teams and mini-bosses from
 * PlayerData. Then it maps each type to the systems that run it and adds them to the engine.
 * Several types can share one system, and some types need a pair of systems. The loader keeps no
 * state after the constructor returns.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.loadData.LevelInfo.MiniBossEntry;
import com.rennovel.escaptaingun.loadData.LevelInfo.ObstacleEntry;
import com.rennovel.escaptaingun.loadData.LevelInfo.TeamEntry;
import com.rennovel.escaptaingun.model.EntityType;

import java.util.HashSet;

public final class BossSystemLoader 
{
	public BossSystemLoader(GamePooledEngine engine, DeepCamera camera)
	{
		// collect every entity type used by the current level
		HashSet<EntityType> types = new HashSet<EntityType>();
		for(ObstacleEntry obstacleEntry: PlayerData.instance.levelInfo.obstacles)
		{
			types.add(obstacleEntry.type);
		}
		
		types.add(PlayerData.instance.levelInfo.boss);	
		
		for(TeamEntry teamEntry: PlayerData.instance.levelInfo.teams)
		{
			types.add(teamEntry.type);	
		}
		
		for(MiniBossEntry miniBossEntry: PlayerData.instance.levelInfo.miniBosses)
		{
			types.add(miniBossEntry.type);	
		}
		// The loop runs once per distinct type, not once per system. A level with, say, ZB_DI and
		// ZB_CHUI therefore calls addSystem with a new ZombieSystem twice. The HashSet removes
		// repeated types, not repeated systems.
		for(EntityType type:types)
		{
			switch(type)
			{
				case ZB_DI:
				case ZB_DI_TUYET:
				case ZB_DI_RUNG:
				case ZB_DI_NUI_LUA:
				case ZB_DI_PTN:
				case HOA_NHA_DAN:
				case ZB_DUNG_NEM:
				case ZB_NEM_3_HUONG:
				case ZB_CHUI:
				case ZB_CHUI_TUYET:
				case ZB_CHUI_RUNG:
				case ZB_CHUI_LUA:
				case NAM:
				case TO_ZOMBIE:
				case ZB_CHUI_PTN:
				case ZB_CHAY_NGANG:
				case ZB_TAM:
				case ZB_TAM_NEM3:
				case ZB_CHUI_NUOC:
				case ZB_MAC_GIAP:
				case U_SUNG:
				case MAY_SX_BAO_THAI:
				{
					engine.addSystem(new ZombieSystem(engine, camera));
					// Both checks sit inside the shared zombie case, so these two types get a
					// ZombieSystem as well as the bee system.
					if(type == EntityType.TO_ZOMBIE || type == EntityType.MAY_SX_BAO_THAI)
					{
						// TO_ZOMBIE and the machine also add the bee system.
						engine.addSystem(new BeeZombieSystem(engine, camera));
					}
				}
				break;
				case HOA_PHUT_KHOI_DOC:
				case HOA_PHUT_KHOI_TRAI:
				case HOA_PHUT_KHOI_PHAI:
				{
					engine.addSystem(new SmokerSystem(engine, camera));
				}
				break;
				case TUYET_NEM_RA:
				{
					engine.addSystem(new SnowBulletSystem(engine, camera));
				}
				break;
				case NATURE_ROI_TREN_TROI_XUONG:
				{
					engine.addSystem(new FireBallSystem(engine, camera));
				}
				break;
				case BOSS_HOUSE:
				{
					engine.addSystem(new BossSystem(engine, camera));
				}
				break;		
				// Two systems are added here. DraculaBatSystem runs alongside DraculaSystem, whose
				// spawnBat creates entities carrying DraculaBatComponent.
				case BOSS_DRACULA:
				{
					engine.addSystem(new DraculaBatSystem(engine));
					engine.addSystem(new DraculaSystem(engine, camera));
				}
				break;
				case BOSS_THROW_AXE:
				{
					engine.addSystem(new BossThrowAxeSystem(engine, camera));
				}
				break;
				case BOSS_LABOTARY:
				{
					engine.addSystem(new MotherZombieSystem(engine, camera));
					engine.addSystem(new BabyZombieSystem(engine, camera));
				}
				break;
				case BOSS_DOOR:
				{
					engine.addSystem(new BossDoorSystem(engine, camera));
				}
				break;
				case BI_NGO_LAN:
				{
					engine.addSystem(new BingoSpawnSystem(engine, camera));
				}
				break;
				case BOSS_BI_NGO:
				{
					engine.addSystem(new BossPumpkinSystem(engine, camera));
					engine.addSystem(new PumpkinBulletSystem(engine, camera));
				}
				break;
				case BOSS_XAC_UOP:
				{
					engine.addSystem(new BossMummySystem(engine, camera));
				}
				break;
				case MA_TROI:
				case MA_BAY:
				{
					engine.addSystem(new FlyGhostSystem(engine, camera));
				}
				break;
				case BOSS_QUAN_TAI:
				{
					engine.addSystem(new GhostBulletSystem(engine, camera));
					engine.addSystem(new GhostBossSystem(engine, camera));
				}
				break;
				// Types with no case here, such as plain obstacles, add no system.
				default:
					break;
			}
		}
	}
}
