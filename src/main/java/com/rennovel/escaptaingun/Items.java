package com.rennovel.escaptaingun;

/**
 * One drop carried by an obstacle or an item holder.
 */
public enum Items {
	/**
	 * COIN is the only constant, so every drop here is a coin.
	 */
	COIN
}
