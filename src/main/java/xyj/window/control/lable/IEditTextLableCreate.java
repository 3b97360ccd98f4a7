/*
 * Callback asked to build and return a node for text editing.
 */
package xyj.window.control.lable;

import com.qq.engine.scene.Node;

/**
 * editText请求创建接口 IEditTextLableCreate

 *
 */
public interface IEditTextLableCreate {

    Node editTextLableCreate();

}
