/*
 * Player account holding profile fields, a rating, a balance, owned game items and linked social
 * profiles, read from and written to JSON under matching keys. Items are stored inline as name,
 * desc and cost, while profiles use SocialProfile's own JSON form. The item lookups search
 * GameItems by name, ignoring case.
 */
package evdevik.game.core.base;

import java.util.ArrayList;
import java.util.List;

import playn.core.Json;
import playn.core.PlayN;

public class GameUser extends ParseObject {

	/**
	 * Public static key names; they are not final, so any code can reassign them.
	 */
	public static String NAME = "name";
	public static String EMAIL = "email";
	
	private String Name;
	private String FullName;
	private String Email;
	private String Password;
	private String Salt;
	private Integer Rating;
	private Long NumOfReviewers;
	private Double AccountBalance;
	public List<GameItem> GameItems;
	public List<SocialProfile> OtherProfiles; 
	
	public GameUser(){
		
			GameItems = new ArrayList<GameItem>();
			OtherProfiles = new ArrayList<SocialProfile>();
	}
	
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getSalt() {
		return Salt;
	}
	public void setSalt(String salt) {
		Salt = salt;
	}
	public Integer getRating() {
		return Rating;
	}
	public void setRating(Integer rating) {
		Rating = rating;
	}
	public Long getNumOfReviewers() {
		return NumOfReviewers;
	}
	public void setNumOfReviewers(Long numOfReviewers) {
		NumOfReviewers = numOfReviewers;
	}

	/**
	 * Stops at the first name that matches ignoring case. A null itemName never matches, but an
	 * item with a null Name makes the call throw NullPointerException.
	 */
	public boolean HasItem(String itemName)
	{
		boolean res = false;
		
		for (GameItem item: GameItems)
		{
			if (item.Name.equalsIgnoreCase(itemName))
			{
				res = true;
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Uses the same matching rule as HasItem and returns the first match, or null if none matches.
	 */
	public GameItem GetItem(String itemName){
		
		GameItem item = null;
		
		for(GameItem i: GameItems)
		{
			if(i.Name.equalsIgnoreCase(itemName)){
				item = i;
				break;
			}
		}
		
		return item;
	}
	
	/**
	 * Duplicates are allowed; nothing checks for an existing item with the same name.
	 */
	public void AddItem(GameItem item){
		
		GameItems.add(item);
	}
	
	@Override
	protected boolean parse() {
		boolean res = true;
		
		// With no document nothing is read, and the result is still true.
		if (document != null)
		{
			try
			{
				// If a read throws, the fields set before it keep their new values and the method
				// returns false.
				setEmail(ReadString("email"));
				setName(ReadString("name"));
				setFullName(ReadString("fullname"));
				setRating(ReadInt("rating"));
				setNumOfReviewers(ReadLong("numofreviewers"));
				setPassword(ReadString("password"));
				setSalt(ReadString("salt"));
				setAccountBalance(ReadDouble("balance"));
				
				// Items and profiles are appended to the existing lists, so parsing twice repeats
				// them.
				if (document.containsKey("gameitems")){
					
					Json.Array items = document.getArray("gameitems");
					for (int i=0; i < items.length(); i++){
						
						Json.Object obj = items.getObject(i);
						GameItem gitem = new GameItem();
						gitem.Name = ReadString("name", obj);
						gitem.Description = ReadString("desc", obj);
						gitem.Cost = ReadDouble("cost", obj);
						GameItems.add(gitem);
						
					}
						
				}
				
				if (document.containsKey("profiles")){
					
					Json.Array profiles = document.getArray("profiles");
					for (int i=0; i < profiles.length(); i++){
						
						Json.Object obj = profiles.getObject(i);
						SocialProfile social = new SocialProfile();
						social.fromJSONObject(obj);
						OtherProfiles.add(social);
					}
				}
				
			}
			catch(Exception e)
			{
				System.out.println("Level Parse Error " + e.getMessage());
				res = false;
			}
		}
		
		return res;
	}

	@Override
	public Json.Object getJsonObject() {

		Json.Object jsonObj = PlayN.json().createObject();
				
		WriteString(jsonObj,"email",getEmail());
		WriteString(jsonObj,"name",getName());
		WriteString(jsonObj,"fullname",getFullName());
		WriteInt(jsonObj,"rating",getRating());
		WriteLong(jsonObj,"numofreviewers",getNumOfReviewers());
		// Password and salt are written along with the other fields, so they are part of every
		// JSON form of the user, including the one nested inside a GameScore.
		WriteString(jsonObj,"password",getPassword());
		WriteString(jsonObj,"salt",getSalt());
		WriteDouble(jsonObj, "balance", getAccountBalance());
		
		Json.Array gameItems = PlayN.json().createArray();
		
		for (GameItem item: GameItems){
						
			Json.Object jitem = PlayN.json().createObject();
			WriteString(jitem, "name", item.Name);
			WriteString(jitem, "desc", item.Description);
			WriteDouble(jitem, "cost", item.Cost);

			gameItems.add(jitem);
		}

		WriteCollection(jsonObj,"gameitems", gameItems);
		
		Json.Array profiles = PlayN.json().createArray();
		
		for (SocialProfile profile: OtherProfiles){
						
			profiles.add(profile.getJsonObject());
		}

		WriteCollection(jsonObj,"profiles", profiles);
		
		
		return jsonObj;
	}

	public String getDisplayName() {
		
		// A null or empty full name falls back to Name, which may itself be null.
		if (FullName != null && !FullName.isEmpty())
			return FullName;
		
		return Name;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public Double getAccountBalance() {
		return AccountBalance;
	}

	public void setAccountBalance(Double accountBalance) {
		AccountBalance = accountBalance;
	}
}
