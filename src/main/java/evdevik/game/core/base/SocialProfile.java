/*
 * Holds provider-neutral user profile fields as a ParseObject. parse fills them from flat keys of
 * the document, and getJsonObject writes them under those same keys. Subclasses override parse for
 * other document layouts and use WriteExtendedProperties as the hook whose result getJsonObject
 * returns.
 */
package evdevik.game.core.base;

import playn.core.Json;
import playn.core.PlayN;

public class SocialProfile extends ParseObject {
	// Parse Object Fields
	private String Name,FirstName,LastName,Link,Username,Gender,Email;
	private String ID;

	/**
	 * Stays "UK" until parse reads "type" or a subclass constructor sets its own tag.
	 */
	protected String PROFILETYPE="UK";
		
	public String getProfileType()
	{
		return PROFILETYPE;
	}
	
	/**
	 * With a null document, nothing changes and the result is true. An exception is logged and
	 * gives false, leaving fields set before the failure in place.
	 */
	protected boolean parse() {
		boolean r=true;
		if (document!=null)
		{
			try
			{
				PROFILETYPE=ReadString("type");
				setID(ReadString("id"));
				setName(ReadString("name"));
				setEmail(ReadString("email"));
				setFirstName(ReadString("first_name"));
				setLastName(ReadString("last_name"));
				setLink(ReadString("link"));
				setUsername(ReadString("username"));
				setGender(ReadString("gender"));
			} catch (Exception ex) {System.out.println("Level Parse Error " + ex.getMessage());r=false;};
		}
		return r;
	}
	
	/**
	 * Takes the type from getProfileType, so a subclass that overrides it controls the "type"
	 * value written.
	 */
	@Override
	public Json.Object getJsonObject() {
		Json.Object jsonObj = playn.core.PlayN.json().createObject();
		WriteString(jsonObj,"type", getProfileType());
		WriteString(jsonObj,"name", getName());
		WriteString(jsonObj,"id", getID());
		WriteString(jsonObj,"email", getEmail());
		WriteString(jsonObj,"first_name", getFirstName());
		WriteString(jsonObj,"last_name", getLastName());
		WriteString(jsonObj,"link", getLink());
		WriteString(jsonObj,"username", getUsername());
		WriteString(jsonObj,"gender",getGender());
		return WriteExtendedProperties(jsonObj);
	}
	
	/**
	 * Default hook adds nothing and returns the object unchanged; whatever an override returns
	 * becomes getJsonObject's result.
	 */
	protected Json.Object WriteExtendedProperties(Json.Object jobj)
	{
		return jobj;
	}
			
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
}
