package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.model.EntityType;

/**
 * Fields keep their defaults (0, null, empty) when the level file omits a key.
 */
public final class LevelInfo
{
	public int levelId;
	/** Picks the look of the burrow holes; each level is its own location. */
	public int location;
	public int waveCount;
	public int mapSize;
	/** Coins each spawned enemy carries, picked between these bounds. */
	public int minCoin, maxCoin;
	public EntityType boss;
	
	public Array<ObstacleEntry> obstacles = new Array<ObstacleEntry>();
	public Array<TeamEntry> teams = new Array<TeamEntry>();
	public Array<MiniBossEntry> miniBosses = new Array<MiniBossEntry>();
	
	public static final class ObstacleEntry
	{
		public EntityType type;
		public int level;
	}
	
	public static final class TeamEntry
	{
		public int percent;
		public EntityType type;
		public int count;
	}
	
	public static final class MiniBossEntry
	{
		public EntityType type;
		public int count;
		public int level;
	}
}
