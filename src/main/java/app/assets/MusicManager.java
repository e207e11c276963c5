package app.assets;

import game.core.DisplayConfig;

public final class MusicManager {

	public static String extension = ".ogg";
	public static float volume=1.0f;
	public static String[] musicNames;
	public static com.badlogic.gdx.b.a_2[] musicTracks;
	
	public static void syncEnabled() {
		if (volume>0) {
			DisplayConfig.musicEnabled=true;
		}
		else
			DisplayConfig.musicEnabled=false;
	}
	
	public static void stopAll(){
		for (int i = 0; i < musicTracks.length; i++) {
			musicTracks[i].c();
		}		
	}
	/**
	 * Only stores and applies the volume; call syncEnabled to update the enabled flag.
	 */
	public static void setVolume(float vol){
		System.out.println("setMusicVolume === "+vol);
		volume=vol;
		for (int i = 0; i < musicTracks.length; i++) {
			musicTracks[i].a(vol);
		}		
	}
	public static void play(int idx){
		if(DisplayConfig.musicEnabled){
			musicTracks[idx].a();
		}
	}	
	/**
	 * An empty list returns early and leaves earlier tracks in place; doLoop needs an entry for
	 * every file.
	 */
	public static void load(String[] files, boolean[] doLoop){
	
		if(files.length==0){return;}
		
		musicNames=files;
				
		musicTracks = new com.badlogic.gdx.b.a_2[files.length];
		for (int i = 0; i < musicTracks.length; i++) {
			musicTracks[i] = com.badlogic.gdx.g.c.b(AssetFiles.get(musicNames[i]));
			musicTracks[i].a(doLoop[i]);
		}	
	}
}
