/*
 * Holds a square obstacle of side WIDTH and a smaller hitbox inset 20 on each side, so at (0,0)
 * the hitbox spans 20 to 100 on both axes.
 */
package net.ixnovex.baller.entities;

import com.badlogic.gdx.math.Rectangle;

public class Block {

	public static final int WIDTH = 120;

	private Rectangle bounds;
	private Rectangle hitbox;

	public Block(float x, float y) {
		this.bounds = new Rectangle(x, y, WIDTH, WIDTH);
		this.hitbox = new Rectangle(x + 20, y + 20, WIDTH - 40, WIDTH - 40);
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
