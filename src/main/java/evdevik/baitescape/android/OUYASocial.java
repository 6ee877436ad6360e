/*
 * Adapts the game's SocialInterface to the OUYA console, where only login does any work:
 * LoginDialog asks OuyaFacade for the current gamer's info and turns it into a GameUser carrying
 * one OUYA SocialProfile. The user is handed to the caller's callback asynchronously, after
 * LoginDialog has already returned. The SOCIALTYPE argument is not read, and the class keeps no
 * state between calls.
 */
package evdevik.baitescape.android;

import android.os.Bundle;

import evdevik.game.core.base.GameController;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameScore;
import evdevik.game.core.base.GameUser;
import evdevik.game.core.base.SocialInterface;
import evdevik.game.core.base.SocialProfile;

import playn.core.util.Callback;

import tv.ouya.console.api.CancelIgnoringOuyaResponseListener;
import tv.ouya.console.api.GamerInfo;
import tv.ouya.console.api.OuyaFacade;

public class OUYASocial implements SocialInterface {

	@Override
	public void SetGameController(GameController controller) {

	}

	@Override
	public boolean LoginDialog(SOCIALTYPE STYPE,final Callback<GameUser> onUserLogin) {

		CancelIgnoringOuyaResponseListener<GamerInfo> gamerInfoListener =
				new CancelIgnoringOuyaResponseListener<GamerInfo>() {
			    @Override
			    public void onSuccess(GamerInfo gamerInfo) {
			        String gamerUsername = gamerInfo.getUsername();
			        GameUser guser = new GameUser();
			        guser.setName(gamerUsername);
			        SocialProfile OUYAprofile =  new SocialProfile();
			        OUYAprofile.setName(gamerUsername);
			        OUYAprofile.setEmail(gamerUsername+"@OUYAConsole.com");
			        guser.OtherProfiles.add(OUYAprofile);
			        onUserLogin.onSuccess(guser);
			    }

			    @Override
			    public void onFailure(int errorCode, String errorMessage, Bundle errorBundle) {
			        // handle failure
			    	onUserLogin.onFailure(new Exception(errorMessage));
			    }
			};
			
			OuyaFacade.getInstance().requestGamerInfo(gamerInfoListener);
			// True means the request was issued, not that login succeeded; the outcome comes only
			// through onUserLogin.
			return true;
	}

	@Override
	public boolean AutoLogin(SOCIALTYPE STYPE, Callback<GameUser> onUserLogin) {

		// Returning false tells callers no automatic login happened, and onUserLogin is never
		// called.
		return false;
	}

	@Override
	public boolean Logout() {		
		return true;
	}

	@Override
	public void PostScore(GameScore Score) {
		

	}

	@Override
	public void PostScore(GameScore Score, String leaderboard) {
		// The leaderboard name is dropped, so this behaves exactly like the one-argument form.
		PostScore(Score);
	}

	@Override
	public void LikeGame(GameLevel level) {
		

	}

	@Override
	public void ShareLevel(GameLevel level) {
		

	}

	@Override
	public boolean HasLeaderBoard(GameLevel level) {		
		return false;
	}

	@Override
	public boolean ShowLeaderBoard(String leaderboard, GameLevel level) {
		
		return false;
	}

	@Override
	public boolean IsLoggedIn() {
		
		return false;
	}

	@Override
	public void UnlockAchievement(String acheivement) {
		

	}

	@Override
	public void IncrementAchievement(String acheivement, int num) {
		

	}

	@Override
	public void ShowAchievements() {
		

	}

}
