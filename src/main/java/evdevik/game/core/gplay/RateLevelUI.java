/*
 * A dialog for giving a level a one-to-five star rating and sending it to the game server.
 * CreateDialog shows the level's ID, a row of five star buttons and a Rate button. Each star's
 * handler stores its value in the shared Rating field and redraws the row. Rate copies Rating into
 * the level and calls RateLevel, passing the returned level to the caller's handler and closing on
 * success, or showing the error and staying open on failure.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.EvdevikGame;

import playn.core.Image;
import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Icons;
import tripleplay.ui.Label;
import tripleplay.ui.layout.AxisLayout;

public class RateLevelUI extends UIDialog {

    private Label levelname;
    private List<Button> stars;
    /**
     * Stays 0.0 until a star is clicked, so pressing Rate first sends a rating of zero.
     */
    private Double Rating = 0.0;
    private EvdevikGame Game;
    private GameLevel Level;
    private Callback<GameLevel> Handler;

    public RateLevelUI(EvdevikGame game, GameLevel level, Callback<GameLevel> handler) {
        super();
        Game = game;
        Level = level;
        Handler = handler;
    }

    @Override
    protected void CreateDialog() {
        Group toplevel = getParent();
        if (toplevel != null) {
            Group content = new Group(AxisLayout.vertical());
            Group starbtn = new Group(AxisLayout.horizontal());
            levelname = new Label(Level.getID());
            levelname.addStyles(textStyle);
            content.add(levelname);

            // If the "STAR" image is missing from the cache, the buttons are built without an
            // icon; without it or "STARON" a click only stores the rating.
            Image imgStar = GameControl.getCachedImage("STAR");
            Image imgStarOn = GameControl.getCachedImage("STARON");

            stars = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                // Star i carries the rating i as a Double, e.g. the third star gives 3.0; it is
                // final so the click handler can capture it.
                final Double userrating = i / 1.0;
                Button star = new Button();
                if (imgStar != null) {
                    star.icon.update(Icons.loader(imgStar, imgStar.width(), imgStar.height()));
                }

                star.clicked().connect(new UnitSlot() {
                    @Override
                    public void onEmit() {
                        if (imgStar != null && imgStarOn != null) {
                            // Stars fill from the left: a click on star 3 gives indices 0, 1 and 2
                            // (j + 1 <= 3) the lit image and indices 3 and 4 the plain one. Both
                            // icons take their size from the plain STAR image.
                            for (int j = 0; j < 5; j++) {
                                if ((j + 1) <= userrating) {
                                    stars.get(j).icon.update(Icons.loader(imgStarOn, imgStar.width(), imgStar.height()));
                                } else {
                                    stars.get(j).icon.update(Icons.loader(imgStar, imgStar.width(), imgStar.height()));
                                }
                            }
                        }
                        // Set after the redraw and outside the image check, so the rating is
                        // recorded even when no icons are shown.
                        Rating = userrating;
                    }
                });
                stars.add(star);
                starbtn.add(star);
                TrackButton(star);
            }
            content.add(starbtn);

            List<Button> btns = new ArrayList<>();
            Button ratelevel = new Button("Rate");
            ratelevel.clicked().connect(new UnitSlot() {
                @Override
                public void onEmit() {
                    // The rating is written into the level before the request, so it stays on the
                    // object even if the server call fails.
                    Level.setRating(Rating);
                    GameControl.Server().RateLevel(Game, Level, new Callback<GameLevel>() {
                        @Override
                        public void onSuccess(GameLevel result) {
                            Handler.onSuccess(result);
                            shutdown();
                        }

                        @Override
                        public void onFailure(Throwable cause) {
                            // The dialog stays open, so the user can pick again and retry.
                            setError("Failed: " + cause.getMessage());
                        }
                    });
                }
            });
            btns.add(ratelevel);

            // Build the dialog.
            CreateStandardDialog("Rate Level", content, btns);
        }
    }

    @Override
    protected boolean OnClick(Button button) {
        return true;
    }
}
