/*
 * Entry point of the libGDX game: it holds the 480 by 800 world size, the shared game state and an
 * optional platform resolver, and opens the main menu on start.
 */
package net.ixnovex.baller;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import net.ixnovex.baller.screens.MainMenu;

public class Baller extends Game {
    public static float WIDTH = 480;
    public static float HEIGHT = 800;
    public static State currentState;
    public static PlatformResolver m_platformResolver = null;
    public static String screen = null;

    public Baller() {
    }

    public void setPlatformResolver(PlatformResolver platformResolver) {
        m_platformResolver = platformResolver;
    }

    @Override
    public void create() {
        currentState = State.Off;

        // The back key is caught so the renderer's key handler can pause the game.
        Gdx.input.setCatchBackKey(true);
        setScreen(new MainMenu(this));

    }

    public enum State {
        Off, Running, Paused, Crashed;
    }

}
