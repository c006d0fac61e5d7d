/*
 * Moves a sprite leftward from beyond the right edge with a small vertical wobble, and drops a
 * marker from it that falls 25 pixels per call. reset needs the sprite loaded. It restores speed
 * to 3 and starts entry 0 a quarter screen past the right edge, at y = H/3+20. Each tick, update
 * and then scroll advance the positions. update moves all GameScene.count entries, while paint
 * draws only entry 0 and one marker.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteWave {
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
	/**
	 * tick starts at 1, so the first two updates move y up by 1 each and the first +1 step comes
	 * on the third update.
	 */
	private int tick = 1;

	public SpriteWave() {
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
		xs[0] = screenWidth+screenWidth/4;
		ys[0] = (screenHeight/3+20);
		
	        for (int i=0; i<count; i++){
	        	// The marker's x is xs minus half the sprite width: xs 300 with a 20-wide sprite
	        	// gives 290.
	        	drawX[i] = (xs[i] - sprite.getWidth()/2);
	        	drawY[i] = (ys[i] + sprite.getHeight());
	        }
	}
	
	public final void paint (Graphics g) {
        sprite.setFrame(GAME_SPRITE_FRAME_BALL);
		sprite.setPosition(xs[0], ys[0]);
        sprite.paint(g);
        
        for (int i=0; i<count; i++){
        	 markerSprite.setFrame(GAME_SPRITE_FRAME_BALL);
        	 markerSprite.setPosition(drawX[i], drawY[i]);
        	 markerSprite.paint(g);
         }
	}
	

	final void update() {
		for (int i=0; i<GameScene.count; i++) {
			 tick++;
			 xs[i] -= speed;
			 if ( tick% 4 == 0) { ys[i] += 1;}
			 else {ys[i] -= 1;}
			 // Respawns once x drops below 0, with a new y and then a new x drawn into a
			 // one-element array.
			 if (xs[i] < 0){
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
			 // Each call the marker falls 25 pixels. Past the bottom, it re-anchors at the
			 // sprite's lower edge, half a width left of xs.
			 drawY[i] = drawY[i] + 25;
			 if (drawY[i]>screenHeight) {
				
				drawY[i] = ys[i] + sprite.getHeight();
				drawX[i] = xs[i] - sprite.getWidth()/2;
				
			}			
		}
	}
	/* Fills the array with distinct random y positions in successive bands */
	private static void fillSpawnY(int[] array) 
	{
		 // Bands begin at [H/3+30, H/3+40), and each accepted value moves min to the old max and
		 // adds step to max. For H=320 the bands are 136..145, then 146..281.
		 int step = screenHeight/3+30;
		 int min = step;
		 int max = screenHeight/3+40;
		 int count = 0;
		 boolean isExtracted = true;
		 boolean available = false;
		
		do
		 {
		   int random = randomInRange(min, max);
		    		
		    // A duplicate of any slot, the zeros of a fresh array included, is redrawn without
		    // moving the band.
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
		 // Draws until each slot holds a distinct value; the range stays fixed, unlike fillSpawnY.
		 int count = 0;
		 boolean isExtracted = true;
		 boolean available = false;
		
		 do
		    {
		     int random = randomInRange(screenWidth + screenWidth/4, screenWidth);
		    		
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
private static int randomInRange(int min, int max) {
     	Random rn = new Random ();
     	return min + (Math.abs(rn.nextInt()) % (max - min));	
}

private static final int GAME_SPRITE_FRAME_BALL  = 0;
}
