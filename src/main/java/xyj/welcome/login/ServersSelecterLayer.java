/*
 * Shows a panel, hidden at first, for picking a game server from the first server list held by the
 * login handler. The UIEditor layout is filled in through UIWidgetInit, which draws boxes, hosts
 * the scrolling server list and builds the last-server button, while listItem builds one row per
 * server. Row presses go to the outer callback set with setiEventCallback; the layout's buttons
 * either hide the panel or connect to lastServer. spLast, tlNanme and lastServer are set only
 * during widget setup, so init must create the list before the editor and read them after it.
 */
package xyj.welcome.login;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.config.XConfig;
import xyj.data.welcome.ServerListVo;
import xyj.data.welcome.ServerVo;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.welcome.login.server.ServerViewRes;
import xyj.window.WaitingShow;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class ServersSelecterLayer extends Layer implements
		IEventCallback, IListItem, IUIWidgetInit {
	
	private IEventCallback iEventCallback;
	private ListView serverList;
	private ServerListVo serverListVo;
	/**
	 * Server whose ID matches the login handler's lastServerId, or the first server when none
	 * matches; the connect button uses it.
	 */
	public ServerVo lastServer;
	private TextLable tlNanme;
	private UIEditor ue;
	private Sprite spLast;
	private Sprite spNew;
	private ServerViewRes serverViewRes;
	private boolean isLastServer;
	
	public void setiEventCallback(IEventCallback iEventCallback) {
		this.iEventCallback = iEventCallback;
	}

	public ServersSelecterLayer(ServerViewRes serverViewRes) {
		this.serverViewRes = serverViewRes;
		init();
	}
	
	@Override
	protected void init() {
		super.init();
		visible = false;
		
		// 设置服务器信息
		serverListVo = HandlerManage.getLoginHandler().serverListVos.get(0);
		
		// The list must exist before the editor below is created, because widget key 2 attaches it
		// to its layer.
		serverList = ListView.create(SizeF.create(258.0f, 264.0f), 0, this, this);
		serverList.setHasScrollBar(true);
		serverList.setBarVisible(true);
		serverList.setPosition(8, 5);
		
		ue = UIEditor.create(serverViewRes.UEServer2, this);
		ue.setEventCallback(this);
		addChild(ue);
	
		serverList.resumeItems(serverListVo.serverVos.size());
		// spLast is assigned only in UIWidgetInit key 3, so the editor's widgets must already be
		// set up at this point.
		spLast.setVisible(isLastServer);
	}
	
	public void show() {
		if (!visible) {
			visible = true;
		}
	}
	
	public void hide() {
		if (visible) {
			visible = false;
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event == 0) {
			if(sender == serverList) {
				if(iEventCallback != null) {
					iEventCallback.eventCallback(result, this);
				}
			} else if(sender == ue) {
				switch(result.value) {
				case 6:
					hide();
					break;
				// Button 5 connects to lastServer: a server with nonzero state is stored in
				// XConfig, the old connection is closed and a direct one opened to host:port, then
				// the role list is requested while the waiting indicator shows.
				case 5:
					if(lastServer != null) {
						tlNanme.setText(lastServer.name);
						if(lastServer.state != 0) {							
							XConfig.current_server_id = lastServer.serverID;
							XConfig.current_server_name = lastServer.name;
							XConfig.curr_ip_port = lastServer.getHost() + ":" + lastServer.port;
							Debug.d("ipip" + (int) HandlerManage.getLoginHandler().lastServerId);
							NetSystem.close();
							NetSystem.openDirect(lastServer.getHost() + ":" + lastServer.port, false);
							HandlerManage.getLoginHandler().roleListEnable = false;
							// 先去请求角色列表
							HandlerManage.getLoginHandler().reqRoleList(HandlerManage.getLoginHandler().userId, 
									HandlerManage.getLoginHandler().loginToken);
							WaitingShow.show();
							hide();
						} else {
							HandlerManage.getLoginHandler().closeServerEnable = false;
							HandlerManage.getLoginHandler().reqCloseServerInfo(lastServer.serverID);
							WaitingShow.show();
							Debug.w("上次登录的服务器已经关闭！");
						}
					}
					break;
				}
			}
		}
	}
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl = null;
		// Keys 0, 1 and 2 fill their widget's whole rectangle with a box image; key 2 also holds
		// the scrolling server list.
		switch(widget.key) {
		case 0:
			 bl = BoxesLable.create(serverViewRes.imgBox06,  new RectangleF(0, 0, rect.w , rect.h));
			 widget.layer.addChild(bl);
			 break;
		case 1:
			 bl = BoxesLable.create(serverViewRes.imgBox03, new RectangleF(0, 0, rect.w , rect.h));
			 widget.layer.addChild(bl);
			 break;
		case 2:
			 bl = BoxesLable.create(serverViewRes.imgBox03, new RectangleF(0, 0, rect.w , rect.h));
			 widget.layer.addChild(bl);
			 widget.layer.addChild(serverList);
			 break;
		case 3:
			spLast = (Sprite) widget.layer;
			break;
		case 5:
			// Without a match the first server is used and isLastServer stays false, so spLast
			// stays hidden; an empty list makes get(0) fail.
			for(ServerVo sv : serverListVo.serverVos) {	
				if(sv.serverID == HandlerManage.getLoginHandler().lastServerId) {
					lastServer = sv;
					isLastServer = true;
					break;
				}
			}
			if(lastServer == null) {
				lastServer = serverListVo.serverVos.get(0);
			}
			tlNanme = TextLable.create("", GFont.create(28, 9193498));
			tlNanme.setBold(true);
			tlNanme.setAnchor(96);
			tlNanme.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(tlNanme);
			if(lastServer != null) {
				tlNanme.setText(lastServer.name);
				Sprite sp = null;
				if(lastServer.lable == 2) {
					sp = Sprite.create(serverViewRes.imgIconNew);
				} 
				if(sp != null) {
					sp.setPosition(rect.w - 10, 10);
					widget.layer.addChild(sp);
				}
				if(lastServer.state == 0) {
					widget.layer.setGray(true);
				}
			}
			break;
		case 8:
			spNew = (Sprite) widget.layer;
			break;
		}
	}
	
	@Override
	public Node listItem(int index) {
		// The row layer is 4 pixels wider and 8 taller than the button, which sits at its
		// midpoint: a 250 by 60 button gives a 254 by 68 layer with the button at (127, 34).
		Layer layer = new Layer();
		ServerVo sv = serverListVo.serverVos.get(index);
		
		ButtonSprite sb = ButtonSprite.create(serverViewRes.imgServerListNormal, serverViewRes.imgServerListSelect, index);
		layer.setContentSize(sb.getWidth() + 4, sb.getHeight() + 8 );
		sb.setAnchor(96);
		sb.setPosition(layer.getWidth() / 2, layer.getHeight() / 2);
		layer.addChild(sb);
		
		TextLable tl = TextLable.create(sv.name, GFont.create(27, 9193498));
		tl.setStroke(false);
		tl.setBold(true);
		tl.setAnchor(96);
		tl.setPosition(sb.getWidth() / 2, sb.getSize().height / 2);
		sb.addChild(tl);
		
		Sprite sp = null;
		// Same marks as the last-server button: label 2 adds the new icon, state 0 grays the row.
		if(sv.lable == 2) {
			sp = Sprite.create(serverViewRes.imgIconNew);
		} 
		if(sp != null) {
			sp.setPosition(sb.getWidth() - 10, 10);
			sb.addChild(sp);
		}
		if(sv.state == 0) {
			layer.setGray(true);
		}
		return layer;
	}
}
