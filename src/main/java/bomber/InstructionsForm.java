/*
 * Shows a fixed help text and returns to the main menu when OK is chosen. The lifecycle methods do
 * nothing because the form has no state of its own.
 */
package bomber;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class InstructionsForm extends Form implements Lifecycle, CommandListener {
    private Command okCommand;
    private BomberMIDlet midlet;

    public InstructionsForm(BomberMIDlet midlet) {
        super("Instructions");
        this.midlet = midlet;
        // The only command on the form; commandAction compares against this instance.
        okCommand = new Command("OK", Command.EXIT, 1);
        this.addCommand(okCommand);
        this.setCommandListener(this);
        // The text is one unlabelled item. Its bonus rules match PlayerController.awardBonuses,
        // and the bomb refill it describes is PlayerController.onOutOfBounds setting bombs back to
        // 5.
        this.append(new StringItem(null, "Nokia 7650:\n" +
                " Control plane by using UP or 2 and DOWN or 8. Drop bombs by using FIRE or 5, and use machine gun with button 1.\n" +
                "Nokia 3650:\n" +
                " Control plane by using UP or 1 and DOWN or 3. Drop bombs by using FIRE or #, and use machine gun with button 4, 5, 6 or 0.\n" +
                "On top left side of the screen are three icons:\n" +
                "First one (the one with cross) represents number of targets left\n" +
                "Second one (with plane) represents number of enemy planes in reserve.\n" +
                "Last one (with clock) represents time, in which you have to complete the mission to get GOLD MEDAL bonus.\n" +

                "When mission is finished, you can be awarded additional bonuses:\n" +
                "KAMIKAZE - you haven't fired gun or dropped bombs entire mission\n" +
                "BOMBER - you haven't fired gun\n" +
                "GUNNER - you haven't dropped any bombs\n" +
                "PRECISION - you destroyed ONLY mission targets (and maybe some trees)\n" +
                "DEVASTATOR - you destroyed all buildings\n" +
                "LUMBER JACK - you chopped down all the trees\n" +
                "TANK BUSTER - all tanks have been destroyed\n" +
                "IRON MAN- you still have all five lives\n" +
                "GOLD MEDAL- you finished level, before timer run off\n" +
                "ACE- you destroyed all enemy planes\n" +
                "CON MAN- almost impossible to get. Destroy all targets without firing or dropping bombs AND without losing lives.\n" +

                "Keep in mind, that it is not always possibile to get bonuses. For example, if your orders are to destroy all tanks, then you won't get TANK BUSTER bonus, as you were only following orders and not doing anything extra.\n" +
                "To get new bombs, simply fly over boundaries of the map (left or right)."));

    }

    /**
     * Lifecycle hooks are empty because the form has no thread or resources to pause, start or
     * stop.
     */
    public void pause() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void commandAction(Command command, Displayable displayable) {
        // Commands from any other displayable are ignored.
        if (displayable == this) {
            if (command == okCommand) {
                // stop does nothing here; it is called so this form follows the same lifecycle
                // order as the other screens.
                stop();
                midlet.showMainMenu();
            }
        }
    }
}
