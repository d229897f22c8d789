/*
 * Simulates and draws one skier through a slalom run as a state machine that update() advances
 * once per frame and render() draws. State 1 waits, start() begins a three-second countdown in
 * state 2, state 3 plays the start animation, state 4 rides with steering, boost, border
 * collisions, gate timing and flag scoring, state 5 brakes after the last gate, and states 6 and 7
 * play the happy or sad ending before state 8 hands over to the run summary. The input methods
 * only change turnAngle, the key-hold times and the boost phase, and update() turns these into
 * heading, velocity and position. Each update() branch recomputes the camera point, the animation
 * and frame to show, the screen position and the bottomY/rightX extents that the gate and flag
 * checks compare against world coordinates. loadAssets() must run before update() or render(),
 * because both index the animations array.
 */
package dormerix.skiing;

import dormerix.engine.Animation;
import dormerix.core.GameConfig;
import dormerix.engine.Geometry;
import dormerix.engine.Vector2;
import dormerix.game.SkierParams;
import dormerix.screen.GameFlags;
import dormerix.system.Application;

public final class Skier {
    /**
     * Offset from posX/posY to the foot point used for border collisions. A hit point is turned
     * back into a position by subtracting it again, and loadAssets() uses anchorX to centre the
     * sprite horizontally.
     */
    private int anchorX = 44;
    private int anchorY = 45;

    /**
     * Position that reset() sets and that the end of the countdown sets again, so a run always
     * starts here.
     */
    private static float startPosY = 85.0F;
    private static float startPosX = 540.0F;

    /**
     * Never reassigned in this class, so frameForAngle() always uses its first mapping.
     */
    private int slopeType = 1;
    /**
     * Milliseconds added to getTotalTime() for each missed flag.
     */
    public static int leftTimeForBadStick = 1000;
    public static float pointsForResult;
    /**
     * Screen offsets added to every sprite draw position. loadAssets() overwrites them for texture
     * scales 1, 2 and 4; any other scale keeps these starting values.
     */
    public static int drawOffsetX = 60;
    public static int drawOffsetY = 40;

    /**
     * 1 ready, 2 countdown, 3 start animation, 4 riding, 5 braking, 6 happy ending, 7 sad ending,
     * 8 finished. State 8 has no branch in update(), so nothing moves after it.
     */
    private int state;
    /**
     * Ceiling for the target speed, recomputed every riding frame from baseMaxSpeed, from 120% of
     * it when GameConfig.isBoosted() is true, or from boostSpeed during a boost.
     */
    private float maxSpeed;
    /**
     * Current speed in units per second. rotateVelocity() scales each frame's movement by it.
     */
    private float slideSpeed;
    /**
     * Factor on maxSpeed. A steering input drops it to 1 minus a twentieth of the gap between the
     * angles (floored at minSpeedRamp), and update() then raises it back toward 1.
     */
    private float speedRamp;

    /**
     * World position. The foot point is this plus anchorX/anchorY.
     */
    private float posX;
    private float posY;
    /**
     * posX/posY plus the current animation frame's point offset. The sprite is drawn at pos minus
     * camera plus drawOffset, and at the end of some animations pos jumps to the camera point.
     */
    private float cameraX;
    private float cameraY;
    /**
     * Wanted heading in degrees, kept within -60..60 by the steering methods. Positive values move
     * right on screen.
     */
    private float turnAngle;
    /**
     * Heading actually used for movement. It chases turnAngle at steerSpeed degrees per second.
     */
    private float currentAngle;
    /**
     * Number of times the happy animation has finished. State 5 sets it to 0 before the ending
     * starts.
     */
    private int celebrateCount;

    /**
     * Both effects stay null until loadAssets(). render() skips all effect drawing while
     * snowLeftEffect is null.
     */
    private Animation snowLeftEffect = null;
    private Animation snowDustEffect = null;

    /**
     * Time the snow spray started. 0 means no spray is playing.
     */
    private int sprayStartTime;
    /**
     * Screen position of the spray. startSpray() sets it, and render() overwrites it while
     * braking.
     */
    private int drawX = 0;
    private int drawY = 0;

    /**
     * Six animations that animIndex selects, in the order of the loads in loadAssets(): start,
     * slalom, break, happy, sad, speeding.
     */
    private Animation[] animations;
    /**
     * Clock origin for findFrame() on the animation of the current state, reset on every state
     * change.
     */
    private int stateStartTime;
    /**
     * Set true when riding begins and false once the last gate is crossed. While it is false, the
     * turn methods do nothing and update() straightens the skier and then brakes.
     */
    private boolean steeringEnabled;

    /**
     * Time a steering key started being held, or 0 when it is not held. The release methods clear
     * it, so every new press starts weak.
     */
    private int leftHoldStart;
    private int rightHoldStart;
    /**
     * True while a boost runs. It selects the speeding animation, boostSpeed and
     * boostAcceleration.
     */
    private boolean boosted;
    /**
     * This frame's displacement, rewritten by rotateVelocity() and read by the border checks
     * before posX/posY move.
     */
    private Vector2 velocity = new Vector2();
    /**
     * Animation and frame that render() draws. Every update() branch sets them.
     */
    private int animIndex;
    private int animFrame;
    /**
     * Screen position of the sprite, which is also the reference for the effect positions.
     */
    private int baseDrawX;
    private int baseDrawY;
    /**
     * World-space bottom edge and right edge of the current sprite frame, compared with gate y,
     * flag y and flag x.
     */
    private int bottomY;
    private int rightX;
    /**
     * Cleared at the start of update() and set by render(), so each update() is drawn at most
     * once.
     */
    private boolean frameDrawn;
    /**
     * Start time of the countdown during state 2, then the time the ride was armed. getStateTime()
     * returns it.
     */
    private int stateTime = 0;
    /**
     * Countdown step 0..2. Each step plays a tick when its second has passed.
     */
    private int startPhase = 0;
    /**
     * True from the end of the countdown until the last gate is crossed. Only while it is set does
     * time accumulate, the borders block the skier and flags get scored.
     */
    private boolean gatesActive;

    /**
     * Run time in milliseconds, summed from Game.instance.frameTime.
     */
    private int timeAccum;
    /**
     * Flag score, never below 0. maxScore adds 50 for each judged flag, the most that flag can
     * give.
     */
    private int score;
    private int maxScore;
    /**
     * Count of consecutive +50 passes, and the highest such count in the run.
     */
    private int streak;
    private int bestStreak;
    /**
     * Flags missed or passed too close. Each one adds leftTimeForBadStick to getTotalTime().
     */
    private int missCount;
    /**
     * Next world gate, flag and item to check. Each only moves forward during a run.
     */
    private int gateIndex;
    private int flagIndex;
    private int itemIndex;
    // first border segment to search from, per side
    private int[] borderSearchStart = new int[2];

    /**
     * 0 while the boost is charging and 1 while it runs.
     */
    private int boostPhase;
    /**
     * Start of the current charge or of the running boost, depending on boostPhase.
     */
    private int boostStartTime;

    /**
     * Tuning defaults, replaced by applySettings(). Angles are in degrees, speeds in units per
     * second and times in milliseconds.
     */
    private float turnRate = 300.0F;
    private float steerSpeed = 100.0F;
    private float holdTimeScale = 300.0F;
    private float minSpeedRamp = 0.3F;
    private float speedRampPerSec = 0.5F;
    private float startSpeed = 30.0F;
    private float minSlide = 0.3F;
    private float baseMaxSpeed = 200.0F;
    private float boostSpeed = 350.0F;
    private float acceleration = 60.0F;
    private float boostAcceleration = 100.0F;
    private float boostDuration = 4000.0F;
    private float boostChargeTime = 10000.0F;

    /**
     * Set by a border hit so that the speed halving happens only once until update() clears it on
     * the next riding frame.
     */
    private boolean steeringCollided = false;
    /**
     * Position to move to after a border hit: the hit point minus the anchor, nudged 15 units away
     * from the border.
     */
    private float landedX = 0.0F;
    private float landedY = 0.0F;

    /**
     * Copies the tuning values. maxSpeed and slideSpeed are only derived from them when riding
     * begins and on each riding frame, so changes made mid-run apply from the next frame.
     */
    public final void applySettings(SkierParams settings) {
        this.turnRate = settings.targetAnglePerSec;
        this.steerSpeed = settings.currentAnglePerSec;
        this.holdTimeScale = settings.timeInMsToNormalSteering;
        this.minSpeedRamp = settings.minVelocityFactor;
        this.speedRampPerSec = settings.addVelocityFactorPerSec;
        this.startSpeed = settings.startVelocityPerSec;
        this.minSlide = settings.minVelocityPerSec;
        this.baseMaxSpeed = settings.maxVelocityPerSec;
        this.boostSpeed = settings.maxTurboVelocityPerSec;
        this.acceleration = settings.addVelocityPerSec;
        this.boostAcceleration = settings.addTurboVelocityPerSec;
        this.boostDuration = settings.timeInMsNitro;
        this.boostChargeTime = settings.timeInMsNitroLoading;
    }

    /**
     * Creates the six skier animations and the two snow effects and sets the shared draw offsets.
     * Example at texture scale 1 with a screen width of 240: drawOffsetX = 120 - 44 = 76 and
     * drawOffsetY = 45 - 5 = 40.
     */
    public final void loadAssets() {
        this.animations = new Animation[6];
        for (int i = 0; i < this.animations.length; i++) {
            this.animations[i] = new Animation();
        }
        this.animations[0].load("/skiing/start.esa");
        this.animations[1].load("/skiing/slalom.esa");
        this.animations[2].load("/skiing/break.esa");
        this.animations[3].load("/skiing/happy.esa");
        this.animations[4].load("/skiing/sad.esa");
        this.animations[5].load("/skiing/speeding.esa");

        this.snowLeftEffect = new Animation();
        this.snowLeftEffect.load("/skiing/snow_left.esa");

        this.snowDustEffect = new Animation();
        this.snowDustEffect.load("/skiing/snow_dust.esa");

        if (Game.textureScale == 1) {
            Skier.drawOffsetX = (GameConfig.screenWidth / 2) - anchorX;
            Skier.drawOffsetY = anchorY - 5;
        } else if (Game.textureScale == 2) {
            Skier.drawOffsetX = (GameConfig.screenWidth / 2) - anchorX;
            Skier.drawOffsetY = anchorY - 5;
        } else if (Game.textureScale == 4) {
            Skier.drawOffsetX = (4 * GameConfig.screenWidth / 2) - anchorX;
            Skier.drawOffsetY = (3 * GameConfig.screenHeight / 6);
        }
    }

    public final int getState() {
        return this.state;
    }

    /**
     * The countdown start while in state 2, and the time the ride was armed after that.
     */
    public final int getStateTime() {
        return this.stateTime;
    }

    /**
     * Returns the skier to the start in state 1 and clears the scores, gate progress, boost and
     * spray, then asks Game to reset its run. The angles and speeds are not touched here, because
     * state 3 sets them when riding begins.
     */
    public final void reset() {
        this.posX = startPosX;
        this.posY = startPosY;

        this.state = 1;

        this.cameraX = this.posX;
        this.cameraY = this.posY;

        this.gatesActive = false;
        this.timeAccum = 0;
        this.score = 0;
        this.maxScore = 0;
        this.streak = 0;
        this.bestStreak = 0;
        this.missCount = 0;
        this.gateIndex = 0;
        this.flagIndex = 0;
        this.itemIndex = 0;
        this.borderSearchStart[0] = 0;
        this.borderSearchStart[1] = 0;

        this.boostPhase = 0;
        this.boostStartTime = 0;

        this.sprayStartTime = 0;

        Game.instance.resetRun();

        this.stateTime = 0;
        this.startPhase = 0;
    }

    /**
     * Changes only the state. Position and scores stay as they are.
     */
    public final void setReady() {
        this.state = 1;
    }

    /**
     * Has an effect only in state 1, so repeated calls cannot restart a countdown that is already
     * running.
     */
    public final void start(int currentTime) {
        if (this.state == 1) {
            this.state = 2;
            this.stateTime = currentTime;
            GameConfig.audio.play(16);
        }
    }

    /**
     * 0 while charging and 1 while boosting.
     */
    public final int getPhase() {
        return this.boostPhase;
    }

    /**
     * While the boost is charging (phase 0), this reports how full the charge is. For example,
     * with boostChargeTime 10000, 5000 ms since boostStartTime gives 50. It is capped at 100 and is 0
     * while a boost is running.
     */
    public final int getBoostPercent() {
        float percent;
        if (this.boostPhase == 0) {
            // The int time difference is divided by a float, so the fraction is kept until the
            // final cast to int.
            percent = 100.0F * ((Game.instance.currentTime - this.boostStartTime) / this.boostChargeTime);
            if (percent > 100.0F) {
                percent = 100.0F;
            }
            return (int) percent;
        } else {
            return 0;
        }
    }

    /**
     * While a boost is running (phase 1), this reports the share of boostDuration still left. For
     * example, 1000 ms into a 4000 ms boost gives 100 - 25 = 75.
     */
    public final int getBoostLeftPercent() {
        float percent;
        if (this.boostPhase == 1) {
            percent = 100.0F * ((Game.instance.currentTime - this.boostStartTime) / this.boostDuration);
            if (percent > 100.0F) {
                percent = 100.0F;
            }
            // At or past the end of the boost this gives 0. update() ends the boost once the
            // percent goes over 100.
            return 100 - (int) percent;
        } else {
            return 0;
        }
    }

    public final int getRecordedScore() {
        return this.score;
    }

    /**
     * Recomputed by every update() branch from posY and the current frame height.
     */
    public final int getBottomY() {
        return this.bottomY;
    }

    /**
     * A non-zero sprayStartTime is what makes render() play the snow spray, so this call also
     * starts the effect.
     */
    public final void startSpray(int x, int y) {
        this.drawX = x;
        this.drawY = y;
        this.sprayStartTime = Game.instance.currentTime;
    }

    /**
     * Draws the dust under the skis while riding, then the spray, then the skier sprite on top of
     * both. Any exception thrown while drawing the effects is caught and ignored, so the sprite is
     * still drawn.
     */
    public final void render() {
        if (!frameDrawn) {
            if (this.snowLeftEffect != null) {
                try {
                    if (this.state == 4) {
                        // The dust is centred horizontally on the sprite and placed near its
                        // bottom, with the vertical offset divided by the texture scale.
                        this.drawX = this.baseDrawX + (this.animations[this.animIndex].getWidth(this.animFrame) / 2);
                        this.drawY = this.baseDrawY + this.animations[this.animIndex].getHeight(this.animFrame) - (66 / Game.textureScale);
                        // Cycles four dust frames, changing every 100 ms. At currentTime 1250 this
                        // gives 12 % 4 = 0.
                        int frame = (Game.instance.currentTime / 100) % 4;
                        if (this.snowDustEffect != null) {
                            this.snowDustEffect.draw(frame, this.drawX, this.drawY);
                        }
                    }
                    // In the braking state the spray restarts whenever its animation ends. In all
                    // other states it plays once, then sprayStartTime goes back to 0, which
                    // switches it off.
                    if (this.sprayStartTime != 0) {
                        int frame;
                        if (this.state == 5) {
                            // While braking, the spray is placed a tenth of the screen width to
                            // the right of the sprite centre.
                            this.drawX = this.baseDrawX + (this.animations[this.animIndex].getWidth(this.animFrame) / 2) + (GameConfig.screenWidth / 10);
                            this.drawY = this.baseDrawY + this.animations[this.animIndex].getHeight(this.animFrame) - (33 / Game.textureScale);
                            frame = this.snowLeftEffect.findFrame(Game.instance.currentTime - this.sprayStartTime);
                            // A findFrame() result of 1000 or more is treated as the animation
                            // having passed its end.
                            if (frame >= 1000) {
                                frame = 0;
                                this.sprayStartTime = Game.instance.currentTime;
                            }
                            this.snowLeftEffect.draw(frame, this.drawX, this.drawY);
                        } else {
                            frame = this.snowLeftEffect.findFrame(Game.instance.currentTime - this.sprayStartTime);
                            if (frame >= 1000) {
                                this.sprayStartTime = 0;
                                this.drawX = 0;
                                this.drawY = 0;
                            } else {
                                this.snowLeftEffect.draw(frame, this.drawX, this.drawY);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Drawn after the effects, so the skier covers them.
            this.animations[this.animIndex].draw(this.animFrame, this.baseDrawX, this.baseDrawY);
            frameDrawn = true;
        }
    }

    /**
     * Steering works only while riding before the end of the slope. It changes turnAngle, and
     * currentAngle then follows it in update().
     */
    public final void turnRight() {
        if (this.state == 4 && this.steeringEnabled) {
            if (this.rightHoldStart == 0) {
                this.rightHoldStart = Game.instance.currentTime;
            }
            // steering strength grows with the time the key is held
            float hold = (Game.instance.currentTime - this.rightHoldStart) / this.holdTimeScale;
            if (hold > 1.0F) {
                hold = 1.0F;
            }
            // Example: held for 150 ms with holdTimeScale 300 gives hold 0.5, so with turnRate 300
            // and a 0.02 s frame turnAngle rises by 3 degrees.
            this.turnAngle += Game.instance.elapsedSeconds * this.turnRate * hold;
            if (this.turnAngle > 60.0F) {
                this.turnAngle = 60.0F;
            }
            // A turn input lowers the target speed, so steering hard slows the skier.
            updateSpeedRamp();
        }
    }

    /**
     * Mirror of turnRight(). It moves turnAngle toward -60 and times the hold with leftHoldStart.
     */
    public final void turnLeft() {
        if (this.state == 4 && this.steeringEnabled) {
            if (this.leftHoldStart == 0) {
                this.leftHoldStart = Game.instance.currentTime;
            }
            float hold = (Game.instance.currentTime - this.leftHoldStart) / this.holdTimeScale;
            if (hold > 1.0F) {
                hold = 1.0F;
            }
            this.turnAngle -= Game.instance.elapsedSeconds * this.turnRate * hold;
            if (this.turnAngle < -60.0F) {
                this.turnAngle = -60.0F;
            }
            updateSpeedRamp();
        }
    }

    /**
     * With the hold start cleared, the next press begins again at zero strength.
     */
    public final void releaseLeft() {
        this.leftHoldStart = 0;
    }

    public final void releaseRight() {
        this.rightHoldStart = 0;
    }

    /**
     * A boost can start only when the charge is full. It then runs for boostDuration ms, timed
     * from boostStartTime.
     */
    public final void activateBoost() {
        // getBoostPercent() can reach 100 only in phase 0, after boostChargeTime ms of charging.
        if (this.boostPhase == 0 && getBoostPercent() >= 100) {
            this.boosted = true;
            this.boostPhase = 1;
            this.boostStartTime = Game.instance.currentTime;
        }
    }

    /**
     * Example: currentAngle 0 and turnAngle 60 give 60 / 120 = 0.5, so speedRamp is 0.5. A gap of
     * 120 gives 0, which is raised to minSpeedRamp.
     */
    private void updateSpeedRamp() {
        this.speedRamp = Math.abs(this.currentAngle - this.turnAngle) / 120.0F;
        this.speedRamp = 1.0F - this.speedRamp;
        if (this.speedRamp < this.minSpeedRamp) {
            this.speedRamp = this.minSpeedRamp;
        }
    }

    /**
     * Overwrites the vector with this frame's movement. X is negated so that positive angles move
     * right on screen. Its length is deltaTime * slideSpeed.
     */
    private void rotateVelocity(float angle, Vector2 vector) {
        Vector2.setFromAngle(angle, vector);
        vector.x *= -(Game.instance.elapsedSeconds * this.slideSpeed);
        vector.y *= Game.instance.elapsedSeconds * this.slideSpeed;
    }

    // maps a steering angle to a frame of the slalom/speeding animation
    private int frameForAngle(float angle) {
        // Rounds a quarter of the angle to the nearest frame around the centre frame 15. For
        // example, 10 degrees gives (int) 18.0 = 18, and 60 gives 30. The result is kept within
        // 0..30.
        if (this.slopeType == 1) {
            int frame = (int) (angle / 4.0F + 15.0F + 0.5F);
            if (frame > 30) {
                System.out.println("OUT OF RANGE !!!");
                frame = 30;
            } else if (frame < 0) {
                System.out.println("OUT OF RANGE !!!");
                frame = 0;
            }
            return frame;
        }
        if (this.slopeType == 2) {
            return (int) (((int) (angle / 8.0F) << 1) + 15.0F);
        }
        if (this.slopeType == 3) {
            return (int) (((int) (angle / 12.0F) * 3) + 15.0F);
        }
        return 15;
    }

    /**
     * Tests this frame's movement from the foot point against one border segment.
     * Geometry.segmentIntersection() gives the fraction along the movement where the segments
     * cross, and a negative value is treated as no hit. On a hit, the skier is turned along the
     * border, slowed, given a new velocity and assigned a landing position, and the hit is
     * signalled through GameFlags and a 300 ms vibration.
     */
    private boolean collideWithBorder(int side, float x, float y, Marker from, Marker to) {
        float hit = Geometry.segmentIntersection(x, y, x + this.velocity.x, y + this.velocity.y, from.x, from.y, to.x, to.y);
        if (hit >= 0.0F) {
            float hitX = x + hit * this.velocity.x;
            float hitY = y + hit * this.velocity.y;
            Vector2 edge = new Vector2();
            edge.x = to.x - from.x;
            edge.y = to.y - from.y;
            edge.normalize();
            float edgeAngle = Vector2.angleOf(edge);
            // Folds angles of 180 or more into the negative range, so they compare with the
            // -60..60 steering range. For example, 350 becomes -10.
            if (edgeAngle >= 180.0F) {
                edgeAngle = -(360.0F - edgeAngle);
            }
            float angle;
            // Side 0 is the left border. Adding 5 degrees turns the heading right, away from it,
            // and side 1 subtracts 5 to turn left.
            if (side == 0) {
                angle = edgeAngle + 5.0F;
                if (angle > 60.0F) {
                    angle = 60.0F;
                }
            } else {
                angle = edgeAngle - 5.0F;
                if (angle < -60.0F) {
                    angle = -60.0F;
                }
            }
            this.turnAngle = angle;
            this.currentAngle = angle;
            if (!this.steeringCollided) {
                // Each hit halves the speed, not below minSlide. For example, 200 becomes 100.
                this.slideSpeed *= 0.5F;
                if (this.slideSpeed < this.minSlide) {
                    this.slideSpeed = this.minSlide;
                }
            }
            // The velocity is rebuilt from the new heading and the reduced speed.
            this.rotateVelocity(this.currentAngle, this.velocity);
            // The hit point is a foot coordinate, so the anchor is subtracted to get back a
            // position. The 15-unit nudge points away from the border: right for the left border
            // and left for the right one.
            this.landedX = hitX - this.anchorX;
            if (side == 0) {
                this.landedX += 15.0F;
            } else {
                this.landedX -= 15.0F;
            }
            this.landedY = hitY - this.anchorY;
            this.steeringCollided = true;
            GameFlags.skierHit = true;
            Application.vibrate(300);
            return true;
        }
        return false;
    }

    /**
     * Checks one side's border against this frame's movement and returns true on a hit. It returns
     * false when the world has no such border or the search finds no segment beyond the first
     * point.
     */
    private boolean checkBorder(int side) {
        Border border;
        if (side == 0) {
            border = Game.instance.getWorld().getLeftBorder();
        } else {
            border = Game.instance.getWorld().getRightBorder();
        }
        if (border == null) {
            return false;
        }
        float footY = this.posY + this.anchorY;
        // The search key footY - anchorY equals posY. It starts from the segment cached on the
        // previous call, so it does not rescan the whole border.
        int segment = border.findSegment(footY - this.anchorY, this.borderSearchStart[side]);
        if (segment <= 0) {
            return false;
        }
        // Steps back one segment so the segment above is tested too. At segment 1 it stays put,
        // because getPoint(segment - 1) would otherwise go below 0. For example, a result of 5
        // tests points 3 to 4 first.
        if (segment > 1) {
            segment--;
        }
        int firstSegment = segment;
        float footX = this.posX + this.anchorX;
        Marker from = border.getPoint(segment - 1);
        Marker to = border.getPoint(segment);
        if (from != null && to != null) {
            boolean hit;
            // Moves down the border while there is no hit and this frame's movement reaches past
            // the end of the current segment. It stops on a hit or at the last point.
            while (!(hit = this.collideWithBorder(side, footX, footY, from, to)) && footY + this.velocity.y >= to.y && segment + 1 < border.getPointCount()) {
                segment++;
                from = to;
                to = border.getPoint(segment);
            }
            // Caches one segment before the first one tested, never below 0, as the next call's
            // starting point.
            this.borderSearchStart[side] = firstSegment - 1;
            if (this.borderSearchStart[side] < 0) {
                this.borderSearchStart[side] = 0;
            }
            return hit;
        }
        return false;
    }

    /**
     * When the world has no flags, moves itemIndex to the first item whose y is below bottomY. The
     * scan starts from the previous index, so it never goes back.
     */
    private void checkGates() {
        if (this.gatesActive) {
            if (Game.instance.getWorld().getFlagCount() == 0) {
                int count = Game.instance.getWorld().getItemCount();
                int start = this.itemIndex;
                int found = 0;
                for (int i = start; i < count; i++) {
                    if (Game.instance.getWorld().getItemY(i) > this.bottomY) {
                        this.itemIndex = i;
                        found = 1;
                        break;
                    }
                }
                if (found == 1) {
                    int itemX = Game.instance.getWorld().getItemX(this.itemIndex);
                    if (this.rightX >= itemX) {
                    }
                }
                return;
            }
            Marker flag = Game.instance.getWorld().getFlag(this.flagIndex);
            if (flag != null) {
                if (!flag.isEnd) {
                    if (this.rightX > flag.x) {
                        return;
                    }
                } else {
                }
            }
        }
    }

    /**
     * True in state 4, including the straightening after the last gate, when steering is already
     * off.
     */
    public final boolean isRiding() {
        if (this.state == 4) {
            return true;
        }
        return false;
    }

    /**
     * Each call restarts the happy animation clock and calls Game.onRunWon(). The state 6 branch
     * calls it again for each repeat of the animation.
     */
    private void startCelebrate() {
        this.state = 6;
        this.stateStartTime = Game.instance.currentTime;
        Game.onRunWon();
    }

    /**
     * In state 8 update() has no branch, so position and frame freeze and render() keeps drawing
     * the last pose.
     */
    private void startFinish() {
        this.state = 8;
        Game.instance.showRunSummary();
    }

    /**
     * Advances the skier by one frame. Call it before render(), since it clears frameDrawn and
     * sets everything render() draws.
     */
    public final void update() {
        this.frameDrawn = false;

        // Run time counts only between the start of the run and the last gate, and it feeds
        // getTotalTime().
        if (this.gatesActive) {
            this.timeAccum += Game.instance.frameTime;
        }

        if (this.state == 1) {
            // Ready pose: frame 0 of the start animation, with the camera at that frame's point
            // offset.
            this.cameraX = this.posX + this.animations[0].getPoint(0).x;
            this.cameraY = this.posY + this.animations[0].getPoint(0).y;
            this.animIndex = 0;
            this.animFrame = 0;
            this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
            this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
            this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
            this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);
        } else if (this.state == 2) {
            this.cameraX = this.posX + this.animations[0].getPoint(0).x;
            this.cameraY = this.posY + this.animations[0].getPoint(0).y;
            this.animIndex = 0;
            this.animFrame = 0;
            this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
            this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
            this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
            this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);
            // Countdown timed from stateTime. A tick plays at 1 s and at 2 s, and at 3 s the ride
            // is armed.
            if (this.startPhase == 0) {
                if (Game.instance.currentTime - this.stateTime >= 1000) {
                    this.startPhase = 1;
                    GameConfig.audio.play(16);
                }
            } else if (this.startPhase == 1) {
                if (Game.instance.currentTime - this.stateTime >= 2000) {
                    this.startPhase = 2;
                    GameConfig.audio.play(16);
                }
            } else if (this.startPhase == 2) {
                if (Game.instance.currentTime - this.stateTime >= 3000) {
                    int now = Game.instance.currentTime;
                    if (this.state == 2) {
                        // Restarts the run cleanly: position, gate progress, scores and timing are
                        // reset at the moment the start animation begins.
                        this.stateTime = now;
                        this.posX = startPosX;
                        this.posY = startPosY;
                        this.cameraX = this.posX;
                        this.cameraY = this.posY;
                        this.state = 3;
                        this.stateStartTime = now;
                        this.speedRamp = 1.0F;
                        this.gatesActive = true;
                        this.timeAccum = 0;
                        this.score = 0;
                        this.maxScore = 0;
                        this.streak = 0;
                        this.bestStreak = 0;
                        this.missCount = 0;
                        this.gateIndex = 0;
                        this.flagIndex = 0;
                        this.itemIndex = 0;
                        this.boostPhase = 0;
                        // Charging starts now, so the first boost is available boostChargeTime ms
                        // later (10000 by default).
                        this.boostStartTime = Game.instance.currentTime;
                        this.sprayStartTime = 0;
                        Game.instance.showHud();
                    }
                    GameConfig.audio.play(17);
                }
            }

        } else if (this.state == 3) {
            // Plays the start animation with the camera following its per-frame point path, while
            // posX/posY stay fixed.
            int frame = this.animations[0].findFrame(Game.instance.currentTime - this.stateStartTime);
            if (frame < 1000) {
                this.cameraX = this.posX + this.animations[0].getPoint(frame).x;
                this.cameraY = this.posY + this.animations[0].getPoint(frame).y;
                this.animIndex = 0;
                this.animFrame = frame;
                this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
                this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
                this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
                this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);
            } else {
                frame %= 1000;
                this.cameraX = this.posX + this.animations[0].getPoint(frame).x;
                this.cameraY = this.posY + this.animations[0].getPoint(frame).y;
                this.animIndex = 0;
                this.animFrame = frame;
                this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
                this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
                this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
                this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);

                // The skier continues from where the start animation left it, at its last camera
                // point.
                this.posX = this.cameraX;
                this.posY = this.cameraY;
                this.turnAngle = 0.0F;
                this.currentAngle = 0.0F;
                this.steeringEnabled = true;

                this.state = 4;
                this.stateStartTime = Game.instance.currentTime;

                // Riding begins at baseMaxSpeed and a full speedRamp, with no boost.
                this.maxSpeed = this.baseMaxSpeed;
                // Riding starts at startSpeed rather than zero and accelerates from there.
                this.slideSpeed = this.startSpeed;
                this.speedRamp = 1.0F;
                this.boosted = false;
            }
        } else if (this.state == 4) {

            // Ends a running boost once more than boostDuration ms have passed. Charging then
            // restarts from this moment.
            if (this.boostPhase == 1) {
                float boostPercent = 100.0F * ((Game.instance.currentTime - this.boostStartTime) / this.boostDuration);
                if (boostPercent > 100.0F) {
                    this.boostPhase = 0;
                    this.boostStartTime = Game.instance.currentTime;
                    this.boosted = false;
                }
            }
            // A turn whose input is more than 30 degrees ahead of the heading starts a spray, at
            // most once every 800 ms. nextInt(100) > 50 holds for 49 of the 100 values, which
            // picks between the two sounds.
            if (Game.instance.currentTime - this.sprayStartTime > 800 && Math.abs(this.currentAngle - this.turnAngle) > 30.0F) {
                if (GameConfig.random.nextInt(100) > 50) {
                    GameConfig.audio.play(8);
                } else {
                    GameConfig.audio.play(9);
                }

                int startX = this.baseDrawX + (this.animations[this.animIndex].getWidth(this.animFrame) / 2);

                // The spray goes to the opposite side of the turn: a right turn, with positive
                // turnAngle, sprays to the left of the sprite centre.
                if (this.turnAngle > 0.0F) {
                    this.startSpray(startX - (GameConfig.screenWidth / 10), this.baseDrawY + (GameConfig.screenHeight / 20));
                } else {
                    this.startSpray(startX + (GameConfig.screenWidth / 10), this.baseDrawY + (GameConfig.screenHeight / 20));
                }
            }

            // currentAngle follows turnAngle at steerSpeed degrees per second without going past
            // it. Movement uses currentAngle, so steering lags behind the input.
            if (this.currentAngle < this.turnAngle) {
                // Example: steerSpeed 100 and a 0.02 s frame move the heading 2 degrees toward
                // turnAngle.
                float turnDelta = this.steerSpeed * Game.instance.elapsedSeconds;
                this.currentAngle += turnDelta;
                if (this.currentAngle > this.turnAngle) {
                    this.currentAngle = this.turnAngle;
                }
            } else if (this.currentAngle > this.turnAngle) {
                float turnDelta = this.steerSpeed * Game.instance.elapsedSeconds;
                this.currentAngle -= turnDelta;
                if (this.currentAngle < this.turnAngle) {
                    this.currentAngle = this.turnAngle;
                }
            }

            this.rotateVelocity(this.currentAngle, this.velocity);

            // Cleared every riding frame, so the next border hit halves the speed again.
            this.steeringCollided = false;

            boolean hasCollided = false;

            // Borders block the skier only while gates are active. The right side is tested only
            // if the left did not hit.
            if (this.gatesActive) {
                hasCollided = this.checkBorder(0);

                if (hasCollided == false) {
                    hasCollided = this.checkBorder(1);
                }
            }

            // On a hit, the skier moves to the landing point instead of along the velocity.
            if (hasCollided == false) {
                this.posX += this.velocity.x;
                this.posY += this.velocity.y;
            } else {
                System.out.println("PosX=" + this.posX + "  NewPosX=" + this.landedX);
                this.posX = this.landedX;
                this.posY = this.landedY;
            }

            int frame = 0;
            int boostMode = 0;

            // The speeding animation replaces the slalom one during a boost. Both use the target
            // heading, not the current one, to pick the frame.
            if (this.boosted) {
                boostMode = 1;
                this.maxSpeed = this.boostSpeed;
                frame = frameForAngle(this.turnAngle);

                this.cameraX = this.posX + this.animations[5].getPoint(frame).x;
                this.cameraY = this.posY + this.animations[5].getPoint(frame).y;
                this.animIndex = 5;
                this.animFrame = frame;
                this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
                this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
                this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
                this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);
            } else {
                if (GameConfig.isBoosted()) {
                    // Example: baseMaxSpeed 200 gives a maxSpeed of 240.
                    this.maxSpeed = 120.0F * this.baseMaxSpeed / 100.0F;
                } else {
                    this.maxSpeed = this.baseMaxSpeed;
                }
                frame = frameForAngle(this.turnAngle);

                this.cameraX = this.posX + this.animations[1].getPoint(frame).x;
                this.cameraY = this.posY + this.animations[1].getPoint(frame).y;
                this.animIndex = 1;
                this.animFrame = frame;
                this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
                this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
                this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
                this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);
            }

            // With speedRampPerSec 0.5, a ramp of 0.3 returns to 1 in 1.4 s.
            this.speedRamp += Game.instance.elapsedSeconds * this.speedRampPerSec;

            if (this.speedRamp > 1.0F) {
                this.speedRamp = 1.0F;
            }
            // Example: speedRamp 0.5 and maxSpeed 200 give a target of 100.
            float targetSpeed = this.speedRamp * this.maxSpeed;

            float accel = acceleration;

            if (boostMode == 1) {
                accel = this.boostAcceleration;
            }
            // Speeds up toward the target at accel and slows down at twice that rate, clamped so
            // it never overshoots. With acceleration 60 and a 0.02 s frame that is +1.2 or -2.4
            // per frame.
            if (this.slideSpeed < targetSpeed) {
                this.slideSpeed += Game.instance.elapsedSeconds * accel;
                if (this.slideSpeed > targetSpeed) {
                    this.slideSpeed = targetSpeed;
                }
            } else if (this.slideSpeed > targetSpeed) {
                this.slideSpeed -= Game.instance.elapsedSeconds * 2.0F * accel;
                if (this.slideSpeed < targetSpeed) {
                    this.slideSpeed = targetSpeed;
                }
            }

            // After the last gate, turnAngle returns to 0 at half turnRate. currentAngle then
            // reaches exactly 0, because the follow step clamps it to turnAngle, and braking
            // starts with the break animation and a looping spray.
            if (!this.steeringEnabled) {
                if (this.turnAngle > 0.0F) {
                    this.turnAngle -= Game.instance.elapsedSeconds * 0.5F * turnRate;
                    if (this.turnAngle < 0.0F) {
                        this.turnAngle = 0.0F;
                    }
                } else if (this.turnAngle < 0.0F) {
                    this.turnAngle += Game.instance.elapsedSeconds * 0.5F * turnRate;
                    if (this.turnAngle > 0.0F) {
                        this.turnAngle = 0.0F;
                    }
                }

                if (this.currentAngle == 0.0F) {
                    this.state = 5;
                    this.stateStartTime = Game.instance.currentTime;
                    this.animations[2].setScale(1.0F, 2.0F);
                    this.sprayStartTime = Game.instance.currentTime;
                    if (GameConfig.random.nextInt(100) > 50) {
                        GameConfig.audio.play(8);
                    } else {
                        GameConfig.audio.play(9);
                    }

                }
            }
            if (this.gatesActive) {
                // Crossing a gate's y with the sprite bottom either finishes the run at the last
                // gate, which stops timing and steering, or shows the result and moves on to the
                // next gate.
                if (this.bottomY > Game.instance.getWorld().getGateY(this.gateIndex)) {
                    if (this.gateIndex == Game.instance.getWorld().getGateCount() - 1) {
                        Game.instance.finishRun();
                        this.gatesActive = false;
                        if (this.state == 4 && this.steeringEnabled) {
                            this.steeringEnabled = false;
                        }
                    } else {
                        Game.instance.showResult();
                        ++this.gateIndex;
                    }
                }
            }

            if (Game.instance.getWorld().getFlagCount() != 0) {
                // Each flag is judged once, when the sprite bottom passes its y, and flagIndex
                // then moves on. Within 50 units of the flag's x, the drawn flag is turned to the
                // side the skier passes.
                if (this.gatesActive && (this.bottomY > Game.instance.getWorld().getFlagY(this.flagIndex))) {
                    Marker flag = Game.instance.getWorld().getFlag(this.flagIndex);
                    int flagSideDist = Math.abs(flag.x - this.rightX);

                    if (flagSideDist < 50) {
                        if (flag.x > this.rightX) {
                            flag.drawnFlag.setSide(1);
                        } else {
                            flag.drawnFlag.setSide(0);
                        }
                    }

                    // For a normal flag the skier must pass with rightX below the flag's x; for
                    // an end flag, above it. The distance is in tenths, so for example 25 units
                    // gives 2.5: under 1 is a miss (-50), under 4 gives +50 and extends the
                    // streak, under 8 gives +30, and otherwise +10.
                    if (!flag.isEnd) {
                        if (this.rightX < flag.x) {
                            float flagDist = (flag.x - this.rightX) / 10.0F;

                            if (flagDist < 1.0F) {
                                this.score -= 50;
                                if (this.streak > 1) {
                                    Game.instance.getHud().endCombo(Game.instance.currentTime);
                                }
                                this.streak = 0;
                                this.missCount++;
                                if (this.score < 0) {
                                    this.score = 0;
                                }
                                Game.instance.showPenalty(-50);
                            } else if (flagDist < 4.0F) {
                                score += 50;
                                ++streak;

                                if (streak > bestStreak) {
                                    bestStreak = streak;
                                }

                                Game.instance.showStatus(50);

                            } else if (flagDist < 8.0F) {
                                score += 30;
                                if (streak > 1)
                                    Game.instance.getHud().endCombo(Game.instance.currentTime);
                                streak = 0;
                                Game.instance.showStatus(30);
                            } else {
                                score += 10;
                                if (streak > 0)
                                    Game.instance.getHud().endCombo(Game.instance.currentTime);
                                streak = 0;
                                Game.instance.showStatus(10);
                            }
                        } else {
                            score -= 50;
                            missCount++;
                            if (streak > 1)
                                Game.instance.getHud().endCombo(Game.instance.currentTime);
                            streak = 0;
                            if (score < 0) {
                                score = 0;
                            }
                            Game.instance.showPenalty(-50);
                        }
                    } else {
                        if (this.rightX > flag.x) {

                            float flagDist = (this.rightX - flag.x) / 10.0F;

                            if (flagDist < 1.0F) {
                                score -= 50;
                                missCount++;
                                if (streak > 1)
                                    Game.instance.getHud().endCombo(Game.instance.currentTime);
                                streak = 0;
                                if (score < 0) {
                                    score = 0;
                                }
                                Game.instance.showPenalty(-50);
                            } else if (flagDist < 4.0F) {
                                score += 50;
                                ++streak;
                                if (streak > bestStreak)
                                    bestStreak = streak;
                                Game.instance.showStatus(50);
                            } else if (flagDist < 8.0F) {
                                score += 30;

                                if (streak > 1)
                                    Game.instance.getHud().endCombo(Game.instance.currentTime);
                                streak = 0;
                                Game.instance.showStatus(30);
                            } else {
                                score += 10;
                                if (streak > 1)
                                    Game.instance.getHud().endCombo(Game.instance.currentTime);
                                streak = 0;
                                Game.instance.showStatus(10);
                            }
                        } else {
                            score -= 50;
                            missCount++;
                            if (streak > 1)
                                Game.instance.getHud().endCombo(Game.instance.currentTime);
                            streak = 0;
                            if (score < 0) {
                                score = 0;
                            }
                            Game.instance.showPenalty(-50);
                        }
                    }
                    // Each judged flag adds the best possible 50. With 10 flags, maxScore is 500.
                    maxScore += 50;
                    flagIndex++;
                }
            }
            // Runs after the flag check, with the bottomY computed this frame.
            checkGates();

        } else if (this.state == 5) {
            // Plays the break animation, with the camera x following getDX(). cameraY is not
            // changed here.
            int frame = this.animations[2].findFrame(Game.instance.currentTime - this.stateStartTime);
            if (frame < 1000) {
                this.cameraX = this.posX + this.animations[2].getDX(frame);
                this.animIndex = 2;
                this.animFrame = frame;
                this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
                this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
                this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
                this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);
                return;
            } else {
                frame %= 1000;
                this.cameraX = this.posX + this.animations[2].getDX(frame);
                this.animIndex = 2;
                this.animFrame = frame;
                this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
                this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
                this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
                this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);

                // After braking, the run is judged. getTotalTime() is time plus penalties, so
                // reaching highTarget or more gives the sad ending.
                this.posX = this.cameraX;
                // Continues from where the braking animation ended: x from the camera point, y
                // moved by the frame's getDY().
                this.posY += this.animations[2].getDY(frame);

                this.celebrateCount = 0;

                // Example: a highTarget of 50000 with a total of 47000 gives the happy ending.
                if (this.getTotalTime() >= Game.instance.getCurrentEntry().highTarget) {
                    this.state = 7;
                    this.stateStartTime = Game.instance.currentTime;
                    Game.onRunLost();
                } else {
                    startCelebrate();
                }
            }
        } else if (this.state == 6) {
            // Plays the happy animation, with the camera x following the frame point.
            int frame = this.animations[3].findFrame(Game.instance.currentTime - this.stateStartTime);
            if (frame < 1000) {
                this.cameraX = this.posX + this.animations[3].getPoint(frame).x;
                this.animIndex = 3;
                this.animFrame = frame;
                this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
                this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
                this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
                this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);
                return;
            } else {
                frame %= 1000;
                this.cameraX = this.posX + this.animations[3].getPoint(frame).x;
                this.animIndex = 3;
                this.animFrame = frame;
                this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
                this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
                this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
                this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);

                // The happy animation is played three times, counted by celebrateCount, which is reset
                // in state 5, before the run finishes.
                this.celebrateCount++;
                // Before each repeat, the position moves to where the animation ended, so the
                // loops chain on.
                if (this.celebrateCount < 3) {
                    this.posX = this.cameraX;
                    this.posY += this.animations[3].getPoint(frame).y;

                    startCelebrate();
                } else {
                    startFinish();
                }
            }
        } else if (this.state == 7) {
            // Plays the sad animation. When it ends, startFinish() runs, and % 1000 keeps the last
            // frame on screen.
            int frame = this.animations[4].findFrame(Game.instance.currentTime - this.stateStartTime);
            if (frame >= 1000) {
                startFinish();
            }

            frame %= 1000;

            this.cameraX = this.posX + this.animations[4].getPoint(frame).x;
            this.animIndex = 4;
            this.animFrame = frame;
            this.baseDrawX = (int) (this.posX - this.cameraX) + Skier.drawOffsetX;
            this.baseDrawY = (int) (this.posY - this.cameraY) + Skier.drawOffsetY;
            this.bottomY = (int) this.posY + this.animations[this.animIndex].getHeight(this.animFrame);
            this.rightX = (int) this.posX + this.animations[this.animIndex].getWidth(this.animFrame);
        }

    }

    public final int getBestStreak() {
        return this.bestStreak;
    }

    /**
     * posX plus the current frame's point offset, as set by the latest update().
     */
    public final float getCameraX() {
        return this.cameraX;
    }

    public final float getCameraY() {
        return this.cameraY;
    }

    /**
     * Run time plus leftTimeForBadStick for each missed flag. For example, 45000 ms with 2 misses gives
     * 47000.
     */
    public final int getTotalTime() {
        return this.timeAccum + this.missCount * Skier.leftTimeForBadStick;
    }

    public final float getPosX() {
        return this.posX;
    }

    public final float getPosY() {
        return this.posY;
    }
}
