/*
 * Supplies libGDX with a texture image stored as one encoded entry inside a larger file. prepare
 * skips to the entry's byte offset, reads exactly size bytes, and decodes them into a Pixmap whose
 * width, height and format it records. consumePixmap hands that Pixmap over once and clears it.
 * Another prepare is therefore needed before the next consume, for example when a managed texture
 * is rebuilt.
 */
package app.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.EOFException;
import java.io.InputStream;

public final class PackedTextureData implements TextureData {

	@Override
	public TextureDataType getType() {
		return TextureDataType.Pixmap;
	}

	final FileHandle file;    
	int offset = 0;
	int size = 0;
	Pixmap pixmap;
	int width = 0;
	int height = 0;
	Pixmap.Format format;
	boolean useMipMaps;
	boolean prepared = false;

	public PackedTextureData(FileHandle file, int offset, int size) {
		this.file = file;
		this.offset = offset;
		this.size = size;
		this.useMipMaps = false;
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public void prepare() {
		// Calling prepare twice with no consume in between fails here.
		if (prepared) throw new GdxRuntimeException("Already prepared");
		if (pixmap == null) {
			byte[] buffer=new byte[size];
			InputStream in = file.read();
			int offset=this.offset;        
			int size=this.size;
			try {
				//skip
				long skipped = in.skip(offset);
				while(skipped<offset) {
					offset = (int) (offset-skipped);
					if(offset<=0) {
						break;
					}
					skipped = in.skip(offset);
				}
				//read
				int total = 0;
				if( size < 0 ) throw new IndexOutOfBoundsException();
				// read may return fewer bytes than asked, so it loops until the buffer holds size
				// bytes. Reaching end of stream first raises EOFException, which is rethrown below
				// with the file name attached.
				while( total < size ) {
					int read = in.read(buffer, 0+total, size-total);
					if( read < 0 ) throw new EOFException();
					total += read;
				}               
			} catch (Exception e) {
				throw new GdxRuntimeException("Error reading packed texture: " + file, e);
			} finally {
				// The stream is closed whether the read succeeds or fails.
				StreamUtils.closeQuietly(in);
			}        
			this.pixmap = new Pixmap(buffer, 0, this.size);
			this.width = pixmap.getWidth();
			this.height = pixmap.getHeight();
			// A format set before preparing is kept; otherwise the decoded image's own format is
			// used.
			if (this.format == null) this.format = pixmap.getFormat();
		}
		this.prepared = true;
	}

	@Override
	public void consumeCustomData(int target) {
		throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
	}

	@Override
	public boolean isManaged() {
		// Reporting managed lets libGDX rebuild the texture from this data after a context loss.
		return true;
	}

	@Override
	public Pixmap consumePixmap() {
		if (!prepared) throw new GdxRuntimeException("Call prepare() before calling getPixmap()");
		prepared = false;
		Pixmap pixmap = this.pixmap;
		this.pixmap = null;
		return pixmap;
	}

	@Override
	public boolean disposePixmap() {
		// The texture disposes the Pixmap after upload, so each later consume needs a fresh
		// prepare and file read.
		return true;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public Pixmap.Format getFormat() {
		return format;
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}
}
