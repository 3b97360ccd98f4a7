/*
 * Handles a lost server connection. On construction it cancels the waiting indicator; in init it
 * closes the network and builds a centered panel with a waiting message and animated dots; on
 * entering it shows either a reconnect prompt or a disconnected notice. Accepting the prompt
 * reopens the connection and asks the login handler to retry. update then waits for the retry
 * reply and routes to the city square, to a PvE hand-off or back to the disconnected notice.
 * Subclasses supply the cancel and navigation behavior, and the static isConnected flag carries
 * across instances.
 */
package xyj.window;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleView;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.config.XConfig;
import xyj.data.role.HeroData;
import xyj.game.square.newhand.NewhandGuide;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.service.DoingManager;
import xyj.window.control.lable.MaskLable;
import xyj.window.control.popbox.MessageBox;

/**
 * 超时控制
 */
public abstract class TimeoutActivity extends Activity implements
        IEventCallback {

    private MaskLable bgLable;
    private TextLable textLable;
    private int dotCount;
    protected abstract void doCancel();
    protected abstract void gotoCitySquare();
    private String waitStr;
    private boolean isPve;
    private TextLable textLoadingLable;

    /**
     * Time the retry began; update waits more than a second from this point before reading the
     * reply.
     */
    private long connectingTime;
    private boolean connecting;

    private MessageBox mbTipReconnection;
    private MessageBox mbDisconnected;

    /**
     * Shared across instances. It is set when a reconnect prompt is shown and cleared once a retry
     * reply is processed or the user dismisses the disconnected notice. While it stays set, a new
     * timeout goes straight to the disconnected notice.
     */
    public static boolean isConnected;

    public TimeoutActivity() {
        WaitingShow.cancel();
        waitStr = Strings.getString(R.string.net_wait1);
    }

    @Override
    protected void init() {
        super.init();
        setSwallowsTouches(true);
        bgLable = MaskLable.create(Screen.HALF_SW - 250, Screen.HALF_SH - 50,
                500, 100, 0x7F, 0);
        bgLable.setAnchor(96);
        bgLable.setPosition(size.width / 2f, size.height / 2f);
        
        textLable = TextLable.create(waitStr, 0xffffff);
        textLable.setTextSize(27);
        textLable.setPosition(bgLable.getSize().width / 2f, bgLable.getSize().height / 2f);
        
        textLoadingLable = TextLable.create("", 0xffffff);
        textLoadingLable.setTextSize(27);
        textLoadingLable.setPosition(textLable.getSize().width, textLable.getSize().height / 2f);
        textLoadingLable.setAnchor(40);
        textLable.addChild(textLoadingLable);
        
        
        bgLable.addChild(textLable);
        addChild(bgLable);

        NetSystem.close();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        initTimeout();
        
        NewhandGuide.getInstance().overCurrentGuide();
    }

    protected void reConnect(boolean success) {
        // True shows the reconnect prompt and false shows the disconnected notice; either box
        // reports back through eventCallback.
        if (success) {
            isConnected = true;
            mbTipReconnection = MessageBox
                    .createTip(Strings.getString(R.string.net_timeout3));
            mbTipReconnection.setIEventCallback(this);
            show(mbTipReconnection);
        } else {
            mbDisconnected = MessageBox.createTip(Strings
                    .getString(R.string.net_timeout4));
            mbDisconnected.setIEventCallback(this);
            show(mbDisconnected);
        }
        // Hiding the panel stops the dot animation in update until a retry shows it again.
        bgLable.setVisible(false);
        connecting = false;
    }

    private void initTimeout() {
        DoingManager.getInstance().cleanNotDownloaded();
        // Only heroes of level 3 or higher who are outside the newbie guide are offered a
        // reconnect, and only when no earlier prompt is still pending; everyone else gets the
        // disconnected notice.
        if (HeroData.getInstance().level >= 3
                && !NewhandGuide.getInstance().isGuideOpen()) {
            reConnect(!isConnected);
        } else {
            reConnect(false);
        }
    }

    @Override
    public void clean() {
        super.clean();
        if (BattleView.getInstance() != null) {
            BattleView.getInstance().setBattleTimeout(null);
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Clicks are ignored while a retry is in flight.
        if (connecting) {
            return;
        }
        if (sender == mbTipReconnection) {
            retryConnect();
        } else if (sender == mbDisconnected) {
            isConnected = false;
            NetSystem.close();
            doCancel();
        }
        mbDisconnected = null;
        mbTipReconnection = null;
    }

    protected void retryConnect() {
        Debug.i(getClass().getSimpleName(), "  retryConnect");
        NetSystem.openDirect(XConfig.curr_ip_port, false);
        // The previous reply is cleared so update reacts only to the response to this retry.
        HandlerManage.getLoginHandler().retryPacket = null;
        HandlerManage.getLoginHandler().reqRetry();
        connectingTime = System.currentTimeMillis();

        connecting = true;
        bgLable.setVisible(true);
        textLable.setText(waitStr);
    }

    @Override
    public void update(float dt) {
        if(bgLable.isVisible()){
            // dotCount cycles from 0 to 9, and every two steps add one dot, so the text grows from
            // no dots to four; dotCount 7 gives three.
            dotCount = (dotCount+1)%10;
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<dotCount/2;i++){
                sb.append(" .");
            }
            textLoadingLable.setText(sb.toString());
        }
        if (connecting) {
            if(System.currentTimeMillis()-connectingTime>1000){
                if(HandlerManage.getLoginHandler().retryPacket != null){
                    Packet p = HandlerManage.getLoginHandler().retryPacket;
                    // Reply options: 1 goes to the city square, 2 starts PvE and switches update
                    // to polling doingPve, and 3 shows the disconnected notice. Any other option
                    // only resets the connection flags.
                    switch(p.getOption()){
                        case 1:
                            gotoCitySquare();
                            break;
                        case 2:
                            gotoPve(p);
                            connecting = false;
                            isPve = true;
                            break;
                        case 3:
                            reConnect(false);
                            break;
                    }
                    isConnected = false;
                    connecting = false;
                }
            }
        } else if (isPve) {
            // The activity is destroyed once the subclass reports that the PvE hand-off is
            // complete.
            if (doingPve()) {
                destroy();
            }
        }
    }

    protected void gotoPve(Packet p) {
    }

    protected boolean doingPve() {
        return false;
    }

    @Override
    public void back() {
    }

    // 等待最久时间
    public void timeOut(){
        // Reruns the timeout prompt only if a retry is still waiting.
        if( connecting){
            initTimeout();
        }
    }

}
