/*
 * Operations a level-editor world offers: switching mode, rotating, zooming and panning the view,
 * choosing an element class or placing one at given coordinates, changing the background, toggling
 * auto-pan, previewing, and reading the worm team.
 */
package evdevik.game.core.base;

import java.util.List;

import evdevik.dirtyworms.worms.entities.Worm;

public interface DesignWorld {

	public void SetMode(int mode);
	public void RotateRight(boolean Block);
	public void RotateLeft(boolean Block);
	public void Rotate90();
	public void ZoomIn(float Ratio);
	public void ZoomOut(float Ratio);
	public void SetCurrentElement(Class element);
	public void SetAutoPan(boolean AutoScroll);
	public void ChangeBackground(String backgroundfilename);
	public void AddItemAtPoint(Class element,float x,float y);
	public void PanUp(float Amount);
	public void PanRight(float Amount);
	public void PanDown(float Amount);
	public void PanLeft(float Amount);
	public void Preview();
	public List<Worm> getWormTeam();
}
