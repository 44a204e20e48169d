/*
 * Builds a BSMenu whose constructor receives a new TimeBombCanvas and fixed settings.
 */
import com.bsg.bsmenu2litemidp2.siemens65series.BSMenu;

public class TimeBomb extends BSMenu
{
	public TimeBomb() 
	{
		// Each TimeBomb instance creates its own canvas.
		super(new TimeBombCanvas(),true,true, new int[]{0xffffff,0x000000});
	}
	
}
