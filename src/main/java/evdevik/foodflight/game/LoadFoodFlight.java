/*
 * Loading screen that appends this game's sound and image names to the core loader's asset lists
 * and maps those names to a "food/<type>/" folder, leaving every other name to the core folder.
 */
package evdevik.foodflight.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evdevik.game.core.base.GameController;
import evdevik.game.core.base.LoadCoreScreen;

public class LoadFoodFlight extends LoadCoreScreen {

    protected List<String> mygameassets = new ArrayList<String> (Arrays.asList("nom"));
    protected List<String> mygameimages = new ArrayList<String> (Arrays.asList("shark.png"));


    public LoadFoodFlight(GameController showcase) {
        super(showcase);
        soundAssets.addAll(mygameassets);
        ImageAssets.addAll(mygameimages);

        // The image names are merged into mygameassets so that the single contains check in
        // GetSourceFolder covers both sounds and images.
        mygameassets.addAll(mygameimages);
    }

    @Override
    protected String GetSourceFolder(String type, String name) {
        // For example, name "shark.png" with type T gives "food/T/", while any name not listed
        // goes to GetCoreFolder.
        return mygameassets.contains(name) ? "food/"+type+"/" : GetCoreFolder(type, name);
    }

    @Override
    public String LoadLabel() {
        return "Bait Escape";
    }

}
