package unnamed;

import java.util.TimerTask;

/**
 * Advances the game one step per timer tick, only while menuActive is true.
 */
final class GameTicker extends TimerTask {
    private GameScene game;

    /* Sets the reference back to the game layout */
    public GameTicker(GameScene game) {
        this.game = game;
    }

    /* Runs one animation step */
    public final void run() {
    	if (MelnoVio.GameScreen.menuActive) {
    		
        game.checkCollisions();
        
        Paddle plane = game.plane;
        if (plane.game.game.leftPressed)
        {
          // Holding left lowers the frame toward 0 and moves left by 5, stopping at 0.
          if (plane.frame <= 0) plane.frame=0;
      	  else plane.frame = plane.frame-1;
            if (plane.left < 5) plane.left = 0;
            else   plane.left = plane.left - 5;

    	} 
    	else 
    	{
            if (plane.game.game.rightPressed) 
            {
                // Holding right raises the frame to at most 4 and moves right by 5, stopping at the
                // right limit.
                if (plane.frame > 3) plane.frame = 4;
                else plane.frame=plane.frame+1;

                if (plane.left>plane.game.game.screenWidth-MelnoVio.GameScreen.planeSprite.getWidth()-5)
                	plane.left = plane.game.game.screenWidth-MelnoVio.GameScreen.planeSprite.getWidth();
                else plane.left = plane.left + 5;
            } 
            else plane.frame = 2;
        }
    	
    	
          for (int i=0; i<plane.count; i++) 
          {
        	  // The shot rises 25 pixels per tick and restarts from the plane once above the
        	  // threshold.
        	  plane.drawY[i] = plane.drawY[i]-25;
             if (plane.drawY[i]<plane.game.game.screenWidth/4) 
             {
            	plane.drawY[i] = plane.top;
            	plane.drawX[i] = plane.left + MelnoVio.GameScreen.planeSprite.getWidth()/2;
            }			
        }
    	  
    	  
        // phase cycles through 0 to 999, with drawnFormation taking 0 to 3 in steps of 250 ticks.
        // On the tick phase reaches 1000 it resets to 0, and drawnFormation with it.
        game.phase++;
       	if (1000<=game.phase)                    game.phase = 0;
      	if (0<=game.phase && game.phase<250)     game.drawnFormation = 0;
      	if (250<=game.phase && game.phase<500)   game.drawnFormation = 1;
      	if (500<=game.phase && game.phase<750)   game.drawnFormation = 2;
      	if (750<=game.phase && game.phase<1000)  game.drawnFormation = 3;
        
        for (int i=0; i<GameScene.count; i++) {
        
            /* Increase speed after score exceeds 20 */
            if (MelnoVio.GameScreen.score > 20) {
                game.coinSetA[i].speed = 8;
                game.coinSetB[i].speed = 8;
                
                game.coinSetC[i].speedX = 7;
                game.coinSetC[i].speedY = 7;
                game.coinSetD[i].speedX = 7;
                game.coinSetD[i].speedY = 7;
            }
            /* Update to new coordinates */
            game.coinSetA[i].update();
            // Each update call walks all GameScene.count entries of its set, so this loop does
            // count squared updates.
            game.coinSetA[i].scroll();
            
            game.coinSetB[i].update();
            game.coinSetB[i].scroll();
            
            game.coinSetC[i].move();
            game.coinSetC[i].fall();
            
            game.coinSetD[i].update();
            game.coinSetD[i].scroll();
        }
        
        
    }
}
}
