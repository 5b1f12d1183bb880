/*
 * Order matters: ordinals serve as level ids, and the lowercased names pick each level's data
 * file.
 */
package com.rennovel.escaptaingun.model;

public enum Level
{
	LV1,
	LV2,
	LV3,
	LV4,
	LV5,
	LV6,
	LV7,
	LV8
}
