/*
 * Declares a command's lifecycle: init, doingCommand, canBreak and destroy.
 */
package xyj.game.role;

/**
 * 所需命令接口定义
 * 
 * 
 */
public interface ICommand {

    void init();

    void doingCommand();

    boolean canBreak();

    void destroy();
}
