/*
 * Plain command that only clamps and scrolls; any gotoCommand may replace it.
 */
package xyj.window.control.scroll.command;

/**
 * 通用命令
 */
public class CommonCommand extends ScrollCommand {

    @Override
    public void update(float dt) {
        super.update(dt);
    }

    
    @Override
    public boolean isCanbreak() {
        return true;
    }
}
