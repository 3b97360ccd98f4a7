/*
 * Drives a RoleShowAnimi's action flag and keeps a countdown in dick. The constructor fills a
 * ten-entry action table, zero except entries 6 to 9, then applies the given type. doingCommand
 * decrements the countdown on each call. Only when canBreak returns true does it pick a random
 * action from the table and restart the countdown, and canBreak here always returns false.
 */
package xyj.game.resource.show;

import xyj.utils.GameUtils;

public class RoleShowCommand {
    protected RoleShowAnimi hero;
    protected byte action;
    protected byte direct;
    protected int dick;
    protected byte actions[];
    public RoleShowCommand(RoleShowAnimi role, byte type, int dick) {
        this.hero = role;
        actions = new byte[10];
        actions[6] = 2;
        actions[7] = 1;
        actions[8] = 1;
        actions[9] = 2;
        init(type, dick);
    }

    public void init(byte type, int dick) {
        this.action = type;
        this.dick = dick;
        hero.setFlag(type);
    }
    
    public void init(){
    	
    }
    
    public void setFlag(byte type) {
        hero.setFlag(type);
    }
    
    public void doingCommand() {
        if(canBreak()) {
            // The draw indexes the table: 6 or 9 gives action 2, 7 or 8 gives 1, and anything
            // below 6 gives 0.
            byte ac = actions[GameUtils.getRnd(0, 9)];
            int dk = GameUtils.getRnd(100,100);
            init(ac, dk);
        }
        
        dick--;
    }
    
    public boolean canBreak(){
        return false;
    }
    
    public void destroy(){
        
    }

    public byte getDirect() {
        return direct;
    }
}
