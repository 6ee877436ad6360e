/*
 * Level description loaded from JSON, either from a URL, from an asset path or from an
 * already-parsed object, and written back with getJsonObject. The URL and asset paths fetch text
 * through PlayN's callback APIs, store the parsed tree in the inherited document field and then
 * call parse. parse reads the metadata, the author and the raw Entities array, and its last step,
 * MigrateLevel, rewrites levels that still name a legacy scene background. Callers passing a
 * Callback are told of success or failure through it; the constructors without one give no signal.
 * getJsonObject emits the keys parse reads, so a change to one needs the other.
 */
package evdevik.game.core.base;

import playn.core.Json;
import playn.core.PlayN;
import playn.core.util.Callback;

public class GameLevel extends ParseObject {

    /**
     * Background image file name; MigrateLevel swaps a legacy scene name for bgsky.png.
     */
    private String mBackground;

    private GameLevelMap mMap;

    private String mID;
    private String mDescription;
    private GameUser mAuthor = new GameUser();

    private String mGameName;
    private Long mKey;
    /**
     * Entity list kept as raw JSON from the document and written back as is, apart from the layer
     * objects MigrateLevel appends.
     */
    public Json.Array Entities;
    private Long mNumOfReviewers;
    private Double mRating;
    private String mPublishDate;
    private Long mNumOfPlay;
    private String mMusic;

    /**
     * Source path or URL; when it is null, load does nothing and no callback fires.
     */
    private String mJSONfile;

    private GameScoreBoard ScoreBoard=new GameScoreBoard();

    /**
     * Legacy background names; a level whose background matches one of these, ignoring case, is
     * migrated to layered scenery.
     */
    private String backgroundimages[]={"scene1.png","scene2.png","scene3.png","scene4.png","scene5.png"};

    public GameLevel() {
    }

    /**
     * Loading runs through callback-based fetches, so fields may still be unset when the
     * constructor returns, and without a callback no error is reported.
     */
    public GameLevel(String filename) {

        this.mJSONfile=filename;

        load(null);

    }

    public GameLevel(String filename,Callback<GameLevel> OnLoaded) {

        this.mJSONfile=filename;

        load(OnLoaded);

    }

    public GameLevel(GameLevelMap Map,String filename) {

        this.mJSONfile=filename;
        this.mMap=Map;
        load(null);

    }

    public GameLevel(GameLevelMap Map,String filename,Callback<GameLevel> OnLoaded) {

        this.mJSONfile=filename;
        this.mMap=Map;
        load(OnLoaded);

    }

    /**
     * Parses at once from an already-built object; the boolean from parse is not kept, so a failed
     * parse leaves a partly filled level with no signal.
     */
    public GameLevel(GameLevelMap Map,Json.Object docObject)
    {
        this.mMap=Map;
        this.document=docObject;
        parse();
    }

    private void load(final Callback<GameLevel> OnLoaded)
    {
        if(this.mJSONfile!=null)
        {
            try{

                if(this.mJSONfile.contains("http://") || this.mJSONfile.contains("https://"))
                {
                    // Captured so the anonymous callback can pass this level to OnLoaded.
                    final GameLevel level= this;

                    PlayN.net().get(mJSONfile, new Callback<String>() {

                        @Override
                        public void onSuccess(final String result) {

                            document=PlayN.json().parse(result);
                            boolean parsed = parse();
                            // A false parse becomes onFailure and any other result onSuccess,
                            // either one only when a callback was given.
                            if (!parsed && OnLoaded != null) {
                                OnLoaded.onFailure(new Throwable("Error parsing level"));
                            }
                            else if(OnLoaded!=null)
                                OnLoaded.onSuccess(level);
                        }

                        @Override
                        public void onFailure(Throwable cause) {
                            if(OnLoaded!=null)
                                OnLoaded.onFailure(cause);
                        }
                    });
                }
                else
                {
                    final GameLevel level= this;

                    PlayN.assets().getText(this.mJSONfile, new Callback<String>() {

                        @Override
                        public void onFailure(Throwable err) {
                            if(OnLoaded!=null)
                                OnLoaded.onFailure(err);
                        }

                        @Override
                        public void onSuccess(String resource) {

                            document=PlayN.json().parse(resource);
                            boolean parsed=parse();
                            if(!parsed && OnLoaded!=null)
                            {
                                OnLoaded.onFailure(new Throwable("Error parsing level"));
                            }
                            else if(OnLoaded!=null)
                                OnLoaded.onSuccess(level);

                        }
                    });
                }
            }
            catch(Exception e)
            {
                // Reached only for exceptions thrown while starting the fetch; failures reported
                // later arrive through the callbacks' onFailure.
                if(OnLoaded!=null)
                    OnLoaded.onFailure(e);
            }

        }
    }

    public String getBackground() {
        return mBackground;
    }

    public void setBackground(String bk) {
        this.mBackground = bk;
    }

    public GameLevelMap getLevelMap() {
        return mMap;
    }

    public void setLevelMap(GameLevelMap Map) {
        this.mMap = Map;
    }


    /**
     * Copies only the key, ID, description, game name, background and music; author, entities,
     * map, filename, rating, plays and publish date stay as they were.
     */
    public void CopyLevel(GameLevel sourcelevel)
    {
        mKey=sourcelevel.getKey();
        mID=sourcelevel.getID();
        mDescription=sourcelevel.getDescription();
        mGameName=sourcelevel.getGameName();
        mBackground=sourcelevel.getBackground();
        mMusic=sourcelevel.getMusic();
    }
    public Double getRating() {
        return mRating;
    }

    public void setRating(Double rating) {
        this.mRating = rating;
    }

    public Long getNumOfReviewers() {
        return mNumOfReviewers;
    }

    public void setNumOfReviewers(Long reviewnum) {
        this.mNumOfReviewers = reviewnum;
    }

    public String getFilename() {
        return this.mJSONfile;
    }

    public String getMusic() {
        return mMusic;
    }

    /**
     * replaceAll treats <res> as a regex, which here matches only the literal text, so
     * "<res>/theme.ogg" becomes "peas/theme.ogg"; a null name is stored as null.
     */
    public void setMusic(String music) {
        this.mMusic = music;
        if(mMusic!=null)
            this.mMusic=mMusic.replaceAll("<res>","peas");
    }

    /**
     * Converts levels that still name a legacy scene background: the background becomes bgsky.png
     * and four layer objects of types Skyland, Hills, Nearland and Grassland are appended to
     * Entities, with t, x, y, w and h values chosen per scene.
     */
    private void MigrateLevel()
    {
        boolean olderbg=false;

        // A null background matches nothing below, since equalsIgnoreCase(null) is false, so such
        // levels are left alone.
        String bg=getBackground();

        for(String bgitem : backgroundimages)
        {
            if(bgitem.equalsIgnoreCase(bg))
            {
                olderbg=true;
                break;
            }
        }
        if(olderbg)
        {
            setBackground("bgsky.png");
            Json.Object skyobj= PlayN.json().createObject();
            skyobj.put("type","Skyland");
            Json.Object hillobj= PlayN.json().createObject();
            hillobj.put("type","Hills");
            Json.Object nearobj= PlayN.json().createObject();
            nearobj.put("type","Nearland");
            Json.Object grassobj= PlayN.json().createObject();
            grassobj.put("type","Grassland");

            // scene4 layers get only x and y; scene5 uses t=2, and the remaining legacy scenes,
            // scene1 to scene3, use t=1.
            if(bg.equals("scene4.png"))
            {
                skyobj.put("x",25);
                skyobj.put("y",9);

                hillobj.put("x",25);
                hillobj.put("y",15);


                nearobj.put("x",25);
                nearobj.put("y",11);

                grassobj.put("x",25);
                grassobj.put("y",14);
            }
            else if(bg.equals("scene5.png"))
            {
                skyobj.put("t",2);
                skyobj.put("x",25);
                skyobj.put("y",6);

                hillobj.put("t",2);
                hillobj.put("x",25);
                hillobj.put("y",13);
                hillobj.put("w",0);
                hillobj.put("h",15);


                nearobj.put("t",2);
                nearobj.put("x",25);
                nearobj.put("y",13);
                nearobj.put("w",0);
                nearobj.put("h",7);

                grassobj.put("t",2);
                grassobj.put("x",25);
                grassobj.put("y",12);
                grassobj.put("w",50);
                grassobj.put("h",15);

            }
            else
            {
                skyobj.put("t",1);
                skyobj.put("x",25);
                skyobj.put("y",6);

                hillobj.put("t",1);
                hillobj.put("x",25);
                hillobj.put("y",11);
                hillobj.put("w",0);
                hillobj.put("h",0);


                nearobj.put("t",1);
                nearobj.put("x",25);
                nearobj.put("y",10);
                nearobj.put("w",0);
                nearobj.put("h",0);

                grassobj.put("t",1);
                grassobj.put("x",25);
                grassobj.put("y",12);
                grassobj.put("w",50);
                grassobj.put("h",10);
            }
            // Entities must be non-null here; otherwise the exception is caught in parse, which
            // then returns false.
            Entities.add(skyobj);
            Entities.add(hillobj);
            Entities.add(nearobj);
            Entities.add(grassobj);

        }
    }

    @Override
    protected boolean parse() {
        // With no document nothing is read and parse still reports success.
        if(document!=null)
        {
            try {
                setKey(ReadLong("key"));
                setID(ReadString("id"));
                setDescription(ReadString("description"));
                setGameName(ReadString("game"));
                setMusic(ReadString("music"));
                setBackground(ReadString("background"));

                Json.Object jobj = ReadObject("author");
                if (jobj != null) {
                    getAuthor().fromJSONObject(jobj);
                }

                // Stored as a JSON array; no entity objects are built here.
                Entities = document.getArray("Entities");
                // The reviewer count is reset to 0 and never read from the document, while the
                // rating is reset and then overwritten from "rating" below.
                mRating = 0.0;
                mNumOfReviewers = 0L;

                setPublishDate(ReadString("pubdate"));
                setNumOfPlay(ReadLong("numplays"));
                setRating(ReadDouble("rating"));
                // Must run last, after background and Entities are read, because it inspects the
                // one and appends to the other.
                MigrateLevel();
            }
            catch(Exception e)
            {
                // Any exception leaves the fields set so far in place and turns into a false
                // result.
                System.out.println("Level Parse Error "+e.getMessage());
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public Json.Object getJsonObject() {

        // Writes the keys parse reads except the reviewer count; after migration the saved
        // background is bgsky.png, which is not in the legacy list, so reloading the saved level
        // does not migrate it twice.
        Json.Object jsonObj=PlayN.json().createObject();

        WriteLong(jsonObj, "key", getKey());
        WriteString(jsonObj, "id", mID);
        WriteString(jsonObj, "description", mDescription);
        WriteString(jsonObj, "game", mGameName);
        WriteString(jsonObj, "music", mMusic);
        WriteString(jsonObj, "background", mBackground);

        if(getAuthor()!=null)
            WriteObject(jsonObj,"author",getAuthor().getJsonObject());

        WriteCollection(jsonObj,"Entities", Entities);
        WriteString(jsonObj,"pubdate",getPublishDate());
        WriteLong(jsonObj, "numplays", getNumOfPlay());

        WriteDouble(jsonObj,"rating",getRating());

        return jsonObj;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public GameUser getAuthor() {
        return mAuthor;
    }

    public void setAuthor(GameUser mAuthor) {
        this.mAuthor = mAuthor;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String mGameName) {
        this.mGameName = mGameName;
    }

    public Long getKey() {
        return mKey;
    }

    public void setKey(Long mKey) {
        this.mKey = mKey;
    }

    public String getPublishDate() {
        return mPublishDate;
    }

    public void setPublishDate(String mPublishDate) {
        this.mPublishDate = mPublishDate;
    }

    public Long getNumOfPlay() {
        return mNumOfPlay;
    }

    public void setNumOfPlay(Long mNumOfPlay) {
        this.mNumOfPlay = mNumOfPlay;
    }


}
