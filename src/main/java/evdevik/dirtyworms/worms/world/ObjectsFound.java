/*
 * Collects the body of the first fixture a Box2D query reports and stops the query there. Each
 * query therefore adds at most one body, and the stack is not cleared between queries.
 */
package evdevik.dirtyworms.worms.world;

import java.util.Stack;

import org.jbox2d.callbacks.QueryCallback;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;

public class ObjectsFound implements QueryCallback 
{
	public Stack<Body> BodiesFound;
	
	public ObjectsFound()
	{
		BodiesFound = new Stack<Body>();
	}
	public boolean reportFixture(Fixture fixture)
	{
		BodiesFound.add(fixture.getBody());
		return false; //return false to terminate the query
	}
}
