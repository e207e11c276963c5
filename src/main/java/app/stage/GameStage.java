package app.stage;

import engine.render.canvas.Batch;

import com.badlogic.gdx.e.a.g;
import com.badlogic.gdx.graphics.j;

public class GameStage extends g {

	public static GameStage instance;

	/**
	 * Binds the batch to this stage's camera; the most recently built stage becomes instance.
	 */
	public GameStage(float w, float h, Batch b){
		super(w, h, b);
		b.setCamera(getCamera());
		instance=this;
	}
	public final Batch getCanvas(){
		return (Batch) super.d();
	}
	public final j getCamera() {
		return (j)super.c();
	}
}
