/*
 * Runs a round of play. show builds a fresh Map and MapRenderer, sets the state to Running, and on
 * Android asks the platform resolver to preload an interstitial. Each frame advances the map
 * unless the state is Paused or Crashed, then clears to red and draws through the renderer, so a
 * frozen round still renders.
 */
package net.ixnovex.baller.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import net.ixnovex.baller.Baller;
import net.ixnovex.baller.Map;
import net.ixnovex.baller.MapRenderer;

public class GameScreen extends BallerScreen {
  Map map;
  MapRenderer renderer;

  public GameScreen(Game game) {
    super(game);
    Baller.screen = "GameScreen";
  }

  @Override
  public void show() {
    map = new Map();
    renderer = new MapRenderer(map, game);
    Baller.currentState = Baller.State.Running;
    if (Gdx.app.getType() == Application.ApplicationType.Android) {
      Baller.m_platformResolver.loadIntersitial();
    }
  }

  @Override
  public void resize(int width, int height) {
    // renderer is created in show, so this needs show to have run first.
    renderer.resize(width, height);
    super.resize(width, height);
  }

  @Override
  public void render(float delta) {
    if (Baller.currentState != Baller.State.Paused
        && Baller.currentState != Baller.State.Crashed) {
      map.update(delta);
    }
    Gdx.gl.glClearColor(0.8f, 0.2f, 0.2f, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    renderer.render(delta);
  }

  @Override
  public void dispose() {
    System.out.println("dispose");
    renderer.dispose();

  }

  @Override
  public void pause() {
    System.out.println("hide");
    renderer.hide();

  }
}
