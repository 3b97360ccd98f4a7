/*
 * Builds the scene tree: a Node keeps a z-ordered child list and walks it to update, draw and
 * route events, and it computes its transform lazily. A change sets the changeTrans flag inherited
 * from NodeProperty, along with position, scale, rotation, alpha, colour and visible.
 * handleTransform rebuilds the local matrix only when that flag is set, and a parent that
 * recomputes marks each child's parentChangeTrans so the child's world matrix follows. updating,
 * visit and handle iterate over a copy of the child list, so callbacks may add or remove children
 * without disturbing the loop.
 */
package com.qq.engine.scene;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.qq.engine.action.Action;
import com.qq.engine.action.ActionManger;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.events.Event;
import com.qq.engine.graphics.Graphics;

import java.util.ArrayList;

/**
 * Scene graph node, cocos-style: children in z-order with tags, a transform (position, anchor,
 * content size, scale, rotation, turn), alpha and colour passed down to the children, actions run
 * through the ActionManger, and touches. Coordinates are game pixels with y growing downwards.
 */
public class Node extends NodeProperty {
	/**
	 * Null for a root or a detached node.
	 */
	protected Node parent;
	/** Children in drawing order: by z-order, then in the order they were added; null until the first addChild. */
	protected ArrayList<Node> childrens;
	protected int tag = -1;
	protected int zOrder;
	/**
	 * setContentSize keeps size and the width and height fields in step; the getters read size.
	 */
	protected SizeF size = new SizeF();
	protected float width;
	protected float height;
	/** The anchor as a fraction of the content size, (0, 0) the top left. */
	protected PointF anchorPoint = new PointF();
	/**
	 * When set the position places the top left corner and the anchor only centres scale and
	 * rotation (cocos' ignoreAnchorPointForPosition).
	 */
	protected boolean anchorPointForPosition;
	/** J2ME style turn: 0 none, 2 mirror, 3 rotate 180 ... (see Graphics.drawTransImage). */
	protected int transRot;
	protected boolean isGray;
	/** Local transform: node space to parent space. */
	protected Matrix localMatrix = new Matrix();
	/** Node space to game space, valid after handleTransform. */
	protected Matrix worldMatrix = new Matrix();
	/** The content box in game space; null until the transform is first computed. */
	protected RectangleF worldRect;
	/** A parent's transform changed, so the world transform must be recomputed. */
	protected boolean parentChangeTrans = true;
	/** Between onEnter and onExit: the node is in the running scene. */
	protected boolean isRunning;
	protected boolean touchEnabled;
	protected boolean swallowsTouches;

	/**
	 * Saved matrices for pushMatrix and popMatrix, last in, first out; created on the first push.
	 */
	private ArrayList<Matrix> matrixStack;

	protected void init() {
	}

	// ---- children

	public void addChild(Node child) {
		// Uses the child's own current z-order.
		addChild(child, child.zOrder);
	}

	/**
	 * Adds the child above the children of the same or lower z-order. A child added to a running
	 * node enters at once. A child that already has a parent stays where it is: callers take a
	 * node off (removeSelf) before they add it elsewhere, and CreateRoleView places its portraits
	 * in their widgets before adding them again.
	 */
	public void addChild(Node child, int zOrder) {
		// Returns silently, so the child is neither moved nor re-sorted.
		if (child.parent != null) {
			return;
		}
		if (childrens == null) {
			childrens = new ArrayList<Node>(4);
		}
		child.zOrder = zOrder;
		child.parent = this;
		// Forces the child's world transform to be recomputed against its new parent on its next
		// handleTransform.
		child.parentChangeTrans = true;
		insertChild(child);
		if (isRunning) {
			// onEnter walks the child's whole subtree, so its descendants become running too.
			child.onEnter();
		}
	}

	/**
	 * Takes the child away; it exits if running and, with cleanup, stops its actions and cleans.
	 */
	public void removeChild(Node child, boolean cleanup) {
		// A node that is not a child is left as it is: it is not exited and not cleaned.
		if (childrens == null || !childrens.remove(child)) {
			return;
		}
		if (child.isRunning) {
			child.onExit();
		}
		if (cleanup) {
			child.clean();
		}
		// The parent is cleared only after onExit and clean, so both still run with the node
		// attached.
		child.parent = null;
	}

	public void removeSelf() {
		removeSelf(true);
	}

	public void removeSelf(boolean cleanup) {
		if (parent != null) {
			parent.removeChild(this, cleanup);
		}
	}

	public void removeChildByTag(int tag) {
		Node child = getChildByTag(tag);
		if (child != null) {
			removeChild(child, true);
		}
	}

	/**
	 * Removes and cleans every child.
	 */
	public void removeAll() {
		if (childrens != null) {
			while (!childrens.isEmpty()) {
				// Removes from the end so each removal shifts no other child.
				removeChild(childrens.get(childrens.size() - 1), true);
			}
		}
	}

	public Node getChildByTag(int tag) {
		if (childrens != null) {
			// Returns the first match in drawing order; with duplicate tags, the lowest-drawn
			// child wins.
			for (int i = 0, n = childrens.size(); i < n; i++) {
				if (childrens.get(i).tag == tag) {
					return childrens.get(i);
				}
			}
		}
		return null;
	}

	public ArrayList<Node> getChildrens() {
		return childrens;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getZOrder() {
		return zOrder;
	}

	/**
	 * Moves the node to its place among its siblings for the new z-order.
	 */
	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
		if (parent != null) {
			// Removing and inserting again places the node after all siblings of the new z-order.
			// Example: with siblings at z 0, 1, 1, moving a z 0 node to 1 puts it after both.
			parent.childrens.remove(this);
			parent.insertChild(this);
		}
	}

	private void insertChild(Node child) {
		int i = childrens.size();
		// Steps back only past higher z-orders, so the new child lands after every sibling of
		// equal z. Example: inserting z 2 into 0, 2, 5 gives index 2 and the order 0, 2, 2, 5.
		while (i > 0 && childrens.get(i - 1).zOrder > child.zOrder) {
			i--;
		}
		childrens.add(i, child);
	}

	// ---- life cycle

	public void onEnter() {
		isRunning = true;
		if (childrens != null) {
			for (int i = 0; i < childrens.size(); i++) {
				childrens.get(i).onEnter();
			}
		}
	}

	public void onExit() {
		isRunning = false;
		if (childrens != null) {
			for (int i = 0; i < childrens.size(); i++) {
				childrens.get(i).onExit();
			}
		}
	}

	/**
	 * Stops the actions of the node and cleans its children. Overrides free their own resources.
	 */
	public void clean() {
		// Only stops actions and cleans; the children stay attached, and detaching them is the
		// caller's job.
		stopAllAction();
		if (childrens != null) {
			for (int i = 0; i < childrens.size(); i++) {
				childrens.get(i).clean();
			}
		}
	}

	/**
	 * The node's own step each frame. The tree is walked by updating.
	 */
	public void update(float dt) {
	}

	/**
	 * Updates the node, then the children from the top one down, as touches go: a screen shown
	 * over another (a box over its view) takes a reply's flag before the one beneath it. A node
	 * that took itself away in its update (a view that leaves for a battle) leaves its children.
	 */
	public void updating(float dt) {
		Node up = parent;
		update(dt);
		// Compares identity: the node may have been removed, or moved under another parent.
		if (parent == up) {
			updateChildren(dt);
		}
	}

	void updateChildren(float dt) {
		if (childrens != null) {
			// A snapshot, so children added during this pass are first updated on the next frame.
			Node[] children = childrens.toArray(new Node[childrens.size()]);
			Node up = parent;
			// Once a child has taken this node itself away (a loader that switches controllers),
			// the rest are left alone.
			for (int i = children.length - 1; i >= 0 && parent == up; i--) {
				// A child removed by an earlier one this frame is left alone.
				if (children[i].parent == this) {
					children[i].updating(dt);
				}
			}
		}
	}

	// ---- actions

	public void runAction(Action action) {
		ActionManger.getInstance().add(action, this);
	}

	public void stopAllAction() {
		ActionManger.getInstance().remove(this);
	}

	public void stopActionByTag(int tag) {
		ActionManger.getInstance().removeByTag(this, tag);
	}

	public Action getActionByTag(int tag) {
		return ActionManger.getInstance().getByTag(this, tag);
	}

	public void removeActionByTag(int tag) {
		stopActionByTag(tag);
	}

	// ---- geometry

	public void setContentSize(float width, float height) {
		size.width = width;
		size.height = height;
		this.width = width;
		this.height = height;
		// The anchor offset depends on the size, so the local matrix must be rebuilt.
		changeTrans = true;
	}

	public void setHeight(float height) {
		setContentSize(size.width, height);
	}

	public void setContentSize(SizeF size) {
		setContentSize(size.width, size.height);
	}

	public SizeF getSize() {
		return size;
	}

	public float getWidth() {
		return size.width;
	}

	public float getHeight() {
		return size.height;
	}

	/**
	 * Sets the anchor from Graphics anchor bits (LEFT, HCENTER, RIGHT, TOP, VCENTER, BOTTOM); an axis
	 * without a bit keeps its left or top.
	 */
	public void setAnchor(int anchor) {
		// The centre bit wins over RIGHT or BOTTOM when both are set: HCENTER | BOTTOM gives (0.5,
		// 1).
		float ax = (anchor & Graphics.HCENTER) != 0 ? 0.5f : (anchor & Graphics.RIGHT) != 0 ? 1f : 0f;
		float ay = (anchor & Graphics.VCENTER) != 0 ? 0.5f : (anchor & Graphics.BOTTOM) != 0 ? 1f : 0f;
		setAnchorPoint(ax, ay);
	}

	/**
	 * Sets the anchor; from then the position places the anchor (a Layer's included), until
	 * setAnchorPointForPosition(true).
	 */
	public void setAnchorPoint(float x, float y) {
		anchorPoint.x = x;
		anchorPoint.y = y;
		anchorPointForPosition = false;
		changeTrans = true;
	}

	public void setAnchorPointForPosition(boolean anchorPointForPosition) {
		this.anchorPointForPosition = anchorPointForPosition;
		changeTrans = true;
	}

	/**
	 * The top left corner of the unscaled content box in the parent's space.
	 */
	public PointF getTopLeftPoint() {
		if (anchorPointForPosition) {
			return PointF.create(position.x, position.y);
		}
		// Example: anchor (0.5, 0.5), size 100 by 40 and position (200, 100) give (150, 80).
		return PointF.create(position.x - anchorPoint.x * size.width, position.y - anchorPoint.y * size.height);
	}

	public void setTransRot(int transRot) {
		this.transRot = transRot;
		changeTrans = true;
	}

	/**
	 * Mirrors left to right by negating the x scale.
	 */
	public void mirrorLR() {
		// Negates the current scale, so a second call restores it.
		setScale(-scaleX, scaleY);
	}

	/**
	 * The content box in game space, brought up to date with the node's and its parents' changes.
	 */
	public RectangleF getWorldRect() {
		// Ancestors come first, so their pending changes reach this node before the next visit.
		refreshTransform();
		return worldRect;
	}

	private void refreshTransform() {
		if (parent != null) {
			parent.refreshTransform();
		}
		handleTransform();
	}

	/**
	 * Computes the local transform: position, rotation and scale about the anchor, then the turn
	 * about the centre of the content.
	 */
	public void transformSelf() {
		float ax = anchorPoint.x * size.width;
		float ay = anchorPoint.y * size.height;
		localMatrix.reset();
		if (anchorPointForPosition) {
			// Example: with anchor (0.5, 0.5), size 100 by 40, position (10, 20) and no scale or
			// rotation, the corner (0, 0) moves by (-50, -20) and then by (60, 40), landing at
			// (10, 20).
			localMatrix.preTranslate(position.x + ax, position.y + ay);
		} else {
			localMatrix.preTranslate(position.x, position.y);
		}
		// The pre operations act on a point in reverse order: the anchor offset applies first,
		// then the scale, the rotation and finally the placement.
		localMatrix.preRotate(rotation);
		localMatrix.preScale(scaleX, scaleY);
		localMatrix.preTranslate(-ax, -ay);
		if (transRot != 0) {
			// The turn is made about the content's centre, so it does not shift the box.
			localMatrix.preTranslate(size.width / 2, size.height / 2);
			Graphics.preTrans(localMatrix, transRot);
			localMatrix.preTranslate(-size.width / 2, -size.height / 2);
		}
	}

	/**
	 * Computes the world transform and rectangle from the parent's, and marks the children.
	 */
	public void transformToWorld() {
		if (parent != null) {
			worldMatrix.set(parent.worldMatrix);
			// Relies on the parent's worldMatrix being current; visit and refreshTransform handle
			// the parents first.
			worldMatrix.preConcat(localMatrix);
		} else {
			worldMatrix.set(localMatrix);
		}
		RectF r = new RectF(0, 0, size.width, size.height);
		// mapRect gives the axis-aligned box around the mapped corners, so under rotation
		// worldRect encloses the turned content.
		worldMatrix.mapRect(r);
		if (worldRect == null) {
			worldRect = new RectangleF();
		}
		worldRect.x = r.left;
		worldRect.y = r.top;
		worldRect.width = r.width();
		worldRect.height = r.height();
		if (childrens != null) {
			for (int i = 0; i < childrens.size(); i++) {
				// Only marks the children; each one recomputes on its own handleTransform.
				childrens.get(i).parentChangeTrans = true;
			}
		}
	}

	/**
	 * Recomputes the transforms that changed since the last call.
	 */
	public void handleTransform() {
		if (changeTrans || parentChangeTrans) {
			if (changeTrans) {
				changeTrans = false;
				transformSelf();
			}
			// A change in the parent alone reuses the local matrix and recomputes only the world
			// one.
			transformToWorld();
			parentChangeTrans = false;
		}
	}

	protected void pushMatrix(Matrix m) {
		if (matrixStack == null) {
			matrixStack = new ArrayList<Matrix>(2);
		}
		// A copy is pushed, so later edits to m leave the saved matrix unchanged.
		matrixStack.add(new Matrix(m));
	}

	protected void popMatrix(Matrix m) {
		// Must follow a pushMatrix; without one the stack is null or empty.
		m.set(matrixStack.remove(matrixStack.size() - 1));
	}

	// ---- drawing

	/**
	 * Draws the node: children of negative z-order, the node itself, then the other children. The
	 * node's alpha multiplies its drawing and its children; its colour tints its children (its own
	 * draw applies it to itself).
	 */
	public void visit(Graphics g) {
		if (!visible) {
			return;
		}
		// The children compose with this worldMatrix, so it is brought up to date before any of
		// them draws.
		handleTransform();
		// The incoming colour is restored at the end, so the next sibling starts from the parent's
		// colour.
		Color saved = new Color(g.color.r, g.color.g, g.color.b, g.color.a);
		// alpha works on a 0..255 scale and multiplies the incoming alpha: 128 roughly halves it.
		Color own = new Color(saved.r, saved.g, saved.b, saved.a * alpha / 255f);
		// The tint is applied to a copy, so the colour this node draws with stays untinted.
		Color inherited = color == null ? own : new Color(own.r, own.g, own.b, own.a).mul(color);
		Node[] nodes = childrens == null ? new Node[0] : childrens.toArray(new Node[childrens.size()]);
		int i = 0;
		// The children are sorted by z-order, so this loop stops at the first child of z 0 or
		// above.
		for (; i < nodes.length && nodes[i].zOrder < 0; i++) {
			g.color.set(inherited);
			nodes[i].visit(g);
		}
		g.color.set(own);
		draw(g);
		for (; i < nodes.length; i++) {
			g.color.set(inherited);
			nodes[i].visit(g);
		}
		g.color.set(saved);
	}

	/**
	 * Draws the node itself; a plain node has nothing to draw.
	 */
	public void draw(Graphics g) {
	}

	// ---- grey

	/**
	 * Greys the node and its children.
	 */
	public void setGray(boolean isGray) {
		this.isGray = isGray;
		if (childrens != null) {
			for (int i = 0; i < childrens.size(); i++) {
				// Reaches only the current children; a child added later keeps its own flag.
				childrens.get(i).setGray(isGray);
			}
		}
	}

	public boolean isGray() {
		return isGray;
	}

	// ---- touches

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * Whether a touch this node takes is kept from the nodes beneath it.
	 */
	public void setSwallowsTouches(boolean swallowsTouches) {
		this.swallowsTouches = swallowsTouches;
	}

	/**
	 * A touch starts in game coordinates; returning true takes it, so the moves and the end come
	 * here too.
	 */
	public boolean onTouchBegan(int x, int y) {
		return false;
	}

	public void onTouchMoved(int x, int y) {
	}

	public void onTouchEnded(int x, int y) {
	}

	/**
	 * The touch this node took went elsewhere (another taker claimed it, or it was cancelled).
	 */
	public void onTouchInterrupted() {
	}

	/**
	 * While true during a move, the other takers of the touch are interrupted (a drag claims it).
	 */
	public boolean isInterruptOther() {
		return false;
	}

	/**
	 * Offers the event to the visible children, top-most first, then to this node, until one takes
	 * it.
	 */
	public void handle(Event event) {
		if (childrens != null) {
			Node[] nodes = childrens.toArray(new Node[childrens.size()]);
			// Stops as soon as the event is taken, and an invisible child's whole subtree is
			// skipped.
			for (int i = nodes.length - 1; i >= 0 && !isTaken(event); i--) {
				if (nodes[i].visible) {
					nodes[i].handle(event);
				}
			}
		}
		if (!isTaken(event)) {
			handleSelf(event);
		}
	}

	/**
	 * Whether a node has taken the event, so the nodes after it leave it alone.
	 */
	boolean isTaken(Event event) {
		if (event.isTaken()) {
			return true;
		}
		Scene scene = getScene();
		// Once a swallowing target has taken a touch in the scene, the nodes below no longer see
		// it, even though the event itself is not marked as taken.
		return scene != null && scene.swallowed;
	}

	/**
	 * A touch start that this node takes makes it a target of the touch in its scene.
	 */
	void handleSelf(Event event) {
		if (event.type == Event.TOUCH_BEGAN && touchEnabled && onTouchBegan(event.x, event.y)) {
			Scene scene = getScene();
			if (scene != null) {
				scene.addTouchTarget(this);
				// The OR keeps a swallow already set by an earlier target.
				scene.swallowed |= swallowsTouches;
			}
		}
	}

	Scene getScene() {
		Node node = this;
		while (node.parent != null) {
			node = node.parent;
		}
		// A node with no Scene at its root records no touch targets, and isTaken then relies on
		// the event alone.
		return node instanceof Scene ? (Scene) node : null;
	}
}
