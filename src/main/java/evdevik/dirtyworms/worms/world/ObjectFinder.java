/*
 * A Box2D query callback that finds the body under a point. Non-static bodies, plus static ones
 * when includeStatic is set, have their shape tested against mouseVec using the body's transform.
 * The first hit is stored in FoundBody and ends the query.
 */
package evdevik.dirtyworms.worms.world;

import org.jbox2d.callbacks.QueryCallback;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;

public class ObjectFinder implements QueryCallback {
    public Body FoundBody;
    /**
     * Must be set before the query runs, since each candidate fixture's shape is tested against
     * it.
     */
    public Vec2 mouseVec;
    public boolean includeStatic = false;
    
    public boolean reportFixture(Fixture fixture) {
      Shape shape = fixture.getShape();
      if (!(fixture.getBody().getType() == BodyType.STATIC) || includeStatic){
        if(shape.testPoint(fixture.getBody().getTransform(), mouseVec)){
            FoundBody = fixture.getBody();
            return false;
        }
      } 
      return true;
    }
}
