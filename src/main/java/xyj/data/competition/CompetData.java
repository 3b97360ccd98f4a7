/*
 * Singleton holding two brackets, one per rank type (0 and 1), each a full binary tree of depth 4
 * with a matching 16-slot role array. Players are placed by depth and index with setComRole, moved
 * up with setComRoleById, and found again by walking a tree. Tree searches report through the
 * shared battleNode, findBattleNode, depthNow and findDepthNow fields, so each result must be read
 * before the next search.
 */
package xyj.data.competition;

public class CompetData {
	private static CompetData instance;
	
	public final int DEPTH = 4;		
	/**
	 * 2^4 = 16, the leaf count of each tree and the size of each role array.
	 */
	private final int COUNT = (int) Math.pow(2, DEPTH);		//16场
	
	private ComRole[] comRolesTian = new ComRole[COUNT];	//天级别 的人
	private ComRole[] comRolesDi = new ComRole[COUNT];		//地级别
	
	public BattleNode battleTian = new BattleNode();
	public BattleNode battleDi = new BattleNode();
	
	private BattleNode battleNode;
	private int depthNow;
	
	private boolean findDepthNow;
	private boolean findBattleNode;
	
	public boolean canBattle;	//是否是参与的选手
	public boolean hasXiazhu;	//是否为订单下注了
	public int xiazhuId;		//下注选手的id
	
	public byte changNum;		//第几场
	
	public byte changci;		//某个用户的第几场
	public String tip;			//下一场时间
	
	public boolean isBattleStromScene;	//是否是风云对决场景
	public boolean isFighting;		//判断是否正在打仗
	public int enterBattleRemainTime;	//进入风云对决的倒数时间 
	public long receiveEnterBattleRemainTimePoint;  //客户端 收到进入风云对决倒数时间的时间点

	
	private CompetData() {
		// Root depth 4 and index 0 put the leaves at depth 0 with indices 0 to 15.
		createBattleTree(battleTian, 4, 0);
		createBattleTree(battleDi, 4, 0);
	}
	
	public static CompetData getInstance() {
		if (instance == null) {
			instance = new CompetData();
		}
		return instance;
	}
	public void setComRole (final ComRole comRole, final int depth, final int index, final int rankType) {
		BattleNode b = null;
		ComRole[] comRoles = null;
		// Rank 0 selects the first tree and array, rank 1 the second, and any other value does
		// nothing. index also indexes the 16-slot array, so it must stay below 16.
		if (rankType == 0) {
			b = battleTian;
			comRoles = comRolesTian;
		} else if (rankType == 1){
			b = battleDi;
			comRoles = comRolesDi;
		}
		if (b != null) {
			getBattleNode(b, depth, index);
			if (findBattleNode) {
				battleNode.role = comRole;
				comRoles[index] = comRole;
			}
		}
	}
	public void setComRoleById (final int id, final int depth, final int index, final int rankType) {
		BattleNode b = null;
		if (rankType == 0) {
			b = battleTian;
		} else if (rankType == 1) {
			b = battleDi;
		}
		// The role is found by id in the rank's array, so it must already have been placed with
		// setComRole. If it is found, both children are dereferenced, so depth must be above 0.
		if (b != null) {
			getBattleNode(b, depth, index);		//获得某一个 树的节点！
			if (findBattleNode) {
				battleNode.role = getComRole((byte) rankType, id);		//获得王座  军侯
				if (battleNode.role != null) {
					System.out.println(depth + "" + index + " : " + battleNode.role.name + " : " + battleNode.role.id);
					//设置 以前有1或2失败后的 结束 输赢标志
					battleNode.battleNode1.end = true;
					battleNode.battleNode2.end = true;
					// Only the child whose role has the same id gets win; both children are marked
					// ended either way.
					if (battleNode.battleNode1.role != null && battleNode.battleNode1.role.id == battleNode.role.id) {
						battleNode.battleNode1.win = true;
					} else if (battleNode.battleNode2.role != null && battleNode.battleNode2.role.id == battleNode.role.id) {
						battleNode.battleNode2.win = true;
					}
				}
			}
		}
	}
	/**
	 * 获得某一棵树的深度（当前执行的场次）
	 * @param battleNode
	 */
	public int getDepthNow (BattleNode battleNode) {
		// Returns -1 for a null tree or when no node holds a role.
		int depth = -1;
		if (battleNode != null) {
			findDepthNow = false;
			getDepth(battleNode);
			if (findDepthNow) {
				depth = depthNow;
			}
		}
		return depth;
	}
	/**
	 * Pre-order walk: a node with a role ends the search, otherwise battleNode1's subtree goes
	 * before battleNode2's. If the root is empty and (3,0) holds a role, the result is 3 and (3,1)
	 * is never visited.
	 */
	private void getDepth (BattleNode battleNode) {
		if (battleNode.role != null) {
			depthNow = battleNode.depth;
			findDepthNow = true;
			return;
		} else {
			if (!findDepthNow && battleNode.battleNode1 != null) {
				getDepth(battleNode.battleNode1);
			} 
			if (!findDepthNow && battleNode.battleNode2 != null) {
				getDepth(battleNode.battleNode2);
			}
		}
	}
	/**
	 * 从tree中获得需要查找的depth 以及index 得到该节点
	 * @param tree
	 * @param depth
	 * @param index
	 */
	public BattleNode getBattleNode (BattleNode tree, int depth, int index) {
		BattleNode b = null;
		if (tree != null && depth >= 0 && index >=0) {
			// Reset so that a match from an earlier search is not taken for this one.
			findBattleNode = false;
			searchBattleNode(tree, depth, index);
			if (findBattleNode) {
				b = battleNode;
			}
		}
		return b;
	}
	private void searchBattleNode (BattleNode bNode ,int depth, int index) {
		if (bNode.depth == depth && bNode.index == index) {
			battleNode = bNode;
			findBattleNode = true;
		} else {
			if (!findBattleNode && bNode.battleNode1 != null) {
				searchBattleNode(bNode.battleNode1, depth, index);
			} 
			if (!findBattleNode &&bNode.battleNode2 != null) {
				searchBattleNode(bNode.battleNode2, depth, index);
			}
		}
	}
	/**
	 * 创建 root子节点
	 * @param root	树的根节点
	 * @param d	深度
	 * @param ind	第几棵树
	 */
	private void createBattleTree (BattleNode root, int d, int ind) {
		root.index = ind;		//第index棵树
		root.depth = d;		//深度  第depth层
		if (d > 0) {
			int depth = d - 1;
			// Node (d, ind) gets children (d-1, 2*ind) and (d-1, 2*ind+1); for example, (3,1)
			// yields (2,2) and (2,3).
			int index = ind * 2;
			root.battleNode1 = new BattleNode();
			root.battleNode2 = new BattleNode();
			createBattleTree(root.battleNode1, depth, index);
			++index;
			createBattleTree(root.battleNode2, depth, index);
		}
	}
	/**
	 * 获得 军神 王座
	 * @return
	 */
	public ComRole getComRole (byte rankType, int id) {
		// Linear scan where the first non-null role with a matching id wins; an unknown rank or id
		// gives null.
		ComRole comRole = null;
		ComRole[] comRoles = null;
		if (rankType == 0) {
			comRoles = comRolesTian;
		} else if (rankType == 1) {
			comRoles = comRolesDi;
		}
		if (comRoles != null) {
			for (int i = 0; i < comRoles.length; i++) {
				if (comRoles[i] != null) {
					if (comRoles[i].id == id) {
						comRole = comRoles[i];
						break;
					}
				}
			}
		}
		return comRole;
	}
	public static void clean() {
		// The next getInstance builds fresh, empty trees.
		instance = null;
	}
}
