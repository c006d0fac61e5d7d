/*
 * Moves a sprite diagonally up and to the left, and drops a marker from it that falls 10 pixels
 * per call and then re-anchors at the sprite. reset needs the sprite loaded. It sets both speeds
 * to 5 and starts entry 0 at the bottom edge, a quarter screen beyond the right edge. Each tick,
 * update and then scroll advance the positions. GameScene.count entries move, but only entry 0 is
 * painted, with one marker.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSwarm {
	public Sprite sprite;
	public Sprite markerSprite;
	private int[] xs, ys, drawX, drawY;
	private int count = 1;
	/**
	 * Pixels subtracted from x and y on each update; a caller may change them, and they hold until
	 * the next reset.
	 */
	public int speedX = 3, speedY = 1;

	private static int screenWidth = MelnoVio.ScreenLayout.width;
	private static int screenHeight = MelnoVio.ScreenLayout.height;


	public SpriteSwarm() {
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
	      speedX = 5;
	      speedY = 5;
	      xs[0] = screenWidth+screenWidth/4;
	      ys[0] = screenHeight;	
		 
	     for (int i=0; i<count; i++){
	        	drawX[i] = xs[i] + sprite.getWidth()/2;
	        	drawY[i] = ys[i];
	        }
	}
	
	public final void paint (Graphics g) 
	{
        sprite.setFrame(GAME_SPRITE_FRAME_BALL);
		sprite.setPosition(xs[0], ys[0]);
        sprite.paint(g);
        for (int i=0; i< count; i++)
        {
        	markerSprite.setFrame(GAME_SPRITE_FRAME_BALL);
        	markerSprite.setPosition(drawX[i], drawY[i]);
        	markerSprite.paint(g); 
        }
	}

	final void update() {
		for (int i=0; i<GameScene.count; i++) {
			 xs[i] -= speedX;
			 ys[i] -= speedY;
			// Respawns once the entry leaves the top or reaches the left edge. y is redrawn before
			// x, each into a one-element array.
			if (ys[i] < 0||xs[i]<=0){
				int[] spawn = new int[1];
				fillSpawnY(spawn);
				ys[i] = spawn[0];
				fillSpawnX(spawn);
				xs[i] = spawn[0];
		     }
		    }
	}
	final void scroll() {
		 for (int i=0; i<count; i++) {
			 drawY[i] = drawY[i] + 10;
			 // reset starts the marker at ys itself, but after it falls off-screen it re-anchors
			 // one sprite height lower.
			 if (drawY[i]>screenHeight) {
				
				drawY[i] = ys[i] + sprite.getHeight();
				drawX[i] = xs[i] + sprite.getWidth()/2;
				
			}			
		}
	}
	/* Fills the array with distinct random y positions in successive bands */
	private static void fillSpawnY(int[] array) 
	{
		 // Each accepted value moves the band: min takes the old max and max grows by step, so
		 // later entries get larger y values.
		 int step = screenHeight-50;
		 int min = step;
		 int max = screenHeight-100;
		 int count = 0;
		 boolean isExtracted = true;
		 boolean available = false;
		
		 do
		 {
		    int random = randomInRange(min, max);
		    	
			 
		    // A value already in the array, zeros of a new array included, is rejected and redrawn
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
	/* Fills the array with distinct random x positions to the right of the screen */
	private static void fillSpawnX(int[] array) 
		{
		 // Loops until every slot holds a distinct draw. Unlike fillSpawnY, the range here stays
		 // fixed.
		 int count = 0;
		 boolean isExtracted = true;
		 boolean available = false;
		
		 do
		    {
		     int random = randomInRange(screenWidth + screenWidth/4, screenWidth+30);
		    		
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
		          
		    if (count > array.length - 1) { isExtracted = false; }
		    }  
		  while (isExtracted);

	}
private static int randomInRange(int min, int max) 
{
     	Random rn = new Random ();
     	return min + (Math.abs(rn.nextInt()) % (max - min));	
}


private static final int GAME_SPRITE_FRAME_BALL  = 0;

}
