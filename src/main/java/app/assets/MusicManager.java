/*
 * Keeps shared static music tracks. load creates one track per file name and sets its looping
 * flag. play starts a track by index, but only while music is enabled. setVolume and stopAll act
 * on every track. load must run first, because the other methods index musicTracks directly.
 */
package app.assets;

import game.core.DisplayConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

public final class MusicManager {

	public static String extension = ".ogg";
	public static float volume=1.0f;
	public static String[] musicNames;
	public static Music[] musicTracks;
	
	/**
	 * Any volume above zero turns music on, and zero or below turns it off.
	 */
	public static void syncEnabled() {
		if (volume>0) {
			DisplayConfig.musicEnabled=true;
		}
		else
			DisplayConfig.musicEnabled=false;
	}
	
	public static void stopAll(){
		for (int i = 0; i < musicTracks.length; i++) {
			musicTracks[i].stop();
		}		
	}
	public static void setVolume(float vol){
		System.out.println("setMusicVolume === "+vol);
		volume=vol;
		for (int i = 0; i < musicTracks.length; i++) {
			musicTracks[i].setVolume(vol);
		}		
	}
	public static void play(int idx){
		if(DisplayConfig.musicEnabled){
			musicTracks[idx].play();
		}
	}	
	public static void load(String[] files, boolean[] doLoop){
	
		if(files.length==0){return;}
		
		musicNames=files;
				
		musicTracks = new Music[files.length];
		for (int i = 0; i < musicTracks.length; i++) {
			musicTracks[i] = Gdx.audio.newMusic(AssetFiles.get(musicNames[i]));
			musicTracks[i].setLooping(doLoop[i]);
		}	
	}
}
