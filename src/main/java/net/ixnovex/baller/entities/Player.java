/*
 * Moves the player's car each frame. It always advances upward at speed. While the first touch is
 * held in the Running state, it steers sideways toward the touch at 80% of speed and tilts the
 * sprite. update also grows two public distance counters, moves the sprite and rebuilds the
 * hitbox, while render only draws.
 */
package net.ixnovex.baller.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import net.ixnovex.baller.Baller;
import net.ixnovex.baller.Map;

public class Player {
  public Rectangle bounds;
  private float speed = 350f;
  private Texture texture;
  private Sprite car;
  public Rectangle hitbox;
  Map map;
  boolean grounded = false;
  public float tempDistBlock = 0;
  public float tempDistCash = 0;

  public Player(Map map) {

    this.map = map;
    this.bounds = new Rectangle(Baller.WIDTH / 2f - 25, 0, 100, 200);
    this.hitbox = new Rectangle();
    texture = new Texture(Gdx.files.internal("x.png"));
    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    car = new Sprite(texture);

  }

  public void update(float deltaTime) {

    if (Gdx.input.isTouched(0)
        && Baller.currentState == Baller.State.Running) {

      float touchX = Gdx.input.getX(0);
      touchX *= Baller.WIDTH / Gdx.graphics.getWidth();
      // A dead zone of 5 units around the car's centre stops steering when the touch is over it;
      // with x=100 and width 100, it moves right only past 155.
      if (touchX > bounds.x + bounds.width / 2 + 5) {

        bounds.x += (Gdx.graphics.getDeltaTime()) * (speed * 0.80f);
        car.setRotation(-12);
      } else if (touchX < bounds.x + bounds.width / 2 - 5) {

        bounds.x -= (Gdx.graphics.getDeltaTime()) * (speed * 0.80f);
        car.setRotation(12);
      } else {
        car.setRotation(0);
      }
    } else {
      car.setRotation(0);
    }

    bounds.y += (Gdx.graphics.getDeltaTime()) * speed;

    tempDistBlock += (Gdx.graphics.getDeltaTime()) * speed;
    tempDistCash += (Gdx.graphics.getDeltaTime()) * speed;
    car.setPosition(bounds.x, bounds.y);
    // The hitbox is a fixed 60x180 box, inset 20 from the left and 10 from the bottom of the
    // 100x200 bounds.
    hitbox.set(bounds.x + 20, bounds.y + 10, 60, 180);
  }

  public void render(SpriteBatch batch) {
    car.draw(batch);
  }

  public float getSpeed() {
    return speed;
  }

  public Sprite getSprite() {
    return car;
  }

  public Rectangle getHitbox() {
    return hitbox;
  }

  public void setSpeed(float newSpeed) {
    // Caps speed at 800; any lower value passes through unchanged.
    this.speed = Math.min(800, newSpeed);
  }
}
