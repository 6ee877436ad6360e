/*
 * Contract for a playable game world. It covers device pause and resume, the layers it draws into,
 * adding and removing entities, camera zoom and pan, and launch, aim and power controls. It also
 * covers menus, help and messages, starting a level, pause and end-of-level checks, and scoring.
 * Its update and paint match the per-frame signatures of EvdevikGame, which keeps a GameWorld in
 * its world field.
 */
package evdevik.game.core.base;

import java.util.List;

import evdevik.game.core.entities.Entity;

import playn.core.GroupLayer;
import playn.core.util.Clock;

public interface GameWorld {

	public void onDevicePause();

	public void onDeviceResume();

	public GroupLayer GetStaticBackLayer();

	public GroupLayer GetStaticBackGroundLayer(int index);

	public GroupLayer GetStaticFrontLayer();
	
	public GroupLayer GetMenuLayer();

	public GroupLayer GetDynamicLayer();

	public void safeadd(Entity ent);

	public void saferemove(Entity ent);

	public void remove(Entity ent);

	public void add(Entity ent);

	public List<Entity> getEntities();

	int gameMode();
	
	public void ZoomOut(float amount); 
	public void ZoomIn(float amount);
	public void PanLeft(float amount);
	public void PanRight(float amount);
	public int GetWorldHeight();
	public int GetWorldWidth();
	public void LaunchActiveBody();
	public void HideHelp();
	public void ShowHelp();
	public void HideGameMenu();
	public void ShowGameMenu();
	public void Resume();
	public void Pause();
	public void StartGame(int levelpos);
	public boolean IsLevelPassed();
	public boolean IsGameOver();
	public void update(int delta);
	public void paint(Clock clock);
	public float GetBottomPoint();
	public float GetRightPoint();
	public int GetWorldBottomDeath();
	public float GetCameraX();
	public float GetScaleX();
	public boolean IsGamePaused();
	public void DisplayMessage(String msg);
	public float GetCharacterMovedX();
	public float GetCharacterMovedY();
	public void MouseDrag(boolean left);
	public void ResetLaunch();
	public void FocusLaunch();
	public void AimUp(boolean left);
	public void AimDown(boolean left);
	public void PowerUp(boolean left);
	public void PowerDown(boolean left);
	public void OnMouseClickEnd(float x, float y);
	public void UseSpecialAction(float x, float y);
	public void UpdateMovePhyPos(float x, float y);
	public GameController getController();
	public void AfterCoinsGiven();
	public boolean UseGameItem(GameItem item);
	public void ScorePoints(float points);

	
}
