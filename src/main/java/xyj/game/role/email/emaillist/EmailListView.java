/*
 * Shows the received or sent mail list in a scrolling ListView and tracks a per-mail selection
 * flag for batch actions. initWithState chooses the list and either loads it from MailHandler's
 * cached lists or sends a request. update then polls the handler's enable flags every frame and
 * rebuilds the rows when a reply is marked ready. Row taps arrive through eventCallback as flags
 * of the form index*2+type. A state-button tap toggles that mail's flag, and every tap records the
 * row and reports the index to the owner's callback. The owner then reads selections through
 * getSelectedMailIds, and reports finished actions back through readEmail, getAllAccessSuc and
 * delEmailsSuc so the rows and the handler caches stay in step.
 */
package xyj.game.role.email.emaillist;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.mail.MailData;
import xyj.data.mail.MailListData;
import xyj.game.role.email.EmailRes;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.MailHandler;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;

public class EmailListView extends Layer implements IEventCallback, IListItem,
        IListItemSelected {
    private ListView mListView;
    private MailHandler mailHandler;
    private ArrayList<MailListData> mailLists;
    private IEventCallback eventCallback;

    /**
     * Keyed by record identity. Every shown record is put with false when the list is rebuilt,
     * which listItem relies on when it unboxes the value.
     */
    private HashMap<MailListData, Boolean> selectedMap;
    private EmailRes res;
    /**
     * 0 shows received mail and 2 shows sent mail; 1 clears the list without requesting anything.
     */
    private byte currentState;

    public static EmailListView create(SizeF listSize, EmailRes res,
            IEventCallback eventCallback) {
        EmailListView elv = new EmailListView();
        elv.init(listSize, res, eventCallback);
        return elv;
    }

    protected void init(SizeF listSize, EmailRes res,
            IEventCallback eventCallback) {
        super.init();
        mailHandler = HandlerManage.getMailHandler();
        selectedMap = new HashMap<MailListData, Boolean>();

        this.res = res;
        this.eventCallback = eventCallback;
        mailLists = new ArrayList<MailListData>();
        // This view is both the row factory (listItem) and the event receiver for the ListView.
        mListView = ListView.create(listSize, 0, this, this);
        mListView.setListItemSelected(this);
        mListView.openKeepSelectState(1);

        addChild(mListView);
    }

    /**
     * When init is true the rows are emptied first, so stale rows don't show while a request is
     * pending.
     */
    public void initWithState(byte state, boolean init) {
        currentState = state;
        if (init) {
            mListView.resumeItems(0);
        }
        reqList();
    }

    /**
     * Resets the selections and the last-tapped row. It then loads from the handler cache when
     * that cache is non-empty, or else requests the list and shows a waiting overlay that update
     * cancels once the reply flag is set.
     */
    private void reqList() {
        mailLists.clear();
        selectedMap.clear();
        selectedIndex = -1;
        switch (currentState) {
            case 0:
                Debug.w("mailHandler.receiveListDatas.size():" + mailHandler.receiveListDatas.size());
                mailHandler.mailListEnable = false;
                if (mailHandler.receiveListDatas.size() == 0) {
                    reqMailList();
                    WaitingShow.show();
                } else {
                    resumeReceiveList();
                    Debug.w("从缓存里边加载进来mailLists.size():" + mailLists.size());
                }
                break;
            case 1:
                break;
            case 2:
                mailHandler.preSendListEnable = false;
                if (mailHandler.sendListDatas.size() == 0) {
                    reqPreSendList();
                    WaitingShow.show();
                } else {
                    resumeSendList();
                }
                break;
        }
    }

    private void reqMailList() {
        mailHandler.mailListEnable = false;
        mailHandler.reqMailList();
    }

    private void reqPreSendList() {
        mailHandler.preSendListEnable = false;
        mailHandler.reqPreSendList();
    }

    /**
     * Only the first read of an unread mail changes its row: it becomes read, gets storLife 7, and
     * recomputes hasAccessory. Items, or money on a type-4 mail, count as an attachment, so money
     * 100 with mailType 4 gives 1 and with another type gives 0.
     */
    public void readEmail(int mailId, MailData mailData) {
        int index = -1;
        MailListData data = null;
        EmailListItem emailItem;
        for (int i = 0; i < mailLists.size(); i++) {
            data = mailLists.get(i);
            if (data.mailId == mailId) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            if (data.read == 0) {
                data.read = 1;
                data.storLife = 7;
                data.hasAccessory = (byte) ((mailData.propDatas.size() > 0 || (mailData.money > 0 && mailData.mailType == 4)) ? 1 : 0);

                // Only this one row is refreshed in place, keeping its current selection state
                // instead of rebuilding the whole list.
                emailItem = (EmailListItem) mListView.getListItem(index);
                emailItem.initWithMaillListData(data, selectedMap.get(data));
            }
        }
    }

    /**
     * Rebuilds the view list from the handler's receive cache. Every selection resets to false,
     * and the rows are recreated.
     */
    private void resumeReceiveList() {
        // 获取收件
        mailLists.clear();
        MailListData md;
        for (int i = 0; i < mailHandler.receiveListDatas.size(); i++) {
            md = mailHandler.receiveListDatas.get(i);

            mailLists.add(md);
            selectedMap.put(md, false);
        }
        mListView.resumeItems(mailLists.size());
    }

    private void resumeSendList() {
        // 获取发件
        mailLists.clear();
        MailListData md;
        for (int i = 0; i < mailHandler.sendListDatas.size(); i++) {
            md = mailHandler.sendListDatas.get(i);

            mailLists.add(md);
            selectedMap.put(md, false);
        }
        mListView.resumeItems(mailLists.size());
    }

    /**
     * Moves the kept selection down by count rows while keeping the button type. Flag 7 (row 3,
     * content button) with count 2 becomes row 5, flag 11.
     */
    private void changeSelectedEmail(int count) {
        int flag = mListView.getSelectedBtnFlag();
        int index = flag / 2;
        index += count;
        flag = index * 2 + flag % 2;
        mListView.selectedItem(flag);
    }

    /**
     * The handler sets the enable flags when a reply arrives, and they are cleared here so each
     * reply is handled once. Option 0 empties the rows, and options 1 and 2 reload from the cache.
     * Option 2 also shifts the kept selection by rMailCount and plays a sound.
     */
    @Override
    public void update(float dt) {
        super.update(dt);
        if (mailHandler.mailListEnable && currentState != 2) {
            mailHandler.mailListEnable = false;
            WaitingShow.cancel();
            if (mailHandler.mailListOption == 0) {
                mListView.resumeItems(0);
            } else if (mailHandler.mailListOption == 1
                    || mailHandler.mailListOption == 2) {
                resumeReceiveList();
            }
            // 处理获取成功之后刷选中状态
            if (mailHandler.mailListOption == 2) {
                changeSelectedEmail(mailHandler.rMailCount);
                SoundManager.getInstance().playEffect(
                        SoundManager.ID_EVENT_INVITE);
            }
        }
        // Same handling for the sent list, but it only runs while that list is shown, and the
        // shift uses sMailCount.
        if (mailHandler.preSendListEnable && currentState == 2) {
            WaitingShow.cancel();
            mailHandler.preSendListEnable = false;
            if (mailHandler.preSendListOption == 0) {
                mListView.resumeItems(0);
            } else if (mailHandler.preSendListOption == 1
                    || mailHandler.preSendListOption == 2) {
                resumeSendList();
            }
            if (mailHandler.preSendListOption == 2) {
                changeSelectedEmail(mailHandler.sMailCount);
            }
        }

        if (MailHandler.newMailOption == 1) {
            MailHandler.newMailOption = 0;
        }
    }

    /**
     * Flips one mail's flag and updates its row icons, so calling it twice restores the original
     * state.
     */
    private void selectListItem(int index) {
        MailListData md = mailLists.get(index);
        boolean nowSelected;
        if (selectedMap.get(md)) {
            nowSelected = false;
        } else {
            nowSelected = true;
        }
        selectedMap.put(md, nowSelected);
        EmailListItem em = (EmailListItem) mListView.getListItem(index);
        em.setSelected(nowSelected);
    }

    /**
     * Toggles every row rather than setting each one, so already-selected mails become unselected.
     */
    public void selectedAll() {
        int size = mailLists.size();
        for (int i = 0; i < size; i++) {
            selectListItem(i);
        }
    }

    /**
     * Collects the flagged mails in HashMap order, not list order. If none are flagged, the
     * last-tapped row is used, so a single tapped mail can be acted on without selecting it.
     */
    public EmailAccessDatas getSelectedMailIds() {
        EmailAccessDatas datas = new EmailAccessDatas();

        for (Map.Entry<MailListData, Boolean> entry : selectedMap.entrySet()) {
            boolean selected = entry.getValue();
            MailListData md = entry.getKey();
            if (selected) {
                datas.add(md);
            }
        }
        if (datas.mailIds.length() == 0 && selectedIndex > -1
                && selectedIndex < mailLists.size()) {
            MailListData md = mailLists.get(selectedIndex);
            datas.add(md);
        }
        Debug.i(getClass().getSimpleName(), "  getSelectedMailIds  selectedIndex=",
                selectedIndex,
                "   length=", datas.mailIds.length(), "  mailIds=", datas.mailIds);
        return datas;
    }

    /**
     * Marks each given record as having had its attachments taken, then rebuilds every row to
     * reflect it.
     */
    public void getAllAccessSuc(ArrayList<MailListData> mailList) {
        for (MailListData md : mailList) {
            md.getAllAccess();
        }
        mListView.resumeItems(mailLists.size());
    }

    /**
     * Removes the deleted records from the selection map, the view list, and whichever handler
     * cache matches the shown list. This keeps a later reload from the cache showing them again.
     */
    public void delEmailsSuc(ArrayList<MailListData> mailList) {
        for (MailListData md : mailList) {
            selectedMap.remove(md);
        }
        mailLists.removeAll(mailList);
        if (currentState == 2) {
            mailHandler.sendListDatas.removeAll(mailList);
        } else {
            mailHandler.receiveListDatas.removeAll(mailList);
        }
        mListView.resumeItems(mailLists.size());
    }

    /**
     * The last tapped row index, or -1 after reqList. It is used as a fallback selection.
     */
    private int selectedIndex;

    /**
     * Decodes a row tap: type 0 (state button) toggles the selection, and either type records the
     * row and forwards its index to the owner. Taps are ignored when no owner callback was given.
     */
    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0 && sender == mListView) {
            if (result.value > -1 && eventCallback != null) {
                int index = result.value / 2;
                int type = result.value % 2;
                if (index < mailLists.size()) {
                    if (type == 0) {
                        selectListItem(index);
                    }
                    selectedIndex = index;
                    eventCallback.eventCallback(new EventResult(
                            0, index), this);
                }
            }
        }
    }

    public MailListData getMailListData(int index) {
        if (index > -1 && index < mailLists.size()) {
            return mailLists.get(index);
        }
        return null;
    }

    /**
     * Builds row views on demand for the ListView, returning null past the end of the data.
     */
    @Override
    public Node listItem(int index) {
        EmailListItem item;
        if (index < mailLists.size()) {
            MailListData data = mailLists.get(index);
            boolean selected = selectedMap.get(data);
            item = EmailListItem.create(data, res, currentState == 2, index,
                    selected);
        } else {
            item = null;
        }

        return item;
    }

    /**
     * Maps a kept selection flag back to that row's content button, clamping the index to the last
     * row when the list has shrunk.
     */
    @Override
    public Button listItemSelected(int selectBtnFlag) {
        int index = selectBtnFlag / 2;
        if (index >= mailLists.size()) {
            index = mailLists.size() - 1;
        }
        Node node = mListView.getListItem(index);
        if (node != null) {
            node = node.getChildByTag(EmailListItem.EMAIL_BTN_TAG);
            if (node != null) {
                return (Button) node;
            }
        }
        return null;
    }

    public byte getCurrentState() {
        return currentState;
    }
}
