/*
 * Holds per-character flags, counters and pickup markers, plus static sprite-strip sizes shared by
 * every instance. The byte constructor and reset set the same defaults, and both rewrite the
 * shared statics each time they run. The scene constructor leaves every field at its Java default.
 */
package unnamed;

final class PlayerState
{
	// State flags.     
    boolean active, alive,  dying,  carriesAmmoPickup,  carriesShieldPickup,  inWindow, facingRight, hurt, killed,visible, carriesLifePickup;

    int startY;

    int startX, age, lifetime;

    /**
     * Also fixes the starting lifetime, since lifetime is computed as age plus shootDelay.
     */
    int shootDelay = 15;

    int health;

    int timer, attackTimer; 

    int frameIndex, hostageType,goonType,  comboCount;

    byte kind;

    public static int goonStripOffset, hostageStripOffset, hostageFrameWidth, goonFrameWidth,  
    frameHeight, stepSize;

    PlayerState(GameScene scene)
    {
    	
    }
    
    PlayerState(byte id)
    {
    	// kind, hostageType and goonType use -1 for none assigned.
    	this.kind = -1;
        this.age = 0;
        // With age 0 and the default shootDelay of 15 this gives 15.
        this.lifetime = this.age+this.shootDelay;
        this.inWindow = false;
        this.killed = false;
        this.health = 10;
        this.timer = 0;
        this.attackTimer= 0;
        this.hurt = false;
        this.alive = true;
        this.facingRight = true;
        this.dying = false;
        this.active = false;
        this.frameIndex = 0;
        this.hostageType = -1;
        this.goonType = -1;
        this.carriesShieldPickup = false;
        this.carriesLifePickup = false;
        this.carriesAmmoPickup = false;

		// These are statics, so building or resetting any one instance restores them for all
		// instances.
		goonStripOffset = 0xcc;
		hostageStripOffset = 0x88;
		hostageFrameWidth = 34;
		goonFrameWidth = 34;   
		frameHeight = 64;
		stepSize = 6;

		this.visible = false;
    }


    /**
     * Resets the state of the Player to its default values.
     */
    final void reset()
    {
        this.kind = -1;
        this.age = 0;
        this.lifetime = this.age+this.shootDelay;
        this.inWindow = false;
        this.killed = false;
        this.health = 10;
        this.timer = 0;
        this.attackTimer= 0;
        this.facingRight = true;
        this.dying = false;
        this.active = false;
        this.frameIndex = 0;
        this.hurt = false;
        this.alive = true;
        this.hostageType = -1;
        this.goonType = -1;
        this.carriesShieldPickup = false;
        this.carriesLifePickup = false;
        this.carriesAmmoPickup = false;

		goonStripOffset = 0xcc;
		hostageStripOffset = 0x88;
		hostageFrameWidth = 34;
		goonFrameWidth = 34;   
		frameHeight = 64;
		stepSize = 6;
		
		this.visible = false;
    }
}
