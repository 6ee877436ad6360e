package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stands in for Google Play Games (Google Play services, not on any registry Maven reaches): the
 * current player, leaderboards and achievements, kept here in memory so that a run can see what
 * the game handed in. Each call needs a connected client, as the real service does.
 */
public final class Games {

	public static final PlayersApi Players = new PlayersApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	private Games() {
	}

	public static class PlayersApi {
		public Player getCurrentPlayer(GoogleApiClient client) {
			return client.getPlayer();
		}
	}

	public static class LeaderboardsApi {
		private final Map<String, List<Long>> scores = new LinkedHashMap<String, List<Long>>();

		public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.getPlayer();
			if (!scores.containsKey(leaderboardId))
				scores.put(leaderboardId, new ArrayList<Long>());
			scores.get(leaderboardId).add(score);
		}

		/** The scores submitted to each leaderboard, in the order they came. */
		public synchronized Map<String, List<Long>> getScores() {
			return new LinkedHashMap<String, List<Long>>(scores);
		}
	}

	public static class AchievementsApi {
		private final Set<String> unlocked = new LinkedHashSet<String>();
		private final Map<String, Integer> steps = new HashMap<String, Integer>();

		public synchronized void unlock(GoogleApiClient client, String achievementId) {
			client.getPlayer();
			unlocked.add(achievementId);
		}

		public synchronized void increment(GoogleApiClient client, String achievementId, int numSteps) {
			client.getPlayer();
			Integer done = steps.get(achievementId);
			steps.put(achievementId, (done == null ? 0 : done) + numSteps);
		}

		public synchronized Set<String> getUnlocked() {
			return new LinkedHashSet<String>(unlocked);
		}

		/** The steps each incremental achievement has taken. */
		public synchronized Map<String, Integer> getSteps() {
			return new HashMap<String, Integer>(steps);
		}
	}
}
