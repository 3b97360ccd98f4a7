/*
 * Plays the opening of a battle frame by frame before handing control on. Outside the guide, the
 * constructor sorts the room's camera points by x. doing then advances step through the task-text
 * reveal (battle type 0 only), a camera tour over each point, enabling tasks and the start
 * animation, while draw renders the text during step 1. In guide mode doingGuide enables tasks,
 * centres the camera on the hero and waits for check. Both paths end in change, which installs
 * GuideMonitor or WaitingNewRound.
 */
package game.battle.monitor.gamestart;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleView;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.guide.BattleGuide;
import game.battle.map.BattleMapControl;
import game.battle.monitor.Monitor;
import game.battle.monitor.battleguide.GuideMonitor;
import game.battle.monitor.waiting.WaitingNewRound;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;
import game.battle.task.Tasks;
import game.battle.ui.toplayer.ITopUI;
import game.battle.ui.toplayer.UIAnimiTop;
import game.battle.ui.toplayer.UIEffets;

import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;

public class GameStartMonitor extends Monitor {
    // 0=init 1=show task text 2=camera tour 3=enable tasks 4=show start effect 5=wait for effect
    private int step;

    private int cameraDick;
    private String taskText;
    private Rectangle rect;
    /**
     * Number of task-text characters revealed so far, one per frame.
     */
    private int charCount;
    /**
     * Camera points in ascending x order; null in guide mode, where no tour runs.
     */
    private Point[] sorted;
    /**
     * 0 waits for the camera move to report success, 1 holds the camera on the point.
     */
    private int cameraStep;
    private int cameraRoleIndex;

    private ITopUI effect;
    private AnimiInfo animiStart;

    public GameStartMonitor(BattleView battle) {
        super(battle);
        SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_BOMB_FLY);
        SoundManager.getInstance().loadSound(
                SoundManager.ID_BATTLE_YOUR_TURN);
        BattleRoles roles = BattleRoles.getInstance();
        RoomHandler roomhand = HandlerManage.getRoomHandler();
        if (!BattleGuide.getInstance().isEnable()) {
            // With gameCameraCount 0 the array is empty and initCamera moves nothing.
            sorted = new Point[roomhand.gameCameraCount];
            for (int i = 0; i < roomhand.gameCameraCount; i++) {
                sorted[i] = new Point(roomhand.gameCameraX[i],
                        roomhand.gameCameraY[i]);
            }
            // sort camera points by x
            for (int i = 0; i < sorted.length - 1; i++) {
                for (int j = 0; j < sorted.length - 1 - i; j++) {
                    // For x values 300, 100, 200 the passes end at 100, 200, 300; points with
                    // equal x keep their original order, because only a strictly greater x swaps.
                    if (sorted[j].x > sorted[j + 1].x) {
                        Point temp = sorted[j];
                        sorted[j] = sorted[j + 1];
                        sorted[j + 1] = temp;
                    }
                }
            }
            initCamera();
        }

        // Places every fighter and shaper at its screen position for the map's current offset
        // before the sequence starts.
        for (BattleFighter role : roles.getRoles()) {
            role.toScreen(battle.getMap().getMapOffX(), battle.getMap()
                    .getMapOffY());
        }

        for (Shaper shaper : Shapers.getInstance().getShapers()) {
            shaper.toScreen(battle.getMap().getMapOffX(), battle.getMap()
                    .getMapOffY());
        }
        Debug.d("GameStart.....");
    }

    /**
     * Starts moving the camera to the next sorted point, or returns false once all points are
     * visited, which ends the tour; only valid outside the guide, where sorted exists.
     */
    private boolean initCamera() {
        if (cameraRoleIndex >= sorted.length) {
            return false;
        }
        battle.getMap().moveCamera(sorted[cameraRoleIndex].x,
                sorted[cameraRoleIndex].y, (byte) -1);
        return true;
    }

    @Override
    public void doing(float dt) {
        if (BattleGuide.getInstance().isEnable()) {
            doingGuide();
            return;
        }
        if (step == 0) {
            // Other battle types skip the text and go straight to the tour at step 2.
            if (BattleMapControl.battleType == 0) {
                taskText = HandlerManage.getRoomHandler().gameTask2;
                // The box is centred on screen: a 200-pixel text with HALF_SW of 400 starts at x
                // 300.
                int rw = GFont.create(27).stringWidth(taskText);
                rect = new Rectangle(Screen.HALF_SW - rw / 2, Screen.HALF_SH
                        - GameUtils.LARGER_FONT_HEIGHT / 2, rw,
                        GameUtils.LARGER_FONT_HEIGHT);
                step++;
            } else {
                step += 2;
            }
        } else if (step == 1) {
            // The full text stays up for four frames after the last character: a 10-character text
            // moves on when charCount reaches 15.
            charCount++;
            if (charCount > taskText.length() + 4) {
                step++;
            }
        } else if (step == 2) { // camera
            if (cameraStep == 0) {
                if (battle.getMap().isSuccess()) {
                    cameraStep++;
                    cameraDick = 0;
                }
            } else if (cameraStep == 1) {
                // cameraDick counts from 0 to 9 before moving on, so each point is held for about
                // ten frames.
                if (cameraDick > 8) {
                    cameraRoleIndex++;
                    if (initCamera()) {
                        cameraStep = 0;
                    } else {
                        step++;
                    }
                } else {
                    cameraDick++;
                }
            }
        } else if (step == 3) {
            Tasks.getInstance().setCanDo(true);
            step++;
        } else if (step == 4) {
            // Retried each frame until this monitor's tasks are finished, no role has a dialog and
            // canBreak holds.
            if (Tasks.getInstance().taskFinished(this)) {
                BattleRoles roles = BattleRoles.getInstance();
                if (!roles.hasDialog() && roles.canBreak()) {
                    animiStart = AnimiInfo
                            .create("animi/battle/tx_ui_zhandoukaishi");
                    AnimiActor actor = AnimiActor.create(animiStart);
                    actor.setDuration(3);
                    effect = new UIAnimiTop(actor, Screen.HALF_SW,
                            Screen.HALF_SH);
                    UIEffets.getInstance().add(effect);
                    step++;
                }
            }
        } else if (step == 5) {
            // destroy recycles the start animation once change has swapped the monitor.
            if (effect.isOver()) {
                change();
                destroy();
            }
        }
    }

    /**
     * Guide path; step never advances past 2, where change is called.
     */
    private void doingGuide() {
        if (step == 0) {
            Tasks.getInstance().setCanDo(true);
            battle.getMap().moveCamera(HeroRole.getInstance());
            step++;
        } else if (step == 1) {
            if (check()) {
                step++;
            }
        } else if (step == 2) {
            change();
        }
    }

    private void change() {
        Debug.d("GameStart...ok");
        SoundManager.getInstance().playEffect(
                SoundManager.ID_GAME_START);
        if (BattleGuide.getInstance().isEnable()) {

            battle.setMonitor(new GuideMonitor(battle,
                    (byte) 7));
        } else {
            WaitingNewRound wnr = new WaitingNewRound(battle);
            battle.setMonitor(wnr);

        }
    }

    /**
     * These are the same conditions that gate the start animation outside the guide.
     */
    private boolean check() {
        BattleRoles roles = BattleRoles.getInstance();
        return (roles.canBreak() && Tasks.getInstance().taskFinished(this))
                && !roles.hasDialog();
    }

    @Override
    public int getMonitorFlag() {
        return 1;
    }

    @Override
    public void draw(Graphics g) {
        if (BattleGuide.getInstance().isEnable()) {
            return;
        }
        // Draws the revealed prefix with a dark outline: four copies offset one pixel diagonally,
        // then white on top. charCount is clamped because it runs four past the text length.
        if (step == 1) {
            int x = rect.x;
            int y = rect.y;
            String temp = taskText.substring(0,
                    Math.min(charCount, taskText.length()));
            g.setTextSizeLarge();
            g.setColor(0x333333);
            g.drawString(temp, x - 1, y - 1, 10);
            g.drawString(temp, x + 1, y - 1, 10);
            g.drawString(temp, x - 1, y + 1, 10);
            g.drawString(temp, x + 1, y + 1, 10);
            g.setColor(0xFFFFFF);
            g.drawString(temp, x, y, 10);
            g.setTextSizeMedium();
        }
    }

    @Override
    public boolean canShowDialog() {
        return step >= 1;
    }

    @Override
    public boolean dialogFocus() {
        return !BattleGuide.getInstance().isEnable();
    }

    @Override
    public void destroy() {
        // No start animation exists on the guide path or before step 4 succeeds; nulling the field
        // stops a second recycle.
        if (animiStart != null) {
            animiStart.recycle();
            animiStart = null;
        }
    }

}
