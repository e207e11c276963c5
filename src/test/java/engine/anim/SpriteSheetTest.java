/*
 * Loads every listed sheet under GameOptions.spriteDir and checks that it has at least the frame
 * count its callers need. It also checks that every frame index played by its actions exists. A
 * headless application with a mocked GL20 lets the sheets load without a display.
 */
package engine.anim;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.GL20;
import game.core.GameOptions;
import org.junit.Test;
import org.mockito.Mockito;

/** Every sheet the screens open by name loads, has the frames its callers index, and its actions play existing frames. */
public class SpriteSheetTest {

    /** name, image, frames the callers index (highest index + 1). */
    private static final Object[][] SHEETS = {
        {"utopimage", "utopimage", 11}, {"uwindows", "uwindows", 42}, {"unumber", "unumber", 271},
        {"ureload", "ureload", 4}, {"ucover", "ucover", 35}, {"uhelp", "uhelp", 15},
        {"uachievement", "uachievement", 99}, {"usoldierview", "usoldierview", 31}, {"umovie", "umovie", 67},
        {"ubattleselect", "ubattleselect", 11}, {"ulevelselect", "ulevelselect", 36}, {"ucg01", "ucg01", 7},
        {"uheroicon", "uheroicon", 28}, {"ubattlesite", "ubattlesite", 31}, {"uheroselect", "uheroselect", 32},
        {"uskillicon", "uskillicon", 12}, {"usoldiericon", "usoldiericon", 50}, {"usoldiernew", "usoldiernew", 8},
        {"usoldierselect", "usoldierselect", 59}, {"ufreemode", "ufreemode", 4}, {"ushop", "ushop", 5},
        {"ubattlefield", "ubattlefield", 66}, {"utarget", "utarget", 55}, {"ueffectstext", "ueffectstext", 1},
        {"ublood", "ublood", 19}, {"ubattletext", "ubattletext", 1}, {"upause", "upause", 8},
        {"halo00", "halo00", 2}, {"halo01", "halo01", 1}, {"baozha", "baozha", 1},
        {"soldier", "soldier", 1}, {"enemy", "enemy", 1}, {"hero", "hero", 1}, {"general", "general", 1},
        {"shot", "shot", 76}, {"skill", "skill", 1}, {"stone", "stone", 1}, {"wall", "wallsnow", 1},
        {"farmland", "farmland", 1}, {"scenery", "scenery", 1},
    };

    @Test
    public void everySheetHasTheFramesItsCallersIndex() {
        new HeadlessApplication(new ApplicationAdapter() { }, new HeadlessApplicationConfiguration());
        // Any GL call made while a sheet loads returns Mockito's defaults instead of needing a
        // real context.
        Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class);
        for (Object[] sheet : SHEETS) {
            // The sheet name and image can differ: the "wall" row loads the image "wallsnow".
            Animation animation = new Animation(GameOptions.spriteDir + sheet[0], (String) sheet[1]);
            int frames = animation.data.frames.length;
            // Column 2 is the highest index + 1, so "ushop" with 5 needs frames 0 to 4.
            assertTrue(sheet[0] + " has " + frames + " frames", frames >= (Integer) sheet[2]);
            for (Animation.Action action : animation.data.actions) {
                for (int frame : action.frames) {
                    // Frame indices are 0-based, so each one played must be below the frame count.
                    assertTrue(sheet[0] + " plays frame " + frame, frame < frames);
                }
            }
        }
    }
}
