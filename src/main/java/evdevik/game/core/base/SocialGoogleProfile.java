/*
 * Maps a Google-style JSON profile onto the shared profile fields. The display name comes from
 * "displayName", first and last names from the nested "name" object and the link from "url".
 * getJsonObject writes the flat keys of the base profile instead, so its output has a different
 * shape from what this parse reads.
 */
package evdevik.game.core.base;

import java.util.ArrayList;
import java.util.List;

import playn.core.Json;
import playn.core.PlayN;

public class SocialGoogleProfile extends SocialProfile {

	public static String STYPE="GP";
	private Json.Object ProviderData;
	private List<SocialProfile> Friends=new ArrayList<SocialProfile>();
	
	public SocialGoogleProfile()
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
		// Returns true when document is null. On an exception it logs the error, records the
		// message through setError and returns false.
		boolean r=true;
		if (document!=null)
		{
			try
			{
				ProviderData=document;
				PROFILETYPE=ReadString("type");
				setID(ReadString("id"));
				setName(ReadString("displayName"));
				setEmail(ReadString("email"));
				// When ReadObject gives null, first and last names keep their previous values.
				Json.Object oname=ReadObject("name");
				if (oname!=null)
				{
					setFirstName(ReadString("givenName", oname));
					setLastName(ReadString("familyName",oname));
				}
				setLink(ReadString("url"));
				// Builds the username as display name, a dot, then id; for example "Ann" and "42"
				// give "Ann.42".
				setUsername(ReadString("displayName")+"."+ReadString("id"));
				setGender(ReadString("gender"));
			} catch (Exception ex) {System.out.println("Level Parse Error " + ex.getMessage());setError(ex.getMessage());r=false;};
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
	 * Resets PROFILETYPE to STYPE as a side effect of serialising, discarding the "type" parse
	 * read.
	 */
	protected Json.Object WriteExtendedProperties(Json.Object jobj)
	{
		PROFILETYPE=STYPE;
		return jobj;
	}
	
}
