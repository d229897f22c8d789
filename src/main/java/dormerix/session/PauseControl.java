package dormerix.session;

/**
 * A one-time pause of the jumper's control, armed by the countdown. The first check after it is
 * armed takes it, so the flight's first update drops the vertical control to its lowest and the
 * player steers from there.
 */
final class PauseControl {
  private static boolean active;

  static boolean isActive() {
    // Reading clears the flag, so only the first check after activate sees true.
    boolean wasActive = active;
    active = false;
    return wasActive;
  }

  static void activate() {
    active = true;
  }
}
