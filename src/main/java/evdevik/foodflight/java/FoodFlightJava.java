package evdevik.foodflight.java;

import evdevik.foodflight.game.FoodFlightController;

import playn.core.PlayN;
import playn.java.JavaPlatform;

/**
 * Desktop start of Food Flight on PlayN's Java backend.
 */
public class FoodFlightJava {

	public static void main(String[] args) {
		JavaPlatform.Config config = new JavaPlatform.Config();
		// The platform is registered before the controller is built: its constructors read
		// PlayN.graphics().
		JavaPlatform.register(config);
		PlayN.run(new FoodFlightController(25));
	}
}
