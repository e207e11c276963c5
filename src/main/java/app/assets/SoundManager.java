/*
 * Keeps shared static sound effects, indexed by the position of their file name. load creates the
 * sounds. play resolves a name, optionally through the alias table, and plays it at the shared
 * volume. That play is limited by a per-sound cooldown and, where a playTimes row exists, by a cap
 * on overlapping plays. The aliases, cooldowns, durations and playTimes arrays line up with
 * soundNames by index. load must run before play or setVolume.
 */
package app.assets;

import game.core.DisplayConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public final class SoundManager {
	
	public static String extension = ".ogg";
	public static float volume=1.0f;
	public static String[] soundNames;
	public static Sound[] sounds;
	private static long[] lastPlayed;	
	public static long[] durations, cooldowns;
	public static long[][]playTimes;
	public static String[] aliases;
	private static long[] soundIds;
	
	public static void syncEnabled() {
		if (volume>0) {
			DisplayConfig.soundEnabled=true;
		}
		else
			DisplayConfig.soundEnabled=false;
	}
	public static void play(String filename) {

		if(DisplayConfig.soundEnabled){
			//alias
			if (aliases != null) {
				for (int i = 0; i < aliases.length; i++) {
					if (aliases[i].equals(filename)) {
						filename = soundNames[i];
						break;
					}
				}				
			}
			// The name is matched by suffix, so a bare file name finds a full path. Only the first
			// match counts, and the break below ends the search even when that sound is not
			// played.
			for(int idx=0; idx < soundNames.length; ++idx){
				if(soundNames[idx].endsWith(filename)){
					if (DisplayConfig.soundEnabled && sounds[idx] != null 
						&& System.currentTimeMillis()-lastPlayed[idx] > cooldowns[idx]) 
					{
						// Each row works as a set of voice slots. The slot with the oldest start
						// time is chosen, and the sound plays only if that start is older than the
						// sound's duration. For example, with slots {100, 900}, duration 500 and
						// time 700: 100+500<700, so the sound plays and slot 0 becomes 700.
						if (playTimes[idx] != null) {
							// reuse the slot that was played longest ago
							long currentTime=Long.MAX_VALUE;
							int currentIndex=0;
							for (int i = 0; i < playTimes[idx].length; i++) {
								if (playTimes[idx][i] < currentTime) {
									currentTime=playTimes[idx][i]; 
									currentIndex=i; 
								}								
							}
							if (currentTime + durations[idx] < System.currentTimeMillis()) {
								soundIds[idx] = sounds[idx].play(volume);
								playTimes[idx][currentIndex]=System.currentTimeMillis();
								lastPlayed[idx] = System.currentTimeMillis();
							
							}
						}
						else {
							soundIds[idx] = sounds[idx].play(volume);
							lastPlayed[idx] = System.currentTimeMillis();
						}
					}
					break;
				}
			}
		}
	}
	public static void setVolume(float vol){
		System.out.println("setSoundVolume === "+vol);
		volume=vol;
		for (int i = 0; i < sounds.length; i++) {
			if (sounds[i] != null) {
				// Only the id of each sound's latest play receives the new volume.
				sounds[i].setVolume(soundIds[i], vol);
			}
		}	
	}
	public static void load(String[] files){
		if(files.length==0){return;}
		soundNames = files;
		sounds = new Sound[soundNames.length];
		lastPlayed = new long[soundNames.length];
		soundIds = new long[soundNames.length];
		durations=new long[soundNames.length];
		cooldowns=new long[soundNames.length];
		playTimes=new long[soundNames.length][];
		
		for(int idx=0; idx < sounds.length; idx++) {
			try {
				// A failed load is printed and leaves a null entry, which play and setVolume skip.
				sounds[idx] = Gdx.audio.newSound(AssetFiles.get(soundNames[idx]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
