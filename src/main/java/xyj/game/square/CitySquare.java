/*
 * Controls the city square scene. init starts the looped city background sound, asks the room
 * handler for the role list, loads the square resources, places the bottom and top menu bars and
 * shows the square view. The constructor publishes the newest instance through getInstance and
 * clean sets it back to null. onEnter registers for network timeouts, and timeOut replaces any
 * pending load screens with a timeout screen. clean stops and unloads the sound and frees the
 * square resources; when Region.isVN() holds it hides the menu bar that onEnter showed.
 */
package xyj.game.square;

import android.service.picPick.AndroidAppStart;

import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.CitySquareTimeoutActivity;
import xyj.game.GameController;
import xyj.game.square.menu.MenuBtns;
import xyj.game.square.menu.TopMenuBtns;
import xyj.game.square.square.SquareRes;
import xyj.game.square.square.SquareView;
import xyj.net.INetTimeOut;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.service.SoundManager;
import xyj.service.channel.ChannelServer;
import xyj.window.Activity;
import xyj.window.ActivityController;
import xyj.window.LoadActivity;
import xyj.window.TimeoutActivity;

public class CitySquare extends ActivityController implements IEventCallback,
        INetTimeOut {

    /**
     * Starting value given to recordX while it is still zero.
     */
    public static final int DEFAULT_POSITION_X = 375;

    private MenuBtns menuBtns;

    /**
     * This field is static, so its value survives from one square instance to the next. init only
     * fills it when it is 0.
     */
    public static int recordX;

    private static CitySquare instance;

    /**
     * 创建城市广场
     */
    public static Layer create() {
        return create_2();
    }
    
    public static CitySquare getInstance()
    {
    	return instance;
    }

    public static CitySquare create_2() {
        CitySquare cs = new CitySquare();
        cs.init();
        return cs;
    }

    private CitySquare() {
    	instance = this;
    }

    @Override
    public void init() {
        super.init();
        if (recordX == 0) {
            recordX = DEFAULT_POSITION_X;
        }
        SoundManager.getInstance().loadSound(
                SoundManager.ID_BACKGROUND_CITY);
        SoundManager.getInstance().playSound(
                SoundManager.ID_BACKGROUND_CITY, true);

        HandlerManage.getRoomHandler().showHandlerEnable = false;

        HandlerManage.getRoomHandler().reqRoleList();

        Debug.w("citySquare init");

        // init scene
        SquareRes.load(loaderManager);

        // init btns
        menuBtns = MenuBtns.create();
        // Pins the bottom menu to the lower edge. With a scene height of 480 and a 90 high bar, y
        // is 390.
        menuBtns.setPosition(0, size.height - menuBtns.getSize().height);
        addChild(menuBtns);

        TopMenuBtns topMenuBtns = TopMenuBtns.create();

        SquareView cs = SquareView
                .create_2();

        show(cs);
        handleWaitActivity();

        addChild(topMenuBtns);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        NetSystem.registerNetTimeOut(this);   
        if (Region.isVN()) {
            ChannelServer.channel.showMenuBar();
        }
    }

    @Override
    public void clean() {
        super.clean();
        SoundManager.getInstance().stopSound(
                SoundManager.ID_BACKGROUND_CITY);
        SoundManager.getInstance().unloadSound(
                SoundManager.ID_BACKGROUND_CITY);        
        AndroidAppStart.getInstance().cleanInputAndEdit();
        SquareRes.clean();
        if (Region.isVN()) {
            ChannelServer.channel.hideMenuBar();
        }
        instance = null;
    }

    // net time out

    /* timeout Activity. */
    private TimeoutActivity timeOut;

    public void cleanTimeOut() {
        timeOut = null;
    }

    /**
     * Returns false and does nothing when no activity is showing. Otherwise any older timeout
     * screen is destroyed first, so only one exists. Then each LoadActivity at the head of the
     * chain reached through next() is destroyed, stopping at the first activity of another kind.
     * After that the new timeout screen is shown.
     */
    @Override
    public boolean timeOut() {
        boolean ret = false;
        Debug.i(getClass().getSimpleName(), "  time out ", timeOut);
        if (current != null) {
            // 超时
            if (timeOut != null) {
                timeOut.destroy();
                timeOut = null;
            }
            Activity temp = current;
            Activity next;
            while (temp != null && (temp instanceof LoadActivity)) {
                next = temp.next();
                temp.destroy();
                temp = next;
            }

            timeOut = CitySquareTimeoutActivity.create_2();
            show(timeOut);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置button是否显示
     */
    public void setMenuBtnsVisible(boolean value) {
        menuBtns.setVisible(value);
        menuBtns.setEnableResponse(value);
    }

    // /////////////////event
    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event != 1 && result.event == 1) {
            GameController.getInstance().returnLoginView();
        }
    }

}
