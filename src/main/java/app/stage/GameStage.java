/*
 * A scene2d stage with a stretch viewport of the given size, whose batch draws through the stage's
 * camera. The most recently built stage is kept in instance.
 */
package app.stage;

import gfx.render.batch.Batch;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class GameStage extends Stage {

	public static GameStage instance;

	public GameStage(float w, float h, Batch b){
		super(new StretchViewport(w, h), b);
		b.setCamera(getCamera());
		instance=this;
	}
	public final Batch getCanvas(){
		return (Batch) super.getBatch();
	}
	public final OrthographicCamera getCamera() {
		return (OrthographicCamera)super.getCamera();
	}
}
