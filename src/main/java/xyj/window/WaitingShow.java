/*
 * Tracks whether the server-wait indicator should be visible. show and cancel only set a requested
 * flag; update copies it into isShowing and shows or hides the registered layer when it has
 * changed. Registering a layer brings it in line with the current state right away.
 */
package xyj.window;

/**
 * 等待服务器数据提示
 */
public class WaitingShow {    

    public static final int SHOW_MAX_TIME = 36*10000;
    private static WaitingShowLayer mWaitingShowLayer;
    public static boolean isShowing;    
    
    private static boolean waitHandler;


    public static void show(){
        
        waitHandler = true;
    }
    
    public static void update(){
        
        // Only a change triggers a layer call, so repeated show calls between updates cost
        // nothing.
        if(waitHandler != isShowing){
            isShowing = waitHandler;            
            handleWait();
        }
    }
    
    private static void handleWait(){
        
        if(mWaitingShowLayer != null){
            if(isShowing) {
                mWaitingShowLayer.show();
            }else{
                mWaitingShowLayer.hide();
            }
        }
    }
    
    public static void cancel(){
        remove();
    }
    
    private static void remove(){
        waitHandler = false;
    }
    
    public static void clean(){
        remove();
    }

    // get set
    public static WaitingShowLayer getWaitingShowLayer() {
        return mWaitingShowLayer;
    }

    public static void setWaitingShowLayer(WaitingShowLayer waitingShowLayer) {
        mWaitingShowLayer = waitingShowLayer;
        
        handleWait();
    }
}
