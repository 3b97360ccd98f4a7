/*
 * Base layer for rank tabs: each instance creates its own image loader manager and takes the
 * shared role handler. clean recycles that loader and nulls it, so a second clean skips recycling.
 * Widget init and event callbacks do nothing here and are meant to be overridden.
 */
package xyj.game.role.rank;

import com.qq.engine.scene.Layer;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoleHandler;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RankBaseView extends Layer implements IEventCallback, IUIWidgetInit {
	protected GLImageLoaderManager loaderManager;
	protected UIEditor ue;
	protected RoleHandler roleHandler;

	public RankBaseView() {
		loaderManager = new GLImageLoaderManager();
		roleHandler = HandlerManage.getRoleHandler();
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {

	}

	@Override
	public void eventCallback(EventResult er, Object sender) {

	}

	@Override
	public void clean() {
		super.clean();
		if (loaderManager != null) {
			loaderManager.recycle();
			loaderManager = null;
		}
	}
}
