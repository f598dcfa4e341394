/*
 * Repaints the game screen and paces its screen states through static counters that other code can
 * read and reset. While tick is 0, each run only repaints. Otherwise tick counts runs while the
 * screen is not -1, and delay skips whole runs. Past demoDuration ticks the screen is forced to
 * 10.
 */
package Velrenor.Javus;

import java.util.Random;
import java.util.TimerTask;

/**
 * Timer task that repaints the game screen and paces each screen state.
 */
class DemoTimer extends TimerTask {
	static Random rand = new Random();
	public static int tick=0;
	public static int phase=2;
	public static int demoState=0;
	private int origin;
	private int demoDuration=450;
	private static int tries=10;
	private static int TriesBeforeStart=5;
	public static int Counter=0;
	public static int savedPeriod=0;
	public static int delay=0;
	private int max;
	private int count;
	private GameScreen canvas;
	public static int frame;
	public static boolean animating=false;

	DemoTimer(GameScreen gc){
			canvas=gc;
			
		origin=GameScreen.phase;
		savedPeriod=canvas.period;
		reset();
		phase=3;
		animating=false;
	}
	
	/**
	 * Restores the counters to their starting values; with tick back at 0, run only repaints until
	 * tick is set above 0.
	 */
	public static void reset()
	{
		tries=10;
		TriesBeforeStart=5;
		tick=0;
		frame=0;
		animating=false;
	}
	
	public void run()
	{
		if(tick==0)
		{	
			canvas.repaint();
			return;
		}
		
		if(canvas.screen!=-1)
			tick++;
		
		// Each run with delay above 0 uses up one step and returns, so a delay of 100 skips the
		// next 100 runs.
		if(delay>0)
		{	delay--;
			return;
		} 
		
		// after the demo duration has passed, switch to screen 10
		if(tick>demoDuration)
		{	System.out.println("Demo");
			canvas.screen=10;
			tick=1;
			
		}
		
		// Screen 0 repaints for ten runs (frame 0 to 9), then moves to screen 1 and falls through
		// to the repaint at the end.
		if(canvas.screen==0)
		{
			if(frame<10){
				canvas.repaint();
				frame++;
			}else{
				frame=0;
				canvas.screen=1;
			}
			
		}
		
		if(canvas.screen==2)
		{	if(frame%3==0)
			{	canvas.repaint();
				animating=false;
				frame=0;
			} else
				frame++;
			return;
		}				
		// Frame is reset to 0 on each repaint, so this branch repaints on every run it reaches,
		// and the delay it sets (10 here, 50 or 100 below) sets the gap between repaints.
		if(canvas.screen==3)
		{	if(frame%10==0)
			{	canvas.repaint();
				frame=0;
				delay=10;
			} else
				frame++;
			return;
		}
		if(canvas.screen==4)
		{	if(frame%10==0)
			{	canvas.repaint();
				frame=0;
				delay=100;
				animating=true;
			} else
				frame++;
			return;
		}		
		if(canvas.screen==5)
		{	if(frame%10==0)
			{	canvas.repaint();
				frame=0;
				delay=100;
				animating=true;
			} else
				frame++;
			return;
		}

		if(canvas.screen==7)
		{	if(frame%10==0)
			{	canvas.repaint();
				frame=0;
				delay=50;
				animating=true;
			} else
				frame++;
			return;
		}
		if(canvas.screen==8)
		{	if(frame%10==0)
			{	canvas.repaint();
				frame=0;
				delay=100;
				animating=true;
			} else
				frame++;
			return;
		}	
		if(canvas.screen==9)
		{	if(frame%10==0)
			{	canvas.repaint();
				frame=0;
				delay=100;
				animating=true;
			} else
				frame++;
			return;
		}
		if(canvas.screen==10)
		{	if(frame%10==0)
			{	canvas.repaint();
				frame=0;
				delay=100;
				animating=true;
			} else
				frame++;
			return;
		}
		
		if(tick>1000000)
			tick=1;
		
		canvas.repaint();
		
	}
	
	
	}
