/*
 * Runs the game loop around one current GameState. Input is recorded by TouchHandler and then
 * forwarded to the state. update runs the state plus the shared unlock and popup work.
 * clearAndDraw and renderFrame draw the state, its overlay, the popups and any scene transition.
 * While loadingProgress is below loadingLimit, input and update are held back, and below 100 the
 * scene is neither updated nor drawn. renderFrame is what advances loadingProgress while loading.
 */
package game.core;

import app.map.BaseScreen;
import engine.util.Collision;
import gfx.render.batch.Batch;
import gfx.render.core.FontRenderer;
import com.nortator.battle.BattleScene;
import com.nortator.game.AchievementPopup;
import com.nortator.game.GameMain;
import com.nortator.game.GameScreen;
import com.nortator.game.ShopScreen;

import com.badlogic.gdx.utils.Align;

import java.util.Vector;

public class MainGame extends TouchHandler {

	/**
	 * Selects the transition drawn by renderFrame: 0 is squares, 1 and 100 are arcs, and any other
	 * value draws nothing.
	 */
	public int transitionType;
	private boolean transitioning;
	/**
	 * Square size for type 0 and arc sweep for types 1 and 100, stepped once per frame while
	 * transitioning.
	 */
	private int transitionRadius;
	private int transitionStep;
	private GameState pendingScene;
	private boolean paused;
	public Vector inputProcessors = new Vector();
	/**
	 * Achievement popups; renderFrame draws every one not yet done, while update animates only the
	 * first.
	 */
	public Vector widgets = new Vector();

	public static MainGame instance;	

	public BaseScreen inputHandler;
	public static boolean loading=false;
	public static int loadingProgress=100,loadingLimit=0;
	
	public static FontRenderer loadingIcon = Collision.loadPackedImage("nowloading","uinowloading"),
		loadingText=Collision.loadPackedImage("nowloadingtext","uinowloading");
	/**
	 * loadingOffset is the spinner rotation, advanced by loadingStep on each call and wrapped at
	 * loadingCycle.
	 */
	public static int loadingOffset=0, loadingStep=5, loadingCycle=360;	

	/**
	 * With b set, the offset runs for three cycles, and the call that completes them resets it and
	 * returns true without drawing the spinner. Otherwise the offset wraps every cycle and the
	 * method returns false. For example, with step 5 and cycle 360, true comes on the 216th call.
	 */
	public static boolean drawLoading(Batch canvas, String text, boolean b){
		// Centring assumes about 18 units per character: 10 characters on an 800-wide screen start
		// at x=310.
		float x=(DisplayConfig.designWidth-text.length()*18)/2;
		float y=DisplayConfig.centerY;
		float w = DisplayConfig.designWidth;
		
		com.nortator.game.GameState.fontRegular.setColor(1f,1f,1f,1f);

		com.nortator.game.GameState.fontRegular.getData().setScale(1f);
		com.nortator.game.GameState.fontRegular.draw(canvas,text,x,DisplayConfig.designHeight-y,w, Align.left, true);
		com.nortator.game.GameState.fontRegular.setColor(1f,1f,1f,1f);
		if(b){
			loadingOffset+=loadingStep;
			if(loadingOffset>=loadingCycle*3){
				loadingOffset=0;
				return true;
			}
		}
		else{
			loadingOffset+=loadingStep;
			if(loadingOffset>=loadingCycle){
				loadingOffset=0;				
			}
		}
		canvas.drawRotated(
				loadingIcon, 
				(float)(DisplayConfig.centerX - loadingIcon.region.getRegionWidth()/2+30),
				loadingIcon.region.getRegionHeight()+y,
				(float)loadingOffset);
		
		canvas.drawImage(loadingText,DisplayConfig.designWidth, DisplayConfig.designHeight,40);
		return false;
	}
	

	public MainGame(){
		instance=this;
		inputHandler=new BaseScreen(this);
		// The shared sheets must be loaded before registerInputs, whose first screen uses them in init.
		com.nortator.game.GameState.loadUI();
		registerInputs();
	}
	public void registerInputs() {
		inputProcessors.addElement(rootState);

		inputProcessors.addElement(inputHandler);
	}
	public final void touchDown(float x, float y, int pointer){
		// Input is dropped while loading is below its limit. The base class records the touch
		// before the scene sees it.
		if(loadingProgress<loadingLimit){
			return;
		}	
		 
		super.touchDown(x, y, pointer);
		state.touchDown(x,y);
	}
	public GameState rootState;

	/**
	 * The initial no-op state gives input, update and draw calls a target before the first
	 * setState.
	 */
	public GameState state = new NullGameState();

	public GameState previousState;
	
	public int fitWidth = DisplayConfig.designWidth, fitHeight=DisplayConfig.designHeight;
	public int viewWidth = DisplayConfig.designWidth, viewHeight=DisplayConfig.designHeight;


	/**
	 * The old state is disposed before the new one is initialised, and clearing transitioning
	 * stops any transition animation.
	 */
	public final void setState(GameState gameState){
		if(GameOptions.debugTrace)
			System.out.print("====SimpleGame.setGameState from"+state+" ");
		this.previousState = this.state;
		state = gameState;
		if(GameOptions.debugTrace)
			System.out.println("====to "+state);
		if(GameOptions.debugTrace)
			System.out.println("===="+this.previousState+" clear");
		previousState.dispose();
		if(GameOptions.debugTrace)
			System.out.println("===="+state+" init");
		gameState.init();
		transitioning=false;
	}
	public final void clearAndDraw(Batch canvas) {
		canvas.setColor(-16777216);
		canvas.fillRect(0.0F, 0.0F, DisplayConfig.designWidth,DisplayConfig.designHeight);
		
		// Until loading reaches 100, only the filled background is shown.
		if(loadingProgress>=100){state.draw(canvas);}							
	}
	public  final void update() {
		boolean proceed=true;
		// While the shared isChapterLocked flag is set, this frame handles the selection result
		// instead of normal work. -1 means still waiting. 0 and 1 act on smsNum, reset both flags,
		// and dismiss and refresh the host. Any other index changes nothing but still skips the
		// frame.
		if(com.nortator.game.GameState.isChapterLocked){
			if (com.nortator.game.GameState.lastSelectedIndex == -1) {
				proceed = false;
			}
			else{
				switch(com.nortator.game.GameState.lastSelectedIndex)
				{
					case 0:
						System.out.println("ConstData.smsNum =失败= "+com.nortator.game.GameState.smsNum);
						switch(com.nortator.game.GameState.smsNum)
						{
							case 0:
								com.nortator.game.MainGame.instance.renderer.worldView.restart();
								break;
	
							default:
								break;
						}
						com.nortator.game.GameState.isChapterLocked = false;
						com.nortator.game.GameState.lastSelectedIndex = -1;
						com.nortator.game.MainGame.instance.host.dismiss();
						com.nortator.game.MainGame.instance.host.refresh();
						break;
	
					case 1:
						System.out.println("ConstData.smsNum =成功= "+com.nortator.game.GameState.smsNum);
						switch(com.nortator.game.GameState.smsNum)
						{
							// smsNum 0 switches the renderer to the second input handler's state 1
							// and unlocks the world view. smsNum 1 and 2 add time, and 3 and 4 add
							// ingots, each from amountTable row smsNum minus 1 at rewardColumn.
							case 0:
								com.nortator.game.GameState.isFirstRun = true;
								com.nortator.game.GameState.inputFlags[com.nortator.game.GameState.currentSlot] = true;
								com.nortator.game.MainGame.instance.renderer.setState(GameMain.instance2.inputHandler2);	
								com.nortator.game.MainGame.instance.renderer.inputHandler2.setState(1);	
								com.nortator.game.MainGame.instance.renderer.worldView.locked = false;
								break;
							
							case 1:
								com.nortator.game.GameState.addTime(ShopScreen.amountTable[0][ShopScreen.rewardColumn]);
								break;
							case 2:
								com.nortator.game.GameState.addTime(ShopScreen.amountTable[1][ShopScreen.rewardColumn]);
								break;
							case 3:
								com.nortator.game.GameState.addIngots(ShopScreen.amountTable[2][ShopScreen.rewardColumn]);
								break;
							case 4:
								com.nortator.game.GameState.addIngots(ShopScreen.amountTable[3][ShopScreen.rewardColumn]);
								break;
							default:
								break;
						}
						com.nortator.game.GameState.isChapterLocked = false;
						com.nortator.game.GameState.lastSelectedIndex = -1;
						com.nortator.game.MainGame.instance.host.dismiss();
						com.nortator.game.MainGame.instance.host.refresh();
						break;
	
					default:
						break;
				}
				proceed = false;
			}	
		}
		
		if(proceed){
		// Pausing or the loading gate ends the frame early, skipping unlocks and popups as well.
		if(BattleScene.paused||paused){
			return;
		}
		if(loadingProgress<loadingLimit){
			return;
		}
		if(loadingProgress>=100&&!transitioning){
			if(!transitioning){
				state.update();
			}
		}
		if (GameScreen.assetsLoaded) {
			com.nortator.game.GameState.unlockStageRewards();
			com.nortator.game.GameState.unlockReward();
			com.nortator.game.GameState.unlockBg();
			com.nortator.game.GameState.unlockFx();
			com.nortator.game.GameState.unlockHero();
			com.nortator.game.GameState.unlockGold();
			// only the first popup is animated; finished ones are removed
			for(int idx=0;idx<widgets.size();++idx){
				if(idx==0){
					if(((AchievementPopup)widgets.get(idx)).done){
						// After a finished popup is removed, the next one moves to index 0 and
						// starts animating on the following frame.
						widgets.removeElementAt(idx);
					}
					else{
						((AchievementPopup)widgets.get(idx)).animating = true;
						((AchievementPopup)widgets.get(idx)).slide();
					}
				}
			}
		}
		}
	}
	public final void touchUp(float x, float y, int pointer) {
		if(loadingProgress<loadingLimit){
			return;
		}	
		super.touchUp(x, y, pointer);
		state.touchUp(x, y);
	}    
	public final void renderFrame(Batch canvas){
		// Before loading completes, this call only advances the loading counter, by one per frame.
		if (loadingProgress>=100) {
			state.drawOverlay(canvas);
			for(int idx=0;idx<widgets.size();++idx){
				if(!((AchievementPopup)widgets.get(idx)).done){
					((AchievementPopup)widgets.get(idx)).render(canvas);
				}
			}
			if(transitioning){
				switch(transitionType){
				case 0:
					// Case 0 shrinks a square in each 40-unit grid cell by 2 per frame until it
					// reaches 0. Each square is centred in its cell, so size 20 sits at offset
					// (40-20)>>1=10.
					if(transitionRadius>0){
						transitionRadius-=2;
					}
					else{
						transitioning=false;
					}
					canvas.setColor(-16777216);
					// Adding 1 to width/40 adds a spare column, so 800 gives 21 columns.
					for (int x = 0; x < DisplayConfig.designWidth / 40 + 1; x++) {
						for (int y = 0; y < DisplayConfig.designHeight / 40 + 1; y++) {
							canvas.fillRect(x * 40 + (40 - transitionRadius >> 1), y * 40 + (40 - transitionRadius >> 1), transitionRadius, transitionRadius);
						}         
					}    		
					break;
				case 1:
					// Case 1 shrinks the sweep of five arcs spaced 72 apart by 3 per frame. Case
					// 100 grows it from 0 up to 72.
					if(transitionStep>0){
						transitionStep-=3;
					}
					else{
						transitioning=false;
					}
					canvas.setColor(-16777216);
					int startx, starty, step=72;
					// The arcs start from the corner of a 640 square centred on the design area.
					// For 800x480 that corner is x=80, y=-80.
					startx=(DisplayConfig.designWidth-640)>>1;
					starty=(DisplayConfig.designHeight-640)>>1;
					for(int i=0;i<5;i++){
						canvas.fillArc((float)startx, (float)starty, 162-transitionStep+i*step, transitionStep);
					}
					break;
				case 100:
					if(transitionStep<72){
						transitionStep+=3;
					}
					else{
						transitioning=false;
					}
					canvas.setColor(-16777216);
					startx=(DisplayConfig.designWidth-640)>>1;
					starty=(DisplayConfig.designHeight-640)>>1;
					for(int i=0;i<5;i++){
						canvas.fillArc((float)startx, (float)starty, 90+i*72, transitionStep);
					}	
					break;					
				default:
					break;					
				}				
			}
		} else {
			if (loading) {
				if(loadingProgress<loadingLimit){
					// loadingProgress rises by one per frame up to loadingLimit. Exactly 100 ends
					// loading and resets the limit; otherwise the loading text and spinner are
					// drawn.
					loadingProgress++;
				}		
				canvas.setColor(-1);				
				if(loadingProgress==100){
					loadingLimit=0;
					loading=false; 
				}
				else {
					drawLoading(canvas,"正在加载战场信息，请稍候！",false);
				}					
			}
		}
	}
	public final void clearPendingScene(){
		if(pendingScene!=null){
			GameState s=pendingScene;
		}
	}
	
	public final void touchDragged(float x, float y, int pointer) {
		if(loadingProgress<loadingLimit){
			return;
		}	
		super.touchDragged(x, y, pointer);
		state.touchDragged(x, y);
	}
	public final void secondTouchDown(float x2, float y2, int pointer){
		if(loadingProgress<loadingLimit){
			return;
		}	
		super.secondTouchDown(x2, y2, pointer);
		state.secondTouchDown(x2,y2);
	}
	public final void secondTouchUp(float x2, float y2, int pointer) {
		if(loadingProgress<loadingLimit){
			return;
		}	
		super.secondTouchUp(x2, y2, pointer);
		state.secondTouchUp(x2, y2);
	}
	public final void secondTouchDragged(float x2, float y2, int pointer) {
		if(loadingProgress<loadingLimit){
			return;
		}	
		super.secondTouchDragged(x2, y2, pointer);
		state.secondTouchDragged(x2, y2);
	}

}
