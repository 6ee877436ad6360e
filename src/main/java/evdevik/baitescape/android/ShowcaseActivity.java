/*
 * Hosts the PlayN game in an Android activity and connects optional platform services to it:
 * license checks, Google Play game services, OUYA controller input, and a banner ad below the game
 * view. onCreate builds the license objects and the Google Play helper. When PlayN later calls
 * main(), main creates the MasterBaitController and hands it the social service, this activity as
 * its revenue interface and, when checking is on, a license server. License requests from the game
 * go through GameLicense or SamsungGameLicense, which post to mHandler and store the game's
 * callback in the shared GameCallback field; the checker callbacks answer through that field
 * later. Lifecycle methods pass pause, resume, start, stop and activity results on to the game and
 * helpers, while ad listener events switch between the live banner and a default image.
 */
package evdevik.baitescape.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.samsung.zirconia.LicenseCheckListener;
import com.samsung.zirconia.Zirconia;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import evdevik.game.core.base.ControllerListener;
import evdevik.game.core.base.GameJoystick;
import evdevik.game.core.base.LicenseServer;
import evdevik.game.core.base.RevenueInterface;
import evdevik.game.core.base.SocialInterface;
import evdevik.masterbait.game.MasterBaitController;

import playn.android.GameActivity;
import playn.android.GameViewGL;
import playn.core.PlayN;
import playn.core.util.Callback;

import tv.ouya.console.api.OuyaController;
import tv.ouya.console.api.OuyaFacade;

public class ShowcaseActivity extends GameActivity implements RevenueInterface   {

	/**
	 * Master switch for licensing: while false, onCreate builds no handler or license server and
	 * main() gives the game none, so GoogleLicense and SamsungLicense have no effect.
	 */
	private boolean doLicCheck = false;
	/**
	 * When false, InitAdvertising builds no AdView, and ShowBannerAd and RefreshBannerAd post
	 * nothing to the UI thread.
	 */
	private boolean doAdvertising = true;
	/**
	 * GoogleLicense is tested before SamsungLicense in onCreate, so if both are true only the
	 * Google Play checker is built.
	 */
	private boolean GoogleLicense = false;
	private boolean SamsungLicense = false;
	/**
	 * Cleared by InitOUYA on OUYA hardware and passed to the game in main(); InitOUYA runs at the
	 * very start of onCreate, so the value is settled before any later step reads it.
	 */
	private boolean touchdevice = true;
	private boolean useGooglePlay = true;
	
	private RelativeLayout layout;
	/**
	 * Null until PlayN calls main(), which is why focus, resume, pause, key and ad callbacks all
	 * test it before use.
	 */
	private MasterBaitController game;
	/**
	 * Built at most once in InitGooglePlay and kept across resumes; stays null when Play services
	 * are unavailable.
	 */
	private SocialInterface social = null;
	private GameHelper mGoogle = null;
	 		  
	/**
	 * Bit flags combined with OR: CLIENT_GAMES | CLIENT_PLUS is 1 | 2 = 3, asking GameHelper for
	 * the Games and Plus clients but not app state.
	 */
	protected int mRequestedClients = CLIENT_GAMES | CLIENT_PLUS;
	private String adUnitId = "YOUR_AD_UNIT_ID";
	private AdView adView;
	/**
	 * Set true on the first successful load and never cleared in this class; ShowBannerAd uses it
	 * to choose between requesting a new ad and just revealing the loaded one.
	 */
	private boolean successAdLoad = false;
	/**
	 * Fallback banner made in addDefImagetoAdView, shown when an ad fails to load or has not
	 * loaded yet.
	 */
	private ImageView defAdImage;
	
	private LicenseServer LicenseServ;
	/**
	 * Created in onCreate only when doLicCheck is true; both license server classes and both
	 * checker callbacks post their work through it.
	 */
	private Handler mHandler;
	private Context MyActivity;
	/**
	 * Holds only the most recent license request's callback: each CheckLicense call overwrites it,
	 * so an answer arriving later goes to the latest requester.
	 */
	private Callback<Boolean> GameCallback; 
	/**
	 * Tested for null before every use in the ad listener, so ad events are reported only when a
	 * handler is present.
	 */
	private Callback<RevenueInterface> RevHandler;
	
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	  
	private String deviceId;
	private String packageName;
	private String[] mAdditionalScopes;		
	private boolean mLicenseValid = false;
	
	private int googlePlayStatus;
      
	private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
	
	/**
	 * Handed to LicenseChecker, which uses it to verify signed license responses from the server.
	 */
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    // Samsung Setup
    SamsungLicenceChecker samsungLicChecker;
    Zirconia zirconia;
	      
	// Client request flags
	public final static int CLIENT_GAMES   	= 1;
	public final static int CLIENT_PLUS   	= 2;
	public final static int CLIENT_APPSTATE   = 4;
	public final static int CLIENT_ALL = 7;
	
	/**
	 * Sent to OuyaFacade.init in InitOUYA when running on OUYA hardware.
	 */
	public final static String OUYA_DEVELOPER_ID="YOUR_OUYA_DEVELOPER_ID";
	
	//OUYA Based Code Here
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate, so the OUYA facade is set up and touchdevice is decided
    	// before anything else in this method.
    	InitOUYA();								// Initialise if Running on an OUYA
        super.onCreate(savedInstanceState);
        System.out.println("Loading Android Activity");
        // Any exception during license setup is logged and startup goes on; LicenseServ then stays
        // null, so main() gives the game no license server.
        try {
        	if (doLicCheck)
        	{	
        		// Made here on the activity's thread, so the Runnables posted to it later run on
        		// that thread too.
        		mHandler = new Handler();
		        MyActivity = this; // Something in the UI, so we use this as main context.   
		        packageName = getPackageName();
		        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		        if (GoogleLicense) 
		        {
			        LicenseServ = new GameLicense();
			        CreateLicenseCheck();
		        }
		        else if (SamsungLicense)
		        {
		        	LicenseServ = new SamsungGameLicense();
                    CreateSAMLicenseCheck();
		        }
            }
        }
        catch(Exception err)
        {
        	PlayN.log().error("CreateBundle", err);
        }
        InitGooglePlay();								// Make the games helper before onStart starts it
        InitOUYAControllers();							// Start the Controller Handler on OUYA
    }
    
    /**
     * Safe to call repeatedly; onCreate and every onResume call it, and all errors are printed
     * rather than thrown.
     */
    private void InitGooglePlay()	//Init all the Google Play Services + Callback Code
    {						
        if (useGooglePlay)
        {
	    	try { 
		    	      // Anything other than SUCCESS skips the whole block, leaving mGoogle and
		    	      // social null so the game runs without social features.
		    	      googlePlayStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this); //Check if Google Play Cient installed
		    	      if (googlePlayStatus == ConnectionResult.SUCCESS)
		    	      {
		        		  // InitGooglePlay runs in onCreate and on every onResume; these null checks
		        		  // make sure the helper and the social service are built only once.
		        		  if (mGoogle == null)
		        		  {
		        			  // Create the Google Api Client with access to Plus and Games
				              mGoogle = new GameHelper(this, mRequestedClients);
		        		  }
				          // social is assigned even when setup throws, so a failed setup is not
				          // retried on later resumes.
				          if (social == null)
				          {
				        	  SocialService s = new SocialService();
				        	  try
				              {
				        		  s.mGoogle = mGoogle;							// init Google Play Interface 
		        		          s.res = getResources();
		        		          mGoogle.setup(s);								// Init Google Play Service Setup
		                      } 
				              catch (Exception e) 
				              {
				                  System.out.println("Play Service Failed");
				                  System.out.print(e);
				              }
				        	  social = s;
				          }
				          // On a resume after main() has run, the game is handed the same social
				          // object again.
				          if (game != null)
				          {
				        	  game.setSocial(social);
				          }
			          }
	    	} 
	    	catch(Exception e)
	    	{
	    		System.out.println("Google Play Init Error" + e.getMessage());
	    	}	    	
        }
    }
	
    /**
     * On hardware other than OUYA it does nothing, so touchdevice keeps its default of true.
     */
    private void InitOUYA()						//Init the OUYA Services
    {
   	 try
   	 { 
		      if (OuyaFacade.getInstance().isRunningOnOUYAHardware())
		      {
		    	  touchdevice = false;
		    	  OuyaFacade.getInstance().init(this,OUYA_DEVELOPER_ID);
		      }
   	 }
		      catch(Exception e)
		      {
		    		System.out.println("OUYA Init Error" + e.getMessage());
		      }
    }
	    
    	
    /**
     * Called at the end of onCreate, after super.onCreate, unlike InitOUYA which runs first.
     */
    private void InitOUYAControllers()			//Init the OUYA Controller Services
    {
       	 try
       	 { 
   		      if (OuyaFacade.getInstance().isRunningOnOUYAHardware())
   		      {
   		    	System.out.println("Load Controllers");
   		    	OuyaController.init(this);
   		      }
       	 }
    	 		catch (Exception e)
    	 		{
    	 			System.out.println("OUYA Controller Init Error" + e.getMessage());
    	 		}
    }
    
    /**
     * Called from onDestroy so the facade is shut down only where InitOUYA started it.
     */
    private void ShutdownOUYA()				//Close The OUYA Services
    {
       	 try
       	 { 
   		      if (OuyaFacade.getInstance().isRunningOnOUYAHardware())
   		      {
   		    	  OuyaFacade.getInstance().shutdown();
   		      }
       	 }
    	 		catch (Exception e)
    	 		{
    	 			System.out.println("OUYA Init Error" + e.getMessage());
    	 		}
    }
    
    /**
     * On OUYA hardware, turns controller key codes into GameJoystick flags, mapping A, Y, X and B
     * to the bottom, top, left and right buttons and the D-pad to its four directions.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 		// Handle Button Presses and pass them to the Game Controller
    {
        if (OuyaFacade.getInstance().isRunningOnOUYAHardware()) 
        {
        	final GameJoystick joy = new GameJoystick();
        	if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {joy.BUTTON_BOTTOM = true;};
        	if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {joy.BUTTON_TOP = true;};
        	if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {joy.BUTTON_LEFT = true;};
        	if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {joy.BUTTON_RIGHT = true;};
        	if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {joy.BUTTON_DPAD_UP = true;};
        	if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {joy.BUTTON_DPAD_DOWN = true;};
        	if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {joy.BUTTON_DPAD_LEFT = true;};
        	if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {joy.BUTTON_DPAD_RIGHT = true;};
        	// A fresh GameJoystick per key press, so at most one flag is set per event. Codes
        	// outside this list still reach the game with no flag set; before main() has made the
        	// game, a press reaches nothing.
        	final ControllerListener handle = (game != null) ? game.ControllerHandler() : null;	//Get Controller from the Game
        	if (handle != null)
        	{
        		// invokeLater hands the press to the PlayN platform to run on the game thread
        		// rather than the UI thread; errors in the game's handler are printed, not thrown.
        		platform().invokeLater(new Runnable () {
        		      public void run() { 
        		    	  try { handle.OnButtonPressed(joy);} 
        		    	  catch(Exception e) {System.out.println("OUYA Button Error");}
        		      }
        		   });
        	}
        }
        // Always passes on to the base class, so system keys such as back keep their normal
        // handling.
        return super.onKeyDown(keyCode, event);
    }
    
    // Based Activity Code Here 
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Regaining focus also resumes the game, so onDeviceResume can run both here and in
        // onResume for a single return to the app.
        if (hasFocus)
        {
	            						// Handle Focus and send to Game
	            if (game != null)
	            {
	            	game.onDeviceResume();
	            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is resumed before the game, and InitGooglePlay runs again so a helper can be
        // built if Play services became available while paused.
        if (adView != null) adView.resume();
        InitGooglePlay();
        if (game != null)
        {
        	game.onDeviceResume();
        }
    }

    @Override
    protected void onPause() {
    	// Ad and game are paused before super.onPause, the reverse of the order in onResume.
    	if (adView != null) adView.pause();
        if (game != null)
        {
        	game.onDevicePause();
        }
    	super.onPause();
    }
    
    // if there's a client API, it will be started and stopped  
    @Override  
    protected void onStart() {    
    	super.onStart();    
    	// mGoogle is null when Play services were unavailable, so start and stop are skipped.
    	if (useGooglePlay) if (mGoogle != null) mGoogle.onStart(this);  
    }  
      
    @Override  
    protected void onStop() {    
    	super.onStop();    
    	if (useGooglePlay) if (mGoogle != null) mGoogle.onStop(); 
    }  
    
    @Override 
    protected void onActivityResult(int request, int response, Intent data) {    
    	super.onActivityResult(request, response, data);  
    	// Every result is passed to the helper without filtering by request code; exceptions are
    	// printed and not rethrown.
    	if (useGooglePlay) 
    	{
        	try
        	{
        		if (mGoogle != null)
        		{
        			mGoogle.onActivityResult(request, response, data);
        		}
        	}
        	catch(Exception err)
        	{
        		System.out.println(err);
        	}   
    	}
    }
  
    @Override
    protected boolean usePortraitOrientation() { return true; }		 
    
    @Override
    public void main() 
    {
    	try 
        {
    		System.out.println("Create Game");
        	// Builds the game and wires it up before PlayN.run starts it, so social, revenue and
        	// license links are in place before the first frame.
        	game = new MasterBaitController(25);						//Create the basic Game here at main game loop
        	game.SetIsTouchScreen(touchdevice);						//Set Touch Screen (for OUYA)
        	// Social links both ways: the game gets the service and the service gets the game.
        	if (social != null)
        	{
        		game.setSocial(social);
        		social.SetGameController(game);
        	}
        	game.setRevenue(this);
        	// A license server is given only when checking is on and onCreate built one without
        	// error.
        	if (doLicCheck == true && LicenseServ != null)
        	{
	            System.out.println("Start License Check");
	        	game.setLicenseServer(LicenseServ);
        	}
        	System.out.println("PlayN Game Start");
        	PlayN.run(game);
        } 
        catch (Exception err) 
        {
          // Any startup failure is logged and the activity closes.
          PlayN.log().error("StartUp", err);
          finish();
        }
    }
    
  @Override
  protected void onDestroy() {
	  // Tears down OUYA, the ad view and the license checker before super.onDestroy; each step is
	  // skipped when its object was never made.
	  ShutdownOUYA();							//Close the OUYA
	  if (adView != null) {adView.destroy();}		//Close the Advertising 
      if (mChecker != null) mChecker.onDestroy();	//Close the License Checker
      super.onDestroy();
  }
  
  /**
   * Called from setContentView on the UI thread. The ad starts GONE and only becomes visible from
   * onAdLoaded, ShowBannerAd or RefreshBannerAd.
   */
  private void InitAdvertising()
  {
	  if (doAdvertising)
	  {
	      adView = new AdView(this);
	      adView.setBackgroundColor(Color.BLACK);
	      adView.setAdSize(AdSize.SMART_BANNER);
	      adView.setAdUnitId(adUnitId);
	      adView.setId(234);														// may need to have a unique id
	      adView.setVisibility(View.GONE);
	      adView.setAdListener(new EvdevikAdListener());								// Check for Ad Fails from Google Play Services
	      // The slide-down animation is attached now so it can be replayed with
	      // startLayoutAnimation whenever the banner is revealed.
	      setLayoutAnim_slidedownfromtop(adView, this);
	      AdRequest adRequest = new AdRequest.Builder() .build();					// Build the Ad Request
	      adView.loadAd(adRequest);
	  }
  }
  
  public void MakeAdUserContextBased()
  {
	  // Step 1 is wait till the user is near the end of screen and then trigger this call so we can get a better value for the Ad.
  }
  
  /**
   * Layout animation for a panel's children: a 100 ms fade from 0 to full alpha plus a 500 ms
   * slide from one own-height above (-1.0 relative to self) down to its place. The true flag makes
   * both parts share one interpolator, and 0.25 is the delay between children as a fraction of the
   * animation length.
   */
  public static void setLayoutAnim_slidedownfromtop(ViewGroup panel, Context ctx) {

        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);  
        animation.setDuration(100);  
        set.addAnimation(animation);  

        animation = new TranslateAnimation(  
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  
            0.0f, Animation.RELATIVE_TO_SELF, -1.0f,  
            Animation.RELATIVE_TO_SELF, 0.0f  
        );  
        animation.setDuration(500);  
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        panel.setLayoutAnimation(controller); }
  
  /**
   * Removes the view first so the same AdView can be re-added without it already having a parent.
   */
  private void addAdViewToLayout(RelativeLayout rlay, AdView adv)
  {
	   rlay.removeView(adv);
       RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.WRAP_CONTENT, // width
               RelativeLayout.LayoutParams.WRAP_CONTENT);

       rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
       rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);			// may want to center the Advertising
       rlay.addView(adv, rlp2); 
       // The game view was added first, so this brings the ad in front of it.
       rlay.bringChildToFront(adv);
  }
  
  /**
   * Adds a hidden default image at the same bottom position; since it is added after the ad, it
   * draws above the ad when both are visible. It relies on layout already existing, so it must run
   * after setContentView has built it.
   */
  private void addDefImagetoAdView(AdView adv)
  {
	   defAdImage = new ImageView(this);
	   defAdImage.setImageResource(R.drawable.adbanner1);
	   defAdImage.setVisibility(View.GONE);
       RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.WRAP_CONTENT, // width
               RelativeLayout.LayoutParams.WRAP_CONTENT);
       rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
       rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);			// may want to center the Advertising
       layout.addView(defAdImage, rlp2);
  }
  
  //User InterFace Handling
  @Override
  protected void setContentView(GameViewGL view) {
	layout = new RelativeLayout(this);		    
	layout.setBackgroundColor(Color.BLACK);
    layout.setGravity(Gravity.CENTER);
    view.setKeepScreenOn(true);
    // Order matters inside the Runnable: game view, then ad, then default image, then installing
    // the layout as the window content.
    runOnUiThread(new Runnable() {
    	  @Override
    	  public void run() {
    		layout.addView(gameView());	// Add In the Game to the Layout
    		InitAdvertising();
		    addAdViewToLayout(layout, adView);
		    addDefImagetoAdView(adView);
		    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    getWindow().setContentView(layout, params);
    	}
    });
  }

    private void LoadAd() {        
	}
   
    private class EvdevikAdListener extends AdListener
    {
		@Override
		public void onAdFailedToLoad(int errorCode) 
		{
		   // When a load fails, the fallback image is shown; for example, error code 3 reaches
		   // RevHandler as the message "Ad Load Error 3".
		   if (defAdImage != null)
		   {
			   //Show the default banner image instead
			   defAdImage.setVisibility(View.VISIBLE);
		   }
		   if (RevHandler != null)
		   {
			   RevHandler.onFailure(new Throwable("Ad Load Error "+errorCode));
		   }
		}
		
		@Override
        public void onAdLoaded() 
		{
           // The first success sets successAdLoad, after which ShowBannerAd only reveals the view
           // instead of requesting another ad.
           super.onAdLoaded();
           successAdLoad = true;
           if (defAdImage != null) defAdImage.setVisibility(View.GONE);
           if (adView != null) {adView.setVisibility(View.VISIBLE);} 
        }
		
		@Override
		public void onAdOpened()
		{
			if (game != null) game.ShowMessage("Ad Opened");
		}
		/**
		 * Closing an ad counts as a completed revenue event, reported as success with no value.
		 */
		@Override
		public void onAdClosed()
		{
			if (game != null) game.ShowMessage("Ad Closed");
			if (RevHandler != null)
			{
				RevHandler.onSuccess(null);
			}
		}
    }
    
   /**
    * Can be called from the game thread, so view changes are posted to the UI thread. Before any
    * ad has loaded it shows the fallback image and asks for a new ad; after that it only reveals a
    * hidden banner and replays the slide-in.
    */
   @Override
   public void ShowBannerAd()
   {	 
	   if (doAdvertising)
	   {
			runOnUiThread(new Runnable() {
		    	  @Override
		    	  public void run() {
		    		  if (successAdLoad == false) {
		    			    if (defAdImage != null) {defAdImage.setVisibility(View.VISIBLE);}
		    			    RefreshBannerAd();}
		    		  else if (adView != null && adView.isShown() == false) {
		    				adView.setVisibility(View.VISIBLE);
		    				adView.startLayoutAnimation(); }	    		
		    	}
			});
	   }
   }
   
   /**
    * Reports that no interstitial was shown; the handler is never called.
    */
   @Override
   public boolean ShowInterstitialAd (Callback<RevenueInterface> handler)					// TODO: possibly add in Interstitial Ad
   {
	   return false;
   }

   /**
    * Posts to the UI thread: a hidden banner is revealed and animated before the new request is
    * sent, so the view is already visible while it loads.
    */
   @Override 
   public void RefreshBannerAd()
   {
	   if (doAdvertising)
	   {
		   runOnUiThread(new Runnable() {
		    	  @Override
		    	  public void run() {
		    			AdRequest adRequest = new AdRequest.Builder() .build();		// Refresh the Ad
		    			if (adView != null) {
		    				if (adView.isShown() == false)
		    				{
		    					adView.setVisibility(View.VISIBLE);
		    					adView.startLayoutAnimation();	
		    				}
		    				adView.loadAd(adRequest);
		    			} 
		    	}
			});
	   }
   }
   
   @Override
   public void HideBannerAd()
   {
   }
   
  /**
   * Returns the MD5 of the string's bytes in the platform default charset as lowercase hex, two
   * characters per byte, so 16 bytes give 32 characters. Masking with 0xFF turns a signed byte
   * such as -1 into 255 ("ff"), and padding turns 0x0A's "a" into "0a". Returns an empty string if
   * MD5 is unavailable.
   */
  public static final String md5(final String s) {
    final String MD5 = "MD5";
		try {
		    // Create MD5 Hash
		    MessageDigest digest = java.security.MessageDigest
		            .getInstance(MD5);
		    digest.update(s.getBytes());
		    byte messageDigest[] = digest.digest();
		    
		    // Create Hex String
		    StringBuffer hexString = new StringBuffer();
		    for (int i = 0; i < messageDigest.length; i++) {
		    	 String h = Integer.toHexString(0xFF & messageDigest[i]);
		         while (h.length() < 2)
		             h = "0" + h;
		         hexString.append(h);	
		    }
		    return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Error " + e.getMessage());
		}
		return "";
	}
  
  public void doLicenseCheck()
  {
	 // Does nothing until CreateLicenseCheck has built the checker. The answer comes back later
	 // through EvdevikLicenceChecker.
	 if (mChecker != null) {
		 mChecker.checkAccess(mLicenseCheckerCallback);
	 }
  }
  
  /**
   * Attaches the listener again before each check; an exception is only logged, and GameCallback
   * then gets no answer from this call.
   */
  public void doSumLicenseCheck() 
  { 
	  try 
	  {
		if (zirconia != null) {
		    zirconia.setLicenseCheckListener(samsungLicChecker);
		    zirconia.checkLicense( false , false );
		}
	  } 
	  catch(Exception err)
	  {
		  PlayN.log().error("SamCheckLicError", err);
	  }
  }
  
  /**
   * If the Zirconia constructor throws, samsungLicChecker stays null and SamsungGameLicense
   * reports the service as unavailable.
   */
  public void CreateSAMLicenseCheck()
  {	  
	  try
	  {
		    zirconia =  new Zirconia( this ); 
			samsungLicChecker = new SamsungLicenceChecker();
	  }
	  catch(Exception err) 
	  {
		  PlayN.log().error("CreateSamLic Error", err);
	  }
  }
  
  public void CreateLicenseCheck()
  {
	  try
	  {        	 
	        mLicenseCheckerCallback = new EvdevikLicenceChecker();
		    ServerManagedPolicy policy = new ServerManagedPolicy(MyActivity, new AESObfuscator(SALT, packageName, deviceId));
	        mChecker = new LicenseChecker(MyActivity, policy, BASE64_PUBLIC_KEY); // Your public licensing key.     
	  }
	  catch(Exception err) 
	  {
		  PlayN.log().error("License Check Error", err);
	  }
  }
   
  /**
   * Given to the game by main(); each CheckLicense call posts to mHandler, stores the caller in
   * GameCallback and starts a check, or fails at once if no checker callback exists.
   */
  public class GameLicense implements LicenseServer
  {
   	@Override
  	public void CheckLicense(Callback<Boolean> handler) 
   	{
      	mHandler.post(new Runnable() {	
		      public void run() { 
		        	        	   
		        	// doLicens Check
		        	GameCallback = handler;
					if (mLicenseCheckerCallback != null)
					{
						doLicenseCheck();
					}
					else
					{
						handler.onFailure(new Exception("License Service not available yet"));
					}
		        
		      }
		    });
  		
  	}
  }
  
  /**
   * Same flow as GameLicense, but it starts the Zirconia check and tests samsungLicChecker for
   * readiness.
   */
  public class SamsungGameLicense implements LicenseServer
  {
   	@Override
  	public void CheckLicense(Callback<Boolean> handler) 
   	{
      	mHandler.post(new Runnable() {	
		      public void run() { 	                 
		        	GameCallback = handler;
					if (samsungLicChecker != null)
					{
						doSumLicenseCheck();
					}
					else
					{
						handler.onFailure(new Exception("License Service not available yet"));
					}
		      }
		    });	
   	}
  }
  
  
  
    /**
     * Maps license checker outcomes to three results through displayResult: allowed gives
     * onSuccess(true), a retry gives onSuccess(false), and any other refusal or error gives
     * onFailure with a short message.
     */
    private class EvdevikLicenceChecker implements LicenseCheckerCallback 
    {
        public void allow(int reason) 
        {
            displayResult("", true);
        }

        public void dontAllow(int reason) {
            // RETRY is sent with a null message, which displayResult turns into onSuccess(false)
            // instead of a failure.
            if (reason == Policy.RETRY) 
            {
            	displayResult(null, false);
            }
            else
            {
            	String errortext = "Unknown";
    			// NOT_LICENSED gets "Invalid License"; every other refusal reason stays "Unknown".
    			if (reason == Policy.NOT_LICENSED) { errortext = "Invalid License"; }
    			displayResult(errortext, false);
            }
        }

        public void applicationError(int errorCode) {
            // This is a polite way of saying the developer made a mistake
            // while setting up or calling the license checker library.
            // Please examine the error code and fix the error.
            PlayN.log().error("License App Error " + errorCode);
            // Each known library error code gets a short message; any other code keeps "Unknown".
            String errortext = "Unknown";
            switch (errorCode)
            {
            	case LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME: errortext = "Invalid Game Package"; break;
            	case LicenseCheckerCallback.ERROR_NON_MATCHING_UID: errortext = "Invalid UID Match"; break;
            	case LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED: errortext = "Not Market Game"; break;
            	case LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS: errortext = "Invalid CheckIn"; break;
            	case LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY: errortext = "Invalid Public Key"; break;
            	case LicenseCheckerCallback.ERROR_MISSING_PERMISSION: errortext = "Invalid Permission"; break;
            	default:
            		break;
            }
            displayResult(errortext, false);
			
        }
        /**
         * Posts to mHandler, so the game's callback runs on the handler's thread even if the
         * checker calls back from another thread. A null result with allowusage false is the only
         * non-error denial.
         */
        private void displayResult(final String result, final boolean allowusage) 
        {
	        try 
	        {     
	              mHandler.post(new Runnable()
	              {
	                public void run() {
	                	
	                	if (GameCallback != null)
		       	 		{
				       	 		if (allowusage)
				       	 		{
				       	 			GameCallback.onSuccess(allowusage);
				       	 		}
				       	 		else
				       	 		{
				       	 			if (result == null)
				       	 			{
				       	 				GameCallback.onSuccess(allowusage);
				       	 			}
				       	 			else
				       	 			{
				       	 				GameCallback.onFailure(new Exception(result));
				       	 			}
				       	 		}
		       	 		}
	                }  
	              });
	        } 
	        catch(Exception err) 
	        {
	           PlayN.log().error("Callback Error", err);
	        }
	        
        }
    }
    
    
    /**
     * Both outcomes answer through onSuccess, true when valid and false when invalid, so this
     * listener never calls onFailure.
     */
    private class SamsungLicenceChecker implements LicenseCheckListener
    { 
        @Override
        public void licenseCheckedAsInvalid() {
        	
        	 try 
 	        {     
 	              mHandler.post(new Runnable()
 	              {
 	                public void run() {
 	                	boolean allowusage = false;
 	                	if (GameCallback != null)
                        {
                       	 		if (allowusage)
                       	 		{
                       	 			GameCallback.onSuccess(allowusage);
                       	 		}
                       	 		else
                       	 		{
                       	 			GameCallback.onSuccess(allowusage);
                       	 		}
                        }
 	                }  
 	              });
 	        } 
 	        catch(Exception err) 
 	        {
 	           PlayN.log().error("Callback Error", err);
 	        }
        }

        @Override 
        public void licenseCheckedAsValid() {
        	try 
 	        {     
 	              mHandler.post(new Runnable()
 	              {
 	                public void run() {
 	                	boolean allowusage = true;
 	                	if (GameCallback != null)
                        {	                	
                       	 	GameCallback.onSuccess(allowusage);
                        }
 	                }  
 	              });
 	        } 
 	        catch(Exception err) 
 	        {
 	           PlayN.log().error("Callback Error", err);
 	        }
        }
    }
    
}
