/*
 * Shows a scene2d stage with one image-and-text button over a red clear. show creates the stage,
 * the font and both button textures, so resize, render and dispose rely on it having run first.
 * dispose frees those four, and since BallerScreen.hide calls dispose, leaving the menu releases
 * them. On Android, each show also asks the platform resolver for an interstitial ad.
 */
package net.ixnovex.baller.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import net.ixnovex.baller.Baller;

/**
 * The start screen: one Play button, centred, that starts a game.
 */
public class MainMenu extends BallerScreen {
  private Stage stage;
  private BitmapFont font;
  private Texture buttonUpTexture;
  private Texture buttonDownTexture;

  public MainMenu(Game game) {
    super(game);
    // Set when the screen is constructed, before show runs.
    Baller.screen = "MainMenu";
  }

  @Override
  public void show() {
    font = new BitmapFont(Gdx.files.internal("tahoma.fnt"), Gdx.files.internal("tahoma.png"), false);
    buttonUpTexture = new Texture(Gdx.files.internal("green_button00.png"));
    buttonDownTexture = new Texture(Gdx.files.internal("green_button01.png"));
    ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle();
    style.font = font;
    style.pressedOffsetY = -5;
    style.down = new SpriteDrawable(new Sprite(buttonDownTexture));
    style.up = new SpriteDrawable(new Sprite(buttonUpTexture));

    ImageTextButton bPlay = new ImageTextButton("Play", style);
    // Centres a 350 by 100 button in world units: with a 480 by 800 world it sits at x 65, y 350.
    bPlay.setBounds((Baller.WIDTH - 350) / 2, (Baller.HEIGHT - 100) / 2, 350, 100);
    bPlay.addListener(new ClickListener() {
      public void clicked(InputEvent event, float x, float y) {
        // setScreen hides this menu, and through BallerScreen.hide that disposes this stage, font
        // and textures.
        game.setScreen(new GameScreen(game));
      }
    });

    // The stage works in fixed WIDTH by HEIGHT units that StretchViewport stretches to any window,
    // so the button's bounds never depend on the screen's pixels.
    stage = new Stage(new StretchViewport(Baller.WIDTH, Baller.HEIGHT));
    stage.addActor(bPlay);
    Gdx.input.setInputProcessor(stage);
    if (Gdx.app.getType() == Application.ApplicationType.Android) {
      Baller.m_platformResolver.showIntersitial();
    }
  }

  @Override
  public void resize(int width, int height) {
    stage.getViewport().update(width, height, true);
  }

  @Override
  public void render(float delta) {
    Gdx.gl.glClearColor(0.8f, 0.2f, 0.2f, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    stage.act(delta);
    stage.draw();
  }

  @Override
  public void dispose() {
    stage.dispose();
    font.dispose();
    buttonUpTexture.dispose();
    buttonDownTexture.dispose();
  }
}
