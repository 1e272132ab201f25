/*
 * Supplies desktop lifecycle callbacks, most of which only log. Before shutdown it applies a macOS
 * Info.plist rewrite and an SSL patch, then asks the user to confirm the exit. After shutdown it
 * sets the intro to show on the next start. macFix rewrites the plist only when the OS name and
 * version match the patch target; otherwise it only prints a message.
 */
package it.talvalix.telematico.application;

import it.talvalix.dt.patch.PatchLauncher;
import it.talvalix.dt.patch.PatchUtils;
import it.talvalix.rcp.core.interfaces.IDesktopAdvisor;
import it.talvalix.telematico.application.log.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class DesktopAdvisor implements IDesktopAdvisor {

    public void preStartup() {
        LogUtil.log(this, LogUtil.DEBUG, "preStartup");

    }

    public void postStartup() {
        LogUtil.log(this, LogUtil.DEBUG, "postStartup");

    }

    public boolean preShutdown() {
        LogUtil.log(this, LogUtil.INFO, "preShutdown");

        boolean result = false;


        // Both patches run before the confirmation, so they are applied even when the user then
        // cancels the exit. A failure in either is logged and swallowed so the dialog still
        // appears.
        try {
        	//fixMac
        	
        	LogUtil.log(this, LogUtil.INFO, "chiamo la macFix");
			macFix();
			//fixWinSSL
			LogUtil.log(this, LogUtil.INFO, "chiamo la sslFix");
			// Skipped when macFix throws, because control jumps straight to the catch.
			new PatchLauncher().sslFix();

		} catch (Exception e) {
			LogUtil.log(this, LogUtil.ERROR, "preShutdown:" + e.getMessage());
			e.printStackTrace();
		}
        
        // A null parent shell leaves the dialog tied to no window. The result is true only for the
        // affirmative button, and that value decides whether shutdown goes on.
        result = MessageDialog.open(MessageDialog.CONFIRM, null, "Conferma Uscita", "Sei sicuro di voler uscire dal Desktop Telematico?", SWT.NONE);

        //return true per chiudere l'applicazioni, false altrimenti
        return result;
    }

    public void postShutdown() {
        LogUtil.log(this, LogUtil.DEBUG, "postShutdown");

        // Sets the workbench preference so the intro page is displayed again at the next launch.
        PlatformUI.getPreferenceStore().setValue(IWorkbenchPreferenceConstants.SHOW_INTRO, true);
    }
    
    
	public void macFix() throws Exception
	{
		
		String os = System.getProperty("os.name");
		String osVersion = System.getProperty("os.version");
		
		System.out.println("OS name: " + os);
		System.out.println("OS version: " + osVersion);
		
		System.out.println("percorso Info.plist: " +System.getProperty("user.dir"));
		System.out.println("file.separator: " +File.separator);
		
		// Info.plist is looked for one directory above the working directory.
		String filePath = System.getProperty("user.dir")+File.separator+".."+File.separator+"Info.plist";
		
		System.out.println("percorso Info.plist: " +filePath);
		// Both properties are compared by exact string equality, so any other version string skips
		// the rewrite.
		if ("Mac OS X".equals(os) && PatchUtils.TARGET_PATCH_MACOS_VERSION.equals(osVersion)) {

		  System.out.println("entro nell'if perch\u00ef\u00bf\u00bd sono macBigSur");
		  
			    System.out.println("filePath: " +filePath);
				Scanner sc = new Scanner(new File(filePath)); 
				
				StringBuffer buffer = new StringBuffer(); 
				while (sc.hasNextLine()) { 
				    buffer.append(sc.nextLine()+System.lineSeparator()); 
				} 
				String fileContents = buffer.toString(); 
				System.out.println("Contents of the file: "+fileContents); 
				sc.close(); 
				
	    		String oldLine = "<string>DesktopTelematico</string>";

				String newLine = "<string>DesktopTelematico1</string>";

				
				// Together, the three replacements change only the second occurrence of oldLine.
				// With two occurrences, step one marks the first as DesktopTelematico1, step two
				// turns the remaining one (the second) into org.eclipse.eclipse, and step three
				// restores the first. With a single occurrence the content ends unchanged.
				// replaceFirst takes a regex, but these patterns hold no metacharacters.
				fileContents = fileContents.replaceFirst(oldLine, newLine);
				
				newLine = "<string>org.eclipse.eclipse</string>";

				
				fileContents = fileContents.replaceFirst(oldLine, newLine);
				
				oldLine = "<string>DesktopTelematico1</string>";

				newLine = "<string>DesktopTelematico</string>";

				
				fileContents = fileContents.replaceFirst(oldLine, newLine);
				
				System.out.println("");

				System.out.println("new data: " + fileContents);

				// The whole file is rewritten, even when no replacement matched.
				FileWriter writer = new FileWriter(filePath);

				writer.append(fileContents);

				writer.flush();
				
				writer.close();
				

		  
		  
		}else {
			System.out.println("sistema operativo non mac");
		}
		
		
	
		
	}//macFix

}//DesktopAdvisor
