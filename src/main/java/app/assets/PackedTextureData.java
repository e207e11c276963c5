package app.assets;

import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.graphics.t;
import com.badlogic.gdx.graphics.u;

import java.io.EOFException;
import java.io.InputStream;

/**
 * Texture data that decodes size bytes starting at offset inside one file, so many images can
 * share a single packed file.
 */
public final class PackedTextureData implements t {

	@Override
	public u j() {
		return u.Pixmap;
	}

	final com.badlogic.gdx.c.a_2 file;    
	int offset = 0;
	int size = 0;
	k pixmap;
	int width = 0;
	int height = 0;
	m format;
	boolean useMipMaps;
	boolean prepared = false;

	public PackedTextureData(com.badlogic.gdx.c.a_2 file, int offset, int size) {
		this.file = file;
		this.offset = offset;
		this.size = size;
		this.useMipMaps = false;
	}

	@Override
	public boolean a() {
		return prepared;
	}

	/**
	 * Reads and decodes only while no pixmap is held; calling again before the pixmap is taken out
	 * throws.
	 */
	@Override
	public void b() {
		if (prepared) throw new com.badlogic.gdx.utils.g("Already prepared");
		if (pixmap == null) {
			byte[] buffer=new byte[size];
			InputStream in = file.b();
			int offset=this.offset;        
			int size=this.size;
			try {
				//skip
				long skipped = in.skip(offset);
				// skip() may move fewer bytes than asked, e.g. offset 1000 with 600 skipped asks
				// for the remaining 400.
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
				// read() may return short counts, so loop until size bytes are in; -1 means the
				// file ended early.
				while( total < size ) {
					int read = in.read(buffer, 0+total, size-total);
					if( read < 0 ) throw new EOFException();
					total += read;
				}               
			} catch (Exception e) {
				e.printStackTrace();
			}        
			this.pixmap = new k(buffer, this.size);
			this.width = pixmap.a();
			this.height = pixmap.c();
			// A format set beforehand is kept; otherwise the decoded one is used.
			if (this.format == null) this.format = pixmap.h();
		}
		this.prepared = true;
	}

	@Override
	public void k() {
		throw new com.badlogic.gdx.utils.g("This TextureData implementation does not upload data itself");
	}

	@Override
	public boolean i() {
		return true;
	}

	/**
	 * Hands the pixmap over once: prepared is reset and the reference dropped, so the next use
	 * must prepare again, which rereads the file.
	 */
	@Override
	public k c() {
		if (!prepared) throw new com.badlogic.gdx.utils.g("Call prepare() before calling getPixmap()");
		prepared = false;
		k pixmap = this.pixmap;
		this.pixmap = null;
		return pixmap;
	}

	@Override
	public boolean d() {
		return true;
	}

	@Override
	public int e() {
		return this.width;
	}

	@Override
	public int f() {
		return this.height;
	}

	@Override
	public m g() {
		return format;
	}

	@Override
	public boolean h() {
		return useMipMaps;
	}
}
