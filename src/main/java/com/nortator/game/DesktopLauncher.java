package com.nortator.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import game.core.DisplayConfig;

/**
 * Desktop start: builds the host and runs the game in an 800x480 window. Progress is saved under
 * the folder given by -Dsave.dir (default: ~/.nortator-save).
 */
public final class DesktopLauncher {
    public static void main(String[] args) {
        DisplayConfig.saveDir = System.getProperty("save.dir", System.getProperty("user.home") + "/.nortator-save") + "/";
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("nortator");
        config.setWindowedMode(800, 480);
        config.setResizable(false);
        new Lwjgl3Application(new MainGame(new DesktopHost()), config);
    }
}
