/*
 * Holds a collectible square of side WIDTH whose hitbox starts as a copy of its bounds; setBounds
 * replaces only bounds, so the hitbox keeps its first place.
 */
package net.ixnovex.baller.entities;

import com.badlogic.gdx.math.Rectangle;

public class Cash {

  public static final int WIDTH = 120;

  private Rectangle bounds;
  private Rectangle hitbox;

  public Cash(float x, float y) {
    this.bounds = new Rectangle(x, y, WIDTH, WIDTH);

    this.hitbox = new Rectangle(bounds);

  }

  public Rectangle getBounds() {
    return bounds;
  }

  public void setBounds(Rectangle bounds) {
    this.bounds = bounds;
  }

  public Rectangle getHitbox() {
    return hitbox;
  }
}
