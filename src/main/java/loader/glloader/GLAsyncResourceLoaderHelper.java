/*
 * Feeds queued GLResources to the frame loop, one per frame. add() queues a resource and, when no
 * task is pending, hands loadNext to GGamePerform. loadNext polls one resource, loads it outside
 * the lock, then schedules itself again while the queue is not empty. The scheduled flag, guarded
 * by the queue's lock, keeps at most one loadNext pending.
 */
package loader.glloader;

import com.qq.engine.graphics.GGamePerform;

import java.util.LinkedList;

/**
 * Queue of resources loaded in the background of the game: one queued resource is loaded a frame,
 * on the frame loop (through GGamePerform), so a screen keeps drawing while many load.
 */
public class GLAsyncResourceLoaderHelper {
	private static GLAsyncResourceLoaderHelper instance;

	private final LinkedList<GLResource> queue = new LinkedList<GLResource>();
	/**
	 * True while a loadNext task is pending with GGamePerform; it is read and written only under
	 * the queue lock.
	 */
	private boolean scheduled;

	private final GGamePerform.GPerformTask loadNext = new GGamePerform.GPerformTask() {
		@Override
		public void perform() {
			GLResource res;
			synchronized (queue) {
				res = queue.poll();
			}
			if (res != null) {
				// The load runs outside the lock, so add and remove from other threads are not
				// held up by a slow load.
				res.load(null);
			}
			synchronized (queue) {
				// The flag is cleared when the queue is empty so the next add() schedules again.
				// An add made during the load saw scheduled still true and relies on this check to
				// be picked up.
				scheduled = !queue.isEmpty();
				if (scheduled) {
					GGamePerform.getInstance().perform(this);
				}
			}
		}
	};

	public static synchronized GLAsyncResourceLoaderHelper getInstance() {
		if (instance == null) {
			instance = new GLAsyncResourceLoaderHelper();
		}
		return instance;
	}

	/**
	 * Queues the resource; its load(null) runs on a later frame.
	 */
	public void add(GLResource res) {
		synchronized (queue) {
			queue.add(res);
			if (!scheduled) {
				scheduled = true;
				GGamePerform.getInstance().perform(loadNext);
			}
		}
	}

	/**
	 * Takes a resource off the queue, for one freed before its turn came.
	 */
	public void remove(GLResource res) {
		synchronized (queue) {
			queue.remove(res);
		}
	}

	/**
	 * How many resources still wait to load.
	 */
	public int getLoaderResCount() {
		synchronized (queue) {
			return queue.size();
		}
	}

	public boolean isEmpty() {
		return getLoaderResCount() == 0;
	}
}
