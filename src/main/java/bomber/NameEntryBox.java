/*
 * Text box for up to 12 characters, prefilled with the stored player name. OK saves the text as
 * the new player name and Cancel discards it; both then return to the main menu.
 */
package bomber;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class NameEntryBox
	extends TextBox
	implements Lifecycle, CommandListener
{
	private Command okCommand;
	private Command cancelCommand;

	private BomberMIDlet midlet;
	
	public NameEntryBox(BomberMIDlet midlet){
		super("Enter Your Name", midlet.getEngine().getHighScores().getPlayerName(), 12, 0);
		
		this.midlet = midlet;
	    
		okCommand = new Command("OK", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 2);
		
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	public void pause(){}
	public void start(){}
	public void stop(){}
	
	public void commandAction(Command command, Displayable displayable){
		// Only commands raised by this box are handled.
		if(displayable == this){
			if(command == okCommand){
				// Store the player name:
				stop();
				// A failed save is shown as a fatal error, which ends the MIDlet.
				try {
					this.midlet.getEngine().getHighScores().setPlayerName(this.getString());
				} catch(Exception e){
					this.midlet.showFatalError(e.getMessage());
				}
				// This runs after the catch as well, so showMainMenu follows any showFatalError
				// call.
				this.midlet.showMainMenu();
			} else if(command == cancelCommand){
				stop();
				this.midlet.showMainMenu();
			}
		}
	}
}
