/*
 * Maps a Facebook-style JSON profile onto the shared profile fields, one top-level string key per
 * field. parse keeps the whole source document, and getJsonObject writes the fields back under the
 * same flat keys, nesting that document under "providerdata".
 */
package evdevik.game.core.base;

import java.util.ArrayList;
import java.util.List;

import playn.core.Json;
import playn.core.PlayN;

public class SocialFacebookProfile extends SocialProfile {

	/**
	 * getProfileType returns this constant, so the "type" written by getJsonObject is "FB"
	 * whatever parse read.
	 */
	public static String STYPE="FB";
	/**
	 * Null until parse runs with a non-null document; after that it holds the document, which
	 * getJsonObject writes back under "providerdata".
	 */
	private Json.Object ProviderData;
	private List<SocialProfile> Friends=new ArrayList<SocialProfile>();
	
	public SocialFacebookProfile()
	{
		super();
		PROFILETYPE=STYPE;
	}
	
	@Override
	public String getProfileType()
	{
		return STYPE;
	}
	
	@Override
	protected boolean parse() {
		boolean r=true;
		if (document!=null)
		{
			try
			{
				ProviderData=document;
				// getProfileType ignores this value, and WriteExtendedProperties resets it to
				// STYPE.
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
		if (ProviderData!=null)
		{
			WriteObject(jsonObj,"providerdata",ProviderData);
		}
		return WriteExtendedProperties(jsonObj);
	}
	
	/**
	 * Serialising resets PROFILETYPE to STYPE and adds nothing to the object it returns.
	 */
	protected Json.Object WriteExtendedProperties(Json.Object jobj)
	{
		PROFILETYPE=STYPE;
		return jobj;
	}
	

}
