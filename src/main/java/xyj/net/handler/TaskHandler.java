/*
 * Sends task requests to the server and decodes the task and guide replies, which parse routes by
 * packet type. Requests go out as types 1, 3, 5, 7 and 18, and their replies are handled under 2,
 * 4, 6, 8 and 19; types 9, 16, 17, 32 and 33 are handled without any request from this class. Most
 * replies update the TaskList singleton, then store an option byte and set an ...Enable flag in
 * public fields for other code to read. Detail, award and delete requests first record the list
 * type and index they used, because the detail reply is applied to the task at those stored
 * values.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.task.TaskList;
import xyj.data.task.TaskVo;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.view.SystemOpenManager;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class TaskHandler extends Handler {
    public byte taskType;

    /**
     * Option byte of the last list reply. 0 hands the packet to addTaskList and 1 to addNewTasks;
     * any other value touches no list.
     */
    public byte taskListOption;
    /**任务列表 错误信息 */
    public String taskListError;
    /**任务列表 可用 */
    public boolean taskListEnable;
    /**请求任务列表 */
    public void reqTaskList() {
        // A type 1 request with no body; its reply arrives under type 2.
        Packet p = new Packet(1);
        send(p);
        Debug.i("TaskHandler.reqTaskList = 请求任务列表");
    }
    private void resTaskList(Packet in) {
        taskListOption = in.getOption();
       
        if (taskListOption == 0) {
            TaskList.getInstance().addTaskList(in);
        } else if (taskListOption == 1) {
        	TaskList.getInstance().addNewTasks(in);
        }
        Debug.i("TaskHandler.resTaskList = 任务列表");
        // Set whatever the option was, so readers must check taskListOption as well.
        taskListEnable =true;
    }
    
    public byte taskDetailOption;
    /**任务详情 错误信息 */
    public String taskDetailError;
    /**任务详情 可用 */
    public boolean taskDetailEnable;
    
    /**
     * A list type and an index into that list, not a task id; resTaskDetail reads both because its
     * reply carries neither.
     */
    public byte taskDetailType;
    public int taskDetailID;
    /**请求任务详情 */
    public void reqTaskDetail(byte type, int id) {
        // A task that already holds its detail is not requested again, so this call then sends
        // nothing and sets no flag.
        if (TaskList.getInstance().getTaskList(type).get(id).isAddDetailInfo) {
            return;
        }
        //因为后面返回的数据中，没有类型和 id ,所以先记录下，方便对后面返回的数据进行处理
        taskDetailType = type;
        taskDetailID = id;
        Packet p = new Packet(3);
        // The wire carries the task's own id, while the index stays on the client.
        p.enter(TaskList.getInstance().getTaskList(type).get(id).id);
        send(p);
        Debug.i("TaskHandler.reqTaskDetail:id  = " + TaskList.getInstance().getTaskList(type).get(id).id);
    }
    private void resTaskDetail(Packet in) {
    	taskDetailOption = in.getOption();
        // Applied to whichever task the latest reqTaskDetail recorded, so only one detail request
        // should be pending at a time.
        ArrayList<TaskVo> array = TaskList.getInstance().getTaskList(taskDetailType);
        TaskVo task = array.get(taskDetailID);
        // setDetailedInfo reads the rest of the reply itself.
        task.setDetailedInfo(in);
        taskDetailEnable = true;
        Debug.i("TaskHandler.resTaskDetail:itaskDetailID  = " + TaskList.getInstance().getTaskList(taskDetailType).get(taskDetailID).id);
    }
    
    
    public byte taskAwardOption;
    /**任务领取奖励 错误信息 */
    public String taskAwardError;
    /**任务领取奖励 可用 */
    public boolean taskAwardEnable;
    
    public byte awardType;
    public int awardTaskIndex;
    /**请求领取任务奖励 */
    public void reqTaskAward(byte type, int index, int chooseID) {
        awardType = type;
        awardTaskIndex = index;
        TaskVo task = TaskList.getInstance().getTaskList(type).get(index);
        Packet p = new Packet();
        p.setType(5);
        p.enter(task.id);
        // chooseID of -1 or less means no chosen item; otherwise it indexes awardMustItems. For
        // example, chooseID 2 appends the item base id of awardMustItems[2] as an int.
        if (chooseID > -1) {
            p.enter((int) task.awardMustItems[chooseID].getItemBase().getId());
        }
        send(p);
        Debug.i("TaskHandler.reqTaskAward:chooseID = " + chooseID);
    }

    private void resTaskAward(Packet in) {
        taskAwardOption = in.getOption();
        // The string is decoded for every option, including success.
        taskAwardError = in.decodeString();
        Debug.i("TaskHandler.resTaskAward:error = " + taskAwardError + "  taskAwardOption="+taskAwardOption);
        taskAwardEnable = true;
    }
    
    
    //删除任务：－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
    public byte delTaskOption;
    /**删除任务 错误信息 */
    public String delTaskError;
    /**删除任务 可用 */
    public boolean delTaskEnable;
    //当前删除任务界面上对应的类型及索引:
    public byte delType;
    public int delTaskIndex;
    /**删除任务 */
    public void reqDelTask(byte type, int index) {
        // Kept for the delete screen; resDelTask does not use them.
        delType = type;
        delTaskIndex = index;
    	
        TaskVo task = TaskList.getInstance().getTaskList(type).get(index);
        Packet p = new Packet();
        p.setType(7);
        p.enter(task.id);
        send(p);
    }
    private void resDelTask(Packet in) {
        delTaskOption = in.getOption();
        delTaskError = in.decodeString();
        Debug.i("TaskHandler.resDelTask:error = " + delTaskError);
        delTaskEnable = true;
    }
    //删除任务： 从列表中删除 －－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
    public byte delTaskFromListOption;
    /**删除任务 从列表中 错误信息 */
    public String delTaskFromListError;
    /**删除任务 从列表中 可用 */
    public boolean delTaskFromListEnable;
    /**
     * A server-pushed removal. Option 0 removes the one task named by the packet, and option 1
     * calls cleanTaskList; other options change nothing but still set the flag.
     */
    private void resDelTaskFromList(Packet in) {
        delTaskFromListOption = in.getOption();
        if (delTaskFromListOption == 0) {
            // The body order is the int id first and then the byte type, which is the reverse of
            // delTaskById's parameters.
            int id = in.decodeInt();
            byte type = in.decodeByte();
            TaskList.getInstance().delTaskById(type, id);
            Debug.i("TaskHandler.resDelTaskFromList:type = " + type  + "   id=" +id);
        } else if (delTaskFromListOption == 1) {
            TaskList.getInstance().cleanTaskList();
            Debug.i("TaskHandler.resDelTaskFromList:cleanTaskList");
        }
        delTaskFromListEnable =true;
    }

    public byte updateTaskOption;
    /**更新任务进度 错误信息 */
    public String updateTaskError;
    /**更新任务进度 可用 */
    public boolean updateTaskEnable;
    /**
     * Type 16; finishTask decodes the body itself.
     */
    private void resFinishTask(Packet in) {
        updateTaskOption = in.getOption();
        TaskList.getInstance().finishTask(in);
        updateTaskEnable = true;
    }
    private void resUpdateFinishProcess(Packet in) {
        // Type 17 records no option and sets no flag.
        TaskList.getInstance().updateFinishProcess(in);
    }
    
    public byte quickFinishTaskOption;
    /**完成任务 错误信息 */
    public String quickFinishTaskError;
    /**完成任务 可用 */
    public boolean quickFinishTaskEnable;

    public void reqQuickFinish(int id) {
        Packet p = new Packet(18);
        p.enter(id);
        send(p);
        Debug.i("TaskHandler.  reqQuickFinish id ="+id);
        // The waiting overlay stays up until resQuickFinish cancels it.
        WaitingShow.show();
    }

    private void resQuickFinish(Packet in) {
        quickFinishTaskOption = in.getOption();
        quickFinishTaskError = in.decodeString();
        // Only a failure shows the server's string; success shows nothing.
        if (quickFinishTaskOption != 0) {
            MessageManager.getInstance().addMessageItem(new MessageItemString(quickFinishTaskError));
        }
        quickFinishTaskEnable = true;
        Debug.i("TaskHandler.  resQuickFinish quickFinishTaskOption ="+quickFinishTaskOption);
        WaitingShow.cancel();
    }
    
	/**
	 * Option 1 carries a byte count, that many feature flags and a prompt string. Every option
	 * then ends with a guide key byte, and only a positive key opens a guide.
	 */
	private void resStartGuide(Packet p)
	{
		int option = p.getOption();
		Debug.i("TaskHandler  resStartGuide ", " option=", option);
		
		if (option == 1)
		{
			// 开启新功能
			byte count = p.decodeByte();
			// count is a signed byte, so zero or a negative value opens no features.
			for (int i = 0; i < count; i++)
			{
				byte flag = p.decodeByte();
				Debug.i("TaskHandler  resStartGuide ", " openflag=", flag);
				
				SystemOpenManager.getInstance().open(flag);
			}
			// 提示
			String str = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItemString(str));
			Debug.i("TaskHandler resStartGuide ", " option=", option, " count=", count, " str=", str);
		}
		
		// 新手引导
		byte key = p.decodeByte();
		if (key > 0)
		{
			NewhandGuide.getInstance().openGuide(key);
		}
	}
	
	/**
	 * Type 33 has no body to read.
	 */
	private void resOverGuide()
	{
		NewhandGuide.getInstance().overCurrentGuide();
	}
	
    public TaskHandler(int type){
        super(type);
    }
    @Override
    public void parse(Packet in) {
        // Masking with 0xff gives the unsigned type; a type byte of -1, for example, becomes 255
        // and matches no case.
        int pst = in.getType() & 0xff;
        // Types with no case are ignored.
        switch (pst) {
        case 2: //任务列表
            resTaskList(in);
            break;
        case 4: //任务详情
            resTaskDetail(in);
            break;
            
        case 6: //领取任务奖励
            resTaskAward(in);
            break;
            
        case 8: //删除任务
            resDelTask(in);
            break;
        case 9: //从列表中删除任务
        	resDelTaskFromList(in);
            break;
        
            //更新任务
            case 16: //更新任务
                resFinishTask(in);
                break;
            case 17: //更新任务进度
            	resUpdateFinishProcess(in);
                break;
                
            case 19: //快速完成
                resQuickFinish(in);
                break;
                
        case 32: // 开启新手功能
            resStartGuide(in);
        	break;
        case 33: // 关闭新手功能 
            resOverGuide();
        	break;
        }
    }
    
}
