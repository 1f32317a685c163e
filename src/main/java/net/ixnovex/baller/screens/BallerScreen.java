package net.ixnovex.baller.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

/**
 * The base of every screen of the game. libGDX's Game only hides a screen that it leaves, so
 * hiding a screen disposes it.
 */
public abstract class BallerScreen implements Screen {
  protected Game game;

  public BallerScreen(Game game) {
    this.game = game;
  }

  @Override
  public void show() {
  }

  @Override
  public void render(float delta) {
  }

  @Override
  public void resize(int width, int height) {
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void hide() {
    dispose();
  }

  @Override
  public void dispose() {
  }
}
