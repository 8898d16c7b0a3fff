/*
 * Models one bunny as a state machine held in the integer state field. SetStatePick spends a level
 * tool and, unless the request is refused, calls SetState, which sets the animation, velocity and
 * timers for the new state. Update then runs one Bunny* handler per state, adds v to pos scaled by
 * the level's syncmod, and lifts the bunny out of ground it overlaps, refilling the onground
 * counter that the handlers read to tell standing from falling. Bunnies in the stopper state join
 * the level's stoppers list, which StopperTest scans. Render draws the sprite with brick counters,
 * lightning, smoke and tool icons, and it also advances the timer of the USE state.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;
import com.evvator.vortex.gfx.Vec3;

import javax.microedition.khronos.opengles.GL10;

public class Bunny extends Object
{
	/**
	 * Added to v.y times sync on every Update before the state handler runs; the parachute and
	 * smoke-death handlers also use it as a damping factor.
	 */
	static final float SPEED_GRAVITY = 0.1f;
	/**
	 * State codes; Render shows the parachute icon only while state < BUNNY_PARACHUTE, so every
	 * code below 18 counts as a state that has not yet opened the parachute.
	 */
	static final int BUNNY_WALK = 0;
	static final int BUNNY_STOP = 1;
	static final int BUNNY_DRILL = 2;
	static final int BUNNY_PICK = 3;
	static final int BUNNY_ROCKET = 4;
	static final int BUNNY_BOMB = 5;
	static final int BUNNY_BUILD = 6;
	static final int BUNNY_BRIDGE = 7;
	static final int BUNNY_SPADE = 8;
	static final int BUNNY_JUMP = 9;
	static final int BUNNY_USE = 10;
	static final int BUNNY_PARACHUTE = 18;
	static final int BUNNY_FALL = 19;
	static final int BUNNY_GOIN = 20;
	static final int BUNNY_START = 21;
	static final int BUNNY_IN_HOUSE = 22;
	static final int BUNNY_IN_HAT = 23;
	static final int BUNNY_GO_HOUSE = 24;
	static final int BUNNY_DEAD = 25;
	static final int BUNNY_FALLDEAD = 26;
	static final int BUNNY_BURN = 27;
	static final int BUNNY_SMOKEDIE = 28;
	static final float SPEED_BUNNY_WALK = 0.5f;
	static final float SPEED_ROCKET = 0.25f;
	static final float SPEED_BUNNY_BUILD = 1.0f;
	static final float SPEED_BUNNY_BRIDGE = 1.1f;
	/**
	 * A rocket flight ends when statetimer reaches 100, and thrust lasts while statetimer is below
	 * two thirds of that, about 66.7.
	 */
	static final float TIMER_ROCKET = 100.0f;
	/**
	 * onground is reset to this on each ground contact and drops by sync per Update: above 7.5
	 * means firmly standing, above 0 still grounded, below 10 lets BunnyWalk test for a jump.
	 */
	static final float ONGROUNDMAX = 15.0f; 
	static final int TIMER_TURN = 2;
	/**
	 * Flipped by each constructor call, so bunnies created in a row start facing opposite ways.
	 */
	static boolean start_flipper; 
	/**
	 * A stopper blocks a bunny when it is ahead in the facing direction, closer than 35
	 * horizontally and closer than 20 vertically.
	 */
	static int STOP_Y_DIST = 20;
	static int STOP_X_DIST = 35;
	/**
	 * Horizontal offset of the wall probes used by the jump, fall, parachute, rocket and turn
	 * tests.
	 */
	static int FLIP_X_DIST = 19;
	static int TURN_X_DIST = 15;
	static int FLIP_X_DIST_CLOSE = 19;
	
	/**
	 * Holds -1 during construction so that SetState's leaving-state checks see no earlier state.
	 */
	int state;
	
	boolean left;
	boolean haveParachute = false;
	
	/**
	 * Last y at which a digging bunny stood on ground; once it has dropped more than 15 below
	 * this, the dig ends in a fall.
	 */
	private float drillstopy;
	/**
	 * Bricks left in the current build or bridge; starts at 7 and a repeated tool adds 7 more.
	 */
	private int brickcnt;
	/*TIMER*/private float statetimer;
	/*TIMER*/float fallstarty;
	Vec2 v;
	float onground = 0;
	/*Timer*/ float starttimer;
	/**
	 * y of the last brick laid; building stops once the bunny has climbed more than 18 (bridge:
	 * 20) above it.
	 */
	float lastbricky;
	/**
	 * Set while BunnyWalk plays the turn animation and slides backwards; left flips only when that
	 * animation ends.
	 */
	boolean turning;
	/**
	 * One-shot sound guard, cleared by SetState and by the dig handlers at the start of each
	 * animation cycle.
	 */
	private boolean denysnd;
	/**
	 * Collision capsule from lvl.col whose end points the dig handlers lengthen and pass to
	 * ExplodeBricks.
	 */
	private Coll_capsule capsule;
	/**
	 * Copy of lvl.vor.syncmod taken at the start of each Update, so every handler scales by the
	 * same step.
	 */
	private float sync;
	
	/**
	 * Does nothing unless the level still has a tool for newstate. Asking again for the current
	 * state spends a tool only for builders and bridge builders, and adds 7 bricks; other repeats
	 * are ignored for free.
	 */
	void SetStatePick(int newstate,boolean issound)
	{		
		if(lvl.GetToolNumFormIcon(newstate)>0)
		{
			if(newstate==state)
			{
				if(state==BUNNY_BUILD||state==BUNNY_BRIDGE)
				{
					lvl.DecTool(newstate);
					brickcnt+=7;
				}
			}
			else
			{
				// A stopper may only switch to walk, burn or parachute, and a second parachute is
				// refused; in both cases no tool is spent.
				if((state==BUNNY_STOP&&newstate!=BUNNY_WALK&&newstate!=BUNNY_BURN&&newstate!=BUNNY_PARACHUTE)||(newstate==BUNNY_PARACHUTE&&haveParachute))return;
				lvl.DecTool(newstate);
				// The parachute is only a flag, so the current state goes on; BunnyFall later
				// turns the flag into the PARACHUTE state.
				if(newstate==BUNNY_PARACHUTE)
				{
					haveParachute = true;
					smoke.startAnimation("magicParticle_anim", 15);
					smoke.scale.Set(1.4f, 1.4f);
					smoke.color.a = 0.5f;
					lvl.playSnd(R.raw.puff);
				}
				else SetState(newstate,issound);
			}
		}
	}
	
	/**
	 * Reads the old state before it is overwritten at the end, so the leaving-state branches below
	 * see the state being left. Each case resets statetimer as its handler expects it.
	 */
	void SetState(int newstate,boolean issound)
	{
		denysnd = false;
		// Without a puff the smoke is hidden by zeroing scale.x, which Render tests to skip
		// drawing it.
		if(issound)
		{
			
			smoke.startAnimation("magicParticle_anim", 15);
			smoke.scale.Set(1.4f, 1.4f);
			smoke.color.a = 0.5f;
			lvl.playSnd(R.raw.puff);
		}
		else smoke.scale.x = 0;
		// A leaving stopper takes its facing from the frame of its animation and quits the
		// stoppers list, so StopperTest stops seeing it.
		if(state==BUNNY_STOP)
		{
			if(spr.frame<60)left = false;
			else left = true;
			lvl.stoppers.remove(this);
		}
		// Render cycles statetimer from 0 to 120 while the USE arrow is shown and flips the arrow
		// at 60, so the bunny walks off the way the arrow pointed.
		if(state==BUNNY_USE)
		{
			if(statetimer<60)left = false;
			else left = true;
		}
		switch(newstate)
		{
		case BUNNY_WALK:
			if(left)spr.startAnimation("bunny_anim_walk_left",20);
			else spr.startAnimation("bunny_anim_walk",20);
			turning = false;
		break;
		case BUNNY_STOP:
			spr.startAnimation("bunny_anim_stopper",20);
			lvl.stoppers.add(this);
			lvl.playSnd(R.raw.stop);
			v.x = 0;
		break;
		case BUNNY_PICK:
			spr.startAnimation("bunny_anim_miner",20);
			v.x = 0;
			statetimer = 0;
			// Pick and spade ask the collision object for capsules with kinds 1 and 2; drill gets
			// kind 0 later, in BunnyDrill.
			capsule = lvl.col.getCapsule(pos.x, pos.y, 1);
		break;
		case BUNNY_DRILL:
			statetimer = 0;
			drillstopy = pos.y;
			spr.startAnimation("bunny_anim_driller",20);
			v.x = 0;
		break;
		case BUNNY_USE:
			if(left)spr.startAnimation("bunny_anim_turn_left",20);
			else spr.startAnimation("bunny_anim_turn",20);
			v.x = 0;
			statetimer = 0;
		break;
		case BUNNY_JUMP:
			jump_needturn = false;
			if(left)spr.startAnimation("bunny_anim_edgejump_left",20);
			else spr.startAnimation("bunny_anim_edgejump_right",20);
			lvl.playSnd(R.raw.jump);
			statetimer = 0;
			// Negative y is upward here, since gravity adds to v.y.
			v.y = -1;
		break;
		case BUNNY_SPADE:
			spr.startAnimation("bunny_anim_digger",15);
			v.x = 0;
			drillstopy = pos.y;
			statetimer = 0;
			capsule = lvl.col.getCapsule(pos.x, pos.y, 2);
			capsule.left = left;
		break;
		case BUNNY_BOMB:
			spr.startAnimation("bunny_anim_demolition",12);
			// statetimer is a one-shot flag: BunnyBomb drops the bomb once and clears it.
			statetimer = 1;			
			v.x = 0;
		break;
		case BUNNY_ROCKET:
			spr.startAnimation("bunny_anim_rocketeer",20);
			lvl.playSnd(R.raw.rocket_launch);
			statetimer = 0;
			v.x = 0;
			v.y = 0;
		break;
		case BUNNY_BUILD:
			spr.startAnimation("bunny_anim_builder",12);
			v.x = 0;
			statetimer = 1;
			brickcnt = 7;
			lastbricky = pos.y;
		break;
		case BUNNY_BRIDGE:
			spr.startAnimation("bunny_anim_bridgebuilder",12);
			v.x = 0;
			statetimer = 1;
			brickcnt = 7;
			lastbricky = pos.y;
		break;
		// Nothing to set up: Update returns at once for DEAD and Render draws no bunny.
		case BUNNY_DEAD:

		break;
		case BUNNY_SMOKEDIE:
			statetimer = 0;
		break;
		case BUNNY_FALL:
			// statetimer 0 marks the airborne phase of BunnyFall and 2 the landing phase.
			if(left)spr.setAnimation("bunny_anim_jumplanding_left");
			else spr.setAnimation("bunny_anim_jumplanding_right");
			statetimer = 0;
			fallstarty = pos.y;
		break;
		case BUNNY_PARACHUTE:
			spr.startAnimation("bunny_anim_parachutist",5);
			statetimer = 0;
			lvl.playSnd(R.raw.parachute);
		break;
		case BUNNY_FALLDEAD:
			lvl.playSnd(R.raw.sfx_boing);
			smoke.color.r = 0.35f;
			smoke.color.g = 0.35f;
			smoke.color.b = 0.3f;
			// Random launch: v.y from -2 to -4 and v.x from -2 to 2, and facing follows the sign
			// of v.x; a random value of 0.75 gives v.x = 2 - 3 = -1, so left.
			v.y = (float) (-2.0f -Math.random()*2.0f);
			v.x = (float) (2.0f - Math.random() * 4.0f);
			if(v.x < 0)left = true;
			else left = false;
			if(left)spr.startAnimation("bunny_anim_turn_left",12);
			else spr.startAnimation("bunny_anim_turn",12);
			smoke.scale.x = 1.25f;
			smoke.scale.y = 1.25f;
		break;
		case BUNNY_GO_HOUSE:
			spr.setAnimation("bunny_anim_turn");
			v.x = 0;
			statetimer = 0;
			lvl.end.StartOpen();
		break;
		case BUNNY_BURN:
			statetimer = 0;
			v.x = 0;
			v.y = 0;
			// Three clouds start small above the bunny, raised by the lightning height: cloud1 is
			// 45 to 50 left, cloud2 45 to 50 right, and cloud3 up to 10 either side, 10 higher;
			// BunnyBurn then draws the side clouds inward.
			lightning_cloud1.scale.x = 0.3f;	lightning_cloud1.scale.y = 0.2f;
			lightning_cloud2.scale.x = 0.3f;	lightning_cloud2.scale.y = 0.2f;
			lightning_cloud3.scale.x = 0.2f;	lightning_cloud3.scale.y = 0.2f;
			lightning_cloud1.pos.Set(pos);		lightning_cloud1.pos.y -= lightning.GetAnmSizeH();	lightning_cloud1.pos.x += -10 - Math.random()*5 - 35;	lightning_cloud1.pos.y += -20 + Math.random()*10;
			lightning_cloud2.pos.Set(pos);		lightning_cloud2.pos.y -= lightning.GetAnmSizeH();	lightning_cloud2.pos.x += 10 + Math.random()*5 + 35;	lightning_cloud2.pos.y += -20 + Math.random()*10;
			lightning_cloud3.pos.Set(pos);		lightning_cloud3.pos.y -= lightning.GetAnmSizeH() + 10;	lightning_cloud3.pos.x += -10 + Math.random()*20;	lightning_cloud3.pos.y += -25 + Math.random()*20;
		break;
		}
		// Assigned last so that the checks above still see the old state.
		state = newstate;
	}
	
	/**
	 * Builds every sprite the bunny draws, starts it falling with alternating facing, and adds it
	 * to level.bunnies.
	 */
	Bunny(Level level)
	{
		super(level);
		spr = new Sprite(level.atlas_bunny);
		icon_parachute = new Sprite(level.atlas_bunny);
		icon_stopper = new Sprite(level.atlas_bunny);
		icon_parachute.setAnimation("toolbubble_paracuthe");
		icon_stopper.setAnimation("stopperarrow");
		icon_stopper.color.a = 0.5f;
		icon_parachute.color.a = 0.5f;
		icon_parachute.scale.x = 0.75f;
		icon_parachute.scale.y = 0.75f;
		/*take new atlas...*/
		smoke = new Sprite(level.atlas_bunny_ext);
		lightning = new Sprite(level.atlas_bunny_ext);
		lightning.startAnimation("lightning", 10, true);
		lightning.fps = 0;
		lightning.flags |= Sprite.CFG_BLEND_ADDITIVE; 
		lightning_cloud1 = new Sprite(level.atlas_bunny_ext);
		lightning_cloud1.setAnimation("cloud");
		lightning_cloud1.setFrame(0);
		lightning_cloud2 = new Sprite(level.atlas_bunny_ext);
		lightning_cloud2.setAnimation("cloud");
		lightning_cloud2.setFrame(1);
		lightning_cloud3 = new Sprite(level.atlas_bunny_ext);
		lightning_cloud3.setAnimation("cloud");
		lightning_cloud3.setFrame(2);
		lightning_cloud1.color.a =0; lightning_cloud2.color.a = 0; lightning_cloud3.color.a = 0;
		smoke.scale.x = 0;
		smoke.setAnimation("magicParticle_anim");
		brickcnt1 = new Sprite(level.atlas_bunny_ext);
		brickcnt2 = new Sprite(level.atlas_bunny_ext);
		brickcnt1.setAnimation("number");
		brickcnt2.setAnimation("number");
		brickcnt1.scale.x = 0.45f;
		brickcnt1.scale.y = 0.45f;
		brickcnt2.scale.x = 0.45f;
		brickcnt2.scale.y = 0.45f;
		/*end new atlas*/
		state = -1;
		left = start_flipper;
		start_flipper = !start_flipper;
		// Runs before v exists; the FALL case never touches v, and a state that does would need v
		// created first.
		SetState(BUNNY_FALL,false);
		// Overrides the fallstarty set by SetState, so until Update resets it from the start
		// object, pos.y - fallstarty is hugely negative and a fall can neither kill nor open a
		// parachute.
		fallstarty = 1000000.0f;
		v = new Vec2(0,0);
		starttimer = 0;
		level.bunnies.add(this);
	}

	/**
	 * Returns true if any stopper lies strictly ahead in the facing direction within the STOP
	 * distances; the bunny's own entry fails the strict x test. Example: facing right at x=100
	 * with a stopper at x=130 on the same y gives 30 < 35, true.
	 */
	boolean StopperTest()
	{
		int ss = lvl.stoppers.size();
		if(left)
		{
			for(int i=0;i<ss;i++)
			{
				if(lvl.stoppers.get(i).pos.x<pos.x)
					if(Math.abs(lvl.stoppers.get(i).pos.x-pos.x)<STOP_X_DIST&&Math.abs(lvl.stoppers.get(i).pos.y-pos.y)<STOP_Y_DIST)
						return true;
			}
		}
		else
		{
			for(int i=0;i<ss;i++)
			{
				if(lvl.stoppers.get(i).pos.x>pos.x)
					if(Math.abs(lvl.stoppers.get(i).pos.x-pos.x)<STOP_X_DIST&&Math.abs(lvl.stoppers.get(i).pos.y-pos.y)<STOP_Y_DIST)
						return true;
			}
		}
		return false;
	}
	
	/**
	 * Takes back one v.x step and sets turning; BunnyWalk finishes the turn.
	 */
	void StartTurn()
	{
		if(left)spr.startAnimation("bunny_anim_turn_left",20);
		else spr.startAnimation("bunny_anim_turn",20);
		turning = true;
		pos.x -= v.x;
	}
	
	/**
	 * Facing left, it waits for the left turn animation to end and then plays the right one;
	 * facing right, it freezes the animation after frame 15.
	 */
	void BunnyUse()
	{
		if(left)
		{
			if(spr.isAnimEnd())
			{
				spr.startAnimation("bunny_anim_turn",20);
				left = false;
			}
		}
		else
		{
			if(spr.frame>15)spr.fps = 0;
		}
	}
	
	boolean jump_needturn;
	/**
	 * Gains SPEED_BUNNY_WALK/6.5, about 0.077, of horizontal speed per call.
	 */
	private void BunnyJump()
	{
		//jumping to walk up bricks
		if(left)v.x-=SPEED_BUNNY_WALK/6.5f;
		else v.x+=SPEED_BUNNY_WALK/6.5f;
		// On a wall (two solid pixels at FLIP_X_DIST ahead, 5 apart in y) or a stopper ahead, the
		// x step is taken back and v.x zeroed; a bunny already at v.x 0 is pushed back by sync to
		// come loose from the wall.
		boolean stop = StopperTest();
		if(       (left&&lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)pos.y, 0) > 0 && lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)(pos.y+5), 0) > 0)
				||(!left&&lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)pos.y, 0) > 0 && lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)(pos.y+5), 0) > 0) || stop)
		{
			if(v.x==0)if(left)pos.x+=sync;else pos.x-=sync;//unstuck?
			pos.x-=v.x;
			v.x = 0;
			// Consumed by BunnyWalk, which turns once the bunny stands firmly.
			if(stop)jump_needturn = true;
		}
		if(spr.isAnimEnd())SetState(BUNNY_FALL,false);
	}
	
	/**
	 * v.x loses an eighth of itself per sync unit.
	 */
	private void BunnyFall()
	{
		v.x-=v.x/8*sync;
		if(         (left&&lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)pos.y, 0) > 0  && lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)(pos.y+5), 0) > 0)
				||(!left&&lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)pos.y, 0) > 0  && lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)(pos.y+5), 0) > 0))
		{
			if(v.x==0)if(left)pos.x+=sync;else pos.x-=sync;//unstuck?
			pos.x-=v.x;
			v.x = 0;
		}
		if(statetimer < 1)
		{
			// Opens the parachute only while descending after more than 100 of drop from
			// fallstarty.
			if(v.y > 0 && haveParachute &&  pos.y - fallstarty > 100)SetState(BUNNY_PARACHUTE,true);
			if(onground > ONGROUNDMAX/2)
			{
				// Landing after more than 270 of drop is fatal; example: fallstarty 200 and
				// landing at y 480 gives 280.
				if(pos.y - fallstarty > 270)SetState(BUNNY_FALLDEAD,true);
				else
				{
					if(left)spr.startAnimation("bunny_anim_jumplanding_left",20);
					else spr.startAnimation("bunny_anim_jumplanding_right",20);
					statetimer = 2;
				}
			}
		}
		else if(spr.isAnimEnd())
		{
			SetState(BUNNY_WALK,false);
			// Full onground stops BunnyWalk from testing for a jump or falling again on its first
			// call.
			onground = ONGROUNDMAX;
		}
	}

	/**
	 * No fall-death check here: a parachutist always lands safely.
	 */
	private void BunnyParachute()
	{
		if(v.y > 0)
		{
			// Gravity from Update (0.1), minus a third of it, minus 10% of v.y settles at 0.1 -
			// 0.033 - 0.1*v.y = 0, a fall speed of about 0.67 per sync unit.
			v.y-=sync*SPEED_GRAVITY/3;
			v.y-=v.y*sync*SPEED_GRAVITY;
		}
		v.x-=v.x/8*sync;
		if(         (left&&lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)pos.y, 0) > 0  && lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)(pos.y+5), 0) > 0)
				||(!left&&lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)pos.y, 0) > 0  && lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)(pos.y+5), 0) > 0))
		{
			if(v.x==0)if(left)pos.x+=sync;else pos.x-=sync;//unstuck?
			pos.x-=v.x;
			v.x = 0;
		}
		if(statetimer < 1)
		{			
			if(onground > ONGROUNDMAX/2)
			{
				if(left)spr.startAnimation("bunny_anim_jumplanding_left",20);
				else spr.startAnimation("bunny_anim_jumplanding_right",20);
				statetimer = 2;
			}
		}
		else if(spr.isAnimEnd())
		{
			SetState(BUNNY_WALK,false);
			onground = ONGROUNDMAX;
		}
	}
	
	/**
	 * Spins and grows the bunny as it falls; Update skips ground collision in this state, so it
	 * drops through terrain until 2500 below fallstarty, then becomes DEAD.
	 */
	private void BunnyFallDead()
	{
		if(pos.y - fallstarty > 2500)SetState(BUNNY_DEAD,true);
		if(v.x>0)spr.rot+=sync;else spr.rot-=sync;
		// Grows scale.x away from zero in whichever sign it has, keeping the mirroring.
		if(spr.scale.x>0)spr.scale.x+=sync/220;else spr.scale.x-=sync/220;
		spr.scale.y+=sync/220;
		if(spr.isAnimEnd())
		{
			left = !left;
			if(left)spr.startAnimation("bunny_anim_turn_left",12);
			else spr.startAnimation("bunny_anim_turn",12);
		}
	}
	
	/**
	 * Runs on statetimer: 0 to 20 the clouds slide inward by about 1.45 per sync unit and fade in
	 * to alpha 0.75; 20 to 40 the bunny darkens; 40 to 60 it fades out; past 60 it is DEAD. The
	 * animation slows by 3 fps per sync unit until it stops.
	 */
	private void BunnyBurn()
	{
		statetimer +=sync;
		spr.fps-=sync*3;
		if(spr.fps<0)spr.fps = 0;
		float m = statetimer/20;
		if(m>1)m = 1;
		float s = 0.005f * sync;
		
		if(statetimer < 20)
		{
			s = 0.029f * sync;
			lightning_cloud1.pos.x+=s*50;
			lightning_cloud2.pos.x-=s*50;
		}
		lightning_cloud1.scale.x+=s*1.09f;
		lightning_cloud1.scale.y+=s*1.01f;
		lightning_cloud2.scale.x+=s*1.08f;
		lightning_cloud2.scale.y+=s*1.03f;
		lightning_cloud3.scale.x+=s*1.07f;
		lightning_cloud3.scale.y+=s*1.02f;
		lightning_cloud1.color.a = m*0.75f;
		lightning_cloud2.color.a = m*0.75f;
		lightning_cloud3.color.a = m*0.75f;
		
		// Example: statetimer 30 gives st 10 and a grey level of 0.5.
		if(statetimer > 20)
		{
			float st = statetimer-20;
			float c = 1-st/20;
			float a = 1;
			if(st>20)
			{
				c=0;
				a = 1-(st-20)/20;
				if(st>40)SetState(BUNNY_DEAD,false);
			}
			spr.color.a = a;
			spr.color.r = c;spr.color.g = c;spr.color.b = c;			
		}
	}
	
	/**
	 * 0 to 20 the bunny greys from 1 to 0.7 and its sliding is damped; 20 to 80 it fades out over
	 * 60 units while the animation slows; past 80 it is DEAD. Example: statetimer 50 gives alpha 1
	 * - 30/60 = 0.5.
	 */
	private void BunnySmokeDie()
	{
		statetimer+= sync;
		float c = 1-(statetimer/20)*0.3f;
		float a = 1;
		v.x-=v.x*sync*SPEED_GRAVITY;
		if(statetimer > 20)
		{
			spr.fps-=lvl.vor.syncmod/4;
			if(spr.fps<0)spr.fps = 0;
			c = 0.7f;
			a = 1-((statetimer-20)/60);
			if(statetimer > 80)SetState(BUNNY_DEAD,false);
		}
		spr.color.a = a;		
		spr.color.r = c;spr.color.g = c;spr.color.b = c;
	}
	
	/**
	 * && binds tighter than ||, so only the probe pair for the current facing counts: two solid
	 * pixels just above pos.y near FLIP_X_DIST ahead.
	 */
	private boolean TurnTest()
	{		
		if(left	&&   ( lvl.TestCollPixel((int)pos.x-FLIP_X_DIST+2, (int)(pos.y-4), 0) > 0 && lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)(pos.y-2), 0) > 0) ||
			!left	&&   ( lvl.TestCollPixel((int)pos.x+FLIP_X_DIST-2, (int)(pos.y-4), 0) > 0 && lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)(pos.y-2), 0) > 0)) return true;
		else
		return false;
	}

	/**
	 * Order matters: reaching the exit comes first, then the jump test after a short time off
	 * ground, then turning, walking and wall or stopper turns.
	 */
	private void BunnyWalk()
	{
		if(Math.abs(lvl.end.pos.x-pos.x)<10&&Math.abs(lvl.end.pos.y-pos.y)<20)
		{
			SetState(BUNNY_GO_HOUSE,false);
			return;
		}
		// When all four probes ahead, three below and one above, return 0, the bunny jumps instead
		// of walking.
		if(onground<10)
		{
			boolean ok = true;
			if(left)
			{
				if(lvl.TestCollPixel((int)(pos.x-10), (int)pos.y+40, 10) != 0)ok=false;											
				else if(lvl.TestCollPixel((int)(pos.x-15), (int)pos.y+50, 2) != 0)ok=false;
				else if(lvl.TestCollPixel((int)(pos.x-30), (int)pos.y+45, 2) != 0)ok=false;
				else if(lvl.TestCollPixel((int)(pos.x-30), (int)pos.y-20, 2) != 0)ok=false;
			}
			else
			{
				if(lvl.TestCollPixel((int)(pos.x+10), (int)pos.y+40, 10) != 0)ok=false;
				else if(lvl.TestCollPixel((int)(pos.x+15), (int)pos.y+50, 2) != 0)ok=false;
				else if(lvl.TestCollPixel((int)(pos.x+30), (int)pos.y+45, 2) != 0)ok=false;
				else if(lvl.TestCollPixel((int)(pos.x+30), (int)pos.y-20, 2) != 0)ok=false;
			}
			if(ok)
			{
				SetState(BUNNY_JUMP,false);
				return;
			}
		}
			if(onground > 0)
			{
				if(turning)
				{
					// slide slowly backwards until the turn animation is done
					if(left)v.x = SPEED_BUNNY_WALK/2;
					else v.x = -SPEED_BUNNY_WALK/2;
					if(spr.isAnimEnd())
					{
						turning = false;
						left = !left;
						if(left)spr.startAnimation("bunny_anim_walk_left",20,false);
						else spr.startAnimation("bunny_anim_walk",20,false);
					}
					return;
				}
				// When TurnTest hits, the step is taken back before the move, so the bunny cannot
				// walk into the wall.
				if(left)v.x = -SPEED_BUNNY_WALK;
				else v.x = SPEED_BUNNY_WALK;
				boolean turntest = TurnTest();
				if(turntest)pos.x-=v.x;
				if(onground > ONGROUNDMAX/2)
				{
					// Turns start only when firmly grounded, above 7.5; a stopper also takes back
					// a second step, as StartTurn takes one more.
					if(StopperTest()||jump_needturn)
					{
						jump_needturn = false;
						pos.x-=v.x;
						StartTurn();
					}
					else if(turntest)StartTurn();
				}
			}
			else
			{
				// onground at or below 0 means no ground contact for ONGROUNDMAX sync units.
				SetState(BUNNY_FALL,false);
			}
	}
	
	/**
	 * During thrust v follows the timer and overrides gravity: at statetimer 30, v.x is 3 in the
	 * facing direction and v.y is -2. Afterwards v.x decays by a twentieth per sync unit and
	 * gravity takes over.
	 */
	private void BunnyRocket()
	{
		if(statetimer < TIMER_ROCKET*2/3)
		{
			if(left)v.x=-statetimer/10;
			else v.x=statetimer/10;
			v.y=-statetimer/15;
		}
		else
		{
			v.x-=v.x/20*sync;
		}
		if(         (left&&lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)pos.y, 0) > 0  && lvl.TestCollPixel((int)pos.x-FLIP_X_DIST, (int)(pos.y+5), 0) > 0)
				||(!left&&lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)pos.y, 0) > 0  && lvl.TestCollPixel((int)pos.x+FLIP_X_DIST, (int)(pos.y+5), 0) > 0))
		{
			if(v.x==0)if(left)pos.x+=sync;else pos.x-=sync;//unstuck?
			pos.x-=v.x;
			v.x = 0;
		}
		// While rising, solid pixels 20 above at either side stop the climb and take back the y
		// step.
		if(v.y<0)if(lvl.TestCollPixel((int)pos.x-FLIP_X_DIST_CLOSE, (int)(pos.y-20), 0) > 0||lvl.TestCollPixel((int)pos.x+FLIP_X_DIST_CLOSE, (int)(pos.y-20), 0) > 0){pos.y-=v.y;v.y = 0;}
		
		// The timer grows inside the test; at 100 the bunny walks on with a puff.
		if ((statetimer += sync) >= TIMER_ROCKET)
		{
			SetState(BUNNY_WALK,true);
		}
	}
	
	/**
	 * Drops one bomb at animation position 13, using the flag set by SetState, then walks on and
	 * turns round when the animation ends.
	 */
	private void BunnyBomb()
	{
		v.x = 0;
		if(spr.getAnimPos() >=13 && statetimer>0)
		{
			statetimer = 0;
			lvl.playSnd(R.raw.bomb_armed);
			new Bomb(lvl,lvl.atlas_bunny_ext,pos,left);
		}
		if(spr.isAnimEnd())
		{
			SetState(BUNNY_WALK,false);
			StartTurn();
		}
	}
	
	/**
	 * Per animation cycle: from position 15 one brick is laid 2 above pos; from 18 the bunny steps
	 * up diagonally, 1 across and 0.5 up per sync unit. v.x is zeroed on every call, so it moves
	 * only in those frames.
	 */
	private void BunnyBuild()
	{
		v.x = 0;
		// The high brick sound warns that fewer than 3 bricks remain.
		if(statetimer>0&&spr.getAnimPos()>=15)
		{
			statetimer = 0;
			if(brickcnt<3)lvl.playSnd(R.raw.brickhigh);
			else lvl.playSnd(R.raw.bricklow);
			Brick brick = new Brick(lvl,0);
			Vec3 p = new Vec3(pos);
			p.y-=2;
			lastbricky = p.y;
			brick.SetPos(new Vec3(p),left);
		}
		else if(spr.getAnimPos()>=18)
		{
			if(left)v.x = -SPEED_BUNNY_BUILD;
			else v.x = SPEED_BUNNY_BUILD;
			v.y=-SPEED_BUNNY_BUILD/2;
		}
		// Each finished cycle re-arms the brick flag and uses one brick; with none left the bunny
		// walks on and turns round.
		if(spr.isAnimEnd())
		{
			spr.loopend = false;
			statetimer = 1;		
			if(--brickcnt<=0)
			{
				SetState(BUNNY_WALK,true);
				StartTurn();//turn away after
				return;
			}
		}
		// A build also ends after climbing more than 18 above the last brick, at a stopper ahead
		// or at a wall.
		if(lastbricky-pos.y>18)
		{
			SetState(BUNNY_WALK,true);
			return;
		}
		if(StopperTest())
		{
			SetState(BUNNY_WALK,true);
			return;
		}
		if(TurnTest())
		{
			SetState(BUNNY_WALK,true);
			return;
		}
	}
	
	/**
	 * Like BunnyBuild, but the brick is laid at pos from position 14 with an upward kick of 1.5,
	 * movement is level at 1.1, the climb limit is 20, and running out of bricks does not turn the
	 * bunny.
	 */
	private void BunnyBridge()
	{
		v.x = 0;
		if(statetimer>0&&spr.getAnimPos()>=14)
		{
			statetimer = 0;
			v.y = -1.5f;
			if(brickcnt<3)lvl.playSnd(R.raw.brickhigh);
			else lvl.playSnd(R.raw.bricklow);
			Brick brick = new Brick(lvl,1);
			brick.SetPos(new Vec3(pos),left);
			lastbricky = pos.y;
		}
		else if(spr.getAnimPos()>=18)
		{
			if(left)v.x = -SPEED_BUNNY_BRIDGE;
			else v.x = SPEED_BUNNY_BRIDGE;
		}
		if(spr.isAnimEnd())
		{
			spr.loopend = false;
			statetimer = 1;				
			if(--brickcnt<=0)
			{
				SetState(BUNNY_WALK,true);
				return;
			}
		}
		if(lastbricky-pos.y>20)
		{
			SetState(BUNNY_WALK,true);
			return;
		}
		if(StopperTest())
		{
			SetState(BUNNY_WALK,true);
			return;
		}
		if(TurnTest())
		{
			SetState(BUNNY_WALK,true);
			return;
		}
	}
	
	
	/**
	 * statetimer 0 from SetState marks the first call, which only fetches the capsule.
	 */
	private void BunnyDrill()
	{
		if(statetimer==0)
		{
			capsule = lvl.col.getCapsule(pos.x,pos.y,0);
			statetimer = 10;
		}
		else
		{
			// The sound plays whenever the accumulated timer passes 10, losing 1 each time; with
			// syncmod 0.5 it plays every second call.
			statetimer+=lvl.vor.syncmod;
			if(statetimer>10)
			{
				lvl.playSnd(R.raw.drill);
				statetimer-=1;
			}
			// The capsule grows toward pos.y + 8 only while firmly grounded, and bricks are
			// cleared at its end; the fixed v.y of 0.8 keeps the bunny pressing down.
			if(onground>=ONGROUNDMAX/2)
			capsule.SetLen(pos.y-capsule.str.y+8);
			lvl.ExplodeBricks(capsule.stp.x, capsule.stp.y,21);
			v.y = 0.8f;
			// After losing the ground and dropping more than 15, the hole is extended 15 further
			// and the bunny falls.
			if(onground<=0)
			{
				if(pos.y-drillstopy>15)
				{
					capsule.SetLen(pos.y-capsule.str.y+15);//falling after end
					lvl.ExplodeBricks(capsule.stp.x, capsule.stp.y,21);
					SetState(BUNNY_FALL,true);
				}
			}
			else
			{
				drillstopy = pos.y;
				lvl.particles.Launch(pos.x, pos.y, 1, 1);
			}
		}
	}
	
	/**
	 * The bunny walks at half speed into the wall and digs it away through the capsule, with a
	 * random dig sound once per animation cycle.
	 */
	private void BunnyPick()
	{
		boolean breakcond;
		v.x = left?-SPEED_BUNNY_WALK/2:SPEED_BUNNY_WALK/2;
		if(spr.getAnimPos()<10)
		{
			denysnd = false;
		}
		else
		{
			if(!denysnd)
			{
				int r=(int)(Math.random()*3);
				if(r==0)lvl.playSnd(R.raw.dig);
				else if(r==1)lvl.playSnd(R.raw.dig2);
				else lvl.playSnd(R.raw.dig3);
			}
			denysnd = true;
		}
		if(left)
		{
			// Facing left the capsule start moves with the bunny and bricks are cleared there;
			// facing right the length is measured from the start to pos.x and bricks are cleared
			// at the end point.
			capsule.SetLen(capsule.len+Math.abs(v.x*sync));		
			capsule.str.x+=v.x*sync;
			breakcond = lvl.TestCollPixel((int)(pos.x-22), (int)pos.y-13, 0)>0;
			breakcond|=lvl.TestCollPixel((int)(pos.x-22), (int)pos.y+5, 0) > 0;
			breakcond|=lvl.TestCollPixel((int)(pos.x-22), (int)pos.y+22, 0) > 0;
			lvl.ExplodeBricks(capsule.str.x, capsule.str.y,21);		
		}
		else
		{
			capsule.SetLen(pos.x-capsule.str.x);
			breakcond = lvl.TestCollPixel((int)(pos.x+22), (int)pos.y-13, 0)>0;
			breakcond|=lvl.TestCollPixel((int)(pos.x+22), (int)pos.y+5, 0) > 0;
			breakcond|=lvl.TestCollPixel((int)(pos.x+22), (int)pos.y+22, 0) > 0;
			lvl.ExplodeBricks(capsule.stp.x, capsule.stp.y,21);
		}
		// While any of three probes 22 ahead finds material and the bunny stands, statetimer stays
		// at 1; otherwise it builds up, doubling speed after 30 and ending the dig at 60.
		if(breakcond && onground>0)
		{
			statetimer = 1;
			if(spr.frame>17&&spr.frame<20)
			{
				if(left)lvl.particles.Launch(pos.x-26, pos.y-17, 1, 1);
				else lvl.particles.Launch(pos.x+26, pos.y-17, 1, 1);				
			}
		}
		else statetimer += sync;
		if (statetimer > 30) v.x*=2;
		if (statetimer > 60)	SetState(BUNNY_WALK,true);		
	}
	
	/**
	 * Digs downward at an angle: the capsule grows by half of v.x per sync unit, 0.125, and
	 * halving v.x below moves the bunny by that same 0.125.
	 */
	private void BunnySpade()
	{
		v.x = left?-SPEED_BUNNY_WALK/2:SPEED_BUNNY_WALK/2;
		if(spr.getAnimPos()<14)
		{
			denysnd = false;
		}
		else		
		{
			if(!denysnd)
			{
				lvl.playSnd(R.raw.spade);
			}
			denysnd = true;
		}
		if(left)
		{
			capsule.SetLen(capsule.len+Math.abs(v.x*sync/2));		
			lvl.ExplodeBricks(capsule.stp.x, capsule.stp.y,21);		
		}
		else
		{
			capsule.SetLen(capsule.len+Math.abs(v.x*sync/2));
			lvl.ExplodeBricks(capsule.stp.x, capsule.stp.y,21);
		}
		v.x/=2;	
		if(onground>0)
		{
			if(spr.frame>16&&spr.frame<19)
			{
				if(left)lvl.particles.Launch(pos.x-30, pos.y-20, 1, 1);
				else lvl.particles.Launch(pos.x+30, pos.y-20, 1, 1);				
			}
			drillstopy = pos.y;
		}
		else
		{
			// With no ground for more than 15 of drop, the dig ends as in BunnyDrill.
			if(pos.y-drillstopy>15)
			{
				capsule.SetLen(capsule.len+15);//falling after end
				lvl.ExplodeBricks(capsule.stp.x, capsule.stp.y,21);
				SetState(BUNNY_FALL,true);
			}
		}
	}
	
	/**
	 * 0 to 16 the bunny walks toward the exit's x at 0.5 with the frame following the timer; 16 to
	 * 30 it holds frame 16, fades and shrinks, cheering once; past 30 it is inside and scores 50.
	 */
	private void BunnyGoHouse()
	{		
		statetimer+=lvl.vor.syncmod;
		if(statetimer>30)
		{
			SetState(BUNNY_IN_HOUSE,false);
			ScoreMark.StartMark(50, ScoreMark.SCR_COLOR_TURK, pos.x, pos.y);
		}
		else
		if(statetimer>16)
		{
			spr.setFrame(16);
			// Example: statetimer 24 gives sc 0.5, alpha 0.5 and scale 0.75.
			float sc = (statetimer-16)/16;
			spr.color.a = 1-sc;
			spr.scale.Set(1-sc/2,1-sc/2);
			if(!denysnd)
			{
				if(Math.random()>(0.3f))lvl.playSnd(R.raw.jipi02);
				else lvl.playSnd(R.raw.jipi01);
				denysnd=true;
			}
		}
		else
		{
			if(lvl.end.pos.x>pos.x)v.x=0.5f;
			else if(lvl.end.pos.x<pos.x)v.x=-0.5f;
			spr.setFrame((int)statetimer);
		}
	}
	
	/**
	 * Bunnies inside the house or dead are skipped entirely.
	 */
	@Override
	void Update()
	{
		if(state==BUNNY_IN_HOUSE||state==BUNNY_DEAD)return;
		sync = lvl.vor.syncmod;
		// Below the first layer's height times 64 plus 600, the bunny dies.
		if(pos.y > lvl.layers.get(0).h * 64+600)SetState(BUNNY_DEAD,true);
		// While starttimer counts down the bunny is hidden and gets no physics; at zero the start
		// object drops it and fallstarty is taken from the start's y.
		if(starttimer > 0)
		{
			starttimer -= lvl.vor.syncmod;
			if(starttimer<=0)
			{
				((Obj_start)lvl.start).DropBunny();
				fallstarty = lvl.start.pos.y;				
				// Set directly, without SetState, so the falling animation and timers set up in
				// the constructor stay.
				state = BUNNY_FALL;		
				lvl.vor.snd.playSound(R.raw.bunny_appear, 0, 1);
			}
			spr.pos.Set(pos);
		}
		else
		{			
			v.y+=sync*SPEED_GRAVITY;
			switch(state)
			{
			case BUNNY_WALK:
				BunnyWalk();
			break;
			case BUNNY_STOP:
				
			break;
			case BUNNY_DRILL:
				BunnyDrill();
			break;
			case BUNNY_SPADE:
				BunnySpade();
			break;
			case BUNNY_PICK:
				BunnyPick();
			break;
			case BUNNY_JUMP:
				BunnyJump();
			break;
			case BUNNY_ROCKET:
				BunnyRocket();
			break;
			case BUNNY_BOMB:
				BunnyBomb();
			break;
			case BUNNY_FALL:
				BunnyFall();
			break;
			case BUNNY_PARACHUTE:
				BunnyParachute();
			break;
			case BUNNY_FALLDEAD:
				BunnyFallDead();
			break;
			case BUNNY_BUILD:
				BunnyBuild();
			break;
			case BUNNY_BRIDGE:
				BunnyBridge();
			break;
			case BUNNY_USE:
				BunnyUse();
			break;
			case BUNNY_GO_HOUSE:
				BunnyGoHouse();
			break;
			case BUNNY_BURN:
				BunnyBurn();
			break;
			case BUNNY_SMOKEDIE:
				BunnySmokeDie();
			break;
			}
			
			pos.x+=v.x*sync;
			pos.y+=v.y*sync;
			// Scans 15 pixels from pos.y+15 down; each solid one lifts the bunny toward (int)pos.y
			// - 14 + y, by at most sync/4 per hit. Example: pos.y 100 with pixel 115 solid targets
			// 86, so with sync 1 the bunny rises to 99.75, climbing slopes gradually.
			if(state != BUNNY_FALLDEAD)
			for(int y=0;y<15;y++)
			{
				if (lvl.TestCollPixel((int)pos.x, (int)(pos.y + y + 15), 10) >0)
				{
					if(pos.y - sync/4 < ((int)pos.y-15) + y +1)
					{
						pos.y = ((int)pos.y-15) + y +1;
					}
					else pos.y -= sync/4;
					if(v.y>0)v.y=0;
					onground = ONGROUNDMAX;
				}
			}		
			spr.pos.Set(pos);
			// The sprite is drawn higher as scale.y grows; the drill gets a further 10.
			spr.pos.y -= 26 * spr.scale.y * spr.scale.y;
			if(state == BUNNY_DRILL)spr.pos.y-=10;
			// Decays after the ground test, so any contact this Update still leaves onground above
			// 0.
			onground -= sync;
		}
	}
	
	/**
	 * The smoke puff is drawn only while its scale.x is above 0.
	 */
	private Sprite smoke;
	private Sprite lightning;
	private Sprite lightning_cloud1;
	private Sprite lightning_cloud2;
	private Sprite lightning_cloud3;
	private Sprite icon_parachute;
	private Sprite icon_stopper;
	private Sprite brickcnt1;
	private Sprite brickcnt2;
	/**
	 * Draw order comes from pos.z: lower bunnies come later, and USE and left-facing bunnies are
	 * pushed back.
	 */
	@Override
	void Render(GL10 gl10)
	{		
		pos.z = pos.y+10000;
		// Walk and turn have left-facing animations, while tool states facing left are mirrored
		// with scale.x -1; the dying states keep the scale BunnyFallDead grows.
		if(state != BUNNY_FALLDEAD && state != BUNNY_SMOKEDIE)
		if(left && ((state == BUNNY_BOMB && !turning) ||
				state == BUNNY_ROCKET ||
				state == BUNNY_SPADE ||
				state == BUNNY_PICK ||
				state == BUNNY_BUILD ||
				state == BUNNY_BRIDGE))
		{
			spr.scale.x = -1;
		}
		else spr.scale.x = 1;
		if(state==BUNNY_USE)pos.z-=100;
		if(left)pos.z-=20.0f;
		if(state!=BUNNY_IN_HOUSE && state!=BUNNY_DEAD && !(starttimer>0))
		{
			spr.Render(gl10);
			if(state == BUNNY_BUILD || state == BUNNY_BRIDGE)
			{
				// The counter has two digits; tens are drawn only from 10 and capped at 9.
				// Example: 14 draws 1 at x-8 and 4 at x+8.
				int n = brickcnt,n1 = n/10;
				if(state == BUNNY_BUILD){
					brickcnt1.color.r = 0.85f;	brickcnt1.color.g = 0.52f;	brickcnt1.color.b = 0.41f;
					brickcnt2.color.r = 0.85f;	brickcnt2.color.g = 0.52f;	brickcnt2.color.b = 0.41f;
				}else{
					brickcnt1.color.r = 0.6f;	brickcnt1.color.g = 1.0f;	brickcnt1.color.b = 0.45f;
					brickcnt2.color.r = 0.6f;	brickcnt2.color.g = 1.0f;	brickcnt2.color.b = 0.45f;
				}
				if(n1>0)	//draw number havent more than 2 digit!
				{
					if(n1>9)n1=9;
					brickcnt1.setFrame(n1);
					brickcnt1.pos.Set(pos);
					brickcnt1.pos.x-=8;
					brickcnt1.pos.y-=20;
					brickcnt1.Render(gl10);
				}
				brickcnt2.setFrame(n%10);
				brickcnt2.pos.Set(pos);
				brickcnt2.pos.x+=8;
				brickcnt2.pos.y-=20;
				brickcnt2.Render(gl10);
			}
			if(state==BUNNY_BURN)
			{
				lightning.pos.Set(pos);
				lightning.pos.y -= lightning.GetAnmSizeH()/2;
				// Lightning flashes while statetimer is between 20 and 30, and thunder plays once
				// per state because SetState clears denysnd.
				if(statetimer > 20 && statetimer - 20 < 10)
				{
					lightning.Render(gl10);
					if(!denysnd)lvl.playSnd(R.raw.thunder);
					denysnd = true;
				}
				lightning_cloud3.Render(gl10);
				lightning_cloud1.Render(gl10);
				lightning_cloud2.Render(gl10);
			}
			if(smoke.scale.x>0)
			{
				smoke.Render(gl10);
				// After the puff ends its scale goes back to 0; while hidden, the smoke follows 45
				// above the sprite so the next puff starts there.
				if(smoke.isAnimEnd())smoke.scale.x = 0;
			}
			else smoke.pos.Set(spr.pos.x, spr.pos.y-45);
			// This is the only place the USE timer advances: it cycles 0 to 120 and the arrow
			// flips at 60.
			if(state == BUNNY_USE && lvl.act.hud.active_icon == BUNNY_WALK)
			{				
				if(statetimer<60)icon_stopper.scale.x = 0.8f;
				else icon_stopper.scale.x = -0.8f;
				statetimer+=sync;
				if(statetimer>120)statetimer-=120;
				icon_stopper.scale.y = 0.8f;
				icon_stopper.pos.Set(pos);
				icon_stopper.pos.y -= 50;
				icon_stopper.Render(gl10);
			}
			else if(state == BUNNY_STOP && lvl.act.hud.active_icon == BUNNY_WALK)
			{
				if(spr.frame<60)icon_stopper.scale.x = 0.8f;
				else icon_stopper.scale.x = -0.8f;
				icon_stopper.scale.y = 0.8f;
				icon_stopper.pos.Set(pos);
				icon_stopper.pos.y -= 50;
				icon_stopper.Render(gl10);
			}
			else if(haveParachute && state < BUNNY_PARACHUTE)
			{
				// Shown while a parachute is held and the state is below BUNNY_PARACHUTE.
				icon_parachute.pos.Set(pos);
				icon_parachute.pos.y -= 50;
				icon_parachute.Render(gl10);
			}
		}
		else if(lightning_cloud1.color.a>0)
		{
			// Once the bunny is gone the storm clouds fade by 0.05 per sync unit.
			lightning_cloud1.color.a -= sync*0.05f;lightning_cloud2.color.a -= sync*0.05f;lightning_cloud3.color.a -= sync*0.05f;
			lightning_cloud3.Render(gl10);
			lightning_cloud1.Render(gl10);
			lightning_cloud2.Render(gl10);
		}
	}
}
