/*
 * Interim screen that builds another activity through an ILoading and waits for its loading to
 * finish. It then removes itself and submits the built activity to the controller with its own
 * replace and transition flags. The work advances one stage per update, so creation, progress
 * polling and handoff never happen in the same frame.
 */
package xyj.window;

import com.qq.engine.action.Action;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.scene.TextLable;

import xyj.welcome.LoadingRes;
import xyj.window.control.lable.MaskLable;

public class LoadActivity extends Activity {

    protected MaskLable bg;
    protected Activity loadActivity;
    protected TextLable textLable;
    protected WaitingShowLayer showLayer;
    
    protected LoadingRes res;
    
    protected int loadStep;
    protected ILoading loading;
    
    
    public static LoadActivity create(ILoading loading) {
        
        LoadActivity la = new LoadActivity();
        la.init(loading);
        
        return la;
    }
    
    protected void init(ILoading loading) {
        super.init();   
        // With replace disabled, a replace request for this screen is stacked on top of the
        // current activity rather than swapping it out.
        enableReplace = false;
        
        this.loading = loading;
        
        loadStep = 0;
        
        isLoadingActivity = true;
        
        setZOrder(10200);
        
        res = LoadingRes.getInstance();
    }

    @Override
    public void onEnter() {
        super.onEnter();    
        
        showLayer = WaitingShowLayer.create_2();
        addChild(showLayer);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        
        // Stages: 0 calls load once, 1 polls loading until it reports at least 1, and 2 hands off.
        // After that loadStep is 3 and nothing runs.
        if(loadStep == 0) {
            loadStep++;
            
            loadActivity = loading.load();
            
        } else if(loadStep == 1) {
            
            if(loading.loading() >= 1f) {
                loadStep++;
            }
            
        } else if(loadStep == 2) {
            loadStep++;
            
            change();
        }
    }
    
    @Override
    public void addToController(Controller controller){
        controller.addChild(this);
    }
    
    public void change() {
        
        Activity ac = loadActivity;
        loadActivity = null;
        
        // The controller is captured first because destroy clears this activity's controller
        // reference.
        Controller con = controller;

        destroy();
        
        if(isReplacing) {
            con.replace(ac, showTransitions);
        }else {
            con.show(ac, showTransitions);
        }
    }
    
    @Override
    public void back(){
        
    }
    
    @Override
    public Action transitionsShow(float duration) {
        return CallbackAction.create(this, "onResume");
    }
    
    
    @Override
    public void clean() {
        super.clean();
        
        // Cleans a built activity that was never handed off; change clears the field before
        // destroying, so an activity already delivered is left alone.
        if(loadActivity != null) {
            loadActivity.clean();
        }
    }

    public Activity getLoadActivity() {
        return loadActivity;
    }

    public void setLoadActivity(Activity loadActivity) {
        this.loadActivity = loadActivity;
    }
   
}
