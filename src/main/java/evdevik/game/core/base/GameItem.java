/*
 * Item record with public cost, name and description, plus a shared EXPLODE name.
 */
package evdevik.game.core.base;

public class GameItem {
	
	public static String EXPLODE = "Explode";
	public double Cost;
	public String Name;
	public String Description;
	
	public GameItem() {
		
	}
}
