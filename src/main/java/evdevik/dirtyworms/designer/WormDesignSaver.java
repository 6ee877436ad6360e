/*
 * Serialises the entities of a game world into the JSON entity format that WormDesignLoader reads.
 * EncodeEntities builds the array. Snapshot wraps that array under "Entities" and keeps it as
 * lastSnapshot, replacing any earlier one. GenerateLevel copies a source level and swaps in
 * freshly encoded entities.
 */
package evdevik.dirtyworms.designer;

import java.util.List;

import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameObjectDynamic;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import playn.core.Json;
import playn.core.PlayN;

public class WormDesignSaver {

	protected GameWorld world;
	protected Json.Object lastSnapshot;
	
	public WormDesignSaver (GameWorld gameworld){
		this.world = gameworld;
	}
	
	public void Snapshot(){
	    Json.Object document = PlayN.json().createObject();
	    
		Json.Array jsonEntities = EncodeEntities();
	    document.put("Entities",jsonEntities);

	    //Store
	    this.lastSnapshot = document;
	}
	
	private Json.Array EncodeEntities(){
		Json.Array jsonEntities = PlayN.json().createArray();

		List<Entity> items = world.getEntities();

	    for (Entity item : items) {
	    	Json.Object jsonEntity = PlayN.json().createObject();
	    	
	    	String type = item.getType();
	    	
	    	//Entities without a type are skipped
	    	if (type!=null){
			    jsonEntity.put("type",type);
			    
			    float x = item.getX();
			    float y = item.getY();
			    float angle = item.getAngle();
			    // Dynamic objects report their last recorded position and angle instead of getX,
			    // getY and getAngle.
			    if (item instanceof GameObjectDynamic)
			    {
			    	GameObjectDynamic dynobj = (GameObjectDynamic)item;
			    	x = dynobj.getLastX();
			    	y = dynobj.getLastY();
			    	angle = dynobj.getLastA();
			    }
			    jsonEntity.put("x",x);
			    jsonEntity.put("y",y);
			    jsonEntity.put("a",angle);
			    jsonEntity.put("w",item.getWidth());
			    jsonEntity.put("h",item.getHeight());
			    
			    //store subtypes -- keeping it loose
			    int stype = item.getSubType();
			    
			    // Zero and negative sub types are not written, and the loader reads a missing "t"
			    // as 0. For example, sub type 3 round-trips, but -1 comes back as 0.
			    if (stype > 0){
			    	jsonEntity.put("t",stype);
			    }
			    
			    jsonEntities.add(jsonEntity);
	    	}
	    }
	    
	    return jsonEntities;
	}
	
	public GameLevel GenerateLevel(GameLevel sourcelevel){
		GameLevel newlevel = new GameLevel();
		// Level settings come from sourcelevel, and only Entities is replaced with the world's
		// current state.
		newlevel.CopyLevel(sourcelevel);
		newlevel.Entities = EncodeEntities();
		return newlevel;
	}
	
	//Get the last snapshot taken
	public Json.Object GetLastSnapShot(){
		return lastSnapshot;
	}
	
	public void SaveSnapShot(){
		if (lastSnapshot==null){
			//nothing to save
		}
	}
}
