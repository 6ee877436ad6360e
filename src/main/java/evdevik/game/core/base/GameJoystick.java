/*
 * Gamepad state snapshot: four face buttons and four D-pad directions as booleans, both sticks' X
 * and Y axes plus two trigger axes as floats, all starting unpressed or zero.
 */
package evdevik.game.core.base;

public class GameJoystick {

	public boolean BUTTON_BOTTOM=false;
	public boolean BUTTON_LEFT=false;
	   
	public boolean BUTTON_RIGHT=false;
	public boolean BUTTON_TOP=false;
	    
	public boolean BUTTON_DPAD_UP=false;
	public boolean BUTTON_DPAD_RIGHT=false;
	public boolean BUTTON_DPAD_DOWN=false;
	public boolean BUTTON_DPAD_LEFT=false;

	public float AXIS_LS_X=0;
	public float AXIS_LS_Y=0;
	public float AXIS_RS_X=0;
	public float AXIS_RS_Y=0;
	public float AXIS_L2=0;
	public float AXIS_R2=0;		
}
