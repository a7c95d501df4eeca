/*
 * Base scene with empty lifecycle hooks; subclasses override only those they need.
 */
package jp.co.norrerio.android.appli.olympic02.scene;

import android.graphics.Canvas;

public class Scene {

    public void init(){
    }

    public void draw(Canvas c){
    }

    public void finish(){
    }

    public void update(){
    }
    
    public void step(){
    }
}
