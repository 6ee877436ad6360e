package evdevik.baitescape.android;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

/**
 * Stands in for the Google Play games sign-in helper the activity and SocialService use (a
 * Google sample, not on any registry Maven reaches). Signing in signs in the one local player of
 * this device and calls the listener back on the main looper; the boards and achievements shown
 * are what the games stand-in (com.google.android.gms.games.Games) holds.
 */
public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final Player LOCAL_PLAYER = new Player("local", "Local Player");

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GoogleApiClient client;
	private GameHelperListener listener;
	/** Whether the player is to be signed in again when the activity starts. */
	private boolean signedInBefore;

	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		client = new GoogleApiClient();
	}

	public void onStart(Activity activity) {
		if (signedInBefore && !isSignedIn())
			connect();
	}

	public void onStop() {
		if (client != null)
			client.disconnect();
	}

	/** No sign-in screen is ever started for a result here. */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	}

	public void beginUserInitiatedSignIn() {
		connect();
	}

	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				client.connect(LOCAL_PLAYER);
				signedInBefore = true;
				listener.onSignInSucceeded();
			}
		});
	}

	public void signOut() {
		client.disconnect();
		signedInBefore = false;
	}

	public boolean isSignedIn() {
		return client != null && client.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void ShowLeaderBoard() {
		StringBuilder text = new StringBuilder("Leaderboards");
		for (Map.Entry<String, List<Long>> board : Games.Leaderboards.getScores().entrySet())
			text.append('\n').append(board.getKey()).append(": ").append(board.getValue());
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	public void ShowAchievements() {
		Toast.makeText(activity, "Achievements " + Games.Achievements.getUnlocked() + " "
				+ Games.Achievements.getSteps(), Toast.LENGTH_LONG).show();
	}
}
