package unnamed;

final class PlayerState
{
	// State flags.     
    boolean active, alive,  dying,  locked,  moving,  flipped, facingRight, hurt, onGround,visible, selected;

    int startY;

    int startX, age, lifetime;

    int shootDelay = 15;

    int health;

    int timer, attackTimer; 

    int frameIndex, targetIndex,lastIndex,  comboCount;

    byte kind;

    public static int goonStripOffset, hostageStripOffset, hostageFrameWidth, goonFrameWidth,  
    frameHeight, stepSize;

    PlayerState(GameScene gameScreen2)
    {
    	
    }
    
    PlayerState(byte id)
    {
    	this.kind = -1;
        this.age = 0;
        this.lifetime = this.age+this.shootDelay;
        this.flipped = false;
        this.onGround = false;
        this.health = 10;
        this.timer = 0;
        this.attackTimer= 0;
        this.hurt = false;
        this.alive = true;
        this.facingRight = true;
        this.dying = false;
        this.active = false;
        this.frameIndex = 0;
        this.targetIndex = -1;
        this.lastIndex = -1;
        this.moving = false;
        this.selected = false;
        this.locked = false;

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
        this.flipped = false;
        this.onGround = false;
        this.health = 10;
        this.timer = 0;
        this.attackTimer= 0;
        this.facingRight = true;
        this.dying = false;
        this.active = false;
        this.frameIndex = 0;
        this.hurt = false;
        this.alive = true;
        this.targetIndex = -1;
        this.lastIndex = -1;
        this.moving = false;
        this.selected = false;
        this.locked = false;

		goonStripOffset = 0xcc;
		hostageStripOffset = 0x88;
		hostageFrameWidth = 34;
		goonFrameWidth = 34;   
		frameHeight = 64;
		stepSize = 6;
		
		this.visible = false;
    }
}
