package game.battle.action;

/**
 * 
 *         行为控制器
 */

public interface IAction {

	/**
	 * 初始化
	 */
	public void init();

	/**
	 * 行为执行
	 */
	public void doing();

	/**
	 * 可以执行新行为
	 * 
	 * @return
	 */
	public boolean canDoOther();

	/**
	 * 清理
	 */
	public void clean();

}
