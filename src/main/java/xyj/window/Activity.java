/*
 * Base screen for a stack of activities managed by a Controller. Each activity links to the one
 * below and the one above it, pauses and resumes as it leaves or regains the top, and removes
 * itself from the chain when it goes back or is destroyed. Frame updates run only while the
 * onStarting flag is set; onResume sets it, and onPause and clean clear it. Navigation requests
 * are forwarded to the controller, which queues them. playTransitions marks the activity as
 * transitioning, so the controller holds its queue until a transition action calls onResume or
 * destroy.
 */
package xyj.window;

import android.service.picPick.AndroidAppStart;
import android.view.KeyEvent;

import com.qq.engine.GameDriver;
import com.qq.engine.action.Action;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.scene.Layer;

import loader.GLImageLoaderManager;

import xyj.common.IFlag;

public class Activity extends Layer implements IFlag {
    /**
     * Neighbours in the controller's chain: prev is the activity below, next the one shown on top
     * of this.
     */
    protected Activity prev;
    protected Activity next;
    protected Controller controller;
    protected GLImageLoaderManager loaderManager;
    protected byte flag;
    protected byte bigflag;
    protected byte lastFlag;
    protected boolean isReplacing;
    protected boolean transitionsing;
    /**
     * Set by the controller from the show or replace request; back uses it to choose between a
     * transition and immediate destruction.
     */
    protected boolean showTransitions;
    protected boolean isLoadingActivity;
    protected boolean onStarting;
    protected boolean prevStarting;
    /**
     * When false, a replace request for this activity is treated as a show and stacked on top
     * instead.
     */
    protected boolean enableReplace;
    protected boolean enableHandleEvent;
    
    @Override
    protected void init() {
        super.init();     
        
        setKeyEnabled(true);
        setTouchEnabled(true);
        setSwallowsTouches(true);
        
        loaderManager = new GLImageLoaderManager();
        
        enableReplace = true;
        onStarting = false;
    }
    
    public float getLoadProgress(){
        return loaderManager.getLoadProgress();
    }    
    
    public void onResume(){
        transitionsing = false;
        onStarting = true;
    }
    
    public void onPause(){
        onStarting = false;
    }
    
    @Override
    public void updating(float dt) {
        // Children update only while started, so a paused activity beneath another keeps its state
        // frozen.
        if(onStarting){
            super.updating(dt);
            
            // With prevStarting set, the activity below is restarted as well, so it keeps
            // animating under this one.
            if(prev != null && prevStarting){
                if(!prev.isOnStarting()){
                    prev.setOnStarting(true);
                }
            }
        }
    }
    
    @Override
    public boolean onTouchBegan(int x, int y) {
        return visible;
    }
    
    @Override
    public boolean onKeyUp(int keyCode) {
        // The back key quits the game while the server wait indicator is showing; otherwise it
        // pops this activity. Returning visible consumes the key only when this activity is shown.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(WaitingShow.isShowing){
                AndroidAppStart.getInstance().quitGame();
            }else{       
                back();
            }
        }
        return visible;
    }    
    
    public void removeNextActivity(){
        
        // Destroys from the far end of the chain inward: the recursive call clears everything
        // above next before next itself is destroyed.
        if(next != null){
            next.removeNextActivity();
            
            next.destroy();
            next = null;
        }
    }
    
    public void back(){
        
        if(isRunning){
            // Input is shut off first, so no further key or touch reaches this activity during its
            // exit.
            setKeyEnabled(false);
            setTouchEnabled(false);
            setInterruptHandleEvent(true);
            
            // Unlinking before the transition lets the controller promote the previous activity at
            // once; the later destroy finds controller null and skips this step.
            removeSelfFromController();
            
            if(showTransitions){
                // The back transition action ends by calling destroy, so removal from the scene
                // waits for it.
                playTransitions(transitionsBack(0.3f));
            }else{
                destroy();
            }
        }
    }
    
    
    
    /*
     * Controller callback
     */
    public void addToController(Controller controller){
        controller.addChild(this, getZOrder());
    }
    
    public void show(Activity activity){
        show(activity, true);
    }
    
    public void show(Activity activity, boolean enableTransition){
        
        if(controller != null){
            controller.show(activity, enableTransition);
        }
    }
    
    public void replace(Activity activity){
        replace(activity, true);
    }
    
    public void replace(Activity activity, boolean enableTransition){
        
        if(controller != null){
            controller.replace(activity, enableTransition);
        }
    }	
    
    
    @Override
    public void clean() {
        super.clean();
        
        if(prev != null){
            // Restoring and resuming the previous activity brings it back as soon as this one
            // leaves the scene.
            prev.setVisible(true);
            prev.onResume();
            
            prev.next = null;
            prev = null;
        }
        
        next = null;
        
        onStarting = false;
        if(loaderManager != null){
            loaderManager.recycle();
        }
        loaderManager = null;
    }
    
    public void destroy() {
        
        transitionsing = false;
        removeSelfFromController();
        removeSelf();
    }
    
    public Activity next(){
        return next;
    }
    
    public Activity prev(){
        return prev;
    }
    
    public void removeSelfFromController(){
        
        if(controller != null){
            
            // Must run before prev is cleared, because the controller reads this activity's prev
            // to choose the new current.
            controller.back(this);
            
            // Splices this activity out. For a chain A, B, C, removing B links A.next to C and
            // C.prev to A.
            Activity temp1 = prev;
            Activity temp2 = next;
            
            if(prev != null) {
                prev.next = temp2;
            }
            
            if(next != null) {
                next.prev = temp1;
            }
            
            prev = null;
            next = null;
            controller = null;
        }
    }
    
    public void showController(Controller controller){
        GameDriver.getInstance().replaceScene(controller.scene());
    }
    
    
    public Controller getController() {
        return controller;
    }
    
    public void setController(Controller controller) {
        this.controller = controller;
    }
    
    
    public void playTransitions(Action action){
        // While this is true, Controller.handleWaitActivity leaves queued requests waiting;
        // onResume and destroy clear it.
        transitionsing = true;
        runAction(action);
    }
    
    public Action transitionsShow(float duration){
        return CallbackAction.create(this, "onResume");
    }
    
    public Action transitionsReplaceIn(float duration){
        return CallbackAction.create(this, "onResume");
    }
    
    public Action transitionsReplaceOut(float duration){
        // Alpha is set to zero at once, so the outgoing activity vanishes before its destroy
        // callback runs.
        setAlpha(0);
        return CallbackAction.create(this, "destroy");
    }
    
    public Action transitionsBack(float duration){
        setAlpha(0);
        return CallbackAction.create(this, "destroy");
    }
    
    
    public GLImageLoaderManager getLoaderManager() {
        return loaderManager;
    }
    
    
    public void setLoaderManager(GLImageLoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public boolean isOnStarting() {
        return onStarting;
    }
    public void setOnStarting(boolean onStarting) {
        this.onStarting = onStarting;
    }


    public boolean isPrevStarting() {
        return prevStarting;
    }

    public void setPrevStarting(boolean prevStarting) {
        this.prevStarting = prevStarting;
    }

}
