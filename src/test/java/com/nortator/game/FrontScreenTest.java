/*
 * Drives the cover's settings, help, about and soldier-viewer screens through GameHarness taps and
 * drags, and checks the outcome. The tap points come from the cover's sprite sheet: frame 0 holds
 * the menu buttons and frame 1 the settings panel. Results are read from static volume and config
 * fields, or from GameScreen's private fields through reflection. The asserts take state 2 as the
 * cover, 3 as help, 4 as about and 6 as the soldier viewer, and GameState.topImageGroup0Frames[0]
 * as the back button that returns to 2.
 */
package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.assets.MusicManager;
import app.assets.SoundManager;
import com.nortator.game.data.EnemysLoader;
import com.nortator.game.data.SoldierData;
import engine.sprite.Button;
import game.core.DisplayConfig;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;

/** On the cover: the settings panel's volume sliders, help and about, the soldier viewer. */
public class FrontScreenTest {
    private GameHarness harness;
    private GameScreen front;
    private Button[] menu;
    private Button[] panel;

    /**
     * Each test gets a new harness on a new temporary save folder, so slider and page positions
     * don't carry over between tests.
     */
    @Before
    public void toCover() throws Exception {
        harness = GameHarness.start();
        front = harness.toCover();
        menu = GameHarness.regions("ucover", 0);
        panel = GameHarness.regions("ucover", 1);
    }

    /**
     * Returns the field boxed, so ints come back as Integer and floats as Float; the callers cast
     * or compare them that way.
     */
    private Object field(String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(front);
    }

    /** Swipes a strip of pages one page to the left (or right), from the middle of region. */
    private void swipe(Button region, float pages) {
        float y = region.y + region.height / 2;
        float x = region.x + region.width / 2;
        // A positive pages value moves the finger left. For example, with a 200-wide region and
        // pages 1 the drag covers 120 units, and the 20 frames below let the strip settle before
        // the page is read.
        harness.drag(x, y, x - pages * region.width * 0.6f, y);
        harness.frames(20);
    }

    @Test
    public void settingsSlidersSetSoundAndMusicVolume() {
        harness.tap(menu[4]);
        Button soundTrack = panel[0];
        Button soundHit = panel[5];
        // The x is a quarter along the sound track, panel[0], but the y is taken from panel[5], so
        // the volume follows the fraction of the track's width at the touch point.
        harness.tap(soundTrack.x + soundTrack.width * 0.25f, soundHit.y + soundHit.height / 2);
        assertEquals(0.25f, SoundManager.volume, 1e-4f);

        Button musicTrack = panel[1];
        float y = panel[6].y + panel[6].height / 2;
        // A drag from the track's right end to its middle leaves the music at 0.5 once released.
        harness.drag(musicTrack.x + musicTrack.width, y, musicTrack.x + musicTrack.width * 0.5f, y);
        assertEquals(0.5f, MusicManager.volume, 1e-4f);
    }

    @Test
    public void slidersPastTheLeftEndMuteAndSwitchSoundAndMusicOff() {
        harness.tap(menu[4]);
        // One unit inside the left edge of each hit region; the asserts expect exactly zero volume
        // and both enabled flags turned off.
        harness.tap(panel[5].x + 1, panel[5].y + panel[5].height / 2);
        harness.tap(panel[6].x + 1, panel[6].y + panel[6].height / 2);
        assertEquals(0f, SoundManager.volume, 0f);
        assertEquals(0f, MusicManager.volume, 0f);
        assertFalse(DisplayConfig.soundEnabled);
        assertFalse(DisplayConfig.musicEnabled);
    }

    @Test
    public void helpOpensTurnsAPageAndReturnsToTheCover() throws Exception {
        harness.tap(menu[4]);
        harness.tap(panel[3]);
        assertEquals(3, front.state);
        swipe(GameHarness.regions("uhelp", 0)[1], 1);
        assertEquals(1, field("helpPage"));
        harness.tap(GameState.topImageGroup0Frames[0]);
        assertEquals(2, front.state);
    }

    @Test
    public void helpSwipedBeforeTheFirstPageBouncesBack() throws Exception {
        harness.tap(menu[4]);
        harness.tap(panel[3]);
        swipe(GameHarness.regions("uhelp", 0)[1], -1);
        assertEquals(0, field("helpPage"));
        // After the bounce settles, the scroll and its bounce offset sum back to zero at page 0.
        assertEquals(0f, (Float) field("scrollX") + (Float) field("bounceX"), 0f);
    }

    @Test
    public void aboutOpensAndReturnsToTheCover() {
        harness.tap(menu[4]);
        harness.tap(panel[2]);
        assertEquals(4, front.state);
        harness.tap(GameState.topImageGroup0Frames[0]);
        assertEquals(2, front.state);
    }

    @Test
    public void soldierViewerOpensPagesSwitchesToEnemiesAndReturns() throws Exception {
        harness.tap(menu[5]);
        assertEquals(6, front.state);
        Button[] view = GameHarness.regions("usoldierview", 1);
        // The array is fetched once, yet later asserts see new values in it, so the screen
        // rewrites this same array when the page or list changes.
        String[] info = (String[]) field("soldierInfo");
        assertEquals(String.valueOf(SoldierData.entries[0].hpBase), info[1]);

        swipe(view[0], 1);
        assertEquals(1, field("soldierIndex"));
        assertEquals(String.valueOf(SoldierData.entries[1].hpBase), info[1]);

        // view[6] switches to the enemy list: the index returns to 0 and info[1] now holds the
        // first enemy record's hp.
        harness.tap(view[6]);
        assertEquals(0, field("soldierIndex"));
        assertEquals(String.valueOf(EnemysLoader.records[0].hp), info[1]);
        harness.tap(GameState.topImageGroup0Frames[0]);
        assertEquals(2, front.state);
    }

    @Test
    public void ownSoldiersAfterTheSeventhSkipTwoTableEntries() throws Exception {
        harness.tap(menu[5]);
        Button strip = GameHarness.regions("usoldierview", 1)[0];
        for (int i = 0; i < 7; i++) {
            swipe(strip, 1);
        }
        assertEquals(7, field("soldierIndex"));
        // The seventh own-soldier page shows table entry 9, not 7, so two table entries are passed
        // over on the way.
        assertEquals(SoldierData.entries[9].description, ((String[]) field("soldierInfo"))[0]);
    }
}
