/*
 * Builds one CharacterStats for each character in the JSON asset data/info_character.txt, looking
 * each one up by the name of a GreekSymbol constant in enum order. Every key is optional: when a
 * key is present, its integer array is appended in file order to the matching list, and when it is
 * absent that list stays empty. The static loadAll does all the work and reads the file again on
 * each call.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.rennovel.escaptaingun.GreekSymbol;

public final class CharacterInfoLoader
{
	private static CharacterInfoLoader instance;
	
	private CharacterInfoLoader(){}
	
	public static CharacterInfoLoader getInstance()
	{
		if(instance == null)
		{
			instance = new CharacterInfoLoader();
		}
		return instance;
	}

	public static Array<CharacterStats> loadAll()
	{
		Array<CharacterStats> result = new Array<CharacterStats>();

		// Parsed with libGDX's JsonReader from internal assets, so a missing file or malformed
		// JSON fails here before any card is built.
		JsonValue value = new JsonReader().parse(Gdx.files.internal("data/info_character.txt"));

		int[] i;
		// Characters missing from the file are skipped with no placeholder, so a result index
		// matches the enum ordinal only when every earlier symbol is present.
		for(int c = 0; c<GreekSymbol.values().length; c++)
		{
			JsonValue characterNode = value.get(GreekSymbol.values()[c].name());

			if(characterNode != null)
			{
				CharacterStats card = new CharacterStats();

				JsonValue node = characterNode.get("HEALTH");
				if(node != null)
				{
					// An array such as [100, 120, 150] gives health.get(0) = 100, get(1) = 120 and
					// get(2) = 150.
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.health.add(i[j]);
						}
					}
				}

				node = characterNode.get("ATTACK");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.attack.add(i[j]);
						}
					}
				}
				
				node = characterNode.get("REVIVE");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.revive.add(i[j]);
						}
					}
				}

				node = characterNode.get("RANGE");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.range.add(i[j]);
						}
					}
				}

				node = characterNode.get("SPEED_TURN");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.speedTurn.add(i[j]);
						}
					}
				}

				node = characterNode.get("DEFENSE_PERCENT");
				if(node != null)
				{
					node.asInt();
				}

				// The price lists are filled the same way as the stat lists above, each from its
				// own PRICE_UPGRADE_ key.
				node = characterNode.get("PRICE_UPGRADE_HEALTH");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.priceHealth.add(i[j]);
						}
					}
				}

				node = characterNode.get("PRICE_UPGRADE_ATTACK");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.priceAttack.add(i[j]);
						}
					}
				}

				node = characterNode.get("PRICE_UPGRADE_DEFENSE");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.priceDefense.add(i[j]);
						}
					}
				}

				node = characterNode.get("PRICE_UPGRADE_REVIVE");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.priceRevive.add(i[j]);
						}
					}
				}

				node = characterNode.get("PRICE_UPGRADE_SPEED");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.priceSpeed.add(i[j]);
						}
					}
				}

				node = characterNode.get("PRICE_UPGRADE_RANGE");
				if(node != null)
				{
					i = node.asIntArray();
					if(i != null)
					{
						for(int j = 0,n = i.length;j<n;j++)
						{
							card.priceRange.add(i[j]);
						}
					}
				}
				
				// Added even when none of its keys were found, so a listed character with no data
				// still gives a card of empty lists.
				result.add(card);
			}
		}

		return result;
	}
}
