package dormerix.session;

import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;

/**
 * An image of the jump scene, kept by TextureCache under its name.
 */
final class Texture {
  String name;
  Image image;

  /**
   * Throws when the image is missing, so TextureCache does not keep it.
   */
  void load(String path, int width, int height) throws Exception {
    this.image = ImageLoader.load(path);
    // On a failed load the image field is left null, not holding an earlier image.
    if (this.image == null) {
      throw new Exception("missing image " + path);
    }
  }
}
