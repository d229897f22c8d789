package dormerix.level;

public class Slope {
}
