/*
 * Holds an ordered list of levels and a cursor, _current, that the level navigation methods move
 * and keep in range. parse fills the list from a JSON document, which is either passed in directly
 * or fetched by load as text from a network URL or an asset file. getJsonObject writes the map
 * back in the form parse reads. getBackColor and getBorderColor derive colors from the
 * comma-separated color field, and levels read from separate sources get a path prefix from
 * levelsource.
 */
package evdevik.game.core.base;

import java.util.ArrayList;
import java.util.List;

import playn.core.Color;
import playn.core.Json;
import playn.core.PlayN;
import playn.core.util.Callback;

/**
 * Level map with an ordered list of levels and a cursor (_current) into it. It can be built from a
 * JSON file, an http or https URL or an already parsed object.
 */
public class GameLevelMap extends ParseObject {

	private String _id;
	private String _descr;
	private String _game;
	private String _image;
	private String _color;
	private String _levelsource;
	private String _levelController;
	private String _levelMapType;
	private int _levelPage;
	/**
	 * Index into _levels that starts at 0; only MoveToIndex, LevelUp and LevelDown change it, and
	 * each keeps it inside the list.
	 */
	private int _current=0;
	private List<GameLevel> _levels;
	private String mJSONfile;

	public GameLevelMap()
	{
		_levels = new ArrayList<GameLevel>();
	}

	/**
	 * Stores the file name and starts loading at once; OnLoaded may be null.
	 */
	public GameLevelMap(String filename, final Callback<GameLevelMap> OnLoaded)
	{
		mJSONfile = filename;
		_levels = new ArrayList<GameLevel>();

		load(OnLoaded);

	}
	/**
	 * Parses the given object immediately and drops the boolean result, so a failed parse leaves a
	 * map holding whatever levels were added before the error.
	 */
	public GameLevelMap(Json.Object docObject)
	{
		_levels = new ArrayList<GameLevel>();
		document = docObject;

		parse();
	}
	private void load(final Callback<GameLevelMap> OnLoaded) {

		if (mJSONfile != null) {

			// Captured because inside the anonymous callbacks this refers to the callback, not to
			// the map.
			final GameLevelMap map = this;
			// Any name containing an http or https scheme is fetched over the network; every other
			// name goes through the asset loader.
			if (mJSONfile.contains("http://") || mJSONfile.contains("https://")) {

				PlayN.net().get(mJSONfile, new Callback<String>() {

					@Override
					public void onSuccess(String result) {
						document = PlayN.json().parse(result);
						parse();
						// onSuccess is called whatever parse returned, so success means only that
						// the text arrived and was parsed as JSON.
						if (OnLoaded != null)
							OnLoaded.onSuccess(map);

					}

					@Override
					public void onFailure(Throwable cause) {
						if (OnLoaded != null)
							OnLoaded.onFailure(cause);

					}
				});
			} else{	
				PlayN.assets().getText(mJSONfile, new Callback<String>() {

					@Override
					public void onFailure(Throwable err) {
						if (OnLoaded != null)
							OnLoaded.onFailure(err);

					}

					@Override
					public void onSuccess(String resource) {
						document = PlayN.json().parse(resource);
						parse();
						if (OnLoaded != null)
							OnLoaded.onSuccess(map);

					}
				});
			}
		
		}
	}
	public String getFilename()
	{
		return mJSONfile;
	}
	public String getID() {
		return _id;
	}

	
	public String getImage() {
		return _image;
	}

	public void setImage(String image) {
		this._image = image;
		// Every "<res>" in the name is replaced with "peas", the same substitution parse applies
		// to the image read from JSON.
		_image = _image.replaceAll("<res>", "peas");
	}

	public String getGame() {
		return _game;
	}

	public void setGame(String game) {
		this._game = game;
	}
	public void setID(String id) {
		_id = id;
	}
	public void setDescription(String desc) {
		_descr = desc;
	}
	public int getBackColor()
	{
		int ADVBACK = Color.rgb(71,128, 211);

		if (_color != null && !_color.isEmpty())
		{
			// The color string is "alpha,r,g,b" or "r,g,b"; for example "200,10,20,30" gives alpha
			// 200 with red 10, green 20 and blue 30. With fewer than three parts the defaults stay
			// and alpha is 255; with five or more parts the first three are used as r,g,b. A part
			// containing spaces or non-digits makes Integer.parseInt throw NumberFormatException.
			String ar[] = _color.split(",");
			int alpha = 255;
			int r = 71;
			int g = 128;
			int b = 211;

			int idx = 0;
			if (ar.length == 4)
			{
				idx = 1;
				alpha = Integer.parseInt(ar[0]);
			}
			if (ar.length >= 3)
			{
				r = Integer.parseInt(ar[idx]);
				g = Integer.parseInt(ar[idx+1]);
				b = Integer.parseInt(ar[idx+2]);
			}
			ADVBACK = Color.argb(alpha,r,g,b);
		}

		return ADVBACK;
	}

	public int getBorderColor()
	{
		int ADVBORDER = Color.rgb(51,192, 247);

		if (_color != null && !_color.isEmpty())
		{
			String ar[] = _color.split(",");
			int alpha = 255;
			int r = 51;
			int g = 192;
			int b = 247;

			int idx = 0;
			if (ar.length == 4)
			{
				idx = 1;
				alpha = Integer.parseInt(ar[0]);
			}
			if (ar.length >= 3)
			{
				r = Integer.parseInt(ar[idx]);
				g = Integer.parseInt(ar[idx+1]);
				b = Integer.parseInt(ar[idx+2]);
				// The border brightens each channel by 1.3 and caps it at 255: red 100 becomes
				// 130, while blue 211 becomes 274 and is clamped to 255.
				r = Math.round(r * 1.3f);
				if (r > 255) r = 255;
				g = Math.round(g * 1.3f);
				if (g > 255) g = 255;
				b = Math.round(b * 1.3f);
				if (b > 255) b = 255;
				
			}
			ADVBORDER = Color.argb(alpha,r,g,b);
		}

		return ADVBORDER;
	}

	@Override
	protected boolean parse() {
		boolean res = false;

		if (document != null)
		{
			// These fields are read before the Levels array, so they stay set even if building the
			// levels throws.
			_id = ReadString("id");
			_descr = ReadString("description");
			_game = ReadString("game");
			_image = ReadString("image");
			_color = ReadString("color");
			_levelsource = ReadString("levelsource");

			try
			{
				// ENCODED means each entry in Levels is a full level object, the form
				// getJsonObject writes; otherwise each entry carries a source that is appended to
				// the levelsource prefix.
				if (_levelsource != null && _levelsource.equalsIgnoreCase("ENCODED"))
				{

					Json.Array jsonLevels = document.getArray("Levels");
					for (int i=0; i < jsonLevels.length(); i++)
					{
						// parse appends to _levels without clearing it, so parsing the same map
						// twice duplicates its levels.
						_levels.add(new GameLevel(this, jsonLevels.getObject(i)));
					}
				}
				else
				{
					if (_levelsource != null)
						_levelsource = _levelsource.replaceAll("<res>", "peas");
					if (_image != null)
						_image = _image.replaceAll("<res>", "peas");
					Json.Array jsonLevels = document.getArray("Levels");
					for (int i=0; i < jsonLevels.length(); i++)
					{
						// A failure on one entry is logged and skipped, so the remaining levels
						// still load.
						try
						{
							Json.Object jsonEntity = jsonLevels.getObject(i);
							String levelsource = _levelsource + jsonEntity.getString("source");
							_levels.add(new GameLevel(this, levelsource));
						}
						catch (Exception err)
						{
							System.out.println("Error Loading Level " + err);
						}
					}
				}
				// Reached only when the whole level loop finishes; an exception outside the
				// per-entry handler leaves res false.
				res = true;
			}
			catch(Exception err)
			{
				System.out.println("Error Loading Level " + err);
			}
		}

		return res;
	}

	public boolean Contains(GameLevel level)
	{
		boolean res = false;

		if (level != null && level.getID() != null)
		{
			for (GameLevel lev : _levels)
			{
				// IDs are matched ignoring case, and levels without an ID never match.
				if (lev.getID() != null && lev.getID().equalsIgnoreCase(level.getID()))
				{
					res = true;
					break;
				}
			}
		}

		return res;
	}
	
	/**
	 * This replaces the first level with the same ID (ignoring case), or appends the level if none
	 * matches. A replaced level moves to the end of the list, which shifts the indices used by
	 * _current. Returns true once the level is stored; a null level or null ID gives false.
	 */
	public boolean UpdateLevel(GameLevel level)
	{
		if (level != null && level.getID() != null)
		{
			GameLevel leveltoUpdate = null;
			for (GameLevel lev : _levels)
			{
				if (lev.getID() != null && lev.getID().equalsIgnoreCase(level.getID()))
				{
					leveltoUpdate = lev;
					break;
				}
			}
			if (leveltoUpdate != null)
				_levels.remove(leveltoUpdate);
			_levels.add(level);
			return true;
		}

		return false;
	}
	public boolean LevelDown()
	{
		boolean res = false;

		if (_current > 0)
		{
			_current--;
			res = true;
		}
		
		return res;
	}
	public GameLevel CurrentLevel()
	{
		GameLevel lev = null;
		// Returns null when the list is empty; otherwise the returned level has its back-reference
		// set to this map on every call.
		if (_current < _levels.size() && _current >= 0)
		{
			lev = _levels.get(_current);
			lev.setLevelMap(this);
		}
		return lev;
	}
	public int LevelPos()
	{
		return _current;
	}
	public void MoveToIndex(int index)
	{
		if (index >= 0 && index < _levels.size()) _current = index;
	}
	public boolean LevelUp()
	{
		boolean res = false;

		if (_current < _levels.size() -1)
		{
			_current++;
			res = true;
		}
		
		return res;
	}
	public boolean IsLastLevel()
	{
		// False for an empty list, because _current is 0 and the size minus one is -1.
		return (_current == _levels.size() -1);
	}
	public int LevelCount()
	{
		return _levels.size();
	}
	public GameLevel getLevel(int index)
	{
		// There is no range check here, unlike MoveToIndex; an index outside the list makes
		// ArrayList throw IndexOutOfBoundsException.
		return _levels.get(index);
	}
	public String getlevelController() {
		return _levelController;
	}

	public void setlevelController(String levelController) {
		_levelController = levelController;
	}
	public String getlevelMapType() {
		return _levelMapType;
	}

	public void setlevelMapType(String levelMapType) {
		_levelMapType = levelMapType;
	}

	public int getlevelPage() {
		return _levelPage;
	}

	public void setlevelPage(int levelPage) {
		_levelPage = levelPage;
	}
	@Override
	public Json.Object getJsonObject() {
		
		Json.Object jsonMap = PlayN.json().createObject();
		
		WriteString(jsonMap,"id",_id);
		WriteString(jsonMap,"description",_descr);
		WriteString(jsonMap,"game",_game);
		WriteString(jsonMap,"image",_image);
		WriteString(jsonMap,"color",_color);
		// Always written as ENCODED because the levels are serialized as whole objects, so parse
		// reads them back through the ENCODED branch.
		WriteString(jsonMap,"levelsource","ENCODED");
		// levelcontrol, levelmap and levelpage are written, but parse does not read them, so these
		// three values are not restored when the JSON is parsed again.
		WriteString(jsonMap,"levelcontrol",_levelController);
		WriteString(jsonMap,"levelmap",_levelMapType);
		WriteInt(jsonMap,"levelpage",_levelPage);
		
		Json.Array jsonLevels = PlayN.json().createArray();
		for (GameLevel lev: _levels)
		{
			jsonLevels.add(lev.getJsonObject());
		}
		
		WriteCollection(jsonMap,"Levels",jsonLevels);
		
		
		return jsonMap;
	}
}
