/*
 * Shows a popup menu of image buttons and acts on the index of the one chosen. init builds pairs
 * of button images, normal then pressed, in a fixed order and passes them to the base popup. The
 * callback maps result.value back to an action by that same order, so the list and the switch must
 * change together. Channel 5001 gets two extra entries, one first and one last, which shifts every
 * index. Choosing the quit entry opens a confirm box, and its answer leads back to the login view.
 */
package xyj.game.square;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.GameController;
import xyj.game.commonui.res.CommonImages;
import xyj.game.popbox.SelectStringItemPopBox;
import xyj.game.square.set.SettingView;
import xyj.resource.ImagesUtil;
import xyj.resource.Strings;
import xyj.service.channel.ChannelServer;
import xyj.window.control.popbox.MessageBox;

public class MenuActivity extends SelectStringItemPopBox {

    /**
     * Confirm box for the quit entry. The callback tells its answer apart from menu picks by
     * comparing the sender with this field.
     */
    private MessageBox mQuitGameMB;

    IEventCallback iEventCallback = new IEventCallback() {

        @Override
        public void eventCallback(EventResult result, Object sender) {
            if (result.event == 0) {
                if (sender == MenuActivity.this) {

                    // For channel 5001 the list is profile, settings, about, quit, so value 2
                    // opens About. Elsewhere it is settings, about, so value 1 opens About.
                    switch (ChannelServer.getRealChannelID()) {
                        case 5001: {
                            switch (result.value) {
                                case 0:
                                    ChannelServer.channel.doMZBGetProfile();
                                    break;
                                case 1: {
                                    SettingView sv = SettingView
                                            .create_2();
                                    show(sv);
                                    break;
                                }
                                case 2:
                                    show(AboutTipBox.create_2());
                                    break;
                                case 3:
                                    mQuitGameMB = MessageBox.createQuery(Strings.getString(R.string.window_exit));
                                    // The box reports back to this same callback. There the sender
                                    // check sends its event 0 to the logout branch.
                                    mQuitGameMB.setIEventCallback(this);
                                    MenuActivity.this.show(mQuitGameMB);
                                    break;
                            }
                            break;
                        }
                        default: {
                            switch (result.value) {
                                case 0: {
                                    SettingView sv = SettingView
                                            .create_2();
                                    show(sv);
                                    break;
                                }
                                case 1:
                                    show(AboutTipBox.create_2());
                                    break;
                            }
                            break;
                        }
                    }

                } else if (sender == mQuitGameMB) {
                    // Runs the channel logout before the game switches back to the login view.
                    ChannelServer.channel.doSDKLoginLogout();
                    GameController.getInstance().returnLoginView();
                }
            }
        }
    };

    public static Layer create() {
        return create_2();
    }

    public static MenuActivity create_2() {
        MenuActivity payView = new MenuActivity();
        payView.init();
        return payView;
    }

    @Override
    protected void init() {
        super.init();

        ImagePacker imagePacker = ImagesUtil.createImagePacker(loaderManager,
                "images/set/set_menu");

        // Each inner list holds two images, the normal and pressed state of one button. The outer
        // list's size becomes the button count passed to super.init.
        ArrayList<ArrayList<Image>> imgList = new ArrayList<ArrayList<Image>>();

        if (ChannelServer.getRealChannelID() == 5001) {
            ArrayList<Image> imgs = new ArrayList<Image>();
            imgs.add(imagePacker.getImage("set_btn_tai_01.png"));
            imgs.add(imagePacker.getImage("set_btn_tai_02.png"));
            imgList.add(imgs);
        }
        ArrayList<Image> imgs = new ArrayList<Image>();
        imgs.add(imagePacker.getImage("set_btn_set_01.png"));
        imgs.add(imagePacker.getImage("set_btn_set_02.png"));
        imgList.add(imgs);

        ArrayList<Image> imgs1 = new ArrayList<Image>();
        imgs1.add(imagePacker.getImage("set_btn_about_01.png"));
        imgs1.add(imagePacker.getImage("set_btn_about_02.png"));
        imgList.add(imgs1);

        if (ChannelServer.getRealChannelID() == 5001) {
            ArrayList<Image> imgs2 = new ArrayList<Image>();
            imgs2.add(imagePacker.getImage("set_btn_fanhui_01.png"));
            imgs2.add(imagePacker.getImage("set_btn_fanhui_02.png"));
            imgList.add(imgs2);
        }

        super.init(imgList.size(), imgList);

        setIEventCallback(iEventCallback);

        setPosition(50, 85);
    }

    @Override
    protected void initBtnImages() {
        img1 = CommonImages.getInstance().imgBtnOrange01_1;
        img2 = CommonImages.getInstance().imgBtnOrange01_1;
    }
}
