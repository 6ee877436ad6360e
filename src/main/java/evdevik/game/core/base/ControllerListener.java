/*
 * Callbacks for gamepad button and motion input, each given the GameJoystick holding the current
 * state.
 */
package evdevik.game.core.base;

public interface ControllerListener {
	public boolean OnButtonPressed(GameJoystick controller);
	public boolean OnMotion(GameJoystick controller);
}
