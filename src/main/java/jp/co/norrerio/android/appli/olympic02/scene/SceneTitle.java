/*
 * Shows the title screen: init loads the title bitmap, the push-start frames and their animation
 * into static fields and takes the shared input controller, draw paints them, update requests
 * scene 2 on a down trigger, and finish frees everything. Because update reads controller without
 * a null check, init must run before update, and update must not run after finish.
 */
package jp.co.norrerio.android.appli.olympic02.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.graphics.anim.Animation;
import jp.co.norrerio.android.graphics.CanvasDrawer;
import jp.co.norrerio.android.input.InputManager;
import jp.co.norrerio.android.appli.olympic02.R;
import jp.co.norrerio.android.appli.olympic02.GameView;

public class SceneTitle extends Scene{

    private static InputManager controller = null;

    private static final int[] pushStartResIds = {
    	R.drawable.pushstart
    };
    private static final int[] pushStartPosition = { 240, 380 };
    
    private static Bitmap titleImage;
    private static Bitmap[] pushStartImages;		// push start
    private static Animation titleAnim;
    
    @Override
    public void init(){
    	
        Logger.logDebug("SceneTitle : sceneInit()");

        controller = InputManager.getInstance();

        titleImage = CanvasDrawer.decodeBitmap(GameView.getGameMainResources(), R.drawable.title);
        
        // Sized from the id list so loadBitmaps has one slot per resource id.
        pushStartImages = new Bitmap[pushStartResIds.length];
        CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), pushStartResIds, pushStartImages);
        titleAnim = CanvasDrawer.loadAnimation(GameView.getGameMainResources().getAssets(), "anim_title");
    }

    @Override
    public void step(){

    }
    
    @Override
    public void draw(Canvas c){
    	
    	// Opaque black fill clears the whole canvas before the title is drawn over it.
    	c.drawColor(0xFF000000);
        CanvasDrawer.drawBitmapScreenAdjusted(c, titleImage, 0.0F, 0.0F, null);				
        CanvasDrawer.drawAnimation(c, titleAnim, pushStartPosition[0], pushStartPosition[1], pushStartImages, true);		
    }

    @Override
    public void finish(){

        Logger.logDebug("SceneTitle : sceneFinish()");
        
        // Each release is null-guarded and followed by nulling, so a repeated finish does nothing.
        if(titleImage != null){
            CanvasDrawer.recycleBitmap(titleImage);
            titleImage = null;
        }
        if(pushStartImages != null){
            CanvasDrawer.recycleBitmaps(pushStartImages);
            pushStartImages = null;
        }
        if(titleAnim != null){
        	CanvasDrawer.releaseAnimation(titleAnim);
        	titleAnim = null;
        }

        if (controller != null){
            controller.release();
            controller = null;
        }
    }

    @Override
    public void update(){
        // A down trigger requests scene 2; other input is ignored here.
        if (controller.isDownTriggered()){
            SceneManager.getInstance().requestScene(2);
        }
    }
}
