/*
 * Caches loaded textures by path. loadTexture returns an existing texture whose interned name
 * matches, or else loads a new one and appends it. A failed load returns null and caches nothing,
 * so the next call for that path tries again.
 */
package dormerix.session;

import java.util.Vector;

public final class TextureCache {
  private Vector textures = new Vector(3, 2);

  public Texture loadTexture(String path, int width, int height) {
    Texture texture = null;
    int count = this.textures.size();
    for (int i = 0; i < count; i++) {
      if (((Texture)this.textures.elementAt(i)).name.intern() != path.intern()) {
        continue;
      }
      texture = (Texture)this.textures.elementAt(i);
      break;
    }
    if (texture != null) {
      return texture;
    }
    Texture newTexture = new Texture();
    newTexture.name = path;
    try {
      newTexture.load(path, 0, 0);
    } catch (Exception e) {
      System.out.println("Load texture error !!! " + path);
      return null;
    }
    this.textures.addElement(newTexture);
    System.out.println("TextureManager Add: " + path);
    return newTexture;
  }
}
