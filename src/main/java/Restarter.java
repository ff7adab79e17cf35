/**
 * Starts the death sequence once per game: it flags a transition, switches sounds, sets the
 * player's state and blocks for 500 ms.
 */
public final class Restarter {
    Restarter(){}

    public static void startDeathSequence() {
	if(GameState.screen.gameOver)	{
		return;
	}
	GameState.transitioning=true;
	Scene s=GameState.player;
	try{
		GameState.screen.pauseSound(306);
		GameState.screen.stopSound(306);
		GameState.screen.mediaTime=0;
		GameState.screen.playSound(303);
		GameState.screen.resumeSound(303);
		s.setState(1,false,-1);
		try{
			Thread.sleep(500);
		}
		catch(Exception e){}
	} 
	catch(Exception e) {
		System.out.println("Error:ed32"+e);
	}	
    }
}
