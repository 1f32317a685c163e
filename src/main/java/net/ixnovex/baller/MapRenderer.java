/*
 * Draws one run of the game each frame and drives its spawning, scoring and crash handling. The
 * camera follows the map's player upward, while blocks and cash are spawned from the player's
 * distance counters. Overlapping a block switches the shared Baller state to Crashed, which plays
 * an explosion, saves a higher score to preferences and shows the crash stage. The Paused state
 * overlays the pause stage. Both overlays swap input to a multiplexer that puts the stage ahead of
 * the back-key handler.
 */
package net.ixnovex.baller;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.ArrayList;

import net.ixnovex.baller.entities.Block;
import net.ixnovex.baller.entities.Cash;
import net.ixnovex.baller.screens.GameScreen;
import net.ixnovex.baller.screens.MainMenu;

public class MapRenderer {
    /**
     * Source of the player whose bounds, hitbox, speed and distance counters drive everything
     * drawn here.
     */
    Map map;
    OrthographicCamera cam;
    /**
     * Camera for the pause and crash overlays, kept apart from the scrolling world camera so the
     * panels stay fixed on screen.
     */
    OrthographicCamera uicam;
    SpriteBatch batch = new SpriteBatch();
    private StretchViewport viewport;
    private StretchViewport uiViewport;

    /**
     * Raised by 5 per collected cash and compared with the stored high score after a crash.
     */
    private int score;
    private Image pauseBgImg;
    private Image crashBgImg;
    private Stage pauseStage;
    private Stage crashStage;
    private Actor lCrashedNewHS;
    private Label lCrashedHS;
    private Label lCS;
    private Label lHS;
    private Label lCrashedCS;
    private Texture stagebg;
    private Game game;
    private BitmapFont font;
    private Texture explosionTexture;
    private Texture bg;
    private Texture crashbg;
    private Texture blockTexture;
    private Texture cashTexture;
    private ArrayList<Block> blocks;
    private ArrayList<Cash> cashList;
    /**
     * Block the player last overlapped; its centre and the player's centre set where the explosion
     * is drawn.
     */
    private Block crasher=null;
    /**
     * Set once the crash labels are filled; they use the high score read at the top of that frame,
     * before it is replaced, so they show the previous best.
     */
    private boolean crashScreenReady=false;
    /**
     * Cleared by Resume and by the pause menu button, so the values are refreshed on the next
     * pause.
     */
    private boolean pauseScreenReady=false;
    private Preferences prefs;
    /**
     * Back-key handler; it is installed alone while running and placed behind a stage while an
     * overlay is showing.
     */
    private InputProcessor controls;

    private static final int EXPLO_COLS = 4;
    private static final int EXPLO_ROWS = 4;
    Texture   exploSheet;
    private Texture buttonUpTexture, buttonDownTexture;
    TextureRegion[] exploFrames;
    Animation exploAnimation;
    /**
     * Seconds of explosion played so far; 16 frames at 0.025 s each finish after 0.4 s.
     */
    float explostateTime;

    TextureRegion currentexploFrame;

    /**
     * Sets up cameras, viewports, assets, the overlay stages, the explosion animation and the
     * back-key handler, and makes that handler the active input processor.
     */
    public MapRenderer(Map map, final Game game) {
        this.game=game;

        this.map = map;
        cam = new OrthographicCamera(Baller.WIDTH, Baller.HEIGHT);
        uicam = new OrthographicCamera(Baller.WIDTH, Baller.HEIGHT);
        viewport = new StretchViewport(Baller.WIDTH, Baller.HEIGHT, cam);
        uiViewport = new StretchViewport(Baller.WIDTH, Baller.HEIGHT,uicam);
        uicam.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);

        score = 0;
        prefs = Gdx.app.getPreferences("highscore");

        font = new BitmapFont(Gdx.files.internal("tahoma.fnt"), Gdx.files.internal("tahoma.png"), false);

        explosionTexture = new Texture(Gdx.files.internal("explode.png"), Pixmap.Format.RGBA4444, true);
        explosionTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);

        bg = new Texture(Gdx.files.internal("bg2.png"));
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        crashbg = new Texture(Gdx.files.internal("menu.png"));
        crashbg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        blockTexture = new Texture(Gdx.files.internal("rock.png"));
        blockTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        cashTexture = new Texture(Gdx.files.internal("cash.png"));
        cashTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        blocks = new ArrayList<Block>();
        cashList = new ArrayList<Cash>();
        // Must follow the font load, since the labels and the button style use font and its text
        // bounds.
        createStages();

        // explosion sprite sheet split into a grid of animation frames
        exploSheet = new Texture(Gdx.files.internal("explode.png"));
        // Each cell is a quarter of the sheet's width and height; the rows are then flattened left
        // to right, top to bottom, so frame 5 is row 1, column 1.
        TextureRegion[][] tmp = TextureRegion.split(exploSheet, exploSheet.getWidth() / EXPLO_COLS, exploSheet.getHeight() / EXPLO_ROWS);
        exploFrames = new TextureRegion[EXPLO_COLS * EXPLO_ROWS];
        int index = 0;
        for (int i = 0; i < EXPLO_ROWS; i++) {
            for (int j = 0; j < EXPLO_COLS; j++) {
                exploFrames[index++] = tmp[i][j];
            }
        }
        // NORMAL mode lets isAnimationFinished turn true once the last frame's time has passed,
        // which ends the explosion branch.
        exploAnimation = new Animation(0.025f, exploFrames);
        exploAnimation.setPlayMode(Animation.PlayMode.NORMAL);
        explostateTime = 0f;


        controls = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // From Paused or Crashed the key leaves for the main menu; from any other state it
                // pauses. Returning true consumes every key, handled or not.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    if (Baller.currentState == Baller.State.Paused || Baller.currentState == Baller.State.Crashed) {
                        game.setScreen(new MainMenu(game));
                    } else {
                        Baller.currentState = Baller.State.Paused;
                    }
                }
                return true;
            }

        };

        Gdx.input.setInputProcessor(controls);
    }

    public void render(float delta) {
        // The camera centre is the player's y plus 350, so the bottom edge sits 50 units below the
        // player's y and the top edge 750 above it.
        cam.position.set(Baller.WIDTH / 2, map.player.bounds.y + Baller.HEIGHT / 2 - 50, 0);
        cam.update();
        batch.setProjectionMatrix(cam.combined);
        batch.begin();
        for (int i = -1; i < 3; i = i + 1) {
            // The player's y is rounded down to a multiple of the texture height, and four copies
            // are stacked from one tile below it; with a 512-tall texture and y 1300, tiles start
            // at 512, 1024, 1536 and 2048.
            batch.draw(bg, 0, ((int) (map.player.bounds.y - map.player.bounds.y % bg.getHeight())) + bg.getHeight() * i);
        }

        // Subtracting rather than resetting keeps leftover distance for the next block. Blocks
        // spawn 50 units above the top edge, with x uniform in [0, WIDTH-Block.WIDTH), and each
        // block adds 7 to speed.
        if(map.player.tempDistBlock >= 450){
            map.player.tempDistBlock-=450;
            blocks.add(new Block((float) ((Baller.WIDTH-Block.WIDTH) * Math.random()), map.player.bounds.y+Baller.HEIGHT));
            map.player.setSpeed(map.player.getSpeed()+7);
        }
        for (Block block : blocks) {
            batch.draw(blockTexture, block.getBounds().x, block.getBounds().y, block.getBounds().getWidth(), block.getBounds().getHeight());
            // Every block is checked each frame; if several overlap, the last one in list order
            // becomes crasher.
            if(map.player.getHitbox().overlaps(block.getHitbox()))  {
                    Baller.currentState=Baller.State.Crashed;
                    crasher=block;
            }
        }
        // Cash follows the same distance scheme every 150 units, spawning at the same height as
        // blocks with x in [0, WIDTH-Cash.WIDTH).
        if(map.player.tempDistCash >= 150) {
            map.player.tempDistCash-=150;
            cashList.add(new Cash((float) ((Baller.WIDTH-Cash.WIDTH) * Math.random()), map.player.bounds.y+Baller.HEIGHT));
        }

        // Collected cash is removed before the draw loop, so it vanishes in the frame it is
        // touched.
        for(int i=0;i<cashList.size();i++){
            if(map.player.getHitbox().overlaps(cashList.get(i).getHitbox()))  {
                score+=5;
                cashList.remove(i);
            }
        }

        for (Cash cash : cashList) {
            batch.draw(cashTexture, cash.getBounds().x, cash.getBounds().y, cash.getBounds().getWidth(), cash.getBounds().getHeight());
        }
        map.player.render(batch);

        if(Baller.currentState==Baller.State.Crashed){
            explostateTime += Gdx.graphics.getDeltaTime();
            currentexploFrame= exploAnimation.getKeyFrame(explostateTime, true);
            if (!exploAnimation.isAnimationFinished(explostateTime)) {
                // explosion centered between player and the block it hit
                Vector2 exploPosition = new Vector2((map.player.bounds.x + map.player.bounds.width / 2 + (crasher.getBounds().x + crasher.getBounds().width / 2)) / 2 - currentexploFrame.getRegionWidth(), (map.player.bounds.y + map.player.bounds.height / 2 + (crasher.getBounds().y + crasher.getBounds().height / 2)) / 2 - currentexploFrame.getRegionHeight());
                // The frame is drawn at twice its size, so subtracting one region width and height
                // from the midpoint centres it there; a 64-wide frame spans midpoint-64 to
                // midpoint+64.
                batch.draw(currentexploFrame, exploPosition.x, exploPosition.y, currentexploFrame.getRegionWidth() * 2, currentexploFrame.getRegionHeight() * 2);
            } else {
                // Read on every frame after the explosion; once a higher score has been saved the
                // two are equal, so later frames neither rewrite it nor add the new-record label
                // again.
                final int oldHS=prefs.getInteger("highscore", 0);

                if(score>oldHS){
                    prefs.putInteger("highscore",score);
                    prefs.flush();
                }
                // The stage draws with its own batch, so the world batch is ended first and
                // restarted afterwards for the score text.
                batch.end();
                // Rebuilt each frame so the crash buttons get touches before the back-key handler.
                Gdx.input.setInputProcessor(new InputMultiplexer(crashStage, controls));

                if(!crashScreenReady){
                // Values sit 40 units under their headings at 480, centred on their own text
                // width, 100 units right of the middle for the high score and 100 left for the
                // score.
                lCrashedHS.setPosition(Baller.WIDTH / 2 - font.getBounds(oldHS+"").width / 2+100,440);
                lCrashedCS.setPosition(Baller.WIDTH / 2 - font.getBounds(score+"").width / 2-100,440);
                lCrashedHS.setText(oldHS + "");
                lCrashedCS.setText(score+"");
                    crashStage.addActor(lCrashedHS);
                    crashStage.addActor(lCrashedCS);
                    if(score>oldHS)crashStage.addActor(lCrashedNewHS);
                    crashScreenReady = true;
                }
                crashStage.draw();
                batch.begin();

            }
        }else if(Baller.currentState == Baller.State.Paused){
            // Filled once per pause from the current score and the stored high score.
            if(!pauseScreenReady){
            lCS.setPosition(Baller.WIDTH / 2 - font.getBounds(score+"").width / 2-100,440);
            lHS.setPosition(Baller.WIDTH / 2 - font.getBounds(prefs.getInteger("highscore", 0)+"").width / 2+100,440);
            lCS.setText(score+"");
            lHS.setText(prefs.getInteger("highscore", 0)+"");
            pauseStage.addActor(lHS);
            pauseStage.addActor(lCS);
                pauseScreenReady=true;
            }

            batch.end();
            Gdx.input.setInputProcessor(new InputMultiplexer(pauseStage, controls));
            pauseStage.draw();
            batch.begin();
        }

        // Drawn in world coordinates 20 units below the camera's top edge (player y + 750), so it
        // stays fixed on screen while the world scrolls.
        font.draw(batch, "Score: " + score, 20, map.player.bounds.y+Baller.HEIGHT-70);

        batch.end();
    }

    /**
     * Builds the pause and crash overlays; both share one button style, one label style and the
     * same 400 by 500 panel centred in the 480 by 800 world.
     */
    private void createStages() {
        buttonUpTexture = new Texture(Gdx.files.internal("green_button00.png"));
        buttonDownTexture = new Texture(Gdx.files.internal("green_button01.png"));
        buttonUpTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        buttonDownTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle();
        style.font = font;
        style.pressedOffsetY = -5;
        style.down = new SpriteDrawable(new Sprite(buttonDownTexture));
        style.up = new SpriteDrawable(new Sprite(buttonUpTexture));

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = font;

        Label lPause = new Label("Paused", ls);
        Label lHStxt = new Label("High Score", ls);
        Label lCStxt = new Label("Score", ls);

        Label lCrashedHStxt = new Label("High Score", ls);
        Label lCrashedCStxt = new Label("Score", ls);

        lHS=new Label("",ls);
        lCS=new Label("",ls);
        lCrashedHS=new Label("",ls);
        lCrashedCS=new Label("",ls);
        lCrashedNewHS= new Label("NEW HIGHSCORE!",ls);

        // Each heading is centred on its measured text width; High Score and Score sit 100 units
        // right and left of the middle.
        BitmapFont.TextBounds b = font.getBounds("Paused");
        lPause.setPosition(Baller.WIDTH / 2 - b.width / 2, Baller.HEIGHT - 200);
        b = font.getBounds("High Score");
        lHStxt.setPosition(Baller.WIDTH / 2 - b.width / 2+100, 480);
        lCrashedHStxt.setPosition(Baller.WIDTH / 2 - b.width / 2+100, 480);
        b = font.getBounds("Score");
        lCStxt.setPosition(Baller.WIDTH / 2 - b.width / 2-100, 480);
        lCrashedCStxt.setPosition(Baller.WIDTH / 2 - b.width / 2-100, 480);
        b= font.getBounds("NEW HIGHSCORE!");
        lCrashedNewHS.setPosition(Baller.WIDTH / 2 - b.width / 2,530);
        b = font.getBounds("Game Over");
        Label lGameOver = new Label("Game Over", ls);
        lGameOver.setPosition(Baller.WIDTH / 2 - b.width / 2, Baller.HEIGHT - 200);

        ImageTextButton bResume = new ImageTextButton("Resume Game" , style);
        // The panel starts at x 40, y 150, so this button covers x 65 to 415 and y 170 to 270; the
        // menu buttons below sit 120 higher, at y 290.
        bResume.setBounds((Baller.WIDTH - 400) / 2 + 25, (Baller.HEIGHT - 500) / 2 + 20, 350, 100);
        bResume.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Only acts while Paused; handing input back to controls alone stops the hidden
                // stage from taking touches, and clearing the flag refreshes the values at the
                // next pause.
                if (Baller.currentState == Baller.State.Paused) {
                    Gdx.input.setInputProcessor(controls);
                    Baller.currentState = Baller.State.Running;
                    pauseScreenReady=false;
                }
            }
        });


        ImageTextButton bRestart = new ImageTextButton("Play Again", style);
        bRestart.setBounds((Baller.WIDTH - 400) / 2 + 25, (Baller.HEIGHT - 500) / 2 + 20, 350, 100);
        bRestart.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                game.setScreen(new GameScreen(game));
            }
        });

        ImageTextButton bCrashMenu = new ImageTextButton("Back to Main Menu", style);
        bCrashMenu.setBounds((Baller.WIDTH - 400) / 2 + 25, (Baller.HEIGHT - 500) / 2 + 140, 350, 100);
        bCrashMenu.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new MainMenu(game));
            }
        });


        ImageTextButton bPauseMenu = new ImageTextButton("Back to Main Menu", style);
        bPauseMenu.setBounds((Baller.WIDTH - 400) / 2 + 25, (Baller.HEIGHT - 500) / 2 + 140, 350, 100);
        bPauseMenu.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                game.setScreen(new MainMenu(game));
                pauseScreenReady=false;
            }
        });




        //pause Screen....
        stagebg = new Texture(Gdx.files.internal("menu.png"));
        stagebg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pauseStage = new Stage();
        pauseBgImg = new Image(stagebg);
        pauseBgImg.setBounds((Baller.WIDTH - 400) / 2, (Baller.HEIGHT - 500) / 2, 400, 500);

        // Both stages share uiViewport, so resizing either resizes both, and the panels keep the
        // 480 by 800 layout stretched to the window.
        pauseStage.setViewport(uiViewport);
        pauseStage.addActor(pauseBgImg);

        pauseStage.addActor(bResume);
        pauseStage.addActor(bPauseMenu);
        pauseStage.addActor(lPause);
        pauseStage.addActor(lHStxt);
        pauseStage.addActor(lCStxt);

        //crashscreen
        crashStage = new Stage();
        crashBgImg= new Image(stagebg);
        crashBgImg.setBounds((Baller.WIDTH - 400) / 2, (Baller.HEIGHT - 500) / 2, 400, 500);


        crashStage.setViewport(uiViewport);
        crashStage.addActor(crashBgImg);

        crashStage.addActor(bRestart);
        crashStage.addActor(bCrashMenu);
        crashStage.addActor(lGameOver);
        crashStage.addActor(lCrashedHStxt);
        crashStage.addActor(lCrashedCStxt);
    }



    /**
     * Releases the batch, textures, font and both stages; none of them can be drawn with
     * afterwards.
     */
    public void dispose() {

        batch.dispose();

        exploSheet.dispose();
        bg.dispose();
        blockTexture.dispose();
        stagebg.dispose();
        explosionTexture.dispose();
        crashbg.dispose();
        cashTexture.dispose();
        buttonUpTexture.dispose();
        buttonDownTexture.dispose();
        font.dispose();
        pauseStage.dispose();
        crashStage.dispose();
    }

    public void hide() {
        // Hiding forces the pause state, so the run comes back with the pause overlay showing
        // instead of resuming.
        Baller.currentState = Baller.State.Paused;

    }
    public void resize(int width, int height) {
        // The world camera is not re-centred here because render repositions it every frame; the
        // overlay viewports are centred through the true argument.
        viewport.update(width, height);
        pauseStage.getViewport().update(width,height,true);
        crashStage.getViewport().update(width,height,true);
    }



}
