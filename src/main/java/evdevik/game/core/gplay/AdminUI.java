/*
 * Dialog with a single button that asks the server, through GameControl, to register a game named
 * "WormGame". The server's answer is shown as a message: the game name if the result is valid,
 * otherwise its error. The dialog closes only after a server reply, and a transport failure just
 * shows its message. The content group stays empty; only the button list is passed to
 * CreateStandardDialog.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.Game;

import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.layout.AxisLayout;

public class AdminUI extends UIDialog
{
	@Override
	protected void CreateDialog()
	{
		Group toplevel = getParent();
		
		// Without a parent group no dialog is built.
		if(toplevel != null)
		{
			Group content = new Group(AxisLayout.vertical());
			List<Button> btns = new ArrayList<Button>();
			
			
			Button registeruser = new Button("RegisterGame");
			registeruser.clicked().connect(
					new UnitSlot() {
				@Override 
				public void onEmit()
				{
					Game game = new Game();
					
					game.setName("WormGame");
					
					GameControl.Server().RegisterGame(game, new Callback<Game>()
					{

						@Override
						public void onSuccess(Game result)
						{ 
							
							if(result.getValid())
							{
								GameControl.ShowMessage("Game Registered "+result.getName());
							}
							else
							{
								GameControl.ShowMessage("Game Registered Failed "+result.getError());
							}
							
							// Runs for both valid and invalid replies; onFailure leaves the dialog
							// open.
							shutdown();
						}

						@Override
						public void onFailure(Throwable cause)
						{
							GameControl.ShowMessage("Game Registered Failed "+cause.getMessage());
						}});
				}});
			btns.add(registeruser);
			
			CreateStandardDialog("Register User",content,btns);
		}
	}
	
	@Override
	protected boolean OnClick(Button button)
	{
		// Returns true for every button; the register button's work is done by its clicked slot.
		return true;
	}
}
