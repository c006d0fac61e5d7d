/*
 * Moves a sprite rightward across the screen with a small vertical wobble, and drops a marker from
 * it that falls and then re-anchors under the sprite. reset must follow loadSprite and loadMarker,
 * since it reads the sprite size and paint uses both sprites. Each tick, update and then scroll
 * advance the positions. A caller may raise speed, and reset sets it back to 3. Positions are kept
 * for GameScene.count entries, but only entry 0 is painted, with one marker.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteStream {
	public Sprite sprite;
	private Sprite markerSprite;
	private int count = 1;
	private int[] xs;
	private int[] ys;
	public int speed = 3;

	private static int screenWidth = MelnoVio.ScreenLayout.width;
	private static int screenHeight = MelnoVio.ScreenLayout.height;
	private int[] drawX;
	private int[] drawY;
	private int tick = 0;

	public SpriteStream() {
		drawX = new int [count];
		drawY = new int [count];
	}
	
	public final void loadSprite (Image spriteImage, int spriteWidth, int spriteHeight) 
	{
		sprite = new Sprite(spriteImage,spriteWidth,spriteHeight);

	}
	
	public final void loadMarker (Image markerImage, int spriteWidth, int spriteHeight) 
	{
		markerSprite = new Sprite(markerImage,spriteWidth,spriteHeight);
	}
	public final void reset() {
		xs = new int [GameScene.count];
		ys = new int [GameScene.count];
		 fillSpawnX(xs);
		 fillSpawnY(ys);
	     speed = 3;
	     // Entry 0 replaces its random spawn with a fixed start half a screen width left of the
	     // edge.
	     xs[0] = -screenWidth/2;
	     ys[0] = (screenHeight/3+20);
		
	        for (int i=0; i<count; i++)
	        {
	        	drawX[i] = xs[i] + sprite.getWidth()/2;
	        	drawY[i] = ys[i] + sprite.getHeight();
	         }
	}
	
	public final void paint (Graphics g) 
	{
        sprite.setFrame(GAME_SPRITE_FRAME_BALL);
		sprite.setPosition(xs[0], ys[0]);
        sprite.paint(g);
        for (int i=0; i<count; i++)
         {
        	 markerSprite.setFrame(GAME_SPRITE_FRAME_BALL);
        	 markerSprite.setPosition(drawX[i], drawY[i]);
        	 markerSprite.paint(g);
         }
	}

	final void update() {
		for (int i=0; i<GameScene.count; i++) {
			 // tick advances once per entry, so y drifts up 2 pixels every 4 steps: one +1 and
			 // three -1.
			 tick++;
			 xs[i] += speed;
			 if (tick% 4 == 0) { ys[i] += 1;}
			 else {ys[i] -= 1;}
			// Past the right edge, the entry gets a new random y and then a new x, each drawn into
			// a one-element array.
			if (xs[i] > screenWidth){
				 int[] spawn = new int[1];
				 fillSpawnY(spawn);
				 ys[i] = spawn[0];
				 fillSpawnX(spawn);
				 xs[i] = spawn[0];
				}
		}
	}
	final void scroll() 
	{
		 for (int i=0; i<count; i++)
		 {
			 drawY[i] = drawY[i] + 25;
			 // Once the marker falls below the screen, it re-anchors at the bottom of the sprite's
			 // current position, centred horizontally.
			 if (drawY[i]>screenHeight) 
			 {
				 
				drawY[i] = ys[i] + sprite.getHeight();
				drawX[i] = xs[i] + sprite.getWidth()/2;
			 }			
		 }
	}
	/* Fills the array with distinct random y positions in successive bands */
	private static void fillSpawnY(int[] array) 
	{
		 // Draws each value from its own band: the first is [H/3+20, H/3+30), and each later band
		 // starts where the last ended and reaches step further. For H=320 the bands are 126..135,
		 // then 136..261, then 262..387.
		 int step = screenHeight/3+20;
		 int min = step;
		 int max = screenHeight/3+30;
		 int count = 0;
		 boolean isExtracted = true;
		 boolean available = false;
		
		 do
		    {
		 		int random = randomInRange(min, max);
		    		
		 		// A value already in the array, including the zeros of a fresh array, is redrawn
		 		// without moving the band.
		 		for (int i=0; i< array.length; i++) 
		 		{
		 			if (array[i] == random) 
		 			{
		 				available = true;
		 				break;
		 			}
		 		}
		    	
		 		if (available) { available = false; }
		 		else 
		 		{ 
		 			array[count] = random;
		 			count++;
		 			min = max;
		 			max = max + step;   	
		 		}
		          
		 		if (count > array.length - 1) { isExtracted = false; }
		}  
		while (isExtracted);

	}
	/* Fills the array with distinct random x positions to the left of the screen */
	private static void fillSpawnX(int[] array) 
	{
		int count = 0;
		boolean isExtracted = true;
		boolean available = false;
		
		do
		{
			// X spawns lie left of the screen, from -W/2 up to but not including 0.
			int random = randomInRange(-screenWidth/2, 0);
		    		
			for (int i=0; i< array.length; i++) 
			{
				if (array[i] == random) 
				{
					available = true;
					break;
				}
			 }
		    	
			if (available) { available = false; }
			else 
			{ 
				array[count] = random;
				count++;
			}
		          
			if (count > array.length - 1) {isExtracted = false;}
		}  
		while (isExtracted);

	}
	private static int randomInRange(int min, int max) {
		Random rn = new Random ();
	    return min + (Math.abs(rn.nextInt()) % (max - min));	
	}
	
	private static final int GAME_SPRITE_FRAME_BALL  = 0;



}
