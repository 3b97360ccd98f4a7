/*
 * Controller variant whose pause and resume hooks do nothing.
 */
package xyj.window;

public class ActivityController extends Controller {

    @Override
    public void onPause(){
    }
    
    @Override
    public void onResume(){
    }
}
