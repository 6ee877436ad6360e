/*
 * Supplies this game's asset names to the shared loading screen. The constructor appends its
 * image, music, sound, critical-sound and icon names to the lists inherited from LoadCoreScreen.
 * GetSourceFolder then tells the loader which folder each name comes from. Names found in this
 * class's image or sound list resolve under the game's own peas folder; every other name,
 * including the music and icon names, falls through to the core folder.
 */
package evdevik.dirtyworms.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evdevik.game.core.base.LoadCoreScreen;

import playn.core.Color;
import playn.core.PlayN;

//==--------------------------------------------------------------------------------------------------------------------------------==//
public class LoadDirtyWorms extends LoadCoreScreen {

  private static int OFFWHITE = Color.rgb(242, 242, 242);

  private static float ButtonAlpha = 1f;
  /**
   * Recomputed in the constructor as a ninth of screen height, e.g. 80 on a 720-pixel screen.
   */
  private float ButtonNewWidth = 50f;

  /**
   * File names include the extension; GetSourceFolder compares against these exact strings, so a
   * name passed in must match one of them exactly.
   */
  protected List<String> dwimages = new ArrayList<String>(Arrays.asList(
    "addworm.png", "Bird1.png", "Bird1l.png", "Bird1r.png", "Bird1lu.png", "Bird1ru.png", "Bird1u.png", "Bird2.png", "Bird2l.png", "Bird2r.png",
    "Bird2lu.png", "Bird2ru.png", "Bird2u.png", "Bird3.png", "Bird3l.png", "Bird3r.png", "Bird3lu.png", "Bird3ru.png", "Bird3u.png", "Pesturd.png", "rockblock.png",
    "dirtblock.png", "BurbsLand.png", "BurbsLand-Left.png", "BurbsLand-Right.png", "Tree.png", "Tree1.png", "TreeLong.png", "treeangle.png",
    "ice.png", "icelong.png","iceangle.png", "iceball.png", "Clay.png", "Clay1.png", "Branch.png", "sandstone.png", "cactusblock.png", "Brick.png", "Brick1.png",
    "Cloud.png", "BloodSpot.png", "fart.png", "Spool.png", "Straw.png", "Leaf.png",
    "WormLeader.png", "WormLeaderShot.png", "Worm_Gunner.png", "Worm_GunnerShot.png", "Worm_Gunner_Red_1.png", "Worm_Gunner_Red_2.png",
    "Worm_Gunner_Red_3.png", "Worm_Gunner_Red_4.png", "Worm_Blade.png", "Worm_Blade_Shot.png", "Worm_Blade_Move.png",
    "Worm_Blade_Barf_1.png", "Worm_Blade_Barf_2.png", "Worm_Blade_Barf_3.png", "Worm_Blade_Barf_4.png", "Worm_Blade_Barf_5.png", "Worm_Blade_Barf_6.png",
    "Worm_Blade_Barf_7.png", "Worm_Blade_Barf_8.png", "Worm_Ninja.png", "Worm_Ninja_Shot.png", "Worm_Ninja_Move.png",
    "Worm_Hard.png", "Worm_Hard_Shot.png", "Worm_Hard_Move.png", "bg.png", "bgsky.png", "bggrass.png", "bggrass1.png", "bggrass2.png", "bghouses.png", "bghouses1.png",
    "bghouses2.png", "bghills.png", "bghills1.png", "bghills2.png", "bgcity.png", "bgcity1.png", "bgcity2.png", "SurbLandGrass.png", "SurbLandHills.png",
    "SurbLandSkyland.png", "BurbsLevel.png", "ForestLevel.png", "DesertLevel.png", "CaveLevel.png","MyLevels.png", "gplaylevels.png",
    "LogoTitle.png", "facebook.png", "dirtground.png", "scene1.png", "scene2.png", "scene3.png", "scene4.png", "scene5.png", "Sc1000.png", "Sc2000.png",
    "Sc3000.png", "Sc4000.png", "Sc5000.png", "coin.png", "coins.png", "coinstack.png", "moneybag.png","HighScore.png", "HowToUse1.png", "HowToUse2.png", "HowToUse3.png",
    "HowToUse4.png", "IntroStory.png", "dirtyworms.png"));

  /**
   * Names here carry no extension, so "addworm" does not match "addworm.png" in dwimages, and
   * GetSourceFolder sends these names to the core folder.
   */
  private List<String> dwgameAssets = new ArrayList<String>(Arrays.asList(
    "angle", "addworm", "badge", "bomb", "cactus", "cash", "death", "delete", "down", "download", "fireball", "flag", "gear", "gift", "gun", "headphones",
    "help", "home", "id", "left", "lightning", "like", "lock", "magnet", "megaphone", "money", "move", "movie", "music", "paintbrush", "pause", "picture",
    "play", "plus", "potion", "power", "powermeter", "powermeterdown", "publish", "restart", "right", "rocket", "rotateleft", "rotateright", "save",
    "share", "shirt", "shopping", "star", "staron", "talk", "target", "tools", "trash", "trophy", "unlock", "up", "weight", "world", "zoom",
    "zoomin", "zoomout","facebook"));

  private List<String> dwsoundAssets = new ArrayList<String>(Arrays.asList("fart1", "barf", "breakcrate", "breakwood", "birdkill1", "birdkill2", "birdkill3",
       "explosion", "karate", "bladesaw", "yell", "concrete", "collectcoin", "coins", "success", "canon", "hit", "bonus", "ouch"));

  /**
   * Every name here also appears in dwsoundAssets; this list only marks them by adding them to the
   * inherited criticalSounds.
   */
  private List<String> dwcriticalSounds = new ArrayList<String>(Arrays.asList("birdkill1", "birdkill2", "birdkill3",
       "explosion", "karate", "bladesaw", "yell", "canon", "bonus"));

  /**
   * Music names appear in neither lookup list, so they resolve through GetCoreFolder.
   */
  private List<String> dwmusicAssets = new ArrayList<String>(Arrays.asList("rear-view", "truffle-shuffle", "some-will-rise", "breaking-the-enemy-lines",
                                                                             "meadow"));

  //==--------------------------------------------------------------------------------==//
  public LoadDirtyWorms(DirtyWormsController showcase) {

    // Java runs the field initializers above only after super(showcase) returns, so the dw lists
    // are not yet assigned while LoadCoreScreen's constructor runs.
    super(showcase);

    ButtonNewWidth = Math.round(PlayN.graphics().height()/9);

    // addAll appends rather than replaces, so any names the base class already holds stay in the
    // inherited lists.
    ImageAssets.addAll(dwimages);
    musicAssets.addAll(dwmusicAssets);
    soundAssets.addAll(dwsoundAssets);
    criticalSounds.addAll(dwcriticalSounds);

    gameAssets.addAll(dwgameAssets);

  }//LoadDirtyWorms
  //==--------------------------------------------------------------------------==//

  //==--------------------------------------------------------------------------------==//
  @Override
  protected String GetSourceFolder(String type, String name) {

    // Names listed in dwimages or dwsoundAssets resolve under "peas/", e.g. ("images", "Tree.png")
    // gives "peas/images/". Anything else falls back to the core folder.
    return(dwimages.contains(name) || dwsoundAssets.contains(name) ? "peas/" + type + "/" : GetCoreFolder(type, name));

  }//GetSourceFolder
  //==--------------------------------------------------------------------------==//

  //==--------------------------------------------------------------------------------==//
  @Override
  public String LoadLabel() { return("DirtyWorms"); }
  //==--------------------------------------------------------------------------==//

  //=========================================================================================
} //LoadDirtyWorms
//==-------------------------------------------------------------------------------------==//
