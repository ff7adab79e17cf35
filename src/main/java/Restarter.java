public final class Restarter {
    Restarter(){}

    /**
     * Does nothing once the game is over; otherwise it switches from sound 306 to 303 and plays
     * animation 1 on the scene.
     */
    public static void resetGame() {
	if(GameState.gameScreen.gameOver)	{
		return;
	}
	GameState.restarting=true;
	Scene s=GameState.scene;
	try{
		GameState.gameScreen.pauseSound(306);
		GameState.gameScreen.stopSound(306);
		GameState.gameScreen.mediaTime=0;
		GameState.gameScreen.playSound(303);
		GameState.gameScreen.resumeSound(303);
		s.playAnimation(1,false,-1);
		try{
			// Blocks the calling thread for 0.5 s while the animation starts.
			Thread.sleep(500);
		}
		catch(Exception e){}
	} 
	catch(Exception e) {
		System.out.println("Error:ed32"+e);
	}	
    }
}
