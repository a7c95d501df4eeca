/*
 * Result scene run by a fixed cycle: init() loads the images, then step() and update() run each
 * tick and draw() runs each frame, and finish() tears it down. init() loads three static bitmap
 * sets and three effect animations, reads the stored best time, and stores this run's time only
 * when it is strictly lower. draw() layers the backdrop, the rival art, two labels, the sliding
 * panel, the optional record effects and two times of four digits with a colon. The image arrays
 * and the controller are static and shared by every instance, so finish() nulls them and the next
 * init() loads them again.
 */
package jp.co.norrerio.android.appli.olympic02.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.graphics.anim.Animation;
import jp.co.norrerio.android.graphics.CanvasDrawer;
import jp.co.norrerio.android.input.InputManager;
import jp.co.norrerio.android.util.Numbers;
import jp.co.norrerio.android.util.Prefs;
import jp.co.norrerio.android.appli.olympic02.R;
import jp.co.norrerio.android.appli.olympic02.GameView;

/**
 * Result screen: draws this run's time, the stored best time and the win/lose art. A press
 * requests scene 1.
 */
public class ResultScene extends Scene{

    /**
     * Shared input handle, taken from InputManager in init() and released and cleared in finish().
     */
    private static InputManager controller = null;
    /**
     * Best time as read before this run. It is not lowered on a new record, so the lower row shows
     * the previous best, which is 99999 on a first run.
     */
    private int bestScore;
    /**
     * Copied from SceneManager.resultTime once in init(), so later changes to that field do not
     * reach this screen.
     */
    private int currentScore;
    /**
     * Decides whether draw() adds the congratulation art and the three effects.
     */
    private boolean isNewRecord;

    /**
     * Indexed as in resultResIds: 0 base, 1 this-run label, 2 and 3 win and lose, 4 and 5 the man
     * art, 6 best label, 7 congratulation.
     */
    private static Bitmap[] resultImages;
    /**
     * The index equals the digit value for 0 to 9, and index 10 is the colon.
     */
    private static Bitmap[] digitImages;
    private static Bitmap[] effectImages;
    /**
     * draw() passes effectImages to each of these animations, and finish() frees both.
     */
    private static Animation[] effectAnims;

    /**
     * Rows are picked by SceneManager.rivalWon, so rivalWon must be 0 or 1.
     */
    private static final int[][] spritePositions = {
    	{50, 150}, {50, 150}
    };
    private static final int[][] panelPositions = {
    	{400, 80}, {400, 80}
    };
    /**
     * Anchor for the two labels and the record art, which draw at y offsets of +60 and +100. The
     * label rows at y 300 and 360 match the two time rows.
     */
    private static final int[] basePosition = { 50, 300 };
    /**
     * This order fixes the resultImages indices that draw() uses, so inserting an entry shifts
     * every later index.
     */
    private static final int[] resultResIds = { 
    	R.drawable.result, 
    	R.drawable.res_nowrecord, 
    	R.drawable.res_win, 
    	R.drawable.res_lose, 
    	R.drawable.res_man_win, 
    	R.drawable.res_man_lose, 
    	R.drawable.res_bestrecord, 
    	R.drawable.res_congratulation 
    };
    private static final int[] digitResIds = { 
    	R.drawable.num_0,
    	R.drawable.num_1,
    	R.drawable.num_2,
    	R.drawable.num_3,
    	R.drawable.num_4,
    	R.drawable.num_5,
    	R.drawable.num_6,
    	R.drawable.num_7,
    	R.drawable.num_8,
    	R.drawable.num_9,
    	R.drawable.coron
    };
    private static final int[] effectResIds = {
    	R.drawable.res_ef0,
    	R.drawable.res_ef1,
    	R.drawable.res_ef2
    };
    
    /**
     * x is a reference edge. A digit at place p draws at x minus p times digitSpacing, so larger
     * places land further left.
     */
    private int[] scorePosition = { 430, 300 };
    private int[] bestPosition = { 430, 360 };
    private int digitSpacing = 25;
    /**
     * Added only to the panel's x. init() sets it and step() counts it down.
     */
    private int slideOffset = 0;
    
    @Override
    public void init(){
    	
        Logger.logDebug("SceneBoot : sceneInit()");
        controller = InputManager.getInstance();
        
        resultImages = new Bitmap[resultResIds.length];
        CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), resultResIds, resultImages);
        
        digitImages = new Bitmap[digitResIds.length];
        CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), digitResIds, digitImages);

        effectImages = new Bitmap[effectResIds.length];
        CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), effectResIds, effectImages);

        // Each effect is loaded separately so it keeps its own frame state. The staggered start
        // frames keep the three from flashing in step. The count 3 must match the loop in
        // finish().
        effectAnims = new Animation[3];
        for(int i=0; i<3; i++){
        	effectAnims[i] = CanvasDrawer.loadAnimation(GameView.getGameMainResources().getAssets(), "anim_effect");
        }
        // effectAnims[2] keeps the start frame that loadAnimation gave it.
        effectAnims[0].startFrame = 1;
        effectAnims[1].startFrame = 2;
        
        // step() subtracts 40 per tick, so 400 reaches 0 after 10 steps. A start value that is not
        // a multiple of 40 would skip 0 and keep sliding.
        slideOffset = 400;
        
        // With no stored record, the default 99999 makes the first finished run a new record.
        // Lower times are better. Read and write must use the same key and file name.
        bestScore = Prefs.getPrefInt(GameView.getGameMainContext(), "myRecord", "jp.co.norrerio.android.appli.olympic01.data", 99999);
        currentScore = SceneManager.resultTime;
        // The comparison is strict, so tying the best time is not a new record.
        if(currentScore < bestScore){
        	// Written in init(), before any frame of this screen is drawn.
        	Prefs.putPrefInt(GameView.getGameMainContext(), "myRecord", currentScore, "jp.co.norrerio.android.appli.olympic01.data");
        	isNewRecord = true;
        }else{
        	isNewRecord = false;
        }
    }
    
    @Override
    public void draw(Canvas c){
    	
    	// Opaque black goes down first, so no earlier frame shows where the images leave gaps.
    	c.drawColor(0xFF000000);
        CanvasDrawer.drawBitmapScreenAdjusted(c, resultImages[0], 0.0F, 0.0F, null);		// result base
        // rivalWon 0 draws res_win and 1 draws res_lose. The +4 below picks res_man_win or
        // res_man_lose the same way.
        CanvasDrawer.drawBitmapScreenAdjusted(c, resultImages[SceneManager.rivalWon+2], spritePositions[SceneManager.rivalWon][0], spritePositions[SceneManager.rivalWon][1], null);
        CanvasDrawer.drawBitmapScreenAdjusted(c, resultImages[1], basePosition[0], basePosition[1], null);  		// 今回の記録
        CanvasDrawer.drawBitmapScreenAdjusted(c, resultImages[6], basePosition[0], basePosition[1]+60, null);		// 自己ベスト
        // Only x takes slideOffset, so the panel slides in from the right and stops at x 400.
        CanvasDrawer.drawBitmapScreenAdjusted(c, resultImages[SceneManager.rivalWon+4], panelPositions[0][0]+slideOffset, panelPositions[0][1], null);
        
        if(isNewRecord){
            CanvasDrawer.drawBitmapScreenAdjusted(c, resultImages[7], basePosition[0]-20, basePosition[1]+100, null);  		// 自己ベスト更新！
            CanvasDrawer.drawAnimation(c, effectAnims[0], basePosition[0]+30, basePosition[1]+75, effectImages, true);
            CanvasDrawer.drawAnimation(c, effectAnims[1], basePosition[0]+180, basePosition[1]+65, effectImages, true);
            CanvasDrawer.drawAnimation(c, effectAnims[2], basePosition[0]+300, basePosition[1]+80, effectImages, true);        	
        }
        
        // Each time is drawn as two digits, a colon, then two digits. With x 430 and spacing 25,
        // places 5 and 4 land at 305 and 330, and the colon at 355. Places 3 and 2 shift right one
        // slot to 380 and 405. getDigit must return 0 to 9 here, because index 10 is the colon.
        int digit;

        for(int i=5; i>3; i--){
        	digit = Numbers.getDigit(currentScore, i, 0);
            CanvasDrawer.drawBitmapScreenAdjusted(c, digitImages[digit], scorePosition[0]-(digitSpacing*i), scorePosition[1], null);
        }
        CanvasDrawer.drawBitmapScreenAdjusted(c, digitImages[10], scorePosition[0]-(digitSpacing*3), scorePosition[1], null);
        for(int i=3; i>1; i--){
        	digit = Numbers.getDigit(currentScore, i, 0);
            CanvasDrawer.drawBitmapScreenAdjusted(c, digitImages[digit], scorePosition[0]-(digitSpacing*(i-1)), scorePosition[1], null);
        }

        // Same layout one row lower, for the best time.
        for(int i=5; i>3; i--){
        	digit = Numbers.getDigit(bestScore, i, 0);
            CanvasDrawer.drawBitmapScreenAdjusted(c, digitImages[digit], bestPosition[0]-(digitSpacing*i), bestPosition[1], null);
        }
        CanvasDrawer.drawBitmapScreenAdjusted(c, digitImages[10], bestPosition[0]-(digitSpacing*3), bestPosition[1], null);
        for(int i=3; i>1; i--){
        	digit = Numbers.getDigit(bestScore, i, 0);
            CanvasDrawer.drawBitmapScreenAdjusted(c, digitImages[digit], bestPosition[0]-(digitSpacing*(i-1)), bestPosition[1], null);
        }
    }

    @Override
    public void finish(){
        Logger.logDebug("SceneBoot : sceneFinish()");
        
        // The null checks let finish() run twice or after a partial init().
        if(resultImages != null){
            CanvasDrawer.recycleBitmaps(resultImages);
            resultImages = null;
        }
        if(digitImages != null){
        	CanvasDrawer.recycleBitmaps(digitImages);
        	digitImages = null;
        }
        if(effectImages != null){
        	CanvasDrawer.recycleBitmaps(effectImages);
        	effectImages = null;
        }
        if(effectAnims != null){
        	for(int i=0; i<3; i++){
            	CanvasDrawer.releaseAnimation(effectAnims[i]);        		
        	}
        	effectAnims = null;
        }

        if (controller != null){
            controller.release();
            controller = null;
        }
    }

    @Override
    public void update(){
        // controller is set only in init() and cleared in finish(), so update() must run between
        // them.
        if (controller.isDownTriggered()){
            // Called on every update() that sees a trigger. The scene switch itself is left to
            // SceneManager.
            SceneManager.getInstance().requestScene(SceneManager.SCENE_INIT);
        }
    }
    
    @Override
    public void step(){
    	// Trace: 400, 360, and so on to 40, then 0 after ten steps. From then on the check holds
    	// it at 0.
    	if(slideOffset != 0){
    		slideOffset -= 40;
    	}
    }
}
