package pl.draberix.hetman.logic;

/**
 * The level the application run has reached.
 * It starts at zero and can only be increased, one step at a time.
 */
public class RunLevel {
	
	/**
	 * The level starts at 0 and only ever grows by one, with no upper bound and no
	 * synchronization.
	 */
	private int LEVEL;
	
	/**
	 * Simple constructor with initialization
	 */
	public RunLevel() {
		init();
	}

	private void init() {
		this.LEVEL = 0;		
	}

	public int getLevel() {
		return LEVEL;
	}
	
	/**
	 * Increases the level by one.
	 */
	public void increaseLevel() {
		this.LEVEL += 1;
	}

}
