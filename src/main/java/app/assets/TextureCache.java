/*
 * Shares textures by path using reference counts. acquire returns the cached texture and raises
 * its count, or creates a new texture and stores it with count 1. release lowers the count and
 * disposes the texture when the last holder lets go. The three vectors stay parallel and are
 * indexed together.
 */
package app.assets;

import game.core.GameOptions;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.Vector;

public final class TextureCache {
	private static Vector paths = new Vector(), textures = new Vector(), refCounts = new Vector();
	public static Texture acquire(String fileName) {
		Texture retVal = null;
		for(int idx = 0; idx < paths.size(); ++idx){
			if(fileName.equals(paths.get(idx))){
				refCounts.set(idx, ((Integer)refCounts.get(idx)).intValue() + 1);
				retVal = (Texture)textures.get(idx);
				return retVal;
			}			
		}	
		// In packed mode the entry is found by the bare file name after the last slash. Its bytes
		// are read from the pack file at the entry offset plus the index's dataOffset.
		if(TextureCache.usePacked){
			String t=fileName.substring(fileName.lastIndexOf("/")+1, fileName.length());
			int offset=0, size=0;
			for(int i=0; i<packedAtlas.names.length; ++i){
				if(packedAtlas.names[i].equals(t)){
					offset=packedAtlas.offsets[i];
					size=packedAtlas.sizes[i];
					break;
				}
			}
			// A size of zero means no entry matched, so the texture is loaded from its own path
			// instead.
			if(size==0){
				System.err.println("No Pcaked Image as \""+t+"\"! load image from "+fileName);
				retVal=new Texture(AssetFiles.get(fileName));
			}
			else{
				PackedTextureData ptd=new PackedTextureData(AssetFiles.get(packPath), offset+packedAtlas.dataOffset, size);					
				retVal=new Texture(ptd);
			}				
		}
		else{
			// Low-memory mode loads the texture as RGB565 without mipmaps.
			if (GameOptions.lowMemoryTextures) {
				retVal=new Texture(AssetFiles.get(fileName), Pixmap.Format.RGB565, false);
			}
			else
				retVal=new Texture(AssetFiles.get(fileName));
		}
		textures.add(retVal);
		paths.add(fileName);
		refCounts.add(Integer.valueOf(1));
		return retVal;
	}	
	public static void release(String fileName){
		boolean found=false;
		if(fileName != null) {
			for (int i = 0; i < paths.size(); i++) {
				if(fileName.equals(paths.get(i))) {
					int refCount=((Integer)refCounts.get(i)).intValue(); 
					// At count 1 this caller is the last holder. The entry leaves all three
					// vectors before its texture is disposed.
					if (refCount == 1) {
						Texture t=(Texture)textures.get(i);
						textures.removeElementAt(i);
						paths.removeElementAt(i);
						refCounts.removeElementAt(i);
						t.dispose();
					}
					else if(refCount > 1) {
						refCounts.set(i, ((Integer)refCounts.get(i)).intValue() - 1);
					}
					found=true;
				}
			}
		}


		// A null name, or one never acquired, only prints an error.
		if (!found) {
			System.err.println("Unload Texture Error: No such texture["+fileName+"]!");
		}
	}
	/**
	 * usePacked, packPath and packedAtlas must all be set before acquire runs in packed mode.
	 */
	public static PackedAtlasIndex packedAtlas;
	public static boolean usePacked=false;
	public static String packPath;
}
