/*
 * Builds one 524x100 row of the mail list and fills it from a mail record. The left state button
 * holds the read-state icons and the selection marker. The wider content button carries the title,
 * sender, official and paid badges. A storage-time icon and a days-left label sit to its right.
 * Each row's two buttons get flags listIndex*2 and listIndex*2+1, which the owning list view
 * decodes back into a row index and a button type. init lays everything out once, and
 * initWithMaillListData and setSelected can later refresh the same sprites without rebuilding
 * them.
 */
package xyj.game.role.email.emaillist;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.mail.MailListData;
import xyj.game.role.email.EmailRes;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.control.button.ButtonSprite;

public class EmailListItem extends Layer {
    private ButtonSprite btnSprite;
    private TextLable titleLable, senderNameLable, senderNameLable2,
            timeDayLable;
    private Sprite[] emailStateSprites;// 0-新邮件 1-已读邮件 2-未读且有附件
    private Sprite selectStateIcon;// 选中状态图标
    private Sprite officialSprite, fufeiSprite;// 官方标志，付费标志

    private Sprite timeSprite, timeBgSprite;
    public static final int EMAIL_BTN_TAG = 20;
    private boolean isSendList;
    private MailListData mData;

    /**
     * Factory that lays out the row and immediately fills it from mData with the given selection
     * state.
     */
    public static EmailListItem create(MailListData mData, EmailRes res,
            boolean isSendList, int listIndex, boolean selected) {
        EmailListItem eli = new EmailListItem();
        eli.init(mData, res, isSendList, listIndex, selected);
        return eli;
    }

    protected void init(MailListData mData, EmailRes res, boolean isSendList,
            int listIndex, boolean selected) {
        super.init();
        setContentSize(524, 100);

        this.isSendList = isSendList;
        // ch is the vertical centre (50 for height 100), and sw is a running x offset that
        // advances past each placed button.
        float cw, ch = size.height / 2;
        float sw = 2;

        // 状态按钮
        emailStateSprites = new Sprite[3];
        // The state button's flag is even (listIndex*2), so row 3 gives flag 6; the list view
        // reads an even flag as a selection toggle.
        stateBtn = ButtonSprite.create(res.mailListStateBg, listIndex * 2);

        // All three state icons are stacked at the button centre and start hidden; setSelected
        // decides which ones show.
        for (int i = 0; i < emailStateSprites.length; i++) {
            emailStateSprites[i] = Sprite.create(res.mailListStateIcos[i]);
            emailStateSprites[i].setPosition(stateBtn.getWidth() / 2,
                    stateBtn.getHeight() / 2);
            emailStateSprites[i].setVisible(false);
            stateBtn.addChild(emailStateSprites[i]);
        }
        stateBtn
                .setAnchor(40);
        stateBtn.setPosition(sw, ch);
        addChild(stateBtn);

        // 选中状态图标
        selectStateIcon = Sprite.create(res.mailItemSelectIcon);
        selectStateIcon.setPosition(stateBtn.getWidth() / 2,
                stateBtn.getHeight() / 2);
        selectStateIcon.setVisible(false);
        stateBtn.addChild(selectStateIcon);

        sw += stateBtn.getWidth();

        // 列表item内容按钮
        btnSprite = ButtonSprite.create(res.mailListItemBtn1, res.mailListItemBtn2,
                (listIndex * 2 + 1));
        btnSprite.setAnchor(96);
        btnSprite.setPosition(btnSprite.getWidth() / 2 + sw, ch);
        // The tag lets the list view find this button through getChildByTag when it restores the
        // keyboard or keep-selected focus.
        btnSprite.setTag(EMAIL_BTN_TAG);
        // 标题
        titleLable = TextLable.create("",
                GFont.create(Region.isCN() ? 25 : 20, 0xf1e199));
        titleLable.setPosition(btnSprite.getWidth() / 2, 30);
        btnSprite.addChild(titleLable);
        // 发件人
        senderNameLable = TextLable.create("",
                GFont.create(Region.isCN() ? 25 : 20, 0xf1e199));
        senderNameLable.setPosition(btnSprite.getWidth() / 2, 72);
        // Separate sender labels are attached to the normal and selected button images, in
        // different colours, so the text colour follows the button state.
        btnSprite.getNormal().addChild(senderNameLable);
        senderNameLable2 = TextLable.create("",
                GFont.create(Region.isCN() ? 25 : 20, 0x894b08));
        senderNameLable2.setPosition(btnSprite.getWidth() / 2, 72);
        btnSprite.getSelect().addChild(senderNameLable2);

        // 官方邮件标志
        officialSprite = Sprite.create(res.mailOfficialIco);
        officialSprite.setPosition(btnSprite.getWidth(), btnSprite.getHeight());
        officialSprite.setAnchor(20);
        btnSprite.addChild(officialSprite);
        // 付费标志
        fufeiSprite = Sprite.create(res.mailFufeiIco);
        fufeiSprite.setPosition(btnSprite.getWidth(), btnSprite.getHeight());
        fufeiSprite.setAnchor(20);
        fufeiSprite.setVisible(false);
        btnSprite.addChild(fufeiSprite);
        addChild(btnSprite);

        sw += btnSprite.getWidth();
        // 时间
        timeSprite = Sprite.create(res.mailListTimeIco);
        // The time column is centred just right of the content button, with a 4-pixel gap after
        // half the icon width.
        cw = sw + timeSprite.getWidth() / 2 + 4;
        timeSprite.setPosition(cw, 32);
        addChild(timeSprite);
        timeBgSprite = Sprite.create(res.mailListTimeBg);
        timeBgSprite.setPosition(cw, 65);
        timeDayLable = TextLable.create("",
                GFont.create(25, 0xffcc66));
        timeDayLable.setPosition(timeBgSprite.getWidth() / 2,
                timeBgSprite.getHeight() / 2);
        timeBgSprite.addChild(timeDayLable);
        addChild(timeBgSprite);

        initWithMaillListData(mData, selected);
    }

    /**
     * A null record leaves the labels and icons as they were. A later setSelected call still reads
     * mData, so callers pass a record whenever they expect state icons to update.
     */
    public void initWithMaillListData(MailListData mData, boolean selected) {
        this.mData = mData;
        if (mData != null) {
            titleLable.setText(mData.mailTitle);
            // 发件人 senderName
            String name;
            // Sent-mail rows show a fixed string, while received rows append the sender's name to
            // a prefix string.
            if (isSendList) {
                name = Strings.getString(R.string.square_text4);
            } else {
                name = Strings.getString(R.string.square_text5)
                        + mData.senderName;
            }
            senderNameLable.setText(name);
            senderNameLable2.setText(name);
            // 剩余天数 storLife
            timeDayLable.setText(mData.storLife + Strings.getString(R.string.day));
            officialSprite.setVisible(mData.isOfficialEmail);
            // The paid badge shows for any positive needpay, even without an attachment, unlike
            // the paid count in EmailAccessDatas.
            fufeiSprite.setVisible(mData.needpay > 0);
            setSelected(selected);
        }
    }

    /**
     * When selected, only the selection marker shows and every read-state icon is hidden.
     * Otherwise icons follow the record: read=0 with hasAccessory=1 shows icons 0 and 2 together,
     * read=0 without an attachment shows only icon 0, and read=1 shows only icon 1.
     */
    public void setSelected(boolean selected) {
        // 更新选中的状态图标
        selectStateIcon.setVisible(selected);
        for (int i = 0; i < emailStateSprites.length; i++) {
            if (i == 0) {
                // 未读邮件
                emailStateSprites[i]
                        .setVisible((mData.read == 0 && !selected));
            } else if (i == 1) {
                // 已经读
                emailStateSprites[i]
                        .setVisible((mData.read == 1 && !selected));
            } else {
                // 未读且有附件
                emailStateSprites[i]
                        .setVisible((mData.read == 0
                                && mData.hasAccessory == 1 && !selected));
            }
        }
    }

    /**
     * The state button is kept so setSelected-independent children added in init can be positioned
     * against its size.
     */
    private ButtonSprite stateBtn;
}
