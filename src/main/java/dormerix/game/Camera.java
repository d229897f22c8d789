package dormerix.game;

import dormerix.core.GameConfig;
import dormerix.engine.Animation;

/**
 * The snowboarder: states, steering, speed, jumps, crashes, checkpoints, run time and drawing.
 * States: 0 countdown, 1 ready at the gate, 2 riding, 3 jumping, 4 crashed, 5 braking after the
 * finish, 6 happy, 7 sad, 8 finished. Positions are in world units (pixelScale to a pixel); the
 * board's contact point is 44 units right of and below the position, as the map objects take it.
 */
public final class Camera {
	/** Where the contact point is drawn on the screen, in world units. */
	public static int offsetX = 480;
	public static int offsetY = 200;
	/** Time in ms added to the run for each fall. */
	public static int leftTimeForBadStick = 1000;
	/** PointsForResult of the game params; a snowboard result is a time, so it is only kept. */
	public static float pointsForResult = 1.0f;

	private static final int COUNTDOWN = 0, READY = 1, RIDING = 2, JUMPING = 3, CRASHED = 4, BRAKING = 5, HAPPY = 6, SAD = 7, FINISHED = 8;
	// animation indices, in the load order of start()
	private static final int START = 0, SLALOM = 1, BREAK = 2, HAPPY_ANIM = 3, SAD_ANIM = 4, SPEEDING = 5, BALANS = 6, FALL = 7, JUMP = 8, SKI_SNOW = 9, SNOW_DUST = 10;
	/**
	 * Steering is clamped to ±70 degrees, and pose() spreads -70..70 over the riding frames.
	 */
	private static final float MAX_ANGLE = 70.0f;
	/**
	 * The contact point is kept at least 16 units inside each track edge.
	 */
	private static final int EDGE_MARGIN = 16;

	/** Cleared by tick() every frame, so the rider is drawn once a frame. */
	private static boolean drawn = false;

	private SkierParams params = new SkierParams();
	private Animation[] animations;
	private int state;
	private int stateTime;
	private int time;
	private float x;
	private float y;
	private float startX;
	private float startY;
	private float angle;
	private float targetAngle;
	private float speed;
	private float factor = 1.0f;
	private int steerSide;
	private int steerTime;
	private int boostTime;
	private int checkPoint;
	private int animIndex;
	private int animFrame;

	public static void tick() {
		drawn = false;
	}

	/** Loads the animations (the /snb/ packs must be loaded) and places the screen anchor. */
	public void start() {
		// The order must match the animation index constants, START to SNOW_DUST.
		String[] names = { "start", "slalom", "break", "happy", "sad", "speeding", "balans", "fall", "jump", "ski_snow", "snow_dust" };
		animations = new Animation[names.length];
		for (int i = 0; i < names.length; i++) {
			animations[i] = new Animation();
			animations[i].load("/snb/" + names[i] + ".esa");
		}
		// Replaces the defaults: half the screen across, 5/16 down. Example: with a 480x320 screen
		// and a pixelScale of 4, that is 960 and 400.
		offsetX = GameConfig.screenWidth * GameController.pixelScale / 2;
		offsetY = GameConfig.screenHeight * GameController.pixelScale * 5 / 16;
	}

	/**
	 * Puts the rider on the map's first track marker and starts the countdown. Taken power-ups and
	 * collectibles come back.
	 */
	public void reset() {
		WorldMap map = GameController.instance.getRenderer();
		// The marker nearest the world origin is the start; the stored position sits 44 up and
		// left of it.
		x = map.nearestMarkerX(0, 0) - 44;
		y = map.nearestMarkerY(0, 0) - 44;
		startX = x;
		startY = y;
		angle = 0;
		targetAngle = 0;
		speed = 0;
		factor = 1.0f;
		// The countdown counts up from -3000 ms; riding starts at 0.
		time = -3000;
		checkPoint = 0;
		boostTime = 0;
		// A boost left from the last attempt ends here.
		GameConfig.boosted = false;
		map.reactivateObjects();
		setState(COUNTDOWN);
	}

	public void setParams(SkierParams params) {
		this.params = params;
	}

	public int getState() {
		return state;
	}

	/** True while the rider is on the course: riding, jumping or fallen. */
	public boolean isActive() {
		return state >= RIDING && state <= CRASHED;
	}

	/** Back during the countdown stops it: the rider waits at the gate. */
	public void cancel() {
		if (state == COUNTDOWN) {
			time = -3000;
			setState(READY);
		}
	}

	/** Ends the wait at the gate: from the ready state the countdown starts again. */
	public void startCountdown(int clock) {
		if (state == READY) {
			time = -3000;
			setState(COUNTDOWN);
		}
	}

	public boolean canPushOff() {
		// Only below the push-off speed, so a push never slows the board.
		return state == RIDING && speed < params.startVelocityPerSec;
	}

	public void pushOff() {
		if (canPushOff()) {
			speed = params.startVelocityPerSec;
		}
	}

	public void steerLeft() {
		steer(-1);
	}

	public void steerRight() {
		steer(1);
	}

	/**
	 * The steering angle moves toward the held side at targetAnglePerSec, at first weakly: full
	 * strength comes timeInMsToNormalSteering after the side changed.
	 */
	private void steer(int side) {
		// The side and its reset are kept outside riding too, so a side changed in the air starts
		// weak again.
		if (side != steerSide) {
			steerSide = side;
			steerTime = 0;
		}
		if (state != RIDING) {
			return;
		}
		steerTime += GameController.instance.elapsedMillis;
		float hold = steerTime < params.timeInMsToNormalSteering ? steerTime / params.timeInMsToNormalSteering : 1.0f;
		targetAngle += side * params.targetAnglePerSec * GameController.instance.elapsedSeconds * hold;
		targetAngle = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, targetAngle));
	}

	/** Leaning forward raises the top speed factor to 1, leaning back lowers it to minVelocityFactor. */
	public void leanForward() {
		// Works in every state; the factor only sets the top speed while riding.
		factor = Math.min(1.0f, factor + params.addVelocityFactorPerSec * GameController.instance.elapsedSeconds);
	}

	public void leanBack() {
		factor = Math.max(params.minVelocityFactor, factor - params.addVelocityFactorPerSec * GameController.instance.elapsedSeconds);
	}

	public boolean isOnGround() {
		return state == RIDING;
	}

	public boolean isJumping() {
		return state == JUMPING;
	}

	public boolean isCrashed() {
		return state == CRASHED;
	}

	/** True while the board slides on the snow and moved this frame. */
	public boolean isMoving() {
		// Start and end are equal after a take-off, a bounce or a put-back, so those frames count
		// as still.
		return state == RIDING && (x != startX || y != startY);
	}

	/** Takes off from the ramp's lip, at least at the push-off speed. */
	public void jumpFromRamp(int lipX, int lipY) {
		if (state == RIDING) {
			x = lipX - 44;
			y = lipY - 44;
			// Start moves to the lip too, so this frame's movement and the screen offset begin
			// there.
			startX = x;
			startY = y;
			speed = Math.max(speed, params.startVelocityPerSec);
			setState(JUMPING);
		}
	}

	/** Ends a jump early. */
	public void land() {
		if (state == JUMPING) {
			setState(RIDING);
		}
	}

	/** Falls: the time penalty is added and the fall animation plays, then the rider is put back. */
	public void crash() {
		// Only from riding: a rider in the air or already down neither falls again nor pays a
		// second penalty.
		if (state == RIDING) {
			speed = 0;
			addTime(leftTimeForBadStick);
			setState(CRASHED);
		}
	}

	/** Knocked back from an ice block: the contact point leaves the block's band above it, turned away. */
	public void bounce(int blockX, int blockY) {
		// 8 units sideways away from the block's x; the contact point ends 21 above blockY.
		x += x + 44 < blockX ? -8 : 8;
		y = blockY - 21 - 44;
		// The mirrored angle turns the board to the other side at once; targetAngle follows so the
		// turn is not steered back.
		angle = -angle;
		targetAngle = angle;
		startX = x;
		startY = y;
	}

	public void stop() {
		speed = 0;
	}

	public int getTime() {
		return time;
	}

	public void addTime(int ms) {
		time += ms;
	}

	public float getX() {
		// The contact point; getEndX is the stored position without the 44.
		return x + 44;
	}

	public float getY() {
		return y + 44;
	}

	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}

	public float getEndX() {
		return x;
	}

	public float getEndY() {
		return y;
	}

	public int getBottom() {
		// Truncates before adding 44, unlike getY.
		return (int) y + 44;
	}

	/** True when this frame's movement of the contact point, sampled at quarter steps, enters the box. */
	public boolean crosses(int left, int top, int width, int height) {
		// Only t = 0, 0.25, 0.5, 0.75 and 1 are tested, and the box edges count as inside.
		for (float t = 0.0f; t <= 1.0f; t += 0.25f) {
			float cx = startX + t * (x - startX) + 44;
			float cy = startY + t * (y - startY) + 44;
			if (cx >= left && cx <= left + width && cy >= top && cy <= top + height) {
				return true;
			}
		}
		return false;
	}

	private void setState(int state) {
		this.state = state;
		// Each state change restarts stateTime, which drives the new state's animation.
		stateTime = 0;
	}

	private boolean animationDone(int index) {
		return animations[index].findFrame(stateTime) >= 1000;
	}

	/** One frame of the rider: this frame's movement runs from getStart to getEnd. */
	public void advance() {
		int ms = GameController.instance.elapsedMillis;
		float dt = GameController.instance.elapsedSeconds;
		WorldMap map = GameController.instance.getRenderer();
		// Start is taken before anything moves, so start to end spans exactly this frame.
		startX = x;
		startY = y;
		stateTime += ms;
		if (state == COUNTDOWN) {
			// Reaching 0 snaps the clock to 0, so the overshoot is not counted.
			time += ms;
			if (time >= 0) {
				time = 0;
				setState(RIDING);
			}
		} else if (state == RIDING || state == JUMPING) {
			time += ms;
			ride(ms, dt, map);
			// A jump lasts the jump animation's length; land() can end it sooner.
			if (state == JUMPING && animationDone(JUMP)) {
				setState(RIDING);
			}
			// At most one checkpoint a frame: checkPoint moves by one even if several lines were
			// passed.
			if (y + 44 > map.getCheckPoint(checkPoint)) {
				// The last checkpoint is the finish: the result is saved, then braking starts.
				if (checkPoint == map.getCheckPointCount() - 1) {
					GameController.instance.saveResults();
					setState(BRAKING);
				} else {
					GameController.instance.onTrackFinished();
				}
				// Raised after the calls, so during them checkPoint still names the line just
				// crossed.
				checkPoint++;
			}
		} else if (state == CRASHED) {
			// The clock runs while lying fallen, so a fall costs the penalty plus the fall
			// animation's length.
			time += ms;
			if (animationDone(FALL)) {
				// Put back on the marker nearest the fall, from the truncated contact point.
				int markerX = map.nearestMarkerX((int) x + 44, (int) y + 44);
				int markerY = map.nearestMarkerY((int) x + 44, (int) y + 44);
				x = markerX - 44;
				y = markerY - 44;
				startX = x;
				// Start equals end, so the jump back is no movement this frame.
				startY = y;
				angle = 0;
				targetAngle = 0;
				setState(RIDING);
			}
		} else if (state == BRAKING) {
			// Twice the normal rate, never below 0; the clock has stopped, so braking is not
			// timed.
			speed = Math.max(0.0f, speed - 2 * params.addVelocityPerSec * dt);
			move(dt);
			if (animationDone(BREAK)) {
				speed = 0;
				// Strictly under maxTime is happy; equal time is sad.
				setState(time < GameController.instance.getCurrentTrack().maxTime ? HAPPY : SAD);
			}
		} else if (state == HAPPY || state == SAD) {
			if (animationDone(state == HAPPY ? HAPPY_ANIM : SAD_ANIM)) {
				setState(FINISHED);
				// Reached once: FINISHED takes no branch of advance.
				GameController.instance.drawResultScreen();
			}
		}
		pose();
	}

	/**
	 * The board turns toward the steering angle at currentAnglePerSec; the speed goes toward the
	 * top speed (times the lean factor) at addVelocityPerSec, or toward the turbo speed while a
	 * boost lasts, and never below minVelocityPerSec. The edges hold the rider on the track.
	 */
	private void ride(int ms, float dt, WorldMap map) {
		float turn = params.currentAnglePerSec * dt;
		// Turns by at most currentAnglePerSec times dt and stops on the target, never past it.
		angle = angle < targetAngle ? Math.min(angle + turn, targetAngle) : Math.max(angle - turn, targetAngle);
		boolean turbo = GameConfig.isBoosted();
		if (turbo) {
			// The boost only counts down while riding or jumping; turbo stays true for the rest of
			// this frame even when it ends here.
			boostTime += ms;
			if (boostTime >= params.timeInMsNitro) {
				GameConfig.boosted = false;
				boostTime = 0;
			}
		}
		// In the air the speed is held; only the angle and the boost change.
		if (state == RIDING) {
			float top = turbo ? params.maxTurboVelocityPerSec : params.maxVelocityPerSec * factor;
			float add = (turbo ? params.addTurboVelocityPerSec : params.addVelocityPerSec) * dt;
			speed = speed < top ? Math.min(speed + add, top) : Math.max(speed - add, top);
			// The floor comes last, so it wins even over a lower top speed from leaning back.
			speed = Math.max(speed, params.minVelocityPerSec);
		}
		move(dt);
		// Edges are read at the truncated contact-point row after moving; only one side is
		// corrected a frame.
		int footY = (int) y + 44;
		PointList left = map.getLeftEdges();
		PointList right = map.getRightEdges();
		// A missing or empty edge list leaves that side open.
		if (left != null && left.size() > 0 && x + 44 < left.getX(footY) + EDGE_MARGIN) {
			x = left.getX(footY) + EDGE_MARGIN - 44;
			hitEdge();
		} else if (right != null && right.size() > 0 && x + 44 > right.getX(footY) - EDGE_MARGIN) {
			x = right.getX(footY) - EDGE_MARGIN - 44;
			hitEdge();
		}
	}

	private void move(float dt) {
		double radians = Math.toRadians(angle);
		// sin for x and cos for y: angle 0 runs straight down, 90 purely towards +x.
		x += (float) Math.sin(radians) * speed * dt;
		y += (float) Math.cos(radians) * speed * dt;
	}

	/** An edge halves the speed and straightens the board. */
	private void hitEdge() {
		// Example: 300 becomes 150 with a minimum of 100, but 150 becomes 100.
		speed = Math.max(speed * 0.5f, params.minVelocityPerSec);
		angle = 0;
		targetAngle = 0;
	}

	/** Picks this frame's animation and frame; riding frames follow the board's angle. */
	private void pose() {
		if (state == COUNTDOWN || state == READY) {
			animIndex = START;
		} else if (state == RIDING) {
			// Boost wins over lean; any factor below 1 shows the balance animation.
			animIndex = GameConfig.isBoosted() ? SPEEDING : factor < 1.0f ? BALANS : SLALOM;
			int last = animations[animIndex].getFrameCount() - 1;
			// Example: with 9 frames (last 8), angle -70 gives frame 0, 0 gives 4 and 70 gives 8.
			animFrame = Math.round((angle + MAX_ANGLE) / (2 * MAX_ANGLE) * last);
			return;
		} else if (state == JUMPING) {
			animIndex = JUMP;
		} else if (state == CRASHED) {
			animIndex = FALL;
		} else if (state == BRAKING) {
			animIndex = BREAK;
		} else if (state == HAPPY) {
			animIndex = HAPPY_ANIM;
		} else if (state == SAD) {
			animIndex = SAD_ANIM;
		} else {
			// FINISHED keeps the last pose.
			return;
		}
		// % 1000 holds the last frame once the animation has ended: 1002 gives 2.
		animFrame = animations[animIndex].findFrame(stateTime) % 1000;
	}

	/**
	 * Draws the rider, once a frame, at its depth among the layer objects: the contact point on
	 * the screen anchor, moved by this frame's movement. Snow dust trails the riding board, and snow
	 * sprays while it brakes, at the sprite's foot.
	 */
	public void draw() {
		// animations stays null until start().
		if (drawn || animations == null) {
			return;
		}
		drawn = true;
		// The cast covers the whole sum, then integer division: 960 plus a 6-unit move over
		// pixelScale 4 gives 241.
		int screenX = (int) (offsetX + x - startX) / GameController.pixelScale;
		int screenY = (int) (offsetY + y - startY) / GameController.pixelScale;
		Animation animation = animations[animIndex];
		// A frame index past the end draws nothing.
		if (animFrame >= animation.getFrameCount()) {
			return;
		}
		int height = animation.getHeight(animFrame);
		Animation effect = state == RIDING ? animations[SNOW_DUST] : state == BRAKING ? animations[SKI_SNOW] : null;
		if (effect != null && effect.getFrameCount() > 0) {
			// Effect frames step every 100 ms of the state, looping.
			int frame = (stateTime / 100) % effect.getFrameCount();
			// Centred on the sprite's foot, half the rider's height below the anchor.
			effect.draw(frame, screenX - effect.getWidth(frame) / 2, screenY + height / 2 - effect.getHeight(frame) / 2);
		}
		// Drawn after the effect, so the rider covers it.
		animation.draw(animFrame, screenX - animation.getWidth(animFrame) / 2, screenY - height / 2);
	}
}
