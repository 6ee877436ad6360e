/*
 * Game metadata record (name, key, version, publish flag and date, author) that round-trips
 * through JSON using the read and write helpers inherited from ParseObject. parse fills the fields
 * from the keys "name", "key", "ver", "published" and "pubdate", and getJsonObject writes the same
 * keys back, so the two lists must stay in step. The nested author is handled by GameUser's own
 * JSON conversion in both directions.
 */
package evdevik.game.core.base;

import playn.core.Json;
import playn.core.PlayN;

public class Game extends ParseObject {
	
	private String Name;
	private Long Key;
	private Double Version;
	private boolean Published=false;
	private String PublishDate;
	private GameUser Author;
	
	/**
	 * The author starts non-null so that parse can fill it in place and getJsonObject writes it
	 * even when no author was ever read.
	 */
	public Game() {
		Author=new GameUser();
	}
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public Long getKey() {
		return Key;
	}
	public void setKey(Long key) {
		Key = key;
	}
	public Double getVersion() {
		return Version;
	}
	public void setVersion(Double version) {
		Version = version;
	}
	public boolean getPublished() {
		return Published;
	}
	public void setPublished(boolean published) {
		Published = published;
	}
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	public GameUser getAuthor() {
		return Author;
	}
	public void setAuthor(GameUser author) {
		Author = author;
	}
	@Override
	protected boolean parse() {
		
		setName(ReadString("name"));
		setKey(ReadLong("key"));
		setVersion(ReadDouble("ver"));
		setPublished(ReadBoolean("published"));
		setPublishDate(ReadString("pubdate"));
		
		// The existing GameUser is only overwritten when the document holds an "author" object;
		// otherwise the previous author stays in place.
		Json.Object jobj = ReadObject("author");
		if(jobj!=null)
		{
			getAuthor().fromJSONString(jobj.toString());
		}
		
		return true;
	}
	@Override
	public Json.Object getJsonObject() {
		Json.Object jobj =  PlayN.json().createObject();
		
		WriteString(jobj,"name",getName());
		WriteLong(jobj,"key",getKey());
		WriteDouble(jobj,"ver",getVersion());
		WriteBoolean(jobj,"published",getPublished());
		WriteString(jobj,"pubdate",getPublishDate());
		
	    if(getAuthor()!=null)
	    	WriteObject(jobj,"author",getAuthor().getJsonObject());
	    
		return jobj;
	}
}
