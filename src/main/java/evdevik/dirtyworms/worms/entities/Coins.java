/*
 * Plays a coin payout as a timed animation. update adds delta to a timer, and each time the timer
 * passes 1000 it does one of two things. It either places one more Coin one unit above or to the
 * right of the previous one, or, once NumOfCoins coins exist, plays the closing sound, stops and
 * calls Completed. removeFromWorld stops the animation and removes every coin it spawned.
 */
package evdevik.dirtyworms.worms.entities;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.AnimatedEntity;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;
import playn.core.Sound;
import playn.core.util.Callback;

public class Coins extends Entity implements AnimatedEntity
{
	public static String TYPE = "Coins";
	
	public static int STACKUP = 0;
	public static int STACKRIGHT = 1;
	
	private static Image image = loadImage("Coin.png");
	public Sound Noise;
	public int Direction = STACKUP;
	public float NumOfCoins = 0;
	public boolean NoisePlayed = false;
	private float timesincelastcoin = 0;
	private boolean finish = false;
	public float startpos;
	private float lastx;
	private float lasty;
	private Callback<Coins> Completed;
	
	/**
	 * Keeps every spawned coin so that removeFromWorld can take them all out again.
	 */
	private List<Coin> CoinStack;

	public Coins(GameWorld pworld, World pboxworld,float px,float py,float pangle,float numcoins,Callback<Coins> complete)
	{
		super(pworld, pboxworld,px,py,pangle,true);
		mType = TYPE;
	
		startpos = px;
		lastx=px;
		lasty=py;
		timesincelastcoin=0;
		NumOfCoins = numcoins;
		Completed  = complete;
		CoinStack = new ArrayList<Coin>();
	}
	
	
	public void paint(float alpha)
	{
		super.paint(alpha);
		
	}
	
	public void update(float delta)
	{
		if (!finish)
		{
		timesincelastcoin+=delta;
		
		// For example, NumOfCoins 3 stacking up from y 10 places coins at y 9, 8 and 7 on three
		// ticks and finishes on the fourth. NumOfCoins 0 finishes on the first tick.
		if (timesincelastcoin>1000)
			{
			// NumOfCoins is a float, so a fractional count such as 2.5 results in three coins.
			if (CoinStack.size()>=NumOfCoins)
				{
					
					timesincelastcoin = 0;
					PlaySoundFX("coins");
					finish = true;
					if (Completed !=null)
							Completed.onSuccess(this);
				}
			else
			{
				timesincelastcoin = 0;
				// Any Direction other than STACKUP stacks to the right.
				if (Direction == STACKUP) 
					lasty-=getCoinOffset();
				else
					lastx+=getCoinOffset();
				
				System.out.println("Give Coin " + lasty + "," + lastx);
				Coin c = new Coin(wormWorld, boxworld, lastx, lasty, 0f);
				CoinStack.add(c);
				wormWorld.safeadd(c);
				PlaySoundFX("collectioncoin");
	
			}
			
			}
		}
	}
	
	public void removeFromWorld()
	{
		finish = true;
		for (int i=0;i<CoinStack.size();i++)
		{
			Coin c = CoinStack.get(i);
			wormWorld.saferemove(c);
		}
	}

	@Override
	public float getWidth()
	{
		return 4f;
	}

	@Override
	public float getHeight()
	{
		return 2f;
	}
	
	float getMaximumDistance()
	{
		return 15f;
	}
	
	float getCoinOffset()
	{
		return 1f;
	}
	
	public void setPos(float px,float py)
	{
		x = px;
		y = py;
		layer.setTranslation(x,y);
	}
	
	@Override
	public Image getImage()
	{
		return image;
	}
	
	@Override
	public void initPreLoad(GameWorld pworld)
	{
		pworld.GetDynamicLayer().add(layer);
	}


	@Override
	public void initPostLoad(GameWorld pworld)
	{
		
		
	}
	
}
