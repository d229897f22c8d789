package dormerix.game;

/**
 * Scenery: a cloud drawn over the slope. The rider never touches it.
 */
public final class Cloud extends GameObject {
}
