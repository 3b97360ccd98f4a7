package xyj.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import xyj.game.role.friend.FriendView;
import xyj.game.square.CitySquare;
import xyj.game.square.guild.GuildListView;
import xyj.game.square.notice.NoticeView;
import xyj.game.square.pet.PetJiuGuanView;
import xyj.game.square.square.SquareBuilding;
import xyj.game.square.square.role.SquareRole;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.window.uieditor.UIEditor;

/**
 * The way from the start into the city square: XYJApplication runs against the stand-ins, the SDK
 * session logs in, the server is tapped, a role is created with the server's random name and
 * enters, and after the loading the square runs without a frame throwing. Above level 2 the square
 * opens its notice board.
 */
public class CitySquareEntryTest extends SquareTestCase {

	@Test
	public void newRoleEntersTheCitySquare() throws Exception {
		enterSquare("bajie");
		assertSame(CitySquare.getInstance(), GameController.getInstance().getCurrentController());

		// the friends view opens from the square and gets the world's role list
		HandlerManage.getRoleHandler().sumPage = 0;
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_FRIENDS);
		runUntil("the friends view with the world's roles", () -> CitySquare.getInstance().getCurrent() instanceof FriendView
				&& HandlerManage.getRoleHandler().sumPage == 1);

		// the pet tavern gets its two halls' five floors, the guild list its one page
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_PET);
		runUntil("the pet tavern's halls", () -> CitySquare.getInstance().getCurrent() instanceof PetJiuGuanView
				&& HandlerManage.getPetHandler().ptAyXjList.size() == 5);
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_GUILD);
		runUntil("the guild list's page", () -> CitySquare.getInstance().getCurrent() instanceof GuildListView
				&& HandlerManage.getSociatyHandler().pageSum == 1);
	}

	/** Natively drawn, as its notices' lines wrap and fill the board's list only so. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noticeBoardPagesAndCloses() throws Exception {
		System.setProperty("gameserver.level", "3");
		noticeBoard = true;
		try {
			enterSquare("wujing");
		} finally {
			System.clearProperty("gameserver.level");
		}
		// the board is the game controller's own, over the square's views
		GameController game = GameController.getInstance();
		runUntil("the board's first page", () -> game.getCurrent() instanceof NoticeView && shows(game.getCurrent(), "The tower"));
		// scrolled to its end, the board asks for its next page
		touch(MotionEvent.ACTION_DOWN, 640, 480);
		for (int y = 440; y >= 200; y -= 40) {
			touch(MotionEvent.ACTION_MOVE, 640, y);
		}
		touch(MotionEvent.ACTION_UP, 640, 200);
		runUntil("the second page", () -> shows(game.getCurrent(), "Welcome"));
		tap(node(game.getCurrent(), UIEditor.class).getWidget(3).layer);
		runUntil("the board closed", () -> !(game.getCurrent() instanceof NoticeView));
	}

	@Test
	public void squareShowsItsRolesOnceAfterAnotherRoomUpdate() throws Exception {
		enterSquare("wuneng");
		SquareBuilding square = node(CitySquare.getInstance(), SquareBuilding.class);
		HandlerManage.getRoomHandler().reqRoleList();
		frames(1);
		answered();
		frames(2);
		assertEquals(1, square.getChildrens().stream().filter(n -> n instanceof SquareRole).count());
	}
}
