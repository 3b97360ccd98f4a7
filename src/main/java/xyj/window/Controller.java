/*
 * Hosts a chain of activities from root to current and applies show and replace requests one at a
 * time. Requests are queued and handled in update, but only when there is no current activity or
 * the current one is not transitioning. Input events are withheld while any request is pending. A
 * show stacks the new activity as next and pauses the old one, a replace swaps the new one into
 * the current slot, and back or destroy calls move current down to prev.
 */
package xyj.window;

import com.qq.engine.GameDriver;
import com.qq.engine.events.Event;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Scene;
import com.qq.engine.utils.Debug;

import java.util.Vector;

import loader.GLImageLoaderManager;

public class Controller extends Layer {
	
    protected Activity root;
    protected Activity current;
    
    /**
     * Pending requests in arrival order; each entry carries its own isReplacing and
     * showTransitions flags.
     */
    protected Vector<Activity> waitHandleQueue = new Vector<Activity>(3, 2);
    protected GLImageLoaderManager loaderManager = new GLImageLoaderManager();
    
    public void onPause(){
        
    }
    
    public void onResume(){
        
    }
    
	//next
	private void setNext(Activity activity, boolean showTransitions){
	    
		// The old current stays in the chain below the new one, paused rather than destroyed.
		current.next = activity;
		current.next.prev = current;
		
		current.onPause();
		current = activity;
		
		current.setController(this);	
		current.addToController(this);
		
		if(showTransitions){
			current.playTransitions(current.transitionsShow(0.5f));
		}else{
		    current.onResume();
		}			
	}
    
    private void addWaitHandlerQueue(Activity activity, boolean isReplace, boolean showTransitions){
        
        activity.isReplacing = isReplace;
        activity.showTransitions = showTransitions;
        
        waitHandleQueue.addElement(activity);
    }
    
    protected void handleWaitActivity(){
        
        if(waitHandleQueue.size() > 0) {
            
            Activity activity = waitHandleQueue.elementAt(0);
            
            if(current == null || current.transitionsing == false) {
                
                waitHandleQueue.removeElementAt(0);
                
                // With no current, a replace request on a replaceable activity is logged and
                // removed from the queue without being shown, and any other request becomes the
                // root without a transition. With a current, a replaceable replace swaps it out.
                // Every other request is stacked on top, including a replace on an activity whose
                // enableReplace is false.
                if((activity.isReplacing && activity.enableReplace) || current == null) {
                    
                    if(current == null && activity.isReplacing && activity.enableReplace) {
                        
                        Debug.e(this, "Controller  replace current == null activity="+activity);
                        
                    }else{
                        setCurrent(activity, current!=null?activity.showTransitions:false);
                    }
                    
                }else{
                    setNext(activity, activity.showTransitions);
                }
            }
        }
    }
    
	
	private void setCurrent(Activity activity, boolean showTransitions){
	    
		// Example: for a chain A to B with B current, replacing with C gives A.next = C and C.prev
		// = A with root unchanged, and B leaves the chain to be destroyed or faded out.
		if(current == null){
			root = activity;
		}else{
		    
			if(current == root) {
				root = activity;
			}
			
			if(current.prev != null){
				current.prev.next = activity;
			}
			
			activity.prev = current.prev;
			current.prev = null;
		}
		
		Activity temp = current;
		current = activity;
		
		current.setController(this);		
		current.addToController(this);
		
		if(showTransitions){
		    
		    if(current.isReplacing) {
		        
		        if(temp != null) {                   
		            temp.playTransitions(temp.transitionsReplaceOut(0.5f));
		        }
		        
		        current.playTransitions(current.transitionsReplaceIn(0.5f));
		        
		    }else{
		        current.playTransitions(current.transitionsShow(0.5f));
		    }
			
		}else{
		    
		    // Without transitions the outgoing activity is destroyed at once. Its
		    // removeSelfFromController reaches back, which leaves current alone because current is
		    // already the new activity.
		    if(temp != null) {
		        temp.destroy();
		    }
		    current.onResume();
		}
	}	
	
	/*
	 * Activity callback
	 */
	public void show(Activity activity){
		show(activity, true);
	}
	
	public void show(Activity activity, boolean animation){
		addWaitHandlerQueue(activity, false, animation);
	}
	
	public void replace(Activity activity){
		replace(activity, true);
	}
	
	public void replace(Activity activity, boolean enableTransition){
		addWaitHandlerQueue(activity, true, enableTransition);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		
		handleWaitActivity();
	}
	
	public void back(Activity activity){
		if(current != null && current == activity){
			
			if(current.prev != null){
				// Control returns to the activity below, which is resumed so its updates run
				// again.
				current = current.prev;
				
				if(current != null){					
					current.onResume();
				}
			}else{
				current = null;
				Debug.e("this controller is last");
			}
		}else{
			Debug.e("this controller is currentActivity != activity " + activity);
		}
	}
	
	@Override
	protected void init() {
		super.init();
			
		setKeyEnabled(true);
		setTouchEnabled(true);
	}
	
	public Activity getCurrent() {
		return current;
	}
	
	public float getLoaderProgress(){
	    return loaderManager.getLoadProgress();
	}
	
	public Activity getRoot() {
		return root;
	}
	
	public Scene scene(){
		
		Scene scene = Scene.create();
		scene.addChild(this);
		
		return scene;
	}
	
	public void setBackgroundVisible(boolean visible){
	}
	
	public void showController(Controller controller){		
		GameDriver.getInstance().replaceScene(controller.scene());
	}
	
	public void backToTop(){
		
		// Each destroy unlinks current through back, which moves current to its prev, so the loop
		// ends when root is reached or the chain empties.
		while(current != null && current != root){
			current.destroy();			
		}
	}
	
	public void cleanAllActivity(){
	    
		backToTop();
		// Nothing is left to destroy if the chain is already empty.
		if(current != null){
			current.destroy();
		}
	}
	
	@Override
	public void clean() {		
		super.clean();
		
		loaderManager.recycle();
		loaderManager = null;
		
		waitHandleQueue.clear();
		current = null;
		root = null;		
	}
	
	@Override
	public void handle(Event event) {
		
		// Touches and keys are ignored while requests are pending, so input cannot act on an
		// activity that is about to be replaced.
		if(waitHandleQueue.size() == 0) {
			super.handle(event);
		}
	}
}
