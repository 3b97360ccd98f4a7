/*
 * Singleton holding the player's tasks in six type buckets keyed 1 to 6. Packets either replace
 * everything (addTaskList) or merge into the buckets (addNewTasks); then each bucket is sorted,
 * the new and completed flags are refreshed, updateInit recomputes visibility and the selected
 * category, and the newbie guide is updated. The UI reads the selection through getCurrentTaskList
 * and then getSelectedTaskVo, which asks the server for details when a task lacks them. clean
 * drops the singleton so the next getInstance builds a fresh one.
 */
package xyj.data.task;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import xyj.game.square.newhand.NewhandGuide;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.TaskHandler;
import xyj.resource.Strings;
import xyj.service.TalkingDataServerBase;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * 任务列表
 * 
 * 
 */
public class TaskList {
	private ArrayList<TaskVo> currentTaskList;
	public static final byte MAX_SIZE = 6;
	public boolean tipGuide;
	public boolean tipVip;
	public static final byte TASK_TYPE_MIAN = 1;
	public static final int TASK_ID_BUY_YINBI = 1005;
	public static final byte TASK_TYPE_EXTENSION = 2;
	public static final byte TASK_TYPE_DAY = 3;
	public static final byte TASK_TYPE_ACTIVITY = 4;
	public static final byte TASK_TYPE_VIP = 5;
	public static final byte TASK_TYPE_GUILD = 6;
	public /** 是否存在第1+5个任务分类 **/
	boolean[] visiables;
	private TaskHandler taskHandler;
	/** 选中的第1级id1234 **/
	public int selectTypeId;
	public /** 选中的第2层id **/
	int selectListId;
	private boolean isExisted;

	private static TaskList instance;
	// 持有的任务列表
	public HashMap<Integer, ArrayList<TaskVo>> tasks = new HashMap<Integer, ArrayList<TaskVo>>();
	private boolean newTask;
	
	private boolean hasOKTask;
	
	/**
	 * Completed tasks come first, then new ones, then higher minLevel first; e.g. two unfinished,
	 * not-new tasks at levels 10 and 20 sort as 20, 10.
	 */
	Comparator<TaskVo> comparator = new Comparator<TaskVo>() {
		@Override
		public int compare(TaskVo lhs, TaskVo rhs) {
			int lhsResult = lhs.isOk ? 1 : 0;
			int rhsResult = rhs.isOk ? 1 : 0;
			if (rhsResult != lhsResult) {
				return rhsResult - lhsResult;
			} else {
				lhsResult = lhs.isNew ? 1 : 0;
				rhsResult = rhs.isNew ? 1 : 0;
				return rhsResult != lhsResult ? rhsResult - lhsResult : rhs.minLevel 
						- lhs.minLevel;
			}
		}
	};

	public static TaskList getInstance() {
		if (null == instance) {
			instance = new TaskList();
		}
		return instance;
	}

	public void init() {
		setExistence(false);

		Debug.i("TaskList.init");
	}

	/**
	 * 任务列表
	 */
	private TaskList() {
		// Buckets exist up front for types 1 to 6, so getTaskList returns null only for a type
		// outside that range.
		for (int i = 0; i < MAX_SIZE; i++) {
			ArrayList<TaskVo> taskList = new ArrayList<TaskVo>();
			tasks.put((i + 1), taskList);
		}
		visiables = new boolean[MAX_SIZE];
		// 任务协议处理类
		taskHandler = HandlerManage.getTaskHandler();
	}

	public ArrayList<TaskVo> getTaskList(int type) {
		return tasks.get(type);
	}

	/**
	 * 设置任务列表是否存在
	 */
	public void setExistence(boolean isExisted) {
		this.isExisted = isExisted;
	}

	/**
	 * 任务列表是否存在
	 */
	public boolean isExistence() {
		return isExisted;
	}

	/**
	 * Must run after any change to the buckets so visiables and the selection match their
	 * contents.
	 */
	public void updateInit() {
		initVisiables();
		initSelect();
	}

	private void initVisiables() {
		for (int i = 0; i < MAX_SIZE; i++) {
			if (getTaskList(i + 1).size() > 0)
				visiables[i] = true;
			else
				visiables[i] = false;
		}
	}

	/**
	 * Priority: keep the current category if it has a completed task, else the first category with
	 * one, else keep the current category if non-empty, else the first non-empty one, else
	 * category 1. selectListId is reset to 0 in every branch.
	 */
	private void initSelect() {
		boolean find = false;
		if (selectTypeId > 0 && isHasOkTask(selectTypeId)) {
			find = true;
			selectListId = 0;
		}
		if (!find) {
			for (int i = 0; i < MAX_SIZE; i++) {
				if (!isHasOkTask(i + 1)) {
					continue;
				}
				selectTypeId = i + 1;
				find = true;
				selectListId = 0;
				break;
			}
		}
		if (!find && selectTypeId > 0 && isHasTask(selectTypeId)) {
			find = true;
			selectListId = 0;
		}
		if (!find) {
			for (int i = 0; i < MAX_SIZE; i++) {
				if (!isHasTask(i + 1)) {
					continue;
				}
				selectTypeId = i + 1;
				find = true;
				selectListId = 0;
				break;
			}
		}
		if (!find) {
			selectTypeId = 1;
			selectListId = 0;
		}
	}

	/**
	 * 清空后重新加入全部任务
	 */
	public void addTaskList(Packet in) {
		// Buckets are cleared first, so this replaces the whole list; newTask and hasOKTask are
		// only ever set true in this method, never reset.
		cleanAll();
		byte totalCount = in.decodeByte();
		for (int i = 0; i < totalCount; i++) {
			// Each entry is a type byte followed by a TaskVo body; a type outside 1 to 6 gives a
			// null bucket and addTask then throws.
			byte taskType = in.decodeByte();
			ArrayList<TaskVo> taskList = getTaskList(taskType);
			TaskVo tv = new TaskVo(in);
			// type must be set before addTask because duplicate matching compares type as well as
			// id.
			tv.type = taskType;
			if (tv.isNew) {
				newTask = true;
			}
			addTask(taskList, tv);
		}
		// 排序
		for (int i = 1; i < MAX_SIZE + 1; i++) {
			ArrayList<TaskVo> taskList = getTaskList(i);
			Collections.sort(taskList, comparator);
			if (!hasOKTask) {
				for (TaskVo taskVo : taskList) {
					if(taskVo.isOk){
						hasOKTask = true;
						break;
					}
				}
			}
		}
		// Order matters: set existence, then derive visibility and selection from the sorted
		// buckets, then let the guide see the final tasks.
		setExistence(true);
		updateInit();
		initGuide();
		Debug.i("TaskList.addTaskList.count=" + totalCount);
	}

	private void cleanAll() {
		for (int i = 0; i < MAX_SIZE; i++) {
			ArrayList<TaskVo> taskList = tasks.get(i + 1);
			taskList.clear();
		}
	}

	public void delTaskById(byte type, int taskId) {
		TaskVo tv = getTaskVo(type, taskId);
		if (tv != null) {
			ArrayList<TaskVo> taskList = getTaskList(type);
			taskList.remove(tv);
		}
		// hasOKTask is recomputed from scratch because the removed task may have been the only
		// completed one.
		checkOKTask();
		// 更新索引
		updateInit();

	}

	public void cancelNewTask() {
	}

	/**
	 * 清除日常、活动、VIP、帮派分类下的任务
	 * 
	 */
	public void cleanTaskList() {
		// Main and extension buckets (types 1 and 2) are kept.
		ArrayList<TaskVo> tList = getTaskList(TASK_TYPE_DAY);
		tList.clear();
		tList = getTaskList(TASK_TYPE_ACTIVITY);
		tList.clear();
		tList = getTaskList(TASK_TYPE_VIP);
		tList.clear();
		tList = getTaskList(TASK_TYPE_GUILD);
		tList.clear();
		updateInit();
	}

	public boolean isHasNewTask(int taskType) {
		ArrayList<TaskVo> tList = getTaskList(taskType);
		for (TaskVo taskVo : tList) {
			if (taskVo.isNew)
				return true;
		}
		return false;
	}

	public boolean isHasOkTask(int taskType) {
		ArrayList<TaskVo> tList = getTaskList(taskType);
		for (TaskVo taskVo : tList) {
			if (taskVo.isOk)
				return true;
		}
		return false;
	}

	private boolean isHasTask(int taskType) {
		return getTaskList(taskType).size() > 0;
	}

	/**
	 * selectListId is reset to 0 whenever it is below the list size, so it ends at 0 unless it was
	 * at or past the end.
	 */
	public ArrayList<TaskVo> getCurrentTaskList() {
		currentTaskList = getTaskList(selectTypeId);
		if (selectListId < currentTaskList.size())
			selectListId = 0;
		return currentTaskList;
	}

	/**
	 * Uses currentTaskList as set by getCurrentTaskList; an out-of-range index falls back to 0,
	 * and a task without details triggers a server request while still being returned.
	 */
	public TaskVo getSelectedTaskVo() {
		TaskVo tv = null;
		if (currentTaskList.size() > 0) {
			if (selectListId < 0 || selectListId >= currentTaskList.size()) {
				selectListId = 0;
			}
			tv = currentTaskList.get(selectListId);
		}
		if (tv != null && !tv.isAddDetailInfo) {
			reqTaskInfo();
		}
		return tv;
	}

	/**
	 * 请求当前任务详情
	 */
	private void reqTaskInfo() {
		WaitingShow.show();
		taskHandler.reqTaskDetail((byte) selectTypeId, selectListId);
	}

	/** 加入单个任务 **/
	private void addTask(ArrayList<TaskVo> taskList, TaskVo task) {
		// A duplicate of the same type and id replaces the existing one, and no analytics event
		// is sent for it.
		for (int i = 0; i < taskList.size(); i++) {
			TaskVo taskVo = taskList.get(i);
			if (taskVo.type != task.type)
				continue;
			if (taskVo.id != task.id)
				continue;
			// 已经有存在任务
			taskList.set(i, task);
			return;
		}
		// A newly added task reports completion or start to analytics depending on isOk.
		if(task.isOk){
			TalkingDataServerBase.getInstance().onCompletedTask(task.name);
		} else {
			TalkingDataServerBase.getInstance().onBeginTask(task.name);
		}
		taskList.add(task);
	}

	/** 加入新任务 **/
	public void addNewTasks(Packet in) {
		// Merges into the existing buckets without clearing them; otherwise it follows the same
		// steps as addTaskList.
		byte totalCount = in.decodeByte();
		for (int i = 0; i < totalCount; i++) {
			byte taskType = in.decodeByte();
			ArrayList<TaskVo> taskList = getTaskList(taskType);
			TaskVo tv = new TaskVo(in);
			tv.type = taskType;
			if (tv.isNew) {
				newTask = true;
			}
			addTask(taskList, tv);
		}
		// 排序
		for (int i = 1; i < MAX_SIZE + 1; i++) {
			ArrayList<TaskVo> taskList = getTaskList(i);
			Collections.sort(taskList, comparator);
			if (!hasOKTask) {
				for (TaskVo taskVo : taskList) {
					if(taskVo.isOk){
						hasOKTask = true;
						break;
					}
				}
			}
		}
		setExistence(true);
		updateInit();
		initGuide();
		Debug.i("TaskList.addNewTask.count=" + totalCount);
	}

	/** 完成任务 **/
	public void finishTask(Packet in) {
		// The task id comes from the packet header via getId, the type from the body.
		int taskId = in.getId();
		byte taskType = in.decodeByte();
		ArrayList<TaskVo> tList = getTaskList(taskType);
		for (TaskVo taskVo : tList) {
			if (taskVo.id != taskId) {
				continue;
			}
			taskVo.isOk = true;
			hasOKTask = true;
			TalkingDataServerBase.getInstance().onCompletedTask(taskVo.name);
			// 信息显示
			MessageItemString msg = new MessageItemString(Strings
					.format(R.string.data_task, new Object[] { taskVo.name }));
			MessageManager.getInstance().addMessageItem(msg);
			break;
		}
		// The completed task moves ahead in the sort; if no id matched, nothing is marked but the
		// bucket is still sorted.
		Collections.sort(tList, comparator);
		updateInit();
		Debug.i("TaskList.有任务完成啦~！");
	}

	/** 更新完成进度 */
	public void updateFinishProcess(Packet in) {
		int taskId = in.decodeInt();
		byte taskType = in.decodeByte();
		// This id picks which condition's progress text to replace; the task id here is read from
		// the body, unlike finishTask.
		short id = in.decodeShort();
		String process = in.decodeString();
		ArrayList<TaskVo> tList = getTaskList(taskType);
		for (TaskVo taskVo : tList) {
			if (taskVo.id != taskId) {
				continue;
			}
			// Unknown task or condition ids are ignored; a task without details has an empty cvs,
			// so nothing updates.
			for (int i = 0; i < taskVo.cvs.length; i++) {
				if (taskVo.cvs[i].id != id) {
					continue;
				}
				taskVo.cvs[i].process = process;
				break;
			}
			break;
		}
	}

	private TaskVo getTaskVo(int taskType, int taskId) {
		ArrayList<TaskVo> tList = getTaskList(taskType);
		TaskVo tVo = null;
		for (TaskVo taskVo : tList) {
			if (taskVo.id != taskId) {
				continue;
			}
			tVo = taskVo;
			break;
		}
		return tVo;
	}

	public void initGuide() {
		for (int i = 1; i < MAX_SIZE + 1; i++) {
			ArrayList<TaskVo> tList = getTaskList(i);
			for (TaskVo taskVo : tList) {
				NewhandGuide.getInstance().updateTaskVo(taskVo);
			}
		}
	}

	/**
	 * Called from TaskVo.setDetailedInfo after it clears isNew, so the flag drops once every task
	 * has been viewed.
	 */
	public void checkNewTask() {
		for (int i = 1; i < MAX_SIZE + 1; i++) {
			ArrayList<TaskVo> tList = getTaskList(i);
			for (TaskVo taskVo : tList) {
				if (taskVo.isNew) {
					newTask = true;
					return;
				}
			}
		}
		newTask = false;
	}
	
	private void checkOKTask(){
		for (int i = 1; i < MAX_SIZE + 1; i++) {
			ArrayList<TaskVo> tList = getTaskList(i);
			for (TaskVo taskVo : tList) {
				if(taskVo.isOk){
				hasOKTask = true;
				return;
				}
			}
		}
		hasOKTask = false;
	}

	public boolean isHasNewTask() {
		return newTask;
	}
	
	public boolean isHasOKTask() {
		return hasOKTask;
	}
	
	/**
	 * Only the singleton reference is dropped; the next getInstance builds empty buckets, and
	 * hasOKTask on this object is left as is.
	 */
	public void clean() {
		isExisted = false;
		instance = null;
		newTask = false;
	}
}
