package xyj.game;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import xyj.game.role.friend.FriendView;
import xyj.game.square.CitySquare;
import xyj.game.square.guild.GuildListView;
import xyj.game.square.pet.PetJiuGuanView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;

/**
 * The way from the start into the city square: XYJApplication runs against the stand-ins, the SDK
 * session logs in, the server is tapped, a role is created with the server's random name and
 * enters, and after the loading the square runs without a frame throwing.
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
}
