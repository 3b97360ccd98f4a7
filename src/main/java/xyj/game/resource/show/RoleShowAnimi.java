/*
 * Character figure assembled from five animation slots: 0 clothes, 1 weapon, 2 headgear, 3
 * fashion, 4 pet. For each slot, requestUpdatePos compares the key wanted by equip with the key
 * last applied in loadEquip. When they differ, it queues a RoleShowAnimiPosUpdate with
 * DoingManager, and that task later calls updatePos to swap the slot's sprite onto the top or back
 * layer and set visibility. downloadeds tracks completion per slot, and update replaces the
 * loading sprite with the figure once all slots are ready. clean recycles the infos and sets
 * isDestroy, so late updatePos calls are ignored.
 */
package xyj.game.resource.show;

import com.qq.engine.drawing.Point;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

import xyj.data.role.EquipData;
import xyj.resource.ImagesUtil;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.DoingManager;

/** 角色动画 */
public class RoleShowAnimi extends Layer {

	/** 数组下标下标：0-衣服 1-武器 2-头饰 3-时装  4-宠物1 */
	protected AnimiSprite[] animis;

	/** 装备信息 */
	protected EquipData equip;

	/**
	 * Parallel to animis; each info is recycled here when its slot is replaced or the layer is
	 * cleaned.
	 */
	protected AnimiInfo[] animiInfos;

	protected EquipData loadEquip; // 数据更新标识，在磁盘读取到显存时使用

	protected byte flag;// 角色动作
	protected byte gender;// 角色性别
	private Layer roleLayer;
	private Sprite spriteLoading;
	private Layer roleTopLayer;
	private Layer roleBackLayer;
	private boolean showPet;
	private boolean isDestroy;
	private Image imgLoading;
	public static final byte FLAG_WAIT = 0; // 站立

	public void init(byte gender, byte flag, EquipData equip) {
		super.init();
		this.animis = new AnimiSprite[5];
		animiInfos = new AnimiInfo[5];
		this.downloadeds = new boolean[5];
		this.showPet = true;
		this.gender = gender;
		this.equip = equip;
		// Every slot starts with the literal key "null", so the first comparison differs unless
		// equip also holds "null".
		loadEquip = new EquipData();
		loadEquip.setEquipKey((byte) 0, "null");
		loadEquip.setEquipKey((byte) 2, "null");
		loadEquip.setEquipKey((byte) 1, "null");
		loadEquip.setEquipKey((byte) 4, "null");
		loadEquip.setEquipKey((byte) 3, "null");
		imgLoading = ImagesUtil.createImage("images/role/role_loading_bg_3.png");
		// No sprites exist yet, so this only stores the flag.
		setFlag(flag);
		spriteLoading = Sprite.create(imgLoading);
		spriteLoading.setTag(100);
		addChild(spriteLoading);

		roleLayer = Layer.create();
		addChild(roleLayer);

		roleBackLayer = Layer.create();
		roleLayer.addChild(roleBackLayer);

		roleTopLayer = Layer.create();
		roleLayer.addChild(roleTopLayer);
		roleLayer.setVisible(false);
		// Needs spriteLoading and roleBackLayer, so it must come after they are created.
		setLeft(true);
		// Queues fashion first, then clothes, headgear, weapon and pet; each request either starts
		// a task or marks its slot done.
		requestUpdatePos((byte) 3);
		requestUpdatePos((byte) 0);
		requestUpdatePos((byte) 2);
		requestUpdatePos((byte) 1);
		requestUpdatePos((byte) 4);
	}

	/**
	 * Draw order inside a layer: headgear -6 behind clothes 6, fashion 8, weapon 10, pet 20; any
	 * other index gets 0.
	 */
	public int getPositionZorder(int index) {
		int z = 0;
		switch (index) {
		case 0:
			z = 6;
			break;

		case 2:
			z = -6;
			break;

		case 1:// 武器
			z = 10;
			break;

		case 3:
			z = 8;
			break;

		case 4:
			z = 20;
			break;
		}
		return z;
	}

	/**
	 * Offsets from the figure origin: the weapon sits 10 up, the pet 85 right and 50 up, and the
	 * other parts sit at the origin.
	 */
	public Point getAnimiPosition(int index) {
		Point point = Point.zeroPoint();
		switch (index) {
		case 1:// 武器
			point = Point.create(   0, -10);
			break;
		case 3:// 时装
			point = Point.zeroPoint();
			break;
		case 2:// 头饰
			point = Point.zeroPoint();
			break;
		case 0:// 衣服
			point = Point.zeroPoint();
			break;
		case 4:// 宠物
			point = Point.create(   85, -50);
			break;

		default:
			point = Point.zeroPoint();
			break;
		}

		return point;
	}

	/** 检查数据更新标识，需要时请求更新 */
	public void requestUpdatePos(byte equipType) {
		requestUpdatePos(equipType, true);
	}

	/**
	 * When the keys match and check is true, the slot is marked done with no task. In every other
	 * case a download task is queued.
	 */
	public void requestUpdatePos(byte equipType, boolean check) {
		if (!checkBeforeUpdate(equipType)) {
			if (check) {
				downloadeds[equipType] = true;
				return;
			}
		}
	
		requestUpdatePos(equipType, equip.getEquipKey(equipType, gender));
	}

	/**
	 * Queues the task without comparing keys; changeFashion uses this to force a reload.
	 */
	private void requestUpdatePos(byte equipType, String key) {
		Debug.i("RoleShowAnimi  requestUpdatePos=  equipType=" + equipType
				+ "  key=" + key);
		DoingManager.getInstance().put(
				new RoleShowAnimiPosUpdate(this, equipType, key));
	}

	/** 检查更新标识和数据标识，只有两个标识不一样的时候才做更新操作 */
	private boolean checkBeforeUpdate(byte equipType) {
		// The key from equip is dereferenced, so it must not be null.
		String key = equip.getEquipKey(equipType, gender);
		String key2 = loadEquip.getEquipKey(equipType, gender);
		return !key.equals(key2);
	}

	/** 同步头饰与衣服的帧动画 */
	private void syncActionFrameIndex(byte pos) {
		// 只对头动画与身体动画对象操作
		if (pos == 2 || pos == 0) {
			final AnimiSprite headAS = animis[2];
			final AnimiSprite bodyAS = animis[0];

			if (pos == 2) {
				if (headAS != null && bodyAS != null) {
					int bodyActionIndex = bodyAS.getCurrentAction();
					int bodyFrameIndex = bodyAS.getCurrentFrame();
					headAS.setCurrentAction(bodyActionIndex);
					headAS.setCurrentFrame(bodyFrameIndex);
				}

			} else {
				if (headAS != null && bodyAS != null) {
					int headActionIndex = headAS.getCurrentAction();
					int headFrameIndex = headAS.getCurrentFrame();
					bodyAS.setCurrentAction(headActionIndex);
					bodyAS.setCurrentFrame(headFrameIndex);
				}
			}
		}
	}

	/**
	 * Records the applied key in loadEquip even when isDownload is false. A new sprite is built
	 * only from an info that finished loading; otherwise the slot stays empty and initPos gets
	 * remove=true.
	 */
	public void updatePos(byte pos, String keypos, AnimiInfo ainfo, boolean isDownload) {
		if (isDestroy) {
			return;
		}
		
		loadEquip.setEquipKey(pos, keypos);
		if(isDownload){
			if (animis[pos] != null) {
				animis[pos].removeSelf();
				animis[pos] = null;
			}
			if (animiInfos[pos] != null) {
				animiInfos[pos].recycle();
				animiInfos[pos] = null;
			}
			animiInfos[pos] = ainfo;
			boolean ok = ainfo != null &&ainfo.isLoadFinsih();
	        if(ok){
	            animiInfos[pos].setCleanByAnimiSprite(false);
	            animis[pos] = AnimiSprite.create(animiInfos[pos]);
	            animis[pos].setTag(pos);
	            animis[pos].setPosition(getAnimiPosition(pos).x,getAnimiPosition(pos).y);
	            animis[pos].start();
	            setDuration(pos);
	            syncActionFrameIndex(pos);
	            // Weapon and pet go on the top layer, which setLeft does not mirror; the other
	            // parts go on the mirrored back layer.
	            if(pos == 4 || pos == 1){
	        		roleTopLayer.addChild(animis[pos], getPositionZorder(pos));;
	            }else{
		            roleBackLayer.addChild(animis[pos], getPositionZorder(pos));
	            }
	        }
	        initPos(pos, !ok);
		}
        // Set even when no sprite was made, so isDownloaded can still become true.
        downloadeds[pos] = true;
	}
	
	/**
	 * A loaded clothes or headgear part shows itself only when no fashion sprite exists; otherwise
	 * fashion stays on top. The pet follows showPet and is flipped with x scale -1. A loaded
	 * fashion part hides clothes and headgear, and a failed one shows them.
	 */
	protected void initPos(byte pos, boolean remove) {
		switch (pos) {
		case 2:
		case 0:

			if(!remove){
				hideFashion(animis[3] == null);
			}
			break;
		case 4:
			if (animis[4] != null) {
				animis[4].setVisible(showPet);
				animis[4].setScale(-1f, 1f);
			}
			break;
		case 3:
			hideFashion(remove);
			break;
		}
	}

	public RoleShowAnimi() {
		;
	}

	public static RoleShowAnimi create(byte gender, byte flag, EquipData equip) {
		RoleShowAnimi rsa = new RoleShowAnimi();
		rsa.init(gender, flag, equip);
		return rsa;
	}
	
	/**
	 * Applies the mapped action to every existing sprite; an unknown flag maps to -1.
	 */
	public void setFlag(byte flag) {
		this.flag = flag;
		int realaction = getRealAction(flag);
		for (int i = 0; i < animis.length; i++) {
			AnimiSprite as = animis[i];
			if (as != null) {
				as.setCurrentAction(realaction);
				setDuration(i);
			}
		}
	}

	/**
	 * Each sprite gets duration 1; a position outside 0 to 4 is only logged.
	 */
	private void setDuration(int pos) {
		if (pos >= 0 && pos < animis.length) {
			AnimiSprite as = animis[pos];
			if (as != null) {
				as.setDuration(1);
			}
		}else {
			Debug.e("RoleShowAnimi setDuraction  error pos=" + pos);
		}
	}

	public int getRealAction(byte flag) {
		switch (flag) {
		case FLAG_WAIT:
			return 0;
		}
		return -1;
	}

	/**
	 * Latch: once true, update stops polling isDownloaded.
	 */
	private boolean downloaded;
	boolean[] downloadeds;
	
	/**
	 * True only if every slot is flagged done and every non-null info reports its images loaded;
	 * it stops at the first slot that fails.
	 */
	public boolean isDownloaded() {
		boolean result = false;

		for (int i = 0; i < downloadeds.length; i++) {
			result = downloadeds[i];
			if (!result) {
				break;
			}
			
			if (animiInfos[i] != null && !animiInfos[i].imgLoadOk()) {
				result = false;
				break;
			}
		}
		
		return result;
	}

	public EquipData getEquip() {
		return equip;
	}

	@Override
	public void update(float dt) {
		// Fires once, swapping the loading sprite for the role layer when all slots are ready.
		if(!downloaded){
			downloaded = isDownloaded();
			if(downloaded){
				spriteLoading.setVisible(false);
				roleLayer.setVisible(true);
			}
		}
	}
	
	/**
	 * hide=true shows clothes and headgear and hides fashion; false does the reverse. Empty slots
	 * are skipped.
	 */
	public void hideFashion(boolean hide){
		if(hide){
			if(animis[0] != null){
				
				animis[0].setVisible(true);;
			}
			if(animis[2] != null){
				animis[2].setVisible(true);
			}
			if(animis[3] != null){
				animis[3].setVisible(false);
			}
			
		}else{
			if(animis[3] != null){
				animis[3].setVisible(true);
			}
			if(animis[0] != null){
				
				animis[0].setVisible(false);;
			}
			if(animis[2] != null){
				animis[2].setVisible(false);
			}
		}
	}
	
	public void setFashionDressDraw(boolean isDraw) {
		// change is true only when the flag flips; if it is already drawn and isDraw is true,
		// nothing reloads.
		boolean change = (isDraw && !equip.drawFashionDress)
				|| (!isDraw && equip.drawFashionDress);

		equip.drawFashionDress = isDraw;
		if (change) {
			changeFashion(isDraw);
		}
	}
	
	/**
	 * The new part is requested before the old sprites are dropped. Their infos are recycled, and
	 * the sprites are removed from their layer here.
	 */
	public void changeFashion(boolean isChange){
		// Showing fashion reloads slot 3 and drops clothes and headgear. Hiding it reloads slots 0
		// and 2 and drops fashion.
		if (isChange) {
			requestUpdatePos((byte) 3, equip.getEquipKey(3, gender));
			if (animis[0] != null) {
				animis[0].removeSelf();
				animis[0].getAnimiInfo().recycle();
				animis[0] = null;
			}
			if (animis[2] != null) {
				animis[2].removeSelf();
				animis[2].getAnimiInfo().recycle();
				animis[2] = null;
			}
		}else {
			requestUpdatePos((byte) 0, equip.getEquipKey(0, gender));
			requestUpdatePos((byte) 2, equip.getEquipKey(2, gender));
			if (animis[3] != null) {
				animis[3].removeSelf();
				animis[3].getAnimiInfo().recycle();
				animis[3] = null;
			}
		}
	}
	
	/**
	 * Stored so that a pet loaded later picks up the same visibility in initPos.
	 */
	public void showPet(boolean show) {
		this.showPet = show;
		if (animis[4] != null) {
			animis[4].setVisible(show);
		}
	}
	
	@Override
	public void clean() {
		// Sets isDestroy last, so any pending task's updatePos returns early.
		super.clean();
		if (imgLoading != null) {
			imgLoading.recycle();
			imgLoading = null;
		}
			if(animiInfos != null){
				for (int i = 0; i < animiInfos.length; i++) {
					if(animiInfos[i] != null){
						animiInfos[i].recycle();
						animiInfos[i] = null;
					}
				}
			animiInfos = null;
		}
		isDestroy = true;
	}
	
	private boolean isLeft;
	
	public boolean isLeft() {
		return isLeft;
	}
	
	/**
	 * true mirrors the loading sprite and the back layer with x scale -1.
	 */
	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
		spriteLoading.setScale(isLeft ? -1 : 1, 1);
		roleBackLayer.setScale(isLeft ? -1 : 1, 1);
	}
}
