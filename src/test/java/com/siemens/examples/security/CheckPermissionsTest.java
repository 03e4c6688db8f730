package com.siemens.examples.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Runs the MIDlet in the MicroEmulator host as a device does.
 */
public class CheckPermissionsTest
{
   private static final String SOCKET = "javax.microedition.io.Connector.socket";

   private static final String SERVER = "javax.microedition.io.Connector.serversocket";

   /**
    * Grants socket, denies serversocket, starts the MIDlet headless and waits for the new one's form.
    */
   private MIDlet start() throws InterruptedException
   {
      MIDletSystemProperties.setPermission(SOCKET, 1);
      MIDletSystemProperties.setPermission(SERVER, 0);
      // Kept so that a MIDlet left current by an earlier test is not taken for the new one.
      MIDlet before = MIDletBridge.getCurrentMIDlet();
      Headless.main(new String[] {CheckPermissions.class.getName()});
      // The form appears only after launch, so this polls up to 100 times at 100 ms, about ten
      // seconds.
      for (int i = 0; i < 100; i++)
      {
         MIDlet midlet = MIDletBridge.getCurrentMIDlet();
         Object screen = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
         if (screen instanceof Form && ((Form) screen).size() > 0 && midlet != before
               && midlet.getClass().getName().equals(CheckPermissions.class.getName()))
         {
            return midlet;
         }
         Thread.sleep(100);
      }
      throw new AssertionError("the form did not show");
   }

   /**
    * Asserts the MIDlet's form lists exactly the given lines.
    */
   private void assertLines(MIDlet midlet, String socket, String server)
   {
      Form form = (Form) Display.getDisplay(midlet).getCurrent();
      assertEquals("Checking Permissions", form.getTitle());
      assertEquals(2, form.size());
      // Each line reads as the permission name, a space, then its state.
      assertEquals(SOCKET + " " + socket, ((StringItem) form.get(0)).getText());
      assertEquals(SERVER + " " + server, ((StringItem) form.get(1)).getText());
   }

   /**
    * Launch lists each permission with the state the host's policy gives it.
    */
   @Test
   public void launchListsPolicy() throws Exception
   {
      assertLines(start(), "allowed", "denied");
   }

   /**
    * A resume lists each permission once, as checked again.
    */
   @Test
   public void resumeListsEachPermissionOnceAgain() throws Exception
   {
      MIDlet midlet = start();
      MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
      access.pauseApp();
      // The policy changes while paused, so "unknown" shows resume checked again instead of
      // keeping the launch result.
      MIDletSystemProperties.setPermission(SERVER, -1);
      access.startApp();
      // The size of 2 checked here shows the resume replaced the lines rather than appending to
      // them.
      assertLines(midlet, "allowed", "unknown");
   }

   /**
    * The Exit command sits on the soft key the device keeps for exit commands, and ends the MIDlet.
    */
   @Test
   public void exitOnSoftKeyEndsMidlet() throws Exception
   {
      MIDlet midlet = start();
      Command exit = null;
      for (Object button : DeviceFactory.getDevice().getSoftButtons())
      {
         Command command = ((SoftButton) button).getCommand();
         // The throwaway EXIT command only asks whether this soft key prefers exit commands.
         if (command != null && command.getLabel().equals("Exit")
               && ((SoftButton) button).preferredCommandType(new Command("", Command.EXIT, 1)))
         {
            exit = command;
         }
      }
      assertNotNull(exit);
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(exit,
            Display.getDisplay(midlet).getCurrent());
      // Once the MIDlet ends, it is no longer current.
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }
}
