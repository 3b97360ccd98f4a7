/*
 * Loads the mail-compose window's images through the loader manager inherited from CommonRes: one
 * UI-editor image pack, four box backgrounds and one bar image. All loading happens in the
 * constructor, so every field is set once construction returns.
 */
package xyj.game.role.email.write;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class EmailWriteRes extends CommonRes
{
	public UEImagePacker ueMailWriteRes;
	public Image imgBox02, imgBox03, imgBox04, imgBox05;
	public Image imgBar;

	public EmailWriteRes(GLImageLoaderManager loaderManager)
	{
		super(loaderManager);

		// Runs after super(...) so that the inherited loaderManager is ready for the loads.
		loadUIEditorRes();
	}

	private void loadUIEditorRes()
	{
		ueMailWriteRes = UEImagePacker.create(loaderManager, "ui/mail_write");

		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox05 = Boxes.createBoxesImage(loaderManager, "game_bg_05.png");
		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
	}
}
