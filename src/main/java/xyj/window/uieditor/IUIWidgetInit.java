/*
 * Hook for applying custom setup to a UEWidget.
 */
package xyj.window.uieditor;

import xyj.window.uieditor.widget.UEWidget;

/**
 * 特殊处理初始化Widget内部的IUIWidgetInit接口 例如特殊的item就需要独特的item处理
 */
public interface IUIWidgetInit {

    public void UIWidgetInit(UEWidget ueWidget);
}
