package xyj.window.control.button;

/**
 * Wraps another button and toggles it: each selected call flips the state, then selects or
 * unselects the wrapped button.
 */
public class CheckBox extends Button {

	private Button btn;
	private boolean isSelect;
	
	public CheckBox() {
		super();
	}
	
	public static CheckBox create(Button button) {
		CheckBox cb = new CheckBox();
		cb.init(button);
		return cb;
	}
	
	protected void init(Button button) {
		super.init();
		btn = button;
		addChild(btn);
		setContentSize(btn.getSize());
		isSelect = false;
	}
	
	@Override
	public void selected(boolean playEffect) {
		isSelect = !isSelect;
		if(isSelect) {
			btn.selected(playEffect);
		} else {
			btn.unselected();
		}
	}
	
	@Override
	public void unselected() {
		
	}

}
