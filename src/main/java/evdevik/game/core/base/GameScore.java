/*
 * Score record for one play of a level: points, rank, a new-high-score flag, the player and the
 * level, saved to and loaded from JSON. setLevel copies the level's key, ID and game name into
 * their own fields. getJsonObject writes those copies, not the level object itself.
 */
package evdevik.game.core.base;

import playn.core.Json;
import playn.core.PlayN;

public class GameScore extends ParseObject {


	private Long LevelKey;
	private Long Score;
	private String LevelID;
	private String GameName;
	private GameUser User;
	private Long Rank;
	private GameLevel Level;
	private boolean NewHighScore;

	/**
	 * The user and level created here are placeholders only; the level key, ID and game name stay
	 * null because the constructor does not go through setLevel.
	 */
	public GameScore(){
		User = new GameUser();
		Level = new GameLevel();
	}

	public String getLevelID() {
		return LevelID;
	}

	public void setLevelID(String levelID) {
		LevelID = levelID;
	}

	public String getGameName() {
		return GameName;
	}

	public void setGameName(String gameName) {
		GameName = gameName;
	}

	public Long getLevelKey() {
		return LevelKey;
	}

	public void setLevelKey(Long levelKey) {
		LevelKey = levelKey;
	}

	public Long getRank() {
		return Rank;
	}

	public void setRank(Long rank) {
		Rank = rank;
	}

	public GameUser getUser() {
		return User;
	}

	public void setUser(GameUser user) {
		User = user;
	}


	public GameLevel getLevel() {
		return Level;
	}

	public void setLevel(GameLevel level) {
		Level = level;
		// A null level leaves the key, ID and game name copied earlier unchanged.
		if (Level != null)
		{
			setLevelKey(Level.getKey());
			setLevelID(Level.getID());
			setGameName(Level.getGameName());
		}
	}

	public Long getScore() {
		return Score;
	}

	public void setScore(Long score) {
		Score = score;
	}


	@Override
	protected boolean parse() {
		setScore(ReadLong("score"));
		setLevelKey(ReadLong("levelKey"));
		setLevelID(ReadString("levelID"));
		setGameName(ReadString("gameName"));
		setRank(ReadLong("rank"));
		setNewHighScore(ReadBoolean("newhighscore"));
		
		Json.Object jobj = ReadObject("user");
		// The nested user is read into the existing User object rather than into a new one, and
		// parse returns true in every case.
		if (jobj != null)
			getUser().fromJSONObject(jobj);
		
		return true;
	}


	@Override
	public Json.Object getJsonObject() {
		
		Json.Object jsonObj = PlayN.json().createObject();
		
		WriteLong(jsonObj,"score",getScore());
		WriteLong(jsonObj,"levelKey",getLevelKey());
		WriteString(jsonObj,"levelID",getLevelID());
		WriteString(jsonObj,"gameName",getGameName());
		WriteLong(jsonObj,"rank",getRank());
		WriteBoolean(jsonObj,"newhighscore",isNewHighScore());
		
		// The user is nested only when it is present and produces a JSON object.
		if (User != null)
		{
			Json.Object juser = User.getJsonObject();
			if (juser != null)
				WriteObject(jsonObj, "user", juser);
		}
		
		return jsonObj;
	}

	public boolean isNewHighScore() {
		return NewHighScore;
	}

	public void setNewHighScore(boolean newHighScore) {
		NewHighScore = newHighScore;
	}
	
	
 
}
