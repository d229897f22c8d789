package dormerix.game;

/**
 * One skier type's tuning values, as SkierTuning reads them from the skier params file.
 */
public final class SkierParams
{
	/**
	 * These are plain fields, so a value that is never set stays 0.
	 */
	public float targetAnglePerSec;
	public float currentAnglePerSec;
	public float timeInMsToNormalSteering;
	public float startVelocityPerSec;
	public float minVelocityPerSec;
	public float maxVelocityPerSec;
	public float maxTurboVelocityPerSec;
	public float addVelocityPerSec;
	public float addTurboVelocityPerSec;
	public float addVelocityFactorPerSec;
	public float minVelocityFactor;
	public float timeInMsNitro;
	public float timeInMsNitroLoading;
}
