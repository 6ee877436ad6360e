/*
 * Client for a remote game server that sends users, scores, levels, games and credits and reads
 * the replies through PlayN's asynchronous network calls. Endpoint URLs are built from a base that
 * defaults to a system property or a fixed server, and the constructor swaps in a relative path on
 * the HTML platform. Most calls post a JSON payload, parse the reply into a fresh model object,
 * and call the handler's onSuccess only when both fromJSONString and getValid return true. Login,
 * social login and registration store the returned user in _user and set loggedIn, and CheckLogin
 * gates the user-bound calls on that shared state. PostScore records passed level keys that
 * IsLevelPassed reads later.
 */
package evdevik.game.core.gplay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import evdevik.game.core.base.Game;
import evdevik.game.core.base.GameItem;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameLevelMap;
import evdevik.game.core.base.GameScore;
import evdevik.game.core.base.GameScoreBoard;
import evdevik.game.core.base.GameUser;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.ServerInterface;

import playn.core.PlayN;
import playn.core.util.Callback;

/**
 * This implementation is used for general Play+ game play
 */
public class GPlayPlus implements ServerInterface {
	/**
	 * Relative base used on the HTML platform, so requests resolve against the page's own origin.
	 */
	protected static String HTMLURL = "gplay/";
	protected static String MAINURL = "http://gameserver.example/";

	// a desktop start may point the game at another server: -Devdevik.server=http://localhost:8090/
	protected String URL = System.getProperty("evdevik.server", MAINURL);
	/**
	 * Every endpoint below is built by field initializers from URL, which run in textual order, so
	 * URL must be declared above them; changing URL later does not update them, which is why the
	 * constructor reassigns each one.
	 */
	protected String LOGIN = URL + "login";
	protected String SOCIALLOGIN = URL + "sociallogin";
	protected String REGUSER = URL + "reguser";
	protected String PUBLEVEL = URL + "publish";
	protected String RATELEVEL = URL + "rate";
	
	protected String PUBSCORE = URL + "postscore";
	protected String CREDITACT = URL + "credit";
	protected String BALANCEACT = URL + "balance";
	protected String GAMES = URL + "games";
	/**
	 * Derived from GAMES rather than URL, so GAMES must be set before it; with base "gplay/" this
	 * becomes "gplay/games?add".
	 */
	protected String GAMESADD = GAMES + "?add";
	protected String MYLEVELS = URL + "mylevels";
	protected String GETLEVELS = URL + "getlevels";
	protected String GETLEVEL = URL + "getlevel";
	protected String PLAYLEVEL = URL + "playlevel";
	
	protected String SCOREBOARD = URL + "getscores";
	
	/**
	 * Current user returned by the server; set together with loggedIn by the login and register
	 * replies and cleared by LogOutUser.
	 */
	private GameUser _user;
	private boolean loggedIn = false;
	
	/**
	 * This list keeps track of successfully played, passed and therefore locally unlocked levels;
	 * a score is posted only for a passed level, so PostScore adds its level here
	 */
	private List<Long> PassedLevels = new ArrayList<Long>();

	/**
	 * Field initializers have already run before this body, so on HTML even a URL given by the
	 * system property is replaced, and each endpoint must be rebuilt here from the new base.
	 */
	public GPlayPlus(){
		// override URL
		String plattype = PlayN.platformType().toString();
		// if it is HTML, use a relative URL
		if ( plattype != null && plattype.equalsIgnoreCase("HTML") ){
			URL = HTMLURL;
			LOGIN = URL + "login";
			SOCIALLOGIN = URL + "sociallogin";
			REGUSER = URL + "reguser";
			PUBLEVEL = URL + "publish";
			PUBSCORE = URL + "postscore";
			RATELEVEL = URL + "rate";
			
			CREDITACT = URL + "credit";
			BALANCEACT = URL + "balance";
			GAMES = URL + "games";
			GAMESADD = GAMES + "?add";
			MYLEVELS = URL + "mylevels";
			GETLEVELS = URL + "getlevels";
			GETLEVEL = URL + "getlevel";
			PLAYLEVEL = URL + "playlevel";
			
			SCOREBOARD = URL + "getscores";

		}
	}
	
	/**
	 * Joins entries as key=value pairs separated by '&' in the map's iteration order, with keys
	 * and values appended exactly as given; {a=1, b=2} gives "a=1&b=2" and an empty map gives "".
	 */
	private String ParamsToString(Map<String, String> params) {
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// add parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
			.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		return bodyBuilder.toString();
	}
	
	/**
	 * convenient method to encode the password using Base64Coder
	 */
	private String getHash(String password){
		return Base64Coder.encode(password);
	}

	/**
	 * return true if string is null or an empty string
	 */
	private boolean isEmpty(String value){
		// Only null and "" count as empty; a blank string such as " " returns false.
		return (value == null|| (value != null && value.isEmpty()));
	}

	/**
	 * Contact the server and get an update of the social user being passed in from platform API
	 */
	@Override
	public void SocialLogin(GameUser user,final Callback<GameUser> handler) {
		try{
			// Serialized before the request, so a failure here lands in the catch below; that
			// catch covers only the synchronous part and not exceptions thrown inside the
			// callback.
			String postdata = user.getJsonString();
			PlayN.net().post(SOCIALLOGIN, postdata, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					// The user stored in _user is the one parsed from the reply, not the object
					// passed in.
					GameUser user = new GameUser();
					if ( user.fromJSONString(result) == true ){
						if ( user.getValid() == true ){
							_user = user;
							loggedIn=true;
							handler.onSuccess(user);
						} else { // server error
							String msg = user.getError();
							// Falls back to a fixed message so the handler never receives an
							// exception with an empty or null message.
							if ( isEmpty(msg) == true){msg="Login failed";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = user.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate user";} 
						handler.onFailure( new Exception(msg) );
					}
				}
				@Override
				public void onFailure(Throwable cause){
					handler.onFailure(cause);
				}				
			});
		} catch(Exception err){
			handler.onFailure( new Exception("JsonError "+err.getMessage()));
		}		
	}

	/**
	 * authorize a login request using the user information
	 */
	@Override
	public void Login(GameUser user,final Callback<GameUser> handler) {
		try{
			// getJsonString runs before the password check, so a serialization error is reported
			// as a JsonError even when the password is missing.
			String postdata = user.getJsonString();
			final String userpass = user.getPassword();
			if ( userpass == null || (userpass != null && userpass.isEmpty()) ){
				handler.onFailure( new Exception ("Password required") );
				return;
			}
			PlayN.net().post(LOGIN, postdata, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					GameUser user = new GameUser();
					if ( user.fromJSONString(result) == true ){
						if ( user.getValid() == true ){
							// The password is copied back from the request because the parsed
							// reply user is a new object, so _user keeps the credential that was
							// sent.
							user.setPassword(userpass);
							_user = user;
							loggedIn=true;
							handler.onSuccess(user);
						} else { // server error
							String msg = user.getError();
							if ( isEmpty(msg) == true){msg="Login failed";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = user.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate user";} 
						handler.onFailure( new Exception(msg) );
					}
				}
				@Override
				public void onFailure(Throwable cause){
					handler.onFailure(cause);
				}				
			});
		} catch(Exception err){
			handler.onFailure( new Exception("JsonError "+err.getMessage()));
		}
	}

	/**
	 * login the user using only the email address and password
	 */
	@Override
	public void Login(final String email,final String password,final Callback<GameUser> handler) {
		// Checked before any network traffic, so an empty password fails at once without
		// contacting the server.
		if ( isEmpty(password) == true ){
			handler.onFailure( new Exception ("Password required") );
			return;
		}
		try{
			// get the salt used for this account
			final GameUser newuser = new GameUser();
			newuser.setEmail(email);

			String postdata = newuser.getJsonString();
			PlayN.net().post(LOGIN, postdata, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					GameUser user = new GameUser();
					// Continues whenever the reply parses; getValid is not checked on this first
					// reply, so a server error shows up through the second Login call instead.
					if ( user.fromJSONString(result) == true ){
							// prefix the encoded password with the user salt
							String saltedhash;
							try {
								String hashpass = getHash(password);
								// The salt is prefixed to the encoded password; for example salt
								// "s1" and encoded password "abc" give "s1abc".
								saltedhash = user.getSalt() + hashpass;
							} catch (Exception e) {
								e.printStackTrace();
								handler.onFailure( new Exception("Unable to encode password") );
								return;
							}
							// store hash for login
							user.setPassword(saltedhash);
							// Second round trip through Login(GameUser, ...), which posts the
							// salted value and delivers the final result to the same handler.
							Login(user, handler);
					} else { // network or json parsing error
						String msg = user.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate user";} 
						handler.onFailure( new Exception(msg) );
					}
				}
				@Override
				public void onFailure(Throwable cause){
					handler.onFailure(cause);
				}				
			});
		} catch(Exception err){
			handler.onFailure( new Exception("JsonError "+err.getMessage()));
		}
	}

	@Override
	public void CheckBalance(Callback<GameUser> handler) {
	}

	@Override
	public void GetMyLevels(Callback<GameLevelMap> handler) {	
	}

	/**
	 * Make sure a valid user is the active user
	 */
	private boolean CheckLogin(Callback<?> handler) {
		// Requires both the flag and a stored user. On false the handler's onFailure has already
		// been called, so callers simply skip their work and must not report a second failure.
		boolean res = false;
		if ( loggedIn == false ){
			handler.onFailure( new Exception ("User Login Required") );
		} else if ( _user == null ){
			handler.onFailure( new Exception ("User Login Required") );
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * Post a score for the current user on the game being played
	 */
	@Override
	public void PostScore(EvdevikGame Game, final GameScore Score,final Callback<GameScore> handler) {
		if ( CheckLogin(handler) == true ){
			// The score is tied to the current user before it is serialized, so the server sees
			// who posted it.
			Score.setUser(_user);
			String postdata = Score.getJsonString();
			PlayN.net().post(PUBSCORE, postdata, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					GameScore savedscore = new GameScore(); 
					if ( savedscore.fromJSONString(result) == true ){
						if ( savedscore.getValid() == true ){
							// The key comes from the submitted score, not from the reply. Entries
							// are appended without a duplicate check, which does not affect the
							// contains test in IsLevelPassed.
							PassedLevels.add(Score.getLevelKey());
							handler.onSuccess(savedscore);
						} else { // server error
							String msg = savedscore.getError();
							if ( isEmpty(msg) == true){msg="Unable to post score";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = savedscore.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate score";} 
						handler.onFailure( new Exception(msg) );
					}
				}
				@Override
				public void onFailure(Throwable cause){
					handler.onFailure(cause);
				}				
			});
		}
	}

	/**
	 * Publish the given level on the server
	 */
	@Override
	public void PublishLevel(EvdevikGame Game, GameLevel Level,final Callback<GameLevel> handler) {
		if ( CheckLogin(handler) == true ){
			// The current user is set as the level's author before serializing, which overwrites
			// any author already on the level.
			Level.setAuthor(_user);
			String postdata = Level.getJsonString();
			PlayN.net().post(PUBLEVEL, postdata, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					GameLevel savedlevel = new GameLevel(); 
					if ( savedlevel.fromJSONString(result) == true ){
						if ( savedlevel.getValid() == true ){
							handler.onSuccess(savedlevel);
						} else { // server error
							String msg = savedlevel.getError();
							if ( isEmpty(msg) == true){msg="Unable to save level";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = savedlevel.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate user";} 
						handler.onFailure( new Exception(msg) );
					}
				}
				@Override
				public void onFailure(Throwable cause){
					handler.onFailure(cause);
				}				
			});			
		}
		
	}

	/**
	 * check that a user is logged in before buying an item
	 */
	@Override
	public boolean BuyItem(GameItem item, Callback<GameItem> handler) {
		// Only the login check is done; on true the handler is not called here, and on false it
		// has already received onFailure.
		return CheckLogin(handler);
	}

	/**
	 * send a credit request to the server for the current user
	 */
	@Override
	public boolean Credit(double amount, final Callback<GameUser> handler) {
		if ( CheckLogin(handler) == true ){
			// update the account balance on the server for the logged in user 
			_user.setAccountBalance(amount);
			String postdata = _user.getJsonString();
			PlayN.net().post(CREDITACT, postdata, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					GameUser userUpdated = new GameUser();
					if ( userUpdated.fromJSONString(result) == true ){
						if ( userUpdated.getValid() == true ){
							// set the updated account balance
							_user.setAccountBalance(userUpdated.getAccountBalance());
							handler.onSuccess(userUpdated);
						} else { // server error
							String msg = userUpdated.getError();
							if ( isEmpty(msg) == true){msg="Unable to post credit";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = userUpdated.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate user account";} 
						handler.onFailure( new Exception(msg) );
					}
				}
				@Override
				public void onFailure(Throwable cause){
					handler.onFailure(cause);
				}				
			});
			// True means the request was sent, not that the credit succeeded; the outcome arrives
			// later through the handler.
			return true;
		}
		return false;
	}

	/**
	 * attempt to sign up the user with the server
	 */
	@Override
	public void Register(String username,String password,String email, final Callback<GameUser> handler) {
		final GameUser newuser = new GameUser();
		// store as a hash
		String hashpass;
		try{
			// Registration sends the encoded password without a salt, unlike the email login,
			// which prefixes the salt from the server.
			hashpass = getHash(password);
		} catch (Exception e) {
			e.printStackTrace();
			handler.onFailure(new Exception("Unable to hash password"));
			return;
		}
		newuser.setPassword(hashpass);
		newuser.setName(username);
		newuser.setEmail(email);
		String postdata = newuser.getJsonString();
		PlayN.net().post(REGUSER, postdata, new Callback<String> (){
			@Override
			public void onSuccess(String result) {
				GameUser user = new GameUser();
				if ( user.fromJSONString(result) == true ){
					if ( user.getValid() == false ){ // server error
						String msg = user.getError();
						if ( isEmpty(msg) == true){msg="Registration failed";} 
						handler.onFailure( new Exception(msg) );
						return;
					}
					// set for use in container
					_user = user;
					loggedIn=true;
					handler.onSuccess(user);
				} else { // network or json parsing error
					handler.onFailure(new Exception("Unable to inflate user"));
				}					
			}
			@Override
			public void onFailure(Throwable cause) {
				handler.onFailure(cause);
			}
		});			
	}

	@Override
	public boolean isLoggedIn() {
		// Returns the flag alone; Login, SocialLogin and Register set it together with _user, and
		// LogOutUser clears both.
		return loggedIn;
	}
	
	@Override
	public void RegisterGame(Game game, Callback<Game> handler) {
		if ( CheckLogin(handler) ){
			// Same pattern as PublishLevel but posts to GAMESADD, the games endpoint with the
			// "?add" query.
			game.setAuthor(_user);
			String postdata = game.getJsonString();
			PlayN.net().post(GAMESADD, postdata, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					Game savedgame = new Game(); 
					if ( savedgame.fromJSONString(result) == true ){
						if ( savedgame.getValid() == true ){
							handler.onSuccess(savedgame);
						} else { // server error
							String msg = savedgame.getError();
							if ( isEmpty(msg) == true){msg="Unable to register game";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = savedgame.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate game";} 
						handler.onFailure( new Exception(msg) );
					}
				}
				@Override
				public void onFailure(Throwable cause){
					handler.onFailure(cause);
				}				
			});
		}
	}

	@Override
	public void GetLevels(String map, final Callback<GameLevelMap> handler) {
		// The game name is fixed in the query; for map "m1" the request goes to GETLEVELS +
		// "?game=WormGame&map=m1".
		String url = GETLEVELS+"?game=WormGame&map="+map;
		PlayN.net().get(url, new Callback<String> (){
			@Override
			public void onSuccess(String result){
				try{
					// Null and empty replies are thrown inside the try so they reach the handler
					// through the catch below, as do exceptions raised while parsing.
					if ( result == null ){
						throw new Exception("Null Result");
					}
					if ( result.isEmpty() ){
						throw new Exception("Empty Result");
					}
					GameLevelMap levels = new GameLevelMap(); 
					if ( levels.fromJSONString(result) == true ){
						if ( levels.getValid() == true ){
							handler.onSuccess(levels);
						} else { // server error
							String msg = levels.getError();
							if ( isEmpty(msg) == true){msg="Unable to get game level map";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = levels.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate game level map";} 
						handler.onFailure( new Exception(msg) );
					}
				} catch (Exception err){
					handler.onFailure( err );
				}
			}
			@Override
			public void onFailure(Throwable cause){
				handler.onFailure(cause);
			}				
		});
	}

	@Override
	public void PlayLevel(String GameName,GameLevel Level) {
		// inform server of level played regardless of outcome
		if ( Level.getID() != null ){
			String data = "game="+GameName+"&level="+Level.getKey();
			// Fire and forget: the outcome is only printed to standard output, and no handler is
			// told.
			PlayN.net().post(PLAYLEVEL, data, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					System.out.println("Played Updated");
				}
				@Override
				public void onFailure(Throwable cause){
					System.out.println("Played Update Failed "+cause.getMessage());
				}				
			});		
		}
	}

	@Override
	public GameUser LoggedInUser() {
		return _user;
	}

	@Override
	public void LogOutUser(Callback<GameUser> handler) {
		// The list of passed levels is not cleared, so levels passed in this session still count
		// as passed after logout.
		_user = null;
		loggedIn = false;
		// The handler always succeeds and receives null as the user.
		handler.onSuccess(null);
	}

	@Override
	public void RateLevel(EvdevikGame Game, GameLevel Level,
			final Callback<GameLevel> handler) {
		if ( CheckLogin(handler) == true ){
			// The rating request carries the current user in the level's author field.
			Level.setAuthor(_user);
			String postdata = Level.getJsonString();
			PlayN.net().post(RATELEVEL, postdata, new Callback<String> (){
				@Override
				public void onSuccess(String result){
					GameLevel savedlevel = new GameLevel(); 
					if ( savedlevel.fromJSONString(result) == true ){
						if ( savedlevel.getValid() == true ){
							handler.onSuccess(savedlevel);
						} else { // server error
							String msg = savedlevel.getError();
							if ( isEmpty(msg) == true){msg="Unable to rate level";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = savedlevel.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate level";} 
						handler.onFailure( new Exception(msg) );
					}
				}
				@Override
				public void onFailure(Throwable cause){
					handler.onFailure(cause);
				}				
			});			
		}
	}

	@Override
	public void ScoreBoard(GameLevel level, final Callback<GameScoreBoard> handler) {
		// Level key appended as-is; for key 42 the query is "?game=WormGame&level=42".
		String url = SCOREBOARD+"?game=WormGame&level="+level.getKey();
		PlayN.net().get(url, new Callback<String> (){
			@Override
			public void onSuccess(String result){
				try{
					if ( result == null ){
						throw new Exception("Null Result");
					}
					if ( result.isEmpty() ){
						throw new Exception("Empty Result");
					}
					GameScoreBoard board = new GameScoreBoard(); 
					if ( board.fromJSONString(result) == true ){
						if ( board.getValid() == true ){
							handler.onSuccess(board);
						} else { // server error
							String msg = board.getError();
							if ( isEmpty(msg) == true){msg="Unable to get game level leadersboard";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = board.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate game level leadersboard";} 
						handler.onFailure( new Exception(msg) );
					}
				} catch (Exception err){
					handler.onFailure( err );
				}
			}
			@Override
			public void onFailure(Throwable cause){
				handler.onFailure(cause);
			}				
		});
	}

	@Override
	public void GetLevel(Long key,final Callback<GameLevel> handler) {
		// Java string concatenation turns a null key into the text "null" in the query.
		String url = GETLEVEL+"?game=WormGame&level="+key;
		PlayN.net().get(url, new Callback<String> (){
			@Override
			public void onSuccess(String result){
				try{
					if ( result == null ){
						throw new Exception("Null Result");
					}
					if ( result.isEmpty() ){
						throw new Exception("Empty Result");
					}
					GameLevel level = new GameLevel(); 
					if ( level.fromJSONString(result) == true ){
						if ( level.getValid() == true ){
							handler.onSuccess(level);
						} else { // server error
							String msg = level.getError();
							if ( isEmpty(msg) == true){msg="Unable to get game level";} 
							handler.onFailure( new Exception(msg) );
						}
					} else { // network or json parsing error
						String msg = level.getError();
						if ( isEmpty(msg) == true){msg="Unable to inflate game level";} 
						handler.onFailure( new Exception(msg) );
					}
				} catch (Exception err){
					handler.onFailure( err );
				}
			}
			@Override
			public void onFailure(Throwable cause){
				handler.onFailure(cause);
			}				
		});
	}

	@Override
	public boolean IsLevelPassed(GameLevel level) {
		// A null level or a level without a key counts as passed, so an unsaved level is never
		// locked.
		if ( level == null || (level != null && level.getKey() == null ) ){
			return true;
		}
		// contains compares the Long keys with equals, so matching is by value, not by object
		// identity.
		return PassedLevels.contains(level.getKey());
	}
}
