/*
 * List of scores that parse fills from the Scores array of a JSON document and getJsonObject
 * writes back under the same key.
 */
package evdevik.game.core.base;

import java.util.ArrayList;
import java.util.List;

import playn.core.Json;
import playn.core.PlayN;

public class GameScoreBoard extends ParseObject{

	
	public List<GameScore> Board;

	public GameScoreBoard()
	{
		Board = new ArrayList<GameScore>();
	}
	
	public int TotalScores()
	{
		return Board.size();
	}
	
	
	@Override
	protected boolean parse() {
		boolean res = true;
		
		if (document == null)
			res = false;
		else
		{
			try
			{
				Json.Array jsonScores = document.getArray("Scores");
				for (int i=0; i < jsonScores.length(); i++)
				{
					Json.Object jsonScore = jsonScores.getObject(i);
					GameScore score = new GameScore();
					score.fromJSONObject(jsonScore);
					Board.add(score);
				}
			}
			catch(Exception err)
			{
				setError(err.getMessage());
			}
		}
		
		return res;
	}


	@Override
	public Json.Object getJsonObject() {
		 
		Json.Object jsonBoard = PlayN.json().createObject();
		Json.Array jsonScores = PlayN.json().createArray();
		
		for (GameScore score: Board)
		{
			jsonScores.add(score.getJsonObject());				
		}
		
		WriteCollection(jsonBoard,"Scores", jsonScores);
		
		return jsonBoard;
	}


	
}
