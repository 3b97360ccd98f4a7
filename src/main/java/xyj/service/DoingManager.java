/*
 * Singleton that registers itself with the Scheduler when created. On every update it calls
 * doing() on each queued IDoing and drops those that then report isDoingOver().
 */
package xyj.service;

import com.qq.engine.action.IUpdate;
import com.qq.engine.action.Scheduler;

import java.util.ArrayList;

import xyj.resource.download.DownloadBase;

public class DoingManager implements IUpdate{
	private static DoingManager instance;
	protected DoingManager(){
		Scheduler.getInstance().add(this);
	}
	public final static DoingManager getInstance(){
		if(instance == null){
			instance = new DoingManager();
		}
		return instance;
	}
	private ArrayList<IDoing> doingList = new ArrayList<IDoing>();
	/**
	 * 加入需要执行doing方法的类
	 * @param idoing
	 */
	public void put(IDoing idoing){
		doingList.add(idoing);
	}
	public void remove(IDoing idoing){
		doingList.remove(idoing);
	}
	public void cleanNotDownloaded(){
		// Walks backward so index removal does not shift items still to visit; every DownloadBase
		// is dropped whatever its state.
		for(int i=doingList.size()-1;i >= 0; --i){
			IDoing idoing = doingList.get(i);
			if(idoing instanceof DownloadBase){
				doingList.remove(i);
			}
		}
	}
	@Override
	public void update(float dt){
		int size =  doingList.size();
		for(int i=0;i<size;i++){
			IDoing idoing = get(i);
			idoing.doing();
			if(idoing.isDoingOver()){
				// Removal shifts later items down, so i and size step back and the same index is
				// checked again; with 3 items, finishing item 0 rechecks index 0.
				doingList.remove(i);
				i--;
				size--;
			}
		}

	}
	private IDoing get(int index){
		return doingList.get(index);
	}
}
