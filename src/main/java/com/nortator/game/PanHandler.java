/*
 * A pan listener that, on each pan, sets the region flags on the battle scene's drag target's drag
 * state. The flags depend on whether the pan's y lies strictly between the first and last lane
 * rows scaled by the tile size. It always returns false, so the pan is never consumed.
 */
package com.nortator.game;

import app.map.TileMap;
import com.nortator.battle.BattleScene;

import com.badlogic.gdx.input.GestureDetector;

final class PanHandler
        extends GestureDetector.GestureAdapter {
    final MainGame game;

    PanHandler(MainGame game) {
        this.game = game;
    }

    @Override
    public final boolean pan(float stageX, float stageY, float deltaX, float deltaY) {
        // Without a drag target or drag state there is nothing to update.
        if (BattleScene.instance.dragTarget == null || BattleScene.instance.dragTarget.dragState == null)
            return false;
        // With lane rows 2 to 6 and a tile size of 32, the band is 64 < y < 192. Both edges count
        // as outside.
        if (!(stageY > GameState.laneRows[0] * TileMap.tileSize && stageY < GameState.laneRows[GameState.laneRows.length - 1] * TileMap.tileSize)) {
            if (stageX == deltaX && stageY == deltaY) BattleScene.instance.dragTarget.dragState.outsideRegion = false;
            else BattleScene.instance.dragTarget.dragState.outsideRegion = true;
            // Outside the band, insideRegion is always cleared, whatever outsideRegion becomes.
            BattleScene.instance.dragTarget.dragState.insideRegion = false;
        } else {
            if (stageX == deltaX && stageY == deltaY) BattleScene.instance.dragTarget.dragState.insideRegion = true;
            else BattleScene.instance.dragTarget.dragState.insideRegion = false;
        }

        return false;
    }
}
