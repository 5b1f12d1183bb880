/*
 * Holds the state of a floor-breaking effect: a timer, cut sizes, limits, region position, rates
 * and a direction.
 */
package com.rennovel.escaptaingun.component;

/**
 * Component for floor break
 *
 */
public class BreakFloorComponent extends GameComponent {
	
	public float timeUpdate;
	public int heightRegioncut;
	public int widthRegionCut;

	public int maxWidth;

	public int maxHeight;
	public int posXRegion;
    public int posYRegion;
	/**
	 * Both rates default to 5 and are not changed by reset().
	 */
	public int widthRate = 5;
	public int heightRate = 5;
	public int cutDirection;
	
	public BreakFloorComponent(){
		
	}
	@Override
	public void reset(){
		super.reset();
		widthRegionCut = heightRegioncut = 0;
		
	}
	
}
