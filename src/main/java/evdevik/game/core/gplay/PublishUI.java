/*
 * A dialog that lets the user name a level and publish it through the game server. CreateDialog
 * builds a text field prefilled with the level's current ID and a Publish button. The button's
 * handler checks the name, writes it into the level, then calls PublishLevel with a callback. On
 * success the caller's handler receives the level the server returned and the dialog closes; on
 * failure the cause's message is shown and the dialog stays open for another try.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.EvdevikGame;

import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Button;
import tripleplay.ui.Field;
import tripleplay.ui.Group;
import tripleplay.ui.layout.AxisLayout;

public class PublishUI extends UIDialog {

    private Field levelname;
    private EvdevikGame Game;
    private GameLevel Level;
    private Callback<GameLevel> Handler;

    public PublishUI(EvdevikGame game, GameLevel level, Callback<GameLevel> handler) {
        super();
        Game = game;
        Level = level;
        Handler = handler;
    }

    @Override
    protected void CreateDialog() {
        Group toplevel = getParent();
        // With no parent group there is nowhere to attach the dialog, so nothing is built.
        if (toplevel != null) {
            Group content = new Group(AxisLayout.vertical());

            levelname = new Field(Level.getID());
            content.add(CreateField("Level Name", levelname));

            List<Button> btns = new ArrayList<>();
            Button publevel = new Button("Publish");
            publevel.clicked().connect(new UnitSlot() {
                @Override
                public void onEmit() {
                    String LevelID = levelname.text.get();
                    // The check amounts to null or blank: "   " is rejected, while " a " passes
                    // and is stored untrimmed.
                    if ((LevelID == null) || ((LevelID != null) && (LevelID.trim().isEmpty()))) {
                        setError("Invalid Level Name");
                    } else {
                        // The ID is set on the caller's level object before the request, so it
                        // stays changed even when publishing fails.
                        Level.setID(LevelID);
                        GameControl.Server().PublishLevel(Game, Level, new Callback<GameLevel>() {
                            @Override
                            public void onSuccess(GameLevel result) {
                                Handler.onSuccess(result);
                                shutdown();
                            }

                            @Override
                            public void onFailure(Throwable cause) {
                                setError("Failed: " + cause.getMessage());
                            }
                        });
                    }
                }
            });
            btns.add(publevel);

            // Build the dialog.
            CreateStandardDialog("Publish Level", content, btns);
        }
    }

    @Override
    protected boolean OnClick(Button button) {
        return true;
    }
}
