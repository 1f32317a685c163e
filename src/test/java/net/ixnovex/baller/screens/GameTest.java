/*
 * Launches the real AndroidLauncher under Robolectric and plays only through synthetic touches and
 * Back keys on the libGDX view. It reads results from public fields and, by reflection, from
 * private fields of the renderer and the launcher. The game runs on a separate GL thread, so every
 * check polls through waitFor, which idles the main looper between tries. Each test starts on the
 * menu, and most enter a game through play.
 */
package net.ixnovex.baller.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ixnovex.baller.Baller;
import net.ixnovex.baller.Baller.State;
import net.ixnovex.baller.android.AndroidLauncher;
import net.ixnovex.baller.entities.Block;
import net.ixnovex.baller.entities.Cash;
import net.ixnovex.baller.entities.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the game through AndroidLauncher, with touches and keys on its view. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
  private ActivityController<AndroidLauncher> controller;
  private View view;

  @Before
  public void launch() {
    // Baller.screen is static and outlives a test, so clearing it lets launchShowsTheMainMenu
    // prove the menu set it in this run.
    Baller.screen = null;
    // setup creates, starts and resumes the activity; resuming starts the GL frame loop that the
    // menu waits on.
    controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
    view = ((AndroidGraphics) controller.get().getGraphics()).getView();
    waitFor(() -> game().getScreen() instanceof MainMenu);
  }

  @After
  public void close() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
  }

  @Test
  public void launchShowsTheMainMenu() {
    assertEquals("MainMenu", Baller.screen);
    assertSame(controller.get(), Baller.m_platformResolver);
    // The menu asked to show an ad before any was loaded; it and destroying the activity are harmless.
    ShadowLooper.idleMainLooper();
    controller.pause().stop().destroy();
    controller = null;
  }

  @Test
  public void playStartsAGameThatDrivesAndSteersAndLoadsAnAd() {
    GameScreen screen = play();
    Player player = screen.map.player;
    float x = player.bounds.x;
    holdAt(Baller.WIDTH);
    waitFor(() -> player.bounds.x > x + 50);
    holdAt(0);
    waitFor(() -> player.bounds.x < x);
    // Holding over the player's centre should steer neither way, so x must stay within 6 units
    // while the car drives on.
    holdAt(player.bounds.x + player.bounds.width / 2);
    float y = player.bounds.y;
    long time = SystemClock.uptimeMillis();
    float held = player.bounds.x;
    waitFor(() -> player.bounds.y > y + 350);
    // Units per second on Robolectric's clock, which the frame loop advances 16 ms a frame: for
    // example 360 units in 1000 ms gives 360, inside 350 plus or minus 25.
    float speed = (player.bounds.y - y) * 1000 / (SystemClock.uptimeMillis() - time);
    assertEquals(350, speed, 25);
    assertEquals(held, player.bounds.x, 6);
    release();
    OrthographicCamera cam = (OrthographicCamera) field(screen.renderer, "cam");
    // The camera is expected to sit HEIGHT / 2 - 50 above the player's y, within 12 units.
    assertEquals(player.bounds.y + Baller.HEIGHT / 2 - 50, cam.position.y, 12);

    ShadowLooper.idleMainLooper();
    MoPubInterstitial ad = (MoPubInterstitial) field(controller.get(), "mInterstitial");
    assertTrue(ad.isReady());
  }

  @Test
  public void eachWayBackShowsTheMenuAndPlayStartsAnew() {
    GameScreen left = play();
    key(KeyEvent.KEYCODE_BACK);
    waitFor(() -> Baller.currentState == State.Paused);
    key(KeyEvent.KEYCODE_BACK);
    waitFor(() -> game().getScreen() instanceof MainMenu);
    // The game that was left is disposed.
    assertEquals(0, ((Texture) field(left.renderer, "bg")).getTextureObjectHandle());
    // Back on the menu, the ad that the game loaded is shown.
    MoPubInterstitial ad = (MoPubInterstitial) field(controller.get(), "mInterstitial");
    // Showing an ad uses it up, so isReady turning false is how the test sees it shown.
    waitFor(() -> !ad.isReady());

    GameScreen screen = play();
    key(KeyEvent.KEYCODE_BACK);
    waitFor(() -> (Boolean) field(screen.renderer, "pauseScreenReady"));
    // World y 340 is where a tap on the pause or crash overlay returns to the menu, and y 220
    // where it resumes or starts a new game.
    tap(Baller.WIDTH / 2, 340);
    waitFor(() -> game().getScreen() instanceof MainMenu);

    crash(play());
    key(KeyEvent.KEYCODE_BACK);
    waitFor(() -> game().getScreen() instanceof MainMenu);

    crash(play());
    tap(Baller.WIDTH / 2, 340);
    waitFor(() -> game().getScreen() instanceof MainMenu);
    play();
  }

  @Test
  public void rocksSpeedTheCarUpToItsCapAndCrashIt() {
    GameScreen screen = play();
    Player player = screen.map.player;
    List<Block> blocks = list(screen, "blocks");
    waitFor(() -> blocks.size() == 1);
    // At the first rock the speed is exactly 357, and the rock lies more than HEIGHT - 50 ahead of
    // the player.
    assertEquals(357, player.getSpeed(), 0);
    assertTrue(blocks.get(0).getBounds().y > player.bounds.y + Baller.HEIGHT - 50);
    // From 795 the next rock must leave the speed at exactly 800, the cap the test expects.
    player.setSpeed(795);
    waitFor(() -> blocks.size() == 2);
    assertEquals(800, player.getSpeed(), 0);

    crash(screen);
    float y = player.bounds.y;
    waitFrames(10);
    assertEquals(y, player.bounds.y, 0);
  }

  @Test
  public void cashAddsFiveToTheScore() {
    GameScreen screen = play();
    collectFirstCash(screen);
    // The 5 is boxed to an Integer, so this holds only if the score field is an int.
    assertEquals(5, field(screen.renderer, "score"));
  }

  @Test
  public void aCrashSavesOnlyAHigherScoreAndPlayAgainStartsANewGame() {
    SharedPreferences prefs = controller.get().getSharedPreferences("highscore", 0);
    // A stored 0 makes the first crash's score the higher one; the 1000 stored later is above that
    // score, so the next crash must leave it unchanged.
    prefs.edit().putInt("highscore", 0).commit();
    GameScreen screen = play();
    collectFirstCash(screen);
    crash(screen);
    assertEquals(field(screen.renderer, "score"), prefs.getInt("highscore", 0));

    prefs.edit().putInt("highscore", 1000).commit();
    tap(Baller.WIDTH / 2, 220);
    waitFor(() -> game().getScreen() != screen && Baller.currentState == State.Running);
    crash((GameScreen) game().getScreen());
    assertEquals(1000, prefs.getInt("highscore", 0));
  }

  @Test
  public void backPausesAndResumeRunsOn() {
    GameScreen screen = play();
    key(KeyEvent.KEYCODE_BACK);
    waitFor(() -> (Boolean) field(screen.renderer, "pauseScreenReady"));
    float y = screen.map.player.bounds.y;
    waitFrames(10);
    assertEquals(y, screen.map.player.bounds.y, 0);
    tap(Baller.WIDTH / 2, 220);
    waitFor(() -> Baller.currentState == State.Running);
    waitFor(() -> screen.map.player.bounds.y > y);
    assertTrue(screen.map.player.bounds.y < y + 100);
  }

  @Test
  public void leavingTheAppPausesTheGame() {
    GameScreen screen = play();
    // Pausing the activity sets Paused at once, and after resume the game stays paused with its
    // overlay rather than running on.
    controller.pause();
    assertEquals(State.Paused, Baller.currentState);
    controller.resume();
    waitFor(() -> (Boolean) field(screen.renderer, "pauseScreenReady"));
    assertEquals(State.Paused, Baller.currentState);
  }

  private Baller game() {
    return (Baller) controller.get().getApplicationListener();
  }

  private GameScreen play() {
    tap(Baller.WIDTH / 2, Baller.HEIGHT / 2);
    waitFor(() -> game().getScreen() instanceof GameScreen && Baller.currentState == State.Running);
    GameScreen screen = (GameScreen) game().getScreen();
    float y = screen.map.player.bounds.y;
    waitFor(() -> screen.map.player.bounds.y > y);
    return screen;
  }

  /** Steers through the first cash and waits until it is taken. */
  private void collectFirstCash(GameScreen screen) {
    List<Cash> cashList = list(screen, "cashList");
    waitFor(() -> cashList.size() == 1);
    Cash cash = cashList.get(0);
    holdAt(cash.getBounds().x + Cash.WIDTH / 2);
    waitFor(() -> !cashList.contains(cash));
  }

  /** Steers into the newest rock, then waits for the explosion to end and the crash overlay to show. */
  private void crash(GameScreen screen) {
    List<Block> blocks = list(screen, "blocks");
    waitFor(() -> !blocks.isEmpty());
    holdAt(blocks.get(blocks.size() - 1).getBounds().x + Block.WIDTH / 2);
    waitFor(() -> Baller.currentState == State.Crashed);
    release();
    waitFor(() -> (Boolean) field(screen.renderer, "crashScreenReady"));
  }

  private void tap(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
  }

  /**
   * Whether a pointer is down: holdAt sends ACTION_DOWN first and ACTION_MOVE after, and release
   * clears it.
   */
  private boolean held;

  private void holdAt(float x) {
    touch(held ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, x, Baller.HEIGHT / 2);
    held = true;
  }

  private void release() {
    touch(MotionEvent.ACTION_UP, 0, 0);
    held = false;
  }

  /** Touches the view at a point of the 480×800 world, y upwards. */
  private void touch(int action, float x, float y) {
    float px = x * view.getWidth() / Baller.WIDTH;
    // Android's y grows downward, so world y is flipped before scaling: with HEIGHT 800 and a view
    // 1600 pixels tall, world y 340 becomes (800 - 340) * 2 = 920 pixels.
    float py = (Baller.HEIGHT - y) * view.getHeight() / Baller.HEIGHT;
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px, py, 0));
  }

  private void key(int keyCode) {
    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
  }

  @SuppressWarnings("unchecked")
  private static <T> List<T> list(GameScreen screen, String name) {
    return (List<T>) field(screen.renderer, name);
  }

  private static Object field(Object owner, String name) {
    try {
      // getDeclaredField looks only at the runtime class, so a field declared in a superclass ends
      // in an AssertionError.
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Waits for the GL thread to draw this many frames of 16 ms. */
  private static void waitFrames(int frames) {
    // Measured on Robolectric's clock, so waitFrames(10) ends after 160 ms of game time.
    long end = SystemClock.uptimeMillis() + frames * 16;
    waitFor(() -> SystemClock.uptimeMillis() >= end);
  }

  /** Idles the main looper until the condition holds, for at most 20 s. */
  private static void waitFor(BooleanSupplier condition) {
    // The deadline uses the wall clock, so the test still times out if the GL thread stalls and
    // Robolectric's clock stops advancing.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      ShadowLooper.idleMainLooper();
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
