package com.siemens.examples.security;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Simple example to show how to check whether a particular 
 * permission has be granted or not.
 */
public class CheckPermissions extends MIDlet implements CommandListener
{
   private Display display;
   
   private Form screen;
	/**
	 * Permission names must match the platform's names exactly, or the check reports the
	 * permission as unknown.
	 */
	private String[] permissions = 
      {
         "javax.microedition.io.Connector.socket",
         "javax.microedition.io.Connector.serversocket"
	   };
   
   private Command exitCommand = new Command("Exit",Command.EXIT,1);
   
	
	public CheckPermissions()
	{
		   display = Display.getDisplay(this);
         screen = new Form("Checking Permissions");
         screen.addCommand(this.exitCommand);
         screen.setCommandListener(this);
         display.setCurrent(screen);
   }


	/**
	 * Checks each permission and lists the result on the screen.
	 */
	protected void startApp()
	{
      int result;
      screen.deleteAll();
      for (int i=0; i<permissions.length; i++)
        {
           result = checkPermission(permissions[i]);
           // checkPermission returns 1 when granted, 0 when denied and -1 when it cannot be
           // determined yet; any other value appends nothing.
           if (result == 1)
           {
              screen.append(permissions[i]+" allowed");
           }
           else if (result == 0)
           {
              screen.append(permissions[i]+" denied");
           }
           else if (result == -1)
           {
              screen.append(permissions[i]+" unknown");
           }
        }
	   
	}

	/**
	 * Pause is a no-op since there are no background activities or  
	 * record stores that need to be closed.
	 */
	protected void pauseApp()
	{
	}

	/**
	 * Signals that the MIDlet has been destroyed.
	 */
	protected void destroyApp(boolean unconditional)
	{
      // The exit command calls destroyApp itself, so it must signal destruction to the platform
      // here.
      notifyDestroyed();
   }

 
    /**
     * Respond to commands, including exit
     * @param c user command 
     * @param s the screen on which the command was entered
     */
    public void commandAction(Command c, Displayable s) {
        if (c == exitCommand)  {
           destroyApp(true);
        }
    }
   
}
