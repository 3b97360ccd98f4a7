/*
 * A singly linked stack from top, with a second list of spare nodes. push takes a spare node or
 * allocates one, and pop moves its node onto the spare list. Both methods lock on the stack, so
 * they never interleave. A pushed null cannot be told apart from an empty stack on pop.
 */
package com.qq.engine.utils.collections;

/**
 * A stack that any thread may push to and pop from. The nodes of popped items are kept and
 * reused by later pushes, so a pool that frees and takes objects all the time allocates no nodes.
 */
public class ConcNodeCachingStack<T> {

	private static class Node<T> {
		T item;
		Node<T> next;
	}

	private Node<T> top;
	private Node<T> freeNodes;

	public synchronized void push(T item) {
		Node<T> node = freeNodes;
		if (node == null) {
			node = new Node<T>();
		} else {
			freeNodes = node.next;
		}
		node.item = item;
		node.next = top;
		top = node;
	}

	/**
	 * Returns the last item pushed, or null when the stack is empty.
	 */
	public synchronized T pop() {
		Node<T> node = top;
		if (node == null) {
			return null;
		}
		top = node.next;
		T item = node.item;
		// Clearing item stops the spare node from keeping the popped object alive. Spares are
		// never trimmed, so their number reaches the most items the stack ever held at once.
		node.item = null;
		node.next = freeNodes;
		freeNodes = node;
		return item;
	}
}
