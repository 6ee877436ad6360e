/*
 * Builds a login dialog with email and password fields and Login and Register buttons. When the
 * server reports a session, it also shows the current user's name and a LogOut button. Google and
 * Facebook buttons appear when a social interface exists. Login and LogOut call the server
 * asynchronously, and their callbacks update the stored user through GameControl, show a message,
 * or report the failure in the dialog. A successful login closes the dialog; a successful logout
 * only hides the logout controls.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameUser;
import evdevik.game.core.base.SocialInterface;

import playn.core.util.Callback;

import react.UnitSlot;

import tripleplay.ui.Button;
import tripleplay.ui.Field;
import tripleplay.ui.Group;
import tripleplay.ui.Label;
import tripleplay.ui.Styles;
import tripleplay.ui.layout.AxisLayout;

public class LoginUI extends UIDialog {				

	/**
	 * Both fields are read only when Login is clicked, so their text at that moment is what gets
	 * sent.
	 */
	private Field email;
	private Field password;
	
    @Override
    protected void CreateDialog()
    {	    	    
	  
    	Group toplevel = getParent();
    	// Without a parent group nothing is built.
    	if (toplevel != null)
    	{    		    		    	    	    		   		
    		Group content = new Group(AxisLayout.vertical());    		    		        	
        	List<Button> btns = new ArrayList<Button>();
        	// The session is checked once, when the dialog is built; the login fields below appear
        	// either way.
        	if (GameControl.Server().isLoggedIn())
        	{	
        		// Currently logged in
        		final Label username = new Label("Currently logged in as "+ GameControl.Server().LoggedInUser().getName());
        		username.addStyles(textStylePlain);
        		content.add(username);
        		
            	// The label and this button are final so the logout callback can hide both.
            	final Button logoutuser = new Button("LogOut");
    	        logoutuser.clicked().connect(new UnitSlot()
    	        {
    	            public void onEmit() {    	              
    	            	GameControl.Server().LogOutUser(new Callback<GameUser>() {
    	  	              @Override
    	  	              public void onSuccess(GameUser result)
    	  	              {
    	  	            	// The social logout runs only when a social interface is present, and
    	  	            	// before the stored user is cleared.
    	  	            	if (GameControl.Social() != null)
        	  	            	GameControl.Social().Logout();
    	  	              	GameControl.clearUser();
    	  	              	GameControl.ShowMessage("Logged Out");   		
    	  	              	username.setVisible(false);
    	  	            	logoutuser.setVisible(false);
    	  	              }
    	  	
    	  	              @Override
    	  	              public void onFailure(Throwable cause)
    	  	              {
    	  	            	setError("Failed: "+cause.getMessage());
    	  	              }
    	  	            });
    	            	
    	            }
    	        });   
    	        btns.add(logoutuser);
        	}
        	email = new Field("");
        	password = PasswordField();
        	
        	content.add(CreateField("Email:",email));
        	content.add((CreateField("Password:",password)));
        	
        	Button loginuser = new Button("Login");
	        loginuser.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {
	            	// On success the user is stored, greeted by name and the dialog closes; on
	            	// failure the error appears in the dialog and the fields keep their text.
	            	GameControl.Server().Login(email.text.get(), password.text.get(),new Callback<GameUser>() {
	  	              @Override
	  	              public void onSuccess(GameUser result)
	  	              {
	  	            	GameControl.setUser(result);
	  	              	GameControl.ShowMessage("Welcome Back " + result.getName() );
	  	              	shutdown();
	  	              }
	
	  	              @Override
	  	              public void onFailure(Throwable cause)
	  	              {
	  	            	setError("Failed: "+cause.getMessage());
	  	              }
	  	            });
	            }
	        });
	        Button registeruser = new Button("Register");
	        registeruser.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {
	            	GameControl.registrationDialog();	            	
	            }
	        });
	        btns.add(loginuser);
	        btns.add(registeruser);
                             
            Button fblogin = new Button("Facebook");
            SetButtonImage("facebooklogin",fblogin,Styles.none());
	        fblogin.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {
	            	GameControl.LoginSocialUser(SocialInterface.SOCIALTYPE.fb);
	 
	            }
	        });
	        
            Button gplogin = new Button("Google");
            SetButtonImage("googlelogin",gplogin,Styles.none());
	        gplogin.clicked().connect(new UnitSlot()
	        {
	            public void onEmit() {
	            	GameControl.LoginSocialUser(SocialInterface.SOCIALTYPE.gplus);	 
	            }
	        });
        
	        Group socialgroup = new Group(AxisLayout.horizontal());
	        // Both social buttons are always created, but they are placed in the dialog only when
	        // a social interface exists, Google first.
	        if (GameControl.Social() != null)
	        {
	        	socialgroup.add(gplogin);
	        	socialgroup.add(fblogin);
	        }

	         
        	// btns holds LogOut first when a session exists, then Login and Register; the social
        	// group is passed as the dialog's extra bar.
        	CreateStandardDialog("Login", content, btns,socialgroup);        	        	            	    		
    	}    	    	
    }
	
    @Override
    protected boolean OnClick(Button btn)
    {		
		return true;
    }
}
