/*
 * Reads one level's settings from that level's own JSON asset into a new LevelInfo. load works out
 * the file path and root key from the Level constant, copies the plain number keys, and passes the
 * three list nodes to static parsers that turn each positional entry into an entry object. Missing
 * keys keep LevelInfo's defaults: zero for numbers, a null boss and empty lists.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.rennovel.escaptaingun.loadData.LevelInfo.MiniBossEntry;
import com.rennovel.escaptaingun.loadData.LevelInfo.ObstacleEntry;
import com.rennovel.escaptaingun.loadData.LevelInfo.TeamEntry;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.model.Level;

public final class LevelLoader
{
	private static LevelLoader instance;
	
	/**
	 * Overwritten on every load call, so they hold only the last level read.
	 */
	private static FileHandle file;
	private static JsonValue json;
	private static JsonReader reader = new JsonReader();
	
	private LevelLoader(){}
	
	public static LevelLoader getInstance()
	{
		if(instance == null)
		{
			instance = new LevelLoader();
		}
		return instance;
	}
	
	public final LevelInfo load( Level level )
	{
		LevelInfo levelInfo = new LevelInfo();
		// LV3 reads data/level/lv3.txt and looks inside it for the root key LV3.
		file = Gdx.files.internal("data/level/"+level.toString().toLowerCase()+".txt");
		json = reader.parse(file);
		
		JsonValue levelNode = json.get(level.name());
		// With no root node, the method still returns a LevelInfo, with levelId and location both
		// 0 and every list empty.
		if(levelNode != null)
		{
			// Both take the enum ordinal, so LV3 gives 2, which RecreateListener maps back through
			// Level.values().
			levelInfo.location = levelInfo.levelId = level.ordinal();
			
			JsonValue node = levelNode.get("SIZE_MAP");
			if(node != null)
			{
				levelInfo.mapSize = node.asInt();
			}
			
			node = levelNode.get("COUNT_WAVE");
			if(node != null)
			{
				levelInfo.waveCount = node.asInt();
			}
			
			node = levelNode.get("MIN_COIN");
			if(node != null)
			{
				levelInfo.minCoin = node.asInt();
			}
			
			node = levelNode.get("MAX_COIN");
			if(node != null)
			{
				levelInfo.maxCoin = node.asInt();
			}
			
			// Jewel bounds are parsed but not stored.
			
			node = levelNode.get("MIN_JEWEL");
			if(node != null)
			{
				node.asInt();
			}
			
			node = levelNode.get("MAX_JEWEL");
			if(node != null)
			{
				node.asInt();
			}
			
			node = levelNode.get("OBSTACLE");
			if(node != null)
			{
				// Replaces the default empty list instead of adding to it.
				levelInfo.obstacles = parseObstacles(node);
			}
			
			node = levelNode.get("FORM_TEAM");
			if(node != null)
			{
				levelInfo.teams = parseTeams(node);
			}
			
			node = levelNode.get("FORM_MINIBOSS");
			if(node != null)
			{
				levelInfo.miniBosses = parseMiniBosses(node);
			}
			
			node = levelNode.get("BOSS");
			if(node != null)
			{
				// valueOf throws IllegalArgumentException when the name matches no EntityType
				// constant, and the three list parsers fail the same way.
				levelInfo.boss = EntityType.valueOf(node.asString());
			}
		}
		
		return levelInfo;
	}
	
	private static Array<MiniBossEntry> parseMiniBosses( JsonValue node )
	{
		Array<MiniBossEntry> miniBosses = new Array<MiniBossEntry>();
		
		// Each entry is a positional array: [2, name, 3] gives count 2 and level 3, and an empty
		// node gives an empty list.
		for (int i=0; i<node.size; i++)
		{
			JsonValue entry = node.get(i);
			MiniBossEntry miniBoss = new MiniBossEntry();
			miniBoss.count = entry.getInt(0);
			miniBoss.type = EntityType.valueOf(entry.getString(1));
			miniBoss.level = entry.getInt(2);
			miniBosses.add(miniBoss);
		}
		
		return miniBosses;
	}
	
	/**
	 * Each entry is percent of the map, type name, count; note the order differs from the other lists.
	 */
	private static Array<TeamEntry> parseTeams( JsonValue node )
	{
		Array<TeamEntry> teams = new Array<TeamEntry>();
		
		for (int i=0; i<node.size; i++)
		{
			JsonValue entry = node.get(i);
			TeamEntry team = new TeamEntry();
			team.percent = entry.getInt(0);
			team.type = EntityType.valueOf(entry.getString(1));
			team.count = entry.getInt(2);
			teams.add(team);
		}
		
		return teams;
	}
	
	/**
	 * Each entry is stage then type name.
	 */
	private static Array<ObstacleEntry> parseObstacles( JsonValue node )
	{
		Array<ObstacleEntry> obstacles = new Array<ObstacleEntry>();
		
		for (int i=0; i<node.size; i++)
		{
			JsonValue entry = node.get(i);
			ObstacleEntry obstacle = new ObstacleEntry();
			obstacle.level = entry.getInt(0);
			obstacle.type = EntityType.valueOf(entry.getString(1));
			obstacles.add(obstacle);
		}
		
		return obstacles;
	}
}
