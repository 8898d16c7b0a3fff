/*
 * Runs one level of the game: it loads the map file, holds the tile layers and every game object,
 * and each frame updates, draws and hit-tests them. The constructor picks the world's textures,
 * collision data and music, then LoadXML fills the layers, tool counts and objects before the
 * camera is placed on the start object. Update handles touch (tap-to-pick or drag-to-scroll) and
 * advances objects and weather effects. Render draws rear layers, a stencil-cut terrain, sorted
 * objects and front layers, and reports the result once all bunnies are home or dead.
 * TestCollPixel is the shared terrain query, and it agrees with Render's stencil: pixels inside
 * collision spheres or capsules count as empty.
 */
package com.evvator.BunnyMania2.game;

import android.util.Base64;
import android.util.Log;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.Vortex;
import com.evvator.vortex.data.XMLFile;
import com.evvator.vortex.gfx.Atlas;
import com.evvator.vortex.gfx.Color;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.TexGrid;
import com.evvator.vortex.gfx.VRenderer;
import com.evvator.vortex.gfx.Vec2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Level {
	
	/**
	 * Ordinary tile layers. The first one also sets the map size for camera bounds and for the
	 * block index in TestCollPixel, so every level needs at least one.
	 */
	ArrayList <Map> layers;
	/**
	 * Layers marked "superfront". They are drawn after the objects and are tested first for
	 * collision.
	 */
	ArrayList <Map> frontlayers;
	/**
	 * Layers marked "superrear". They are drawn first and never take part in collision.
	 */
	ArrayList <Map> rearlayers;
	
	Obj_end end; 
	
	/**
	 * Read by the constructor to place the camera, so it must be non-null once LoadXML has
	 * returned.
	 */
	Object start;
	/**
	 * Set once the result message has been sent, so Render sends it only once.
	 */
	boolean endgame;
	
	public float blinktimer;
	
	/**
	 * True while the current touch is a drag. On release it is cleared instead of picking a bunny.
	 */
	boolean move;
	/**
	 * While true, Update skips object updates the same way pause does.
	 */
	boolean pausemenu;
		
	/**
	 * Remaining uses of each tool, read from the map's allow_* properties and counted down by
	 * DecTool.
	 */
	int gear_drill;
	int gear_spade;
	int gear_pick;
	int gear_builder;
	int gear_bbuilder;
	int gear_bomb;
	int gear_rocket;
	int gear_parachute;
	
	/**
	 * True when the map lists the matching allow_* property at all, even with a value of 0.
	 */
	boolean gear_drill_on;
	boolean gear_spade_on;
	boolean gear_pick_on;
	boolean gear_builder_on;
	boolean gear_bbuilder_on;
	boolean gear_bomb_on;
	boolean gear_rocket_on;
	boolean gear_parachute_on;
	
	/**
	 * Alpha shared by every entry of gear_color.
	 */
	final static float ga = 0.7f;
	
	/**
	 * Eight translucent tints, all with alpha ga.
	 */
	Color[] gear_color ={new Color(0.4f,1f,1f,ga),
						 new Color(0.6f,0.6f,1f,ga),
						 new Color(0.6f,1f,0.6f,ga),
						 new Color(1f,0.6f,0.6f,ga),
						 new Color(0.7f,0.7f,0.7f,ga),
						 new Color(1f,0.4f,1f,ga),
						 new Color(1f,1f,0.4f,ga),
						 new Color(1f,0.7f,0.4f,ga)};
	
	/**
	 * Reset to 110 and 0 at the start of every hudRender, before the objects' HudRender calls.
	 */
	float custom_hud_x_offset;
	float custom_hud_y_offset;
	
	public float hint_maxnum;
	
	/**
	 * Plays the sound on channel 0 at volume 1, going by the parameter order.
	 */
	public void playSnd(int snd){
		vor.snd.playSound(snd,0,1);
	}
	
	/**
	 * Returns the tool count for a tool icon, or 999 for any icon not in the switch, such as walk
	 * or burn.
	 */
	public int GetToolNumFormIcon(int icon){
		int num=999;
		switch(icon){
					case Bunny.BUNNY_DRILL: num = gear_drill; break;
					case Bunny.BUNNY_PICK:	num = gear_pick; break; 
					case Bunny.BUNNY_ROCKET: num = gear_rocket; break;
					case Bunny.BUNNY_BOMB: num = gear_bomb; break;
					case Bunny.BUNNY_BUILD: num = gear_builder; break;
					case Bunny.BUNNY_BRIDGE: num = gear_bbuilder; break;
					case Bunny.BUNNY_SPADE: num = gear_spade; break;
					case Bunny.BUNNY_PARACHUTE: num = gear_parachute; break;
		}
		return num;
	}
	/**
	 * Pre-decrements the matching counter and returns its new value, so a count of 1 returns 0.
	 * Unlisted states return 999 and change nothing, and a count is not checked before it is
	 * decremented.
	 */
	public int DecTool(int state){
		int num=999;
		switch(state){
					case Bunny.BUNNY_DRILL: num = --gear_drill; break;
					case Bunny.BUNNY_PICK:	num = --gear_pick; break; 
					case Bunny.BUNNY_ROCKET: num = --gear_rocket; break;
					case Bunny.BUNNY_BOMB: num = --gear_bomb; break;
					case Bunny.BUNNY_BUILD: num = --gear_builder; break;
					case Bunny.BUNNY_BRIDGE: num = --gear_bbuilder; break;
					case Bunny.BUNNY_SPADE: num = --gear_spade; break;
					case Bunny.BUNNY_PARACHUTE: num = --gear_parachute; break;
		}
		return num;
	}
	
	/**
	 * Turns a finished tap into a tool assignment: the nearest eligible bunny within 80 units of
	 * the touch gets the HUD's active icon.
	 */
	void ClickTest(){
		// Converts the screen touch into world space by removing the camera offset that Render
		// translates by.
		point.pos.Set(vor.surface.touch.x-offset.x, 
				  	  vor.surface.touch.y-offset.y);
	
		// Fires on the frame the finger lifts, meaning pressed last frame and not this one. A drag
		// consumes the release and only clears move.
		if(!vor.surface.touchpress && vor.surface.touchlpress)
			if(!move){
				// The pick radius is kept squared: 80*80 = 6400, so a bunny 90 units away (8100)
				// is out of reach.
				float dmin=80*80;
				Bunny closest=null;
				GameActivity ac=(GameActivity) vor.con;
				int bs=bunnies.size();
				// With the builder or bridge icon active, bunnies already doing that job are
				// preferred so they get more bricks.
				boolean istryaddbrick_build = (ac.hud.active_icon == Bunny.BUNNY_BUILD);
				boolean istryaddbrick_bridge = (ac.hud.active_icon == Bunny.BUNNY_BRIDGE);
				
				for(int i=0; i<bs; i++){
					Bunny b = bunnies.get(i);
					boolean isbridge = (b.state == Bunny.BUNNY_BRIDGE);
					boolean isbuild = (b.state == Bunny.BUNNY_BUILD);
					
					//check bunny posibilities
					boolean ok = true;
					// A bunny is excluded if it is going in or later, or it is airborne and
					// falling, unless it is building or bridging or the parachute icon is active.
					// It is also excluded if the walk icon is active and it walks or jumps.
					if ((b.state >= Bunny.BUNNY_GOIN)
						|| (b.onground <= 0 && b.v.y > 0
							&& ac.hud.active_icon != Bunny.BUNNY_PARACHUTE && !isbuild && !isbridge)
						||(ac.hud.active_icon == Bunny.BUNNY_WALK && (b.state == Bunny.BUNNY_WALK || b.state == Bunny.BUNNY_JUMP)))
								ok=false;

					// Icons above the parachute never pick, and the parachute cannot go to a bunny
					// that already has one.
					if(ac.hud.active_icon > Bunny.BUNNY_PARACHUTE
					   || (ac.hud.active_icon == Bunny.BUNNY_PARACHUTE && b.haveParachute))
						ok = false;
					// The burn icon overrides all the exclusions above for any bunny up to going
					// in, including going in itself.
					if((b.state <= Bunny.BUNNY_GOIN) && (ac.hud.active_icon == Bunny.BUNNY_BURN))
						ok = true;

					// Only squared distances are compared, which avoids a square root per bunny.
					if(ok){
						float d = (point.pos.x-b.pos.x) * (point.pos.x-b.pos.x) + 
								  (point.pos.y-b.pos.y) * (point.pos.y-b.pos.y);
						// Dividing by 1000 makes a busy builder win from far away: one 200 units
						// off scores 40000/1000 = 40, which beats an idle bunny 10 units off at
						// 100. It stays pickable up to about 2530 units, since sqrt(6400*1000) ≈
						// 2530.
						if (istryaddbrick_build && isbuild) d /= 1000;
						if (istryaddbrick_bridge && isbridge) d /= 1000;
					
						if(d < dmin){
							dmin=d;
							closest=b;
						}
					}
				}
				// With no eligible bunny in range, the tap does nothing and no tool is spent here.
				if(closest!=null){
					closest.SetStatePick(ac.hud.active_icon, true);
				}
			}else move=false;
	}
	
	/**
	 * Removes bricks strictly inside the blast circle, clears sparks in the area, and flags
	 * removable objects on or inside it for deletion.
	 */
	public void ExplodeBricks(float x, float y, float radius){
		int bs=bricks.size();
		float r2=radius*radius;
		
		for(int i=0; i<bs; i++){
			Brick b=bricks.get(i);
			float bd2=(x-b.pos.x)*(x-b.pos.x)+
					  (y-b.pos.y)*(y-b.pos.y);
			if(bd2<r2){
				// Stepping i and bs back keeps the next brick, which has shifted into slot i, from
				// being skipped.
				bricks.remove(i);
				i--;bs--;
			}
		}
		// Sparks exist only in world 4; every other world leaves this field null.
		if(sparkflares!=null) sparkflares.remove(x, y, radius);
				
		Object o;
		int rs=removable.size();
		for(int i=0; i<rs; i++){
			o=removable.get(i);
			float bd2=(x-o.pos.x)*(x-o.pos.x)+
			  		  (y-o.pos.y)*(y-o.pos.y);
			// Objects are not removed here. Setting delete lets Update drop them from the object
			// list.
			if(bd2<=r2){
				o.delete=true;
			}
		}
	}
	
	/**
	 * Returns a non-zero solid code for the world pixel (x, y), or 0 for empty. Bit 8 of type adds
	 * bricks and collision objects to the test. Bit 4 makes terrain count as solid even inside
	 * collision spheres and capsules.
	 */
	public int TestCollPixel(int x, int y, int type){
		int ret=0;
		// bricks and collision objects
		if((type & 8) > 0){
		
			// A brick's box reaches from 3 below pos.y to 4 below pos2.y, and any hit returns 3 at
			// once.
			int bs=bricks.size();
			for(int i=0; i<bs; i++){
				Brick b=bricks.get(i);
				if(x>=b.pos.x && y>=b.pos.y + 3 && x <= b.pos2.x && y <= b.pos2.y + 4)
							return 3;
			}
		
			Object coll;
			bs=collobjs.size();
			for(int i=0; i<bs; i++){
				coll=collobjs.get(i);
				// The first collision object to report a positive value decides the result.
				ret = coll.CollTest(x,y);
				if(ret>0) return ret;
			}
		}

		// Splits the pixel into a tile index and an offset inside the tile. With 16-unit blocks, x
		// = 37 gives bx = 2 and px = 5.
		int bx=x/(int)texgrid.block_w;
		int by=y/(int)texgrid.block_h;
		int px=x-(int)texgrid.block_w*bx;
		int py=y-(int)texgrid.block_h*by;
				
		// Pixels beyond the first layer's grid are empty rather than an error.
		if(bx<0 || by<0 || bx>=layers.get(0).w || by>=layers.get(0).h) return 0;
	
		// The index uses the first layer's width for every layer, so all layers are expected to
		// share that width.
		int blockpos = bx+layers.get(0).w*by;
		
		int fs=frontlayers.size();
		int ls=layers.size();
		// Front layers win: the first one with a solid pixel ends the search before the normal
		// layers are read. Tile id 0 means no tile, so ids are shifted down by one for the
		// collision table.
		for(int i=0; i<fs; i++){
			int block=frontlayers.get(i).data[blockpos];
			if(block>0){ 
				ret|=Collision.getPixel(block-1, px, py);
				if(ret>0) return ret; 
			}
		}

		// Normal layers are OR-ed together, so a pixel is solid if any layer is solid there.
		for(int i=0; i<ls; i++){
			int block=layers.get(i).data[blockpos];
			if(block>0){ 
				ret|=Collision.getPixel(block-1, px, py);
			}		
		}
		
		// Spheres and capsules cut holes in the terrain. A solid result inside them becomes 0
		// unless bit 4 of type asks for the uncut terrain.
		if (ret>0)
			if((col.testSphere(x,y) || col.testCapsule(x,y))
					&& (type & 4) == 0){
				ret=0;
			}

		return ret;
	}
		
	Vortex vor;
	GameActivity act;
	Vec2 map_min;
	Vec2 map_max;
	
	Atlas atlas_bunny;
	Atlas atlas_bunny_ext;
	
	Atlas atlas_objects;
	/**
	 * Objects that ExplodeBricks may flag for deletion.
	 */
	ArrayList <Object> removable;
	ArrayList <Object> objects;
	ArrayList <Bunny> bunnies;
	ArrayList <Bunny> stoppers;
	ArrayList <Brick> bricks;
	/**
	 * Objects asked through CollTest when TestCollPixel gets bit 8.
	 */
	ArrayList <Object> collobjs;
	ArrayList <Object> signs;
	ArrayList <Sprite> frontobjects;
	ArrayList <Object> hints;
	/**
	 * Tracks the touch in world space. The constructor adds it as an ordinary object so it updates
	 * and draws with the rest.
	 */
	Pointer point;
	Bricks glbricks;
	Particles particles;
	
	/**
	 * World-to-screen translation applied in Render. It is negated world coordinates, so the
	 * camera moves left as offset.x grows.
	 */
	Vec2 offset;
	Vec2 scale;

	TexGrid texgrid;
	/**
	 * Holds the world's pixel collision table and the spheres and capsules that carve holes in the
	 * terrain.
	 */
	Collision col;
	
	Sprite icon_pause;
	Sprite icon_forward;
	boolean hint;
	boolean speedup;
	boolean pause;
	
	private Snow snow;
	private RedFlares redflares;
	private Fog fog;
	private SunFlares sunflares;
	private Leafs leafs;
	
	private VolFlares volflares;
	private SparkFlares sparkflares;
	
	/**
	 * The order matters: HUD link and score reset, shared atlases, then world-specific tiles,
	 * objects atlas, collision and music, all before LoadXML, because map layers need texgrid and
	 * spark and volume objects need the world 4 flare systems.
	 */
	Level(Vortex vor){
		this.vor=vor;
		this.act=((GameActivity)vor.con);
		// Lets the HUD reach this level, for example to read tool counts.
		act.hud.lvl=this;
		BunnyMania2.score = 0;
		hint=false;
		speedup=false;
		pause=false;
				
		map_min = new Vec2();
		map_max = new Vec2();
		removable = new ArrayList<Object>();
		objects = new ArrayList<Object>();

		bunnies = new ArrayList<Bunny>();
		stoppers = new ArrayList<Bunny>();
		bricks = new ArrayList<Brick>();
		collobjs = new ArrayList<Object>();
		signs = new ArrayList<Object>();
		frontobjects = new ArrayList<Sprite>();
		hints = new ArrayList<Object>();
		
		point = new Pointer(this);
		glbricks = new Bricks(vor, this);

		atlas_bunny = new Atlas(vor, R.drawable.bunny, R.raw.bunny);
		atlas_bunny_ext = new Atlas(vor, R.drawable.bunny_ext, R.raw.bunny_ext);
		
		icon_pause = new Sprite(atlas_bunny_ext);
		// Icons are scaled by screen width over 1024, so on a 2048-wide screen they draw at twice
		// their atlas size.
		icon_pause.scale.x = vor.surface.scrW/1024.0f;
		icon_pause.scale.y = vor.surface.scrW/1024.0f;
		
		icon_forward = new Sprite(atlas_bunny_ext);
		icon_forward.scale.x = vor.surface.scrW/1024.0f;
		icon_forward.scale.y = vor.surface.scrW/1024.0f;
		
		icon_pause.setAnimation("pause_bw");
		icon_forward.setAnimation("forward_bw");
		
		particles = new Particles(vor, this);
		
		// An unknown world value, including the default 0, matches no case and leaves texgrid, col
		// and atlas_objects null.
		switch(act.vortex.prefs.getInt("world",0)){
			case 1:
				texgrid = new TexGrid(vor, R.drawable.world1, 16, 16);
				atlas_objects = new Atlas(vor, R.drawable.world1_objs, R.raw.world1_objs);
				col = new Collision((GameActivity)vor.con, this, R.raw.world1_col, 16, 16);
				vor.snd.playMusic(R.raw.bunnyland, true);
				break;
			case 2:
				texgrid = new TexGrid(vor, R.drawable.world2, 16, 16);
				atlas_objects = new Atlas(vor, R.drawable.world2_objs, R.raw.world2_objs);
				col = new Collision((GameActivity)vor.con, this, R.raw.world2_col, 16, 16);
				vor.snd.playMusic(R.raw.forest, true);
				break;
			case 3:
				texgrid = new TexGrid(vor, R.drawable.world3, 16, 16);
				atlas_objects = new Atlas(vor, R.drawable.world3_objs, R.raw.world3_objs);
				col = new Collision((GameActivity)vor.con, this, R.raw.world3_col, 16, 16);
				vor.snd.playMusic(R.raw.winter, true);
				break;
			case 4:
				texgrid = new TexGrid(vor, R.drawable.world4, 16, 16);
				atlas_objects = new Atlas(vor, R.drawable.world4_objs, R.raw.world4_objs);
				col = new Collision((GameActivity)vor.con, this, R.raw.world4_col, 16, 16);
				vor.snd.playMusic(R.raw.cave, true);
				sparkflares=new SparkFlares(this);
				volflares=new VolFlares(this);
				break;
		}
		LoadXML();
		
		// Looping is set after LoadXML, so objects created during loading pick these flags up only
		// if they read them after this point.
		atlas_bunny.setLoop("bunny_anim_stopper",true);
		atlas_bunny.setLoop("bunny_anim_walk",true);
		atlas_bunny.setLoop("bunny_anim_walk_left",true);
		atlas_bunny.setLoop("bunny_anim_driller",true);
		atlas_bunny.setLoop("bunny_anim_digger",true);
		atlas_bunny.setLoop("bunny_anim_miner",true);
		atlas_bunny.setLoop("bunny_anim_rocketeer",true);
		atlas_bunny.setLoop("bunny_anim_builder",true);
		atlas_bunny.setLoop("bunny_anim_bridgebuilder",true);
		atlas_bunny.setLoop("bunny_anim_parachutist",true);
		atlas_bunny_ext.setLoop("lightning",true);

		// Centres the camera on the start object, raised by 80 units. A start at (500, 300) gives
		// an offset of (-500, -380).
		offset = new Vec2(-start.pos.x, -(start.pos.y+80));
		scale = new Vec2(1,1);
		AddObject(point);
		
		Map lay = layers.get(0);
		// The map spans 64 units per tile here, so a 100-tile-wide layer gives map_min.x = -6400.
		// map_max stays at the origin.
		map_min.x=-lay.w*64*scale.x;
		map_min.y=-lay.h*64*scale.y;
	
		map_max.x=0;
		map_max.y=0;
		
		// Weather effects are made after the camera is set. Worlds 1 and 4 both get sun flares,
		// and world 4's sparks and volumes were already made before loading.
		switch(act.vortex.prefs.getInt("world",0)){
		case 1:
				leafs=new Leafs(this);
				sunflares=new SunFlares(this);
			break;
		case 2:
				fog=new Fog(this);
				redflares=new RedFlares(this);
			break;
		case 3:
				snow=new Snow(this);
			break;
		case 4:
				sunflares=new SunFlares(this);
			break;
		}
			
	}
	
	
	
	/**
	 * Clamps the camera offset so the screen stays inside the map. When an axis is smaller than
	 * the screen its range is empty, and the offset is centred once both clamps fire in the same
	 * call.
	 */
	private void LockMap(){
		int xlock = 0;
		int ylock = 0;
		
		// Half a screen is added because offset places the screen's middle, judging by the scrW/2
		// margin.
		float xmin = map_min.x + this.vor.surface.scrW/2;
		float xmax = map_max.x - this.vor.surface.scrW/2;
		float ymin = map_min.y + this.vor.surface.scrH/2;
		float ymax = map_max.y - this.vor.surface.scrH/2;
		
		// Example of an empty range: map_min.x = -800 and scrW = 1024 give xmin = -288 and xmax =
		// -512. An offset of -400 is raised to -288 and then lowered to -512, so xlock reaches 2.
		if(offset.x < xmin){ offset.x = xmin; xlock++; }
		if(offset.y < ymin){ offset.y = ymin; ylock++; }
		if(offset.x > xmax){ offset.x = xmax; xlock++; }
		if(offset.y > ymax){ offset.y = ymax; ylock++; }
		// That case ends at (-288 + -512)/2 = -400, the centre. An offset already at or above xmin
		// trips only the upper clamp on this call and is centred on the next.
		if(xlock >= 2) offset.x = (xmin+xmax)/2;
		if(ylock >= 2) offset.y = (ymin+ymax)/2;
	}

	
	
	/**
	 * Runs one logic frame: touch and camera input first, then objects, then weather effects.
	 */
	void Update(){

		boolean customhud=false;
		int os=objects.size();

		// Every object is asked, not just until the first one answers, so each TestHud runs every
		// frame.
		for(int i=0; i<os; i++){
			customhud|=objects.get(i).TestHud();
		}

		// An object that claims the touch through its HUD blocks both bunny picking and map
		// dragging for this frame.
		if(!customhud){
			ClickTest();
			if(vor.surface.touchpress){
				// A touch becomes a drag once it has moved more than 24 units on either axis.
				// After that, ClickTest treats the release as the end of a drag.
				if(Math.abs(vor.surface.dif_touch.x)>24
				|| Math.abs(vor.surface.dif_touch.y)>24) move=true;
					
				if(move){
					offset.Add(vor.surface.offset_touch);
					LockMap();
				}
			}
		}
		
		// Only the last flagged index is kept, so at most one object leaves per frame. Others keep
		// their delete flag and are removed on later frames.
		int del = -1;
		for(int i=0; i<os; i++){
			Object o=objects.get(i);
			if(!pause && !pausemenu) o.Update();
			if(o.delete) del = i;
		}
		// Removal happens after the loop so the indices used during updating stay valid.
		if(del >= 0) objects.remove(del);

		
		// Effects keep animating while paused, since these calls ignore pause and pausemenu.
		if (leafs != null) leafs.Update(vor.syncmod);
		if (fog != null) fog.Update(vor.syncmod);
		if (redflares != null) redflares.Update(vor.syncmod);
		if (sunflares != null) sunflares.Update(vor.syncmod);
		if (snow != null) snow.Update(vor.syncmod);

		if (sparkflares != null) sparkflares.Update(vor.syncmod);
		if (volflares != null) volflares.Update(vor.syncmod);
	}
	
	/**
	 * Draw order: rear layers, signs, stencil of holes, terrain, particles, sorted objects, front
	 * layers, hints, weather, front sprites, score marks. The end-of-level check runs in the
	 * middle of this.
	 */
	void Render(GL10 gl){

		int os=objects.size();
		int ls=layers.size();
		
		// Clamped again here so the camera stays in bounds even when Update did not drag.
		LockMap();
		gl.glPushMatrix();
		
		// Everything until the matching pop is in world space, shifted by the camera offset.
		gl.glTranslatef(offset.x, offset.y, 0);
		gl.glScalef(scale.x, scale.y, 0);
		

		int rs=rearlayers.size();
		for(int i=0; i<rs; i++){
			rearlayers.get(i).Render(gl, offset.x, offset.y,1,vor.surface.scrW,vor.surface.scrH);
		}
		
		
		int signsize=signs.size();
		for(int i=0; i<signsize; i++){
			signs.get(i).Render(gl);
		}
		
	
		//filling stencil
		VRenderer.stencilCreatingOn(gl);
		// Colour writes are off, so the spheres and capsules only mark the stencil. The alpha test
		// keeps their transparent edges, alpha 0.1 or less, out of the mask.
		gl.glColorMask(false, false, false, false);
		gl.glEnable(GL10.GL_ALPHA_TEST);
    	gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);

    	int ss=col.spheres.size(); 
		for(int i=0; i<ss; i++){
			col.spheres.get(i).Render(gl);
		}
		ss=col.capsules.size(); 
		for(int i=0; i<ss; i++){
			col.capsules.get(i).Render(gl);
		}
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glColorMask(true, true, true, true);
		VRenderer.stencilMaskOff(gl);
		
		//draw bg maps
		for(int i=0; i<ls; i++){
			// The first layer is drawn twice. First it is drawn unmasked with a brown tint, then
			// in full colour under the stencil mask, so the tinted pass stays visible only where
			// the mask keeps the second pass out.
			Map map=layers.get(i);
			if(i==0) {
				gl.glColor4f(0.5f,0.3f,0.15f,1f);
					map.Render(gl, offset.x, offset.y,1,vor.surface.scrW,vor.surface.scrH);
				// Volume flares go between the two passes, over the tinted terrain and under the
				// full-colour one.
				if(volflares!=null) { 
					VRenderer.stencilMaskOff(gl);
					volflares.Render(gl);
				} 
				// Restores standard alpha blending before the second pass.
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				VRenderer.stencilMaskingOn(gl);
				gl.glColor4f(1,1,1,1);
					map.Render(gl, offset.x, offset.y,1,vor.surface.scrW,vor.surface.scrH);
				
			} else {
				// Steel layers ignore the mask, so they are never cut by spheres or capsules.
				if(map.steel) VRenderer.stencilMaskOff(gl);
				else VRenderer.stencilMaskingOn(gl);
					map.Render(gl, offset.x, offset.y,1,vor.surface.scrW,vor.surface.scrH);	
			}	
		}
		
		
		VRenderer.stencilMaskOff(gl);
		
		particles.Render(gl);
		if(sparkflares!=null) sparkflares.Render(gl);
		
		//simple sort objects
		for(int j=0; j<5; j++)
		for(int i=0; i<os-1-j; i++){
			// Five bubble-sort passes, with a swap only when z exceeds the next object's by more
			// than 5. For example 10 then 14 stay put, while 20 then 12 swap. A low object moves
			// at most five places left per frame, and AddObject's ordered insert keeps the list
			// close to sorted.
			if(objects.get(i).pos.z-5 > objects.get(i+1).pos.z){
				Object o=objects.get(i);
				objects.set(i,objects.get(i+1)); 
				objects.set(i+1,o);	
			}
		}
		
		// Bricks draw after terrain and before objects.
		glbricks.Render(gl);

		
		for(int i=0; i<os; i++){
			objects.get(i).Render(gl);
		}
				
		int fs=frontlayers.size();
		for(int i=0; i<fs; i++){
			frontlayers.get(i).Render(gl, offset.x, offset.y,1,vor.surface.scrW,vor.surface.scrH);
		}
		
		if(hint){
			int hintsize=hints.size();
			for(int i=0; i<hintsize; i++){
				hints.get(i).Render(gl);
			}
		}
		
		if (leafs != null) leafs.Render(gl);
		if (sunflares != null) sunflares.Render(gl);
		if (redflares != null) redflares.Render(gl);
		if (snow != null) snow.Render(gl);
		if (fog != null) fog.Render(gl);

		
		// Bunnies in states other than dead or in-house keep the level running.
		int bs=bunnies.size();
		int dead_cnt=0;
		int inhouse_cnt=0;
		for(int i=0; i<bs; i++) {
			if(bunnies.get(i).state==Bunny.BUNNY_IN_HOUSE) inhouse_cnt++;
			if(bunnies.get(i).state==Bunny.BUNNY_DEAD) dead_cnt++;
		}
		
		int fos=frontobjects.size();
		for(int i=0; i<fos; i++) {
			frontobjects.get(i).Render(gl);
		}
		
		// The level ends once every bunny is dead or home. The endgame flag makes the
		// result message go out only once. inhouse_cnt is passed as the message code. A level with
		// no bunnies ends on its first frame.
		if(dead_cnt+inhouse_cnt==bs && !endgame) {
			Log.d("BUNNY2", "LEVEL END");
			endgame = true;
			act.StartResult.sendEmptyMessage(inhouse_cnt);
		}
		
		ScoreMark.RenderAll(gl, vor.syncmod);
		
		gl.glPopMatrix();
	}

	/**
	 * Draws each object's HUD and the blinking pause and fast-forward indicators.
	 */
	void hudRender(GL10 gl) {
		custom_hud_x_offset = 110;
		custom_hud_y_offset = 0;
		
		int os=objects.size();
		gl.glPushMatrix();
		for(int i=0; i<os; i++){
			objects.get(i).HudRender(gl);
		}
		gl.glPopMatrix();
		
		// The timer wraps every 70 units and the icons show in the upper half. At one unit per
		// frame that is 35 frames on and 35 off.
		blinktimer += vor.rawsyncmod;
		if (blinktimer > 70) blinktimer -= 70;
		
		if (blinktimer >= 35){
			// The icons' x position, starting 10 px in from the edge of the screen.
			float icon_x = 10 - vor.surface.scrW;
			if (pause){
				icon_pause.Render(gl);
				icon_pause.pos.Set(icon_pause.GetAnmSizeW()/2+icon_x, 10 - vor.surface.scrH +  icon_pause.GetAnmSizeH()/2);
				// Moves the next icon past the pause icon's scaled width plus a gap of 20, so
				// fast-forward sits beside pause when both are on.
				icon_x += 20 + icon_pause.GetAnmSizeW()*vor.surface.scrW/1024;
			}
			if (speedup) {
				icon_forward.pos.Set(icon_forward.GetAnmSizeW()/2+icon_x, 10 - vor.surface.scrH +  icon_forward.GetAnmSizeH()/2);
				icon_forward.Render(gl);
			}
		}
	}
	
	
	/**
	 * Keeps objects in ascending z order, as Render sorts them. A new object goes before the first
	 * object with larger z, so it lands after any objects with equal z.
	 */
	void AddObject(Object o){
		int os=objects.size();
		for(int i=0; i<os; i++){
			if(objects.get(i).pos.z>o.pos.z){
				objects.add(i,o);
				return;
			}
		}
		objects.add(o);
	}
	
	/**
	 * Searches the node's properties children for the first property with this name and returns
	 * its value as an int. It returns -1 when there is none, so a stored -1 reads the same as a
	 * missing property.
	 */
	int GetObjProperty(Node inobj, String propname) {
	
		NodeList mpn=inobj.getChildNodes();
		for(int j=0; j<mpn.getLength(); j++){
			Node obj = mpn.item(j);
			if(obj.getNodeName().equals("properties")){
				NodeList objlst = obj.getChildNodes();
				for(int k=0; k<objlst.getLength(); k++){
					Node obj_o = objlst.item(k);
					if(obj_o.getNodeName().equals("property")){
				
						String name = XMLFile.getStringAttrib((Element)obj_o, "name");
					
						if(name.contentEquals(propname)){
							return XMLFile.getIntAttrib((Element)obj_o, "value");
						}
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * String form of GetObjProperty. It returns an empty string when the property is missing, so
	 * the callers' "on" checks are simply false.
	 */
	String GetObjPropertyS(Node inobj, String propname) {
		
		NodeList mpn=inobj.getChildNodes();
		for(int j=0; j<mpn.getLength(); j++){
			Node obj = mpn.item(j);
			if(obj.getNodeName().equals("properties")){
				NodeList objlst = obj.getChildNodes();
				for(int k=0; k<objlst.getLength(); k++){
					Node obj_o = objlst.item(k);
					if(obj_o.getNodeName().equals("property")){
				
						String name = XMLFile.getStringAttrib((Element)obj_o, "name");
					
						if(name.contentEquals(propname)){
							return XMLFile.getStringAttrib((Element)obj_o, "value");
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Builds the three layer lists, the map-wide settings and every object from
	 * levels/w<world>/lvl<level>.tmx, using the world and level saved in the preferences.
	 */
	void LoadXML(){
		// The lists are rebuilt from empty, so layers from an earlier call are dropped.
		layers=new ArrayList<Map>();
		frontlayers=new ArrayList<Map>();
		rearlayers=new ArrayList<Map>();
		
		Log.d("LoadXML", "try to open: levels/w"+act.vortex.prefs.getInt("world",0)+"/lvl"+act.vortex.prefs.getInt("level",0)+".tmx");
		Document xml = XMLFile.Open(vor, "levels/w"+act.vortex.prefs.getInt("world",0)+"/lvl"+act.vortex.prefs.getInt("level",0)+".tmx");
	
		NodeList el=xml.getChildNodes();
		for(int i=0; i<el.getLength(); i++){
			String tagname=el.item(i).getNodeName();
			// Only the top-level map element is read. Its properties, layer and objectgroup
			// children are handled as they come.
			if(tagname.equals("map")){
				NodeList mpn=el.item(i).getChildNodes();
				
				for(int j=0; j<mpn.getLength(); j++){
					Node obj = mpn.item(j);
					tagname=obj.getNodeName();
					// parsing map properties
					if(tagname.equals("properties")){
						NodeList objlst = obj.getChildNodes();
						for(int k=0; k<objlst.getLength(); k++){
							Node obj_o = objlst.item(k);
							String o_class = obj_o.getNodeName();
							
							// property set	
							if(o_class.equals("property")){
								String name = XMLFile.getStringAttrib((Element)obj_o, "name");
								// Sets the bunny count and star thresholds on shared static
								// fields, and sets tool counts. A name not listed here is ignored.
								if(name.contentEquals("bunny_num"))
									BunnyMania2.bunny_num = XMLFile.getIntAttrib((Element)obj_o, "value");
								else if(name.contentEquals("star2"))
									BunnyMania2.star2_limit = XMLFile.getIntAttrib((Element)obj_o, "value");
									else if(name.contentEquals("star3"))
										BunnyMania2.star3_limit = XMLFile.getIntAttrib((Element)obj_o, "value");
										else if(name.contentEquals("allow_drill"))
											gear_drill = XMLFile.getIntAttrib((Element)obj_o, "value");
											else if(name.contentEquals("allow_pick"))
												gear_pick = XMLFile.getIntAttrib((Element)obj_o, "value");	
												else if(name.contentEquals("allow_spade"))
													gear_spade = XMLFile.getIntAttrib((Element)obj_o, "value");
													else if(name.contentEquals("allow_builder"))
														gear_builder = XMLFile.getIntAttrib((Element)obj_o, "value");
														else if(name.contentEquals("allow_bbuilder"))
															gear_bbuilder = XMLFile.getIntAttrib((Element)obj_o, "value");
														else if(name.contentEquals("allow_bomb"))
																gear_bomb = XMLFile.getIntAttrib((Element)obj_o, "value");	
														else if(name.contentEquals("allow_rocket"))
																gear_rocket = XMLFile.getIntAttrib((Element)obj_o, "value");
														else if(name.contentEquals("allow_parachute"))
																gear_parachute = XMLFile.getIntAttrib((Element)obj_o, "value");
														
							
								// A second pass over the same name sets the on flags. A property
								// present with value 0 therefore gives a count of 0 with the tool
								// still on.
								if(name.contentEquals("allow_drill"))
										gear_drill_on = true;
										else if(name.contentEquals("allow_pick"))
												gear_pick_on = true;	
												else if(name.contentEquals("allow_spade"))
													gear_spade_on = true;
													else if(name.contentEquals("allow_builder"))
														gear_builder_on = true;
														else if(name.contentEquals("allow_bbuilder"))
															gear_bbuilder_on = true;
														else if(name.contentEquals("allow_bomb"))
																gear_bomb_on = true;	
														else if(name.contentEquals("allow_rocket"))
																gear_rocket_on = true;
														else if(name.contentEquals("allow_parachute"))
																gear_parachute_on = true;
							}
						}
					}

					if(tagname.equals("layer")){
						int w = XMLFile.getIntAttrib((Element)obj, "width");
						int h = XMLFile.getIntAttrib((Element)obj, "height");
						String name = XMLFile.getStringAttrib((Element)obj, "name");
						// Layer flags are on only when the property is the exact string "on".
						boolean superfront = GetObjPropertyS(obj, "superfront").contentEquals("on");
						boolean superrear = GetObjPropertyS(obj, "superrear").contentEquals("on");
						boolean steel = GetObjPropertyS(obj, "steel").contentEquals("on");

						// One tile id per cell, row by row, which matches the bx + w*by index in
						// TestCollPixel.
						int dat[] = new int[w*h];
						
						Node datobj = XMLFile.getChild(obj.getChildNodes(), "data", 0);
						
						// Layer data is taken as plain base64 text with no decompression step, and
						// it must hold at least 4*w*h bytes.
						String base64 = datobj.getFirstChild().getNodeValue();
    		
						byte[] db = Base64.decode(base64, Base64.DEFAULT);

						// tile ids are stored as little-endian 32-bit integers
						for(int n=0; n<w*h; n++) {
							dat[n] = 0;
							for(int m=0; m<4; m++){
								int shift = m*8;
							   	// Masking with 0xFF stops signed bytes from subtracting. The bytes
							   	// 05 01 00 00 give 5 + (1 << 8) = 261.
							   	dat[n]+=(db[n*4+m] & 0xFF) << shift;
							} 
						}

						Map m = new Map(vor, dat, w, h,texgrid, name);
						m.superfront = superfront;
						m.superrear = superrear;
						m.steel = steel;

						// superrear wins over superfront when both are set. Layer order in each
						// list follows the file.
						if(m.superrear)  rearlayers.add(m);
						else if(m.superfront)  frontlayers.add(m);
								else layers.add(m);
					}
					else if(tagname.equals("objectgroup")){
						NodeList objlst = obj.getChildNodes();
						for(int k=0; k<objlst.getLength(); k++){
							Node obj_o = objlst.item(k);
							String o_class = obj_o.getNodeName();
							
							// object set	
							if(o_class.equals("object")){
								// Object x and y give the top-left corner, and they are moved to
								// the centre before use.
								int w = XMLFile.getIntAttrib((Element)obj_o, "width");
								int h = XMLFile.getIntAttrib((Element)obj_o, "height");
								int x = XMLFile.getIntAttrib((Element)obj_o, "x");
								int y = XMLFile.getIntAttrib((Element)obj_o, "y");
								
								String name = XMLFile.getStringAttrib((Element)obj_o, "name");
								String type = XMLFile.getStringAttrib((Element)obj_o, "type");
								
								Log.d("OBJ_READED:",name+"/"+type);		
								
								x+=w/2;
								y+=h/2;
								// Half the width is passed to the beehive as its range.
								int range = w/2;
								// Defaults to 5. It is replaced only by a positive "num" property,
								// since a missing one reads as -1.
								int num = 5;
								int out = GetObjProperty(obj_o, "num");
								int num_start = GetObjProperty(obj_o, "start");
								int num_stop = GetObjProperty(obj_o, "stop");
								int dir = GetObjProperty(obj_o, "direction");
								boolean flip = GetObjPropertyS(obj_o, "flip").contentEquals("on");
								boolean half = GetObjPropertyS(obj_o, "half").contentEquals("on");
								// startpos is parsed only when present and stays 0 otherwise. Text
								// that is not a number makes parseDouble throw.
								String spstr = GetObjPropertyS(obj_o, "startpos");
								float startpos = 0;
								if(spstr.length()>0)
								{
									startpos=(float) Double.parseDouble(spstr);
								}
								
								if(out>0) {
									num = out;
									Log.d("BUNNY2", "Custom num found: "+num);
								}
								
								// Each type builds a new object whose reference is not kept here.
								// Types not listed are skipped silently.
								if(type.equals("start")){
									new Obj_start(this, x, y);
								}else
									if(type.equals("end")){
										new Obj_end(this, x, y);
									}else
										if(type.equals("carrot")){
											// Food pickups reuse dir as the pickup kind and force
											// num to 0. Crates keep num and use the crate kinds.
											dir = Obj_powerup.POWERUP_CARROT; num = 0;
											new Obj_powerup(this, x, y, dir, num);
										}else
											if(type.equals("radish")){
												dir = Obj_powerup.POWERUP_RADISH; num = 0;
												new Obj_powerup(this, x, y, dir, num);
											}else
												if(type.equals("corn")){
													dir = Obj_powerup.POWERUP_CORN; num = 0;
													new Obj_powerup(this, x, y, dir, num);
												}else
													if(type.equals("salad")){
														dir = Obj_powerup.POWERUP_SALAD; num = 0;
														new Obj_powerup(this, x, y, dir, num);
													}else
														if(type.equals("cauliflower")){
															dir = Obj_powerup.POWERUP_CAULIFLOWER; num = 0;
															new Obj_powerup(this, x, y, dir, num);
														}else
															if(type.equals("crate_bbuilder")){
																// Crates keep the num read above, the custom count
																// or 5.
																dir = Obj_powerup.POWERUP_CRATE_BBUILDER;
																new Obj_powerup(this, x, y, dir, num);
															}else
																if(type.equals("crate_bomb")){
																	dir = Obj_powerup.POWERUP_CRATE_BOMB;
																	new Obj_powerup(this, x, y, dir, num);
																}else
																	if(type.equals("crate_builder")){
																		dir = Obj_powerup.POWERUP_CRATE_BUILDER;
																		new Obj_powerup(this, x, y, dir, num);
																	}else
																		if(type.equals("crate_bunny")){
																			dir = Obj_powerup.POWERUP_CRATE_BUNNY;
																			new Obj_powerup(this, x, y, dir, num);
																		}else
																			if(type.equals("crate_drill")){
																				dir = Obj_powerup.POWERUP_CRATE_DRILL;
																				new Obj_powerup(this, x, y, dir, num);
																			}else
																				if(type.equals("crate_parachute")){
																					dir = Obj_powerup.POWERUP_CRATE_PARACHUTE;
																					new Obj_powerup(this, x, y, dir, num);
																				}else
																					if(type.equals("crate_pick")){
																						dir = Obj_powerup.POWERUP_CRATE_PICK;
																						new Obj_powerup(this, x, y, dir, num);
																					}else
																						if(type.equals("crate_rocket")){
																							dir = Obj_powerup.POWERUP_CRATE_ROCKET;
																							new Obj_powerup(this, x, y, dir, num);
																						}else
																							if(type.equals("crate_spade")){
																								dir = Obj_powerup.POWERUP_CRATE_SPADE;
																								new Obj_powerup(this, x, y, dir, num);
																							}else
																								if(type.equals("crate_stopper")){
																									dir = Obj_powerup.POWERUP_CRATE_STOPPER;
																									new Obj_powerup(this, x, y, dir, num);
																								}else
																									if(type.equals("sign_arrowdiagdown")){
																										new Obj_sign(this, x, y, Obj_sign.SIGN_ARROWDIAGDOWN);
																									}else
																										if(type.equals("sign_arrowdiagup")){
																											new Obj_sign(this, x, y, Obj_sign.SIGN_ARROWDIAGUP);
																										}else
																											if(type.equals("sign_arrowdown")){
																												new Obj_sign(this, x, y, Obj_sign.SIGN_ARROWDOWN);
																											}else
																												if(type.equals("sign_arrowside")){
																													new Obj_sign(this, x, y, Obj_sign.SIGN_ARROWSIDE);
																												}else
																													if(type.equals("sign_arrowside_l")){
																														new Obj_sign(this, x, y, Obj_sign.SIGN_ARROWSIDE_LEFT);
																													}else
																														if(type.equals("sign_arrowup")){
																															new Obj_sign(this, x, y, Obj_sign.SIGN_ARROWUP);
																														}else
																															if(type.equals("sign_bbuilder")){
																																new Obj_sign(this, x, y, Obj_sign.SIGN_BBUILDER);
																															}else
																																if(type.equals("sign_bomb")){
																																	new Obj_sign(this, x, y, Obj_sign.SIGN_BOMB);
																																}else
																																	if(type.equals("sign_builder")){
																																		new Obj_sign(this, x, y, Obj_sign.SIGN_BUILDER);
																																	}else
																																		if(type.equals("sign_bunny")){
																																			new Obj_sign(this, x, y, Obj_sign.SIGN_BUNNY);
																																		}else
																																			if(type.equals("sign_drill")){
																																				new Obj_sign(this, x, y, Obj_sign.SIGN_DRILL);
																																			}else
																																				if(type.equals("sign_parachute")){
																																					new Obj_sign(this, x, y, Obj_sign.SIGN_PARACHUTE);
																																				}else
																																					if(type.equals("sign_pick")){
																																						new Obj_sign(this, x, y, Obj_sign.SIGN_PICK);
																																					}else
																																						if(type.equals("sign_rocket")){
																																							new Obj_sign(this, x, y, Obj_sign.SIGN_ROCKET);
																																						}else
																																							if(type.equals("sign_skull")){
																																								new Obj_sign(this, x, y, Obj_sign.SIGN_SKULL);
																																							}else
																																								if(type.equals("sign_spade")){
																																									new Obj_sign(this, x, y, Obj_sign.SIGN_SPADE);
																																								}else
																																									if(type.equals("sign_stopper")){
																																										new Obj_sign(this, x, y, Obj_sign.SIGN_STOPPER);
																																									}else
		
																																										if(type.equals("trap_beehive")){
																																											new Obj_beehive(this, x, y, range);
																																										}else
																																											if(type.equals("trap_tram")){
																																												// The tram gets the full width and the parsed start
																																												// position.
																																												new Obj_tram(this, x, y, w, startpos);
																																											}else
																																												if(type.equals("trap_deathfog")){
																																													new Obj_deathfog(this, x, y, w, h);
																																												}else
																																													if(type.equals("trap_swamptrap")){
																																														new Obj_swampikes(this, x, y);
																																													}else
																																														if(type.equals("trap_icetrap")){
																																															new Obj_icepikes(this, x, y);
																																														}else
																																															if(type.equals("trap_icebridge")){
																																																new Obj_icebridge(this, x, y);
																																															}else
																																																if(type.equals("passanger")){
																																																	// One passenger object becomes four, 50 units apart
																																																	// around the centre, each given w-200. Only the last
																																																	// one is built with true.
																																																	new Obj_passanger(this, x-75, y, w-200,startpos, num,false );
																																																	new Obj_passanger(this, x-25, y, w-200, startpos, num, false );
																																																	new Obj_passanger(this, x+25, y, w-200, startpos, num, false );
																																																	new Obj_passanger(this, x+75, y, w-200, startpos, num, true );
																																																}else
																																																	if(type.equals("passanger_switch")){
																																																		new Obj_passanger_switch(this, x, y, num);
																																																	}else
																																																		if(type.equals("chairlift_switch")){
																																																			new Obj_chairlift_switch(this, x, y, num);
																																																		}else
																																																			if(type.equals("chairlift_wheel")){
																																																				new Obj_chairlift_wheel(this, x, y, false, num);
																																																			}else
																																																				if(type.equals("chairlift_wheel_l")){
																																																					new Obj_chairlift_wheel(this, x, y, true, num);
																																																				}else
																																																					if(type.equals("chairlift")){
																																																						new Obj_chairlift(this, x, y, w,startpos, num, false);
																																																					}else
																																																						if(type.equals("chairlift_l")){
																																																							new Obj_chairlift(this, x, y, w, startpos, num, true);
																																																						}else
																																																							if(type.equals("lift")){
																																																								new Obj_lift(this, x, y, h, startpos, num);
																																																							}else
																																																								if(type.equals("lift_switch")){
																																																									new Obj_lift_switch(this, x, y, num);
																																																								}else
																																																									if(type.equals("hint_arrow")){
																																																										// Hint arrows take dir straight from the direction
																																																										// property, which is -1 when it is missing.
																																																										new Obj_hint_arrow(this, x, y, dir, num, half);
																																																									}else
																																																										if(type.equals("hint_num")){
																																																											new Obj_hint_num(this, x, y, num, num_start, num_stop);
																																																										}else
																																																											if(type.equals("hint_bbuilder")){
																																																												new Obj_hint_builder(this, x, y, false, true, num_start, num_stop);
																																																											}else
																																																												if(type.equals("hint_builder")){
																																																													new Obj_hint_builder(this, x, y, flip, false, num_start, num_stop);
																																																												}else
																																																													if(type.equals("treeeye1")){
																																																														new Obj_eyes(this, x, y, 0);
																																																													}else
																																																														if(type.equals("treeeye2")){
																																																															new Obj_eyes(this, x, y, 1);
																																																														}else
																																																															if(type.equals("treeeye3")){
																																																																new Obj_eyes(this, x, y, 2);
																																																															}else
																																																																if(type.equals("spark")){
																																																																	// sparkflares is built only for world 4, so spark
																																																																	// objects are expected only in world 4 maps.
																																																																	sparkflares.AddSpark(x, y);
																																																																	
																																																																}else
																																																																	if(type.equals("volume")){
																																																																		// Since x is already the centre, x + w/2 is the
																																																																		// right edge, and y - h/2 and y + h/2 are the top
																																																																		// and bottom. A box at x 200, width 100, gives 300.
																																																																		// Like sparks, this needs world 4's volflares.
																																																																		volflares.AddVol(x+w/2, y-h/2, y+h/2, false);
																																																															
																																																																		
																																																																	}else
																																																																		if(type.equals("volume_small")){
																																																																			volflares.AddVol(x+w/2, y-h/2, y+h/2, true);
																																																																		
																																		
																																																																			}
							}
						}
					}
				}
			}
		}
	}
}
