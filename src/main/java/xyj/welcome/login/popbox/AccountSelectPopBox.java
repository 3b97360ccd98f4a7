/*
 * Builds a pop-up list of saved accounts and reports which one the user tapped. A caller goes
 * through create, which runs init. init keeps the list and builds a ListView whose rows are built
 * on demand from that list. When the list reports a pick, eventCallback forwards it to this box's
 * own listener and then closes the box.
 */
package xyj.welcome.login.popbox;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.data.welcome.AccountVo;
import xyj.window.control.button.Button;
import xyj.window.control.button.CustomButton;
import xyj.window.control.lable.MaskLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

/**
 * 登录 切换框
 */
public class AccountSelectPopBox extends PopBox {
    /**
     * Row source and event sender; eventCallback compares the sender against it by identity.
     */
    private ListView accountListView;
    /**
     * Kept because rows are built lazily by index from it, so the list's size must not shrink
     * after the ListView is created with its count.
     */
    private ArrayList<AccountVo> accLists;

    public AccountSelectPopBox() {
    }

    /**
     * The only shown path that both constructs the box and runs init; the bare constructor leaves
     * every field null.
     */
    public static AccountSelectPopBox create(ArrayList<AccountVo> list) {
        AccountSelectPopBox p = new AccountSelectPopBox();
        p.init(list);
        return p;
    }

    /**
     * A null list fails at the size() call in the log line before anything is built.
     */
    public void init(ArrayList<AccountVo> list) {
        super.init();

        this.accLists = list;

        Debug.i(this, "  account size="+list.size());

        // The view is 230 wide and 100 high with one row per account; rows are 33 high, so about
        // three show at once.
        accountListView = ListView.create(SizeF.create(230, 100),
                accLists.size(), new IListItem() {
                    @Override
                    public Node listItem(int index) {
                        // The ternary binds looser than the ORs, so the odd-row colour is the
                        // whole value 0x333333. Even rows get 0 as normal and 0x333333 as
                        // selected; odd rows get the reverse.
                        MaskLable ml = MaskLable.create(0, 0, 230, 33, 0xd8, index%2==0 ? 0 : 51/*0x33*/<<16 | 51<<8 | 51 );
                        MaskLable mlSelect = MaskLable.create(0, 0, 230, 33, 0xd8, index%2==0 ? 51/*0x33*/<<16 | 51<<8 | 51 : 0  );
                        TextLable tl = TextLable.create(accLists.get(index).account,16750899/* 0xff9933*/);
                        tl.setPosition(10, 16);
                        tl.setAnchor(40);
                        // 加背景框
                        Button btn = CustomButton.create(ml, mlSelect, index);
                        btn.addChild(tl);
                        return btn;
                    }
                }, this);
        this.accountListView.setBarVisible(false);
        // Sizing the box to the list makes the pop-up wrap the list exactly.
        setContentSize(accountListView.getSize());
        addChild(accountListView);

        setNoShadow(true);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        super.eventCallback(result, sender);
        // 列表
        if (sender == accountListView) {
            // Only event 0 from the list is forwarded, and only if a listener is set. The list's
            // value is passed on unchanged, with this box as the sender.
            if(result.event == 0 &&  eventCallback != null) {
                eventCallback.eventCallback(new EventResult(0, result.value), this);
                // Runs after the listener returns, so the listener still sees a live box; back()
                // then destroys it.
                this.back();
            }
        }
    }

    @Override
    public void back() {
        this.destroy();
    }
}
