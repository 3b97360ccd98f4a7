/*
 * Reuses objects of one type: get pops a previously freed object from the shared stack and calls
 * the subclass's allocate only when the stack is empty, while free pushes an object back for later
 * reuse.
 */
package com.qq.engine.utils.pool;

import com.qq.engine.utils.collections.ConcNodeCachingStack;

/**
 * 单类线程安全的池实现
 * 
 * @param <T>
 */
public abstract class ConcOneClassPool<T> {
	private ConcNodeCachingStack<T> objs = new ConcNodeCachingStack<T>();

	public T get() {
		T ret = objs.pop();
		if (ret == null)
			ret = allocate();
		return ret;
	}

	public void free(T obj) {
		objs.push(obj);
	}

	protected abstract T allocate();
	
}
