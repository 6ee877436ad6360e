/*
 * Connects the game's social interface to Google Play Games through a GameHelper. Login methods
 * start sign-in on the helper and store the caller's callback. The helper then calls
 * onSignInSucceeded or onSignInFailed, which set loggedIn and either answer that callback or hand
 * the user to the game controller. Score, achievement and leaderboard calls act only when loggedIn
 * is set and the helper reports signed in. They map game-side names to IDs read from Android
 * string resources. mGoogle, res and the controller are assigned from outside; res must be set
 * before scores or achievements are posted.
 */
package evdevik.baitescape.android;

import android.content.res.Resources;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import evdevik.game.core.base.GameController;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameScore;
import evdevik.game.core.base.GameUser;
import evdevik.game.core.base.SocialGoogleProfile;
import evdevik.game.core.base.SocialInterface;

import playn.core.util.Callback;

/**
 * Social service for the game
 *
 */
public class SocialService implements SocialInterface, GameHelper.GameHelperListener
{

	/**
	 * Set true only in onSignInSucceeded, and cleared by Logout and by a failed sign-in.
	 */
	public boolean loggedIn;
	private SOCIALTYPE CurrentType;
	/**
	 * While null, LoginDialog, AutoLogin and Logout return false, and the posting methods do
	 * nothing.
	 */
	public GameHelper mGoogle;
	public Resources res;

	public GameController gameController;

	// Callback for when the user is logged in
	private Callback<GameUser> onUserLoginEvent;
	
	/** Constructor for the service */
	public SocialService()
	{
		loggedIn = false;
		CurrentType = SOCIALTYPE.gplus;
	}
	
	@Override
	public boolean LoginDialog(SOCIALTYPE STYPE, Callback<GameUser> onUserLogin) 
	{
		if(mGoogle != null)
		{
			CurrentType = SOCIALTYPE.gplus;
			// Held until a sign-in outcome arrives; success clears it, failure leaves it in place.
			onUserLoginEvent = onUserLogin;
			if(CurrentType == SOCIALTYPE.gplus)
			{
				// True here means sign-in was started, not finished; the result comes later
				// through the listener methods.
				mGoogle.beginUserInitiatedSignIn();
				return true;
			}
			else if(STYPE == SOCIALTYPE.fb)
			{
				// Facebook stuff here
				return false;
			}			
		}
		return false;
	}

	@Override
	public boolean Logout()
	{
		if(mGoogle != null)
		{
			if(CurrentType == SOCIALTYPE.gplus)
			{
				mGoogle.signOut();
				loggedIn = false;
			}
			// Returns true whenever a helper exists, whether or not a sign-out call was made.
			return true;
		}
		return false;
	}

	@Override
	public void PostScore(GameScore Score)
	{
		// Both the local flag and the helper's own state must agree before anything is sent.
		if(loggedIn == true && mGoogle != null && mGoogle.isSignedIn())
		{
			// Unlike the two-argument version, this always posts to the deep water board.
			GameMessage("Social Posting");
			if(CurrentType == SOCIALTYPE.gplus)
			{
				String board = res.getString(R.string.BE_leaderboard_deep_water);
				Games.Leaderboards.submitScore(mGoogle.getApiClient(), board, Score.getScore());
			}
		}
	}
	
	@Override
	public void LikeGame(GameLevel level) 
	{
		
	}

	@Override
	public void ShareLevel(GameLevel level) 
	{
		
	}

	@Override
	public void onSignInFailed()
	{
		loggedIn = false;
		if(onUserLoginEvent != null)
		{
			onUserLoginEvent.onFailure(new Exception("Login Error"));
		}
		GameMessage("Sign Failed");
	}

	@Override
	public void onSignInSucceeded() 
	{
		if(mGoogle != null)
		{
			try
			{
				// Inside the try, so a failure while reading the player shows "Reading Failed" and
				// reaches the stored callback's onFailure.
				Player user = Games.Players.getCurrentPlayer(mGoogle.getApiClient());
	
				GameUser guser = new GameUser();
				SocialGoogleProfile googleprofile = new SocialGoogleProfile();
				googleprofile.setID(user.getPlayerId());
				googleprofile.setName(user.getDisplayName());
				guser.setName(googleprofile.getName());
				guser.OtherProfiles.add(googleprofile);
				loggedIn = true;
				if(onUserLoginEvent != null)
				{
					onUserLoginEvent.onSuccess(guser);
					// Cleared so that a later sign-in with no pending request goes to the
					// controller instead.
					onUserLoginEvent = null;
				}
				else if(gameController != null)
				{
					// Used when sign-in completes without a stored callback.
					gameController.HandleUserLogin(guser);
				}
			}
			catch (Exception e) 
			{
				GameMessage("Reading Failed");
				if(onUserLoginEvent != null)
				{
					onUserLoginEvent.onFailure(e);
				}
			}
		}
	}

	// Local helper method to display debug messages in the main UI
	private void GameMessage(String msg)
	{
		if(gameController != null)
			gameController.ShowMessage(msg);
	}

	@Override
	public boolean AutoLogin(SOCIALTYPE STYPE, Callback<GameUser> onUserLogin)
	{
		if(mGoogle != null)
		{
			CurrentType = SOCIALTYPE.gplus;
			onUserLoginEvent = onUserLogin;
			if(CurrentType == SOCIALTYPE.gplus)
			{
				// Starts a connection rather than LoginDialog's user-initiated sign-in; the
				// outcome still arrives through onSignInSucceeded or onSignInFailed.
				mGoogle.connect();
				return true;
			}
			else
			{
				GameMessage("Unknown SocialType");
			}
		}
		return false;
	}

	@Override
	public boolean HasLeaderBoard(GameLevel level)
	{
		// Reports a leaderboard for every level, including null.
		return true;
	}

	@Override
	public boolean ShowLeaderBoard(String leaderboard, GameLevel level)
	{
		if(loggedIn == true)
		{
			if(mGoogle != null && mGoogle.isSignedIn())
			{
				// Opens the helper's leaderboard view only when the local flag and the helper both
				// report a signed-in user.
				mGoogle.ShowLeaderBoard();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean IsLoggedIn()
	{
		return loggedIn;
	}

	@Override
	public void SetGameController(GameController controller)
	{
		gameController = controller;
	}

	@Override
	public void PostScore(GameScore Score, String leaderboard)
	{
		if(loggedIn == true)
		{
			if(mGoogle != null && mGoogle.isSignedIn())
			{
				GameMessage("Social Posting");
				if(CurrentType == SOCIALTYPE.gplus)
				{
					String board = res.getString(R.string.BE_leaderboard_deep_water);
					// For example, "extreme" selects the extreme board, while any other value,
					// including null, keeps the deep water board.
					if("extreme".equals(leaderboard))
					{
						board = res.getString(R.string.BE_leaderboard_extreme);
					}
					Games.Leaderboards.submitScore(mGoogle.getApiClient(), board, Score.getScore());
				}
			}
		}
	}

	@Override
	public void UnlockAchievement(String acheivement)
	{
		if(loggedIn == true)
		{
			if(mGoogle != null && mGoogle.isSignedIn())
			{
				String achID = "";
				// The names are distinct, so at most one branch matches; for example, "houdini"
				// loads the houdini ID. An unmatched name leaves achID empty, so no unlock is
				// sent.
				if("beginner".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_beginner);
				}
				if("super_worm".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_super_worm);
				}
				if("master".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_master);
				}
				if("houdini".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_houdini);
				}
				if("rubbed_raw".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_rubbed_raw);
				}
				if("dedicated".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_dedicated);
				}
				if("pill_popper".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_pill_popper);
				}
				if("death_wish".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_death_wish);
				}
				
				if(!"".equals(achID))
				{
					Games.Achievements.unlock(mGoogle.getApiClient(), achID);
				}
			}
		}
	}

	@Override
	public void IncrementAchievement(String acheivement, int num)
	{
		if(loggedIn == true)
		{
			if(mGoogle != null && mGoogle.isSignedIn())
			{
				String achID = "";
				// Only these two names can be incremented; any other name is ignored, and num is
				// passed on unchanged.
				if("dedicated".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_dedicated);
				}
				if("death_wish".equals(acheivement))
				{
					achID = res.getString(R.string.BE_achievement_death_wish);
				}
				
				if(!"".equals(achID))
				{
					Games.Achievements.increment(mGoogle.getApiClient(), achID, num);
				}
			}
		}
	}

	@Override
	public void ShowAchievements()
	{
		if(loggedIn == true)
		{
			if(mGoogle != null && mGoogle.isSignedIn())
			{
				// Opens the helper's achievements view under the same signed-in checks as the
				// other calls.
				mGoogle.ShowAchievements();
			}
		}
	}

}
