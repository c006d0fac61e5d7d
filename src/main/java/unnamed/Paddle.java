/*
 * Holds the player plane's position and animation frame, plus one shot that starts at the plane's
 * horizontal centre. The ticker moves both each step, and paint draws them through sprites shared
 * from MelnoVio.GameScreen, so those sprites must be loaded before reset or paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Player plane with one shot. Sprites come from MelnoVio.GameScreen and must be loaded before
 * reset.
 */
public final class Paddle {
    int left;
    int top;
    int[] drawX;
    int[] drawY;
    GameScene game;
    int count = 1;
    /**
     * Frame 2 is the level pose the ticker returns to when no key is held; the ticker keeps frames
     * in 0 to 4.
     */
    int frame = 2;
   
   public Paddle(GameScene game) {
	   this.game = game;
	   drawX = new int [count];
       drawY = new int [count];
	    }

   
    public final void reset() 
    {
        // Centres the plane: for a 240-wide screen and a 24-wide sprite, left = 120 - 12 = 108.
        left = game.game.screenWidth / 2 - MelnoVio.GameScreen.planeSprite.getWidth() / 2;
        top = game.game.screenHeight - 50 + MelnoVio.GameScreen.bannerOffset - MelnoVio.GameScreen.planeSprite.getHeight();
        frame = 1;

        for (int i=0; i<count; i++) 
        {
            drawX[i] = left + MelnoVio.GameScreen.planeSprite.getWidth()/2;
            drawY[i] = top;
         }
    }

    public final void paint(Graphics g) 
    {
            MelnoVio.GameScreen.planeSprite.setFrame(frame);
            MelnoVio.GameScreen.planeSprite.setPosition(left, top);
            MelnoVio.GameScreen.planeSprite.paint(g);
            
            for (int i=0; i<count; i++)  
            {
            	MelnoVio.GameScreen.bulletSprite.setFrame(GAME_SPRITE_FRAME_BALL);
                MelnoVio.GameScreen.bulletSprite.setPosition(drawX[0], drawY[0]);
               MelnoVio.GameScreen.bulletSprite.paint(g);
    	    }
    }
    
    private static final int GAME_SPRITE_FRAME_BALL  = 0;
}
