/*
 * A dialog that collects an email, password and screen name and registers a new user through the
 * game server. The Register button passes the three field texts to Register as typed, with no
 * local checks. On success the returned user becomes GameControl's current user, a welcome message
 * naming them is shown and the dialog closes. On failure the cause's message is shown in the
 * dialog, which stays open.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameUser;

import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Button;
import tripleplay.ui.Field;
import tripleplay.ui.Group;
import tripleplay.ui.layout.AxisLayout;

public class RegisterUI extends UIDialog {

    private Field email;
    private Field password;
    private Field username;

    @Override
    protected void CreateDialog() {
        Group toplevel = getParent();
        if (toplevel != null) {
            Group content = new Group(AxisLayout.vertical());
            
            username = new Field("");
            email = new Field("");
            password = PasswordField();
            
            // The order of the add calls sets the on-screen order: Email, Password, then
            // ScreenName.
            content.add(CreateField("Email:", email));
            content.add(CreateField("Password:", password));
            content.add(CreateField("ScreenName:", username));
            
            List<Button> btns = new ArrayList<>();
            Button registeruser = new Button("Register");
            registeruser.clicked().connect(new UnitSlot() {
                @Override
                public void onEmit() {
                    // Arguments go as screen name, password, email, which differs from the display
                    // order.
                    GameControl.Server().Register(username.text.get(), password.text.get(), email.text.get(), new Callback<GameUser>() {

                        @Override
                        public void onSuccess(GameUser result) {
                            GameControl.setUser(result);
                            GameControl.ShowMessage("Welcome "+result.getName());
                            shutdown();
                        }

                        @Override
                        public void onFailure(Throwable cause) {
                            setError("Failed: "+cause.getMessage());
                        }
                    });
                }
            });
            btns.add(registeruser);
            
            // Build the dialog.
            CreateStandardDialog("Register User", content, btns);
        }
    }

    @Override
    protected boolean OnClick(Button button) {
        return true;
    }
}
