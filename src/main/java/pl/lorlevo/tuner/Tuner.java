/*
 * Runs a guitar tuner as a phone app: a menu list leads to a tuning-preset list, a tuner screen
 * and help and about alerts. Picking a preset shows the tuner canvas, gives it that preset and
 * starts the audio recorder. The recorder calls back into notifyData with sample blocks, which are
 * run through the pitch tracker, and the last result goes to the canvas. Errors from the recorder
 * or the tracker stop recording and show an alert that returns to the menu. Every screen, command
 * and image is built lazily by its getter and reused afterwards.
 */
package pl.lorlevo.tuner;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.ErrorListener;
import unnamed.Environment;
import unnamed.TunerCanvas;
import unnamed.RecorderException;
import unnamed.AudioRecorder;
import unnamed.Settings;
import unnamed.GuitarTunings;
import unnamed.TuningPreset;
import unnamed.SignalFilter;
import unnamed.LogFactory;
import unnamed.PitchPeak;
import unnamed.Logger;
import unnamed.TunerControl;
import unnamed.PitchTracker;

public class Tuner extends MIDlet implements ErrorListener, CommandListener, TunerControl {
    
    /**
     * Tells startApp whether the platform is starting the app for the first time or resuming it
     * after pauseApp.
     */
    private boolean paused;
    
    private AudioRecorder recorder;
    private PitchTracker analyzer;
    private SignalFilter filter;
    private TunerCanvas tunerView;
    /**
     * Presets loaded when the Tune menu entry is chosen, kept in the same order as the entries of
     * lstInstruments so that a list index selects a preset directly.
     */
    private TuningPreset[] tunes;
    private Settings settings;   
    private Logger logger;
    private Form frmConfig;
    private ChoiceGroup cgFftSize;
    private ChoiceGroup cgTargetFreq;
    private TextField tfCSlow;
    private TextField tfCFast;
    private TextField tfCVar;
    private Alert alert;
    private List lstInstruments;
    private List lstMenu;
    private Alert alertAbout;
    private Alert alertHelp;
    private Form frmLog;
    private Command cmdCancel;
    private Command cmdSave;
    private Command cmdBack;
    private Command cmdSelectTune;
    private Command cmdLogClear;
    private Command cmdLogBack;
    private Image imgHelp;
    private Image imgClose;
    private Image imgConfig;
    private Image imgAbout;
    private Image imgTune;
    private Image imgTuner;

    /**
     * Builds the audio pipeline and the tuner canvas, passing this object to each as its listener
     * or controller. Display screens are not built here, apart from the menu built by the delete
     * call below.
     */
    public Tuner() {
        this.paused = false;
        this.recorder = new AudioRecorder(this);
        this.analyzer = new PitchTracker();
        this.filter = new SignalFilter(4, 0.15f, 0.75f);
        this.tunerView = new TunerCanvas(this);
        this.settings = Settings.getInstance();
        this.logger = LogFactory.getLogger(this.getClass());         
        Environment.init();  
        
        if (logger.isDebugEnabled()) {
            logger.debug("Tuner created");
        }  
        // the configuration entry is hidden from the menu
        this.getLstMenu().delete(1);
    }
    
    public void notifyEvent(String msg) {
    }
    
    /**
     * Each row of samples is one block passed to the tracker in order. Only the result of the last
     * block is used for display, so with three rows the first two only update the tracker.
     */
    public void notifyData(int[][] samples) {

        try {
            PitchPeak result = null;
            
            for (int i = 0; i < samples.length; i++) {
                result = this.analyzer.detectPitch(samples[i]);
            }
            
            // The spectrum is redrawn on every callback unless the memory-log setting is on,
            // whether or not a pitch was found.
            if (!this.settings.getLogMemory()) {
                this.tunerView.showSpectrum(this.settings.getSpectrum());
            }

            // A null result happens only when samples has no rows. In that case nothing is shown
            // and no repaint is requested.
            if (result != null) {
                
                // The level is updated on every result, but the pitch is updated only when one was
                // detected. Otherwise the canvas keeps the last pitch it was given.
                if (result.hasPitch()) {    
                    this.tunerView.showPitch(result.getPitch());
                }
                
                this.tunerView.showLevel(result.getLevel());
                
                this.tunerView.repaint();
            } 
        } catch (IOException ex) {
            // Sends the failure through the same path as recorder errors, which stops recording
            // and returns to the menu behind an alert.
            this.notifyError(ex);
        }  
    }
    
    /**
     * Selects the first entry whose text equals val exactly. If nothing matches, for example a
     * stored size of 4096, the group keeps whatever was selected before.
     */
    private static void selectChoice(ChoiceGroup cg, String val) {
        
        int n = cg.size();
        
        for (int i = 0; i < n; i++) {
            if (cg.getString(i).equals(val)) {
                cg.setSelectedIndex(i, true);
                return;
            }
        }
    } 
    
    /**
     * Returns null when nothing is selected. The save handler then fails to parse and leaves every
     * setting unchanged.
     */
    private static String getSelectedChoice(ChoiceGroup cg) {
        int idx = cg.getSelectedIndex();
        
        if (idx != -1) {
            return cg.getString(idx);
        } else {
            return null;
        }
    }
    
    /**
     * Truncates toward zero to one decimal place instead of rounding. For example, 3.47 becomes 34
     * and then 3.4, and -3.47 becomes -3.4.
     */
    public float round10(float value) {
        int x = (int)(value * 10);
        return x / 10.0f;
    }
    
    /**
     * Stops the recorder first so that no further callbacks arrive while the alert is up. The
     * alert is shared and waits for the user, and dismissing it leads to the menu.
     */
    public void notifyError(Exception e) {
        if (this.recorder != null) {
            this.recorder.stop();
        }
        
        Alert alert = this.getAlert();       
        alert.setType(AlertType.ERROR);
        alert.setTitle("Error");    
        
        // A recorder exception carries a message meant for the user and is shown as is. Any other
        // exception is shown with its string form.
        if (e instanceof RecorderException) {
            alert.setString(e.getMessage());      
        } else {                
            alert.setString("Error occured, caused by: " + e);
        }
        
        this.switchDisplayable(alert, this.getLstMenu());
    }
    
    /**
     * Resets the filter before recording so that state from an earlier session is not carried
     * over.
     */
    public void start() {
        this.filter.reset();
        this.recorder.start();
    }
    
    public void stop() {
        this.recorder.stop();
    }

    public void startMIDlet() {
        this.switchDisplayable(null, this.getLstMenu());
    }

    public void resumeMIDlet() {
    }
    
    /**
     * With an alert, the display shows it first and moves to nextDisplayable once it is dismissed.
     * The alert is queued behind earlier screen changes, so one raised by the recorder thread is not
     * covered by the screen that was set just before recording started.
     */
    public void switchDisplayable(final Alert alert, final Displayable nextDisplayable) {
        final Display display = this.getDisplay();
        
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.callSerially(new Runnable() {
                public void run() {
                    display.setCurrent(alert, nextDisplayable);	
                }
            });
        }
    }
    
    /**
     * Finds the screen by comparing it with the cached screen fields. Each branch then reacts only
     * to the commands that screen was given.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == this.frmConfig) {
            if (command == this.cmdCancel) {
                this.switchDisplayable(null, this.getLstMenu());
            } else if (command == this.cmdSave) {
                
                // All five values are parsed before any is stored. If any of them fails, the
                // exception is swallowed, no setting changes and the form still returns to the
                // menu.
                try {
                    int fftSize = Integer.parseInt(Tuner.getSelectedChoice(this.getCgFftSize()));
                    int targetFreq = Integer.parseInt(Tuner.getSelectedChoice(this.getCgTargetFreq()));
                    float cSlow = Float.parseFloat(this.getTfCSlow().getString());
                    float cFast = Float.parseFloat(this.getTfCFast().getString());
                    float cVar = Float.parseFloat(this.getTfCVar().getString());
                    
                    this.settings.setFftSize(fftSize);
                    this.settings.setTargetSampleRate(targetFreq);
                    this.settings.setFastThreshold(cFast);
                    this.settings.setThreshold(cSlow);
                    this.settings.setVariationThreshold(cVar);
                    
                } catch (Exception e) {                  
                }
                
                this.switchDisplayable(null, this.getLstMenu());
            }
        } else if (displayable == this.frmLog) {
            if (command == this.cmdLogBack) {
                this.switchDisplayable(null, this.getLstMenu());
            } else if (command == this.cmdLogClear) {
                this.getFrmLog().deleteAll();
            }
        } else if (displayable == this.lstInstruments) {
            if (command == List.SELECT_COMMAND) {
                this.lstInstrumentsAction();
            } else if (command == this.cmdBack) {
                this.switchDisplayable(null, this.getLstMenu());
            } else if (command == this.cmdSelectTune) {
                // The OK command and selecting a list entry directly do the same thing.
                this.lstInstrumentsAction();
            }
        } else if (displayable == this.lstMenu) {     
            if (command == List.SELECT_COMMAND) {
                this.lstMenuAction();
            }          
        }
    }
    
    
    public Form getFrmConfig() {
        if (frmConfig == null) {
            // The form holds the five items in this order, and the save handler reads them back
            // through the same getters.
            frmConfig = new Form("form1", new Item[] { getCgFftSize(), getCgTargetFreq(), getTfCSlow(), getTfCFast(), getTfCVar() });
            frmConfig.addCommand(getCmdSave());
            frmConfig.addCommand(getCmdCancel());
            frmConfig.setCommandListener(this);
        }
        return frmConfig;
    }
    public Command getCmdSave() {
        if (cmdSave == null) {
            cmdSave = new Command("Ok", Command.OK, 0);
        }
        return cmdSave;
    }

    public Command getCmdCancel() {
        if (cmdCancel == null) {
            cmdCancel = new Command("Cancel", Command.CANCEL, 0);
        }
        return cmdCancel;
    }


    /**
     * One alert instance is reused for every error. notifyError overwrites its type, title and
     * text each time.
     */
    public Alert getAlert() {
        if (alert == null) {
            alert = new Alert("alert");
            alert.setTimeout(Alert.FOREVER);
        }
        return alert;
    }


    public ChoiceGroup getCgFftSize() {
        if (cgFftSize == null) {
            cgFftSize = new ChoiceGroup("FFT size", Choice.EXCLUSIVE);
            cgFftSize.append("256", null);
            cgFftSize.append("512", null);
            cgFftSize.append("1024", null);
            cgFftSize.append("2048", null);
            // Preselects 1024 (index 2). This stays selected when selectChoice finds no match for
            // the stored size.
            cgFftSize.setSelectedFlags(new boolean[] { false, false, true, false });
        }
        return cgFftSize;
    }


    public ChoiceGroup getCgTargetFreq() {
        if (cgTargetFreq == null) {
            cgTargetFreq = new ChoiceGroup("Target freq [Hz]", Choice.EXCLUSIVE);
            cgTargetFreq.append("500", null);
            cgTargetFreq.append("1000", null);
            cgTargetFreq.append("2000", null);
            // Preselects 1000 Hz, at index 1.
            cgTargetFreq.setSelectedFlags(new boolean[] { false, true, false });
        }
        return cgTargetFreq;
    }
    
    public List getLstInstruments() {
        if (lstInstruments == null) {
            lstInstruments = new List("Select tune", Choice.IMPLICIT);
            lstInstruments.addCommand(getCmdBack());
            lstInstruments.addCommand(getCmdSelectTune());
            lstInstruments.setCommandListener(this);
            lstInstruments.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
        }
        return lstInstruments;
    }
    
    /**
     * Shows the tuner before starting the recorder, so that alerts queued by the recorder thread
     * land on top of the tuner screen.
     */
    public void lstInstrumentsAction() {
        getLstInstruments().getString(getLstInstruments().getSelectedIndex());
               
        int idx = this.getLstInstruments().getSelectedIndex();

        // With the menu's ordering, idx is the position in tunes. An index of -1 means nothing is
        // selected, and then the screen stays as it is.
        if (idx != -1) {
            this.switchDisplayable(null, this.tunerView);
            TuningPreset preset = this.tunes[idx];             
            this.tunerView.setTuning(preset); 
            this.start();
        }
    }
    public Command getCmdBack() {
        if (cmdBack == null) {
            cmdBack = new Command("Back", Command.BACK, 0);
        }
        return cmdBack;
    }

    public Command getCmdSelectTune() {
        if (cmdSelectTune == null) {
            cmdSelectTune = new Command("Ok", Command.OK, 0);
        }
        return cmdSelectTune;
    }


    /**
     * Entries are appended in a fixed order. The constructor relies on "Configuration" being at
     * index 1 when it removes that entry.
     */
    public List getLstMenu() {
        if (lstMenu == null) {
            lstMenu = new List("Menu", Choice.IMPLICIT);
            lstMenu.append("Tune", this.getImgTune());
            lstMenu.append("Configuration", this.getImgConfig());
            lstMenu.append("Help", this.getImgHelp());
            lstMenu.append("About", this.getImgAbout());
            lstMenu.append("Exit", this.getImgClose());
            lstMenu.setCommandListener(this);
            lstMenu.setSelectedFlags(new boolean[] { false, false, false, false , false});
        }
        return lstMenu;
    }
    
    /**
     * Dispatches on the text of the selected entry, so the entry labels here must match those
     * appended in getLstMenu exactly.
     */
    public void lstMenuAction() {    
        
       String cmd = this.getLstMenu().getString(this.getLstMenu().getSelectedIndex());
        
        if (cmd != null) {     
            if (cmd.equals("Tune")) {
                
                // tunes
                this.getLstInstruments().deleteAll();
                this.tunes = GuitarTunings.getInstance().getPresets();
                Image tuneIcon = null;
                
                // If the icon resource cannot be loaded, the entries are added with a null image
                // and show text only.
                try {
                    tuneIcon = Image.createImage("/tune.png");
                } catch (IOException ex) {
                }
          
                for (int i = 0; i < this.tunes.length; i++) {
                    TuningPreset preset = tunes[i];                         
                    this.getLstInstruments().append(preset.getName(), tuneIcon);
                }
                
                // Preselects the first preset so that the OK command works without the user moving
                // the selection. An empty preset array leaves the list with nothing selected.
                if (this.tunes.length > 0) {
                    getLstInstruments().setSelectedIndex(0, true);
                }
                
                this.switchDisplayable(null, this.getLstInstruments());
            } else if (cmd.equals("Configuration")) {
                // Recording is stopped before the form is shown so that the new values apply from
                // the next start.
                this.stop();
                // The stored values are converted to their decimal text form so that they match
                // the entry strings, for example 1024 becomes "1024".
                Tuner.selectChoice(this.getCgFftSize(), ""+this.settings.getFftSize() );
                Tuner.selectChoice(this.getCgTargetFreq(), ""+this.settings.getTargetSampleRate());
                this.getTfCSlow().setString(""+this.settings.getThreshold());
                this.getTfCFast().setString(""+this.settings.getFastThreshold());
                this.getTfCVar().setString(""+this.settings.getVariationThreshold());
                this.switchDisplayable(null, this.getFrmConfig());
            } else if (cmd.equals("Help")) {
                this.switchDisplayable(this.getAlertHelp(), this.getLstMenu());
            } else if (cmd.equals("About")) {
                this.switchDisplayable(this.getAlertAbout(), this.getLstMenu());
            } else if (cmd.equals("Exit")) {               
                this.exitMIDlet();
            }            
        }
        
    }

    /**
     * Each threshold field accepts up to 32 characters of decimal input. The values are parsed
     * with Float.parseFloat on save.
     */
    public TextField getTfCSlow() {
        if (tfCSlow == null) {
            tfCSlow = new TextField("CSlow", null, 32, TextField.DECIMAL);
        }
        return tfCSlow;
    }

    public TextField getTfCFast() {
        if (tfCFast == null) {
            tfCFast = new TextField("CFast", null, 32, TextField.DECIMAL);
        }
        return tfCFast;
    }

    public Alert getAlertAbout() {
        if (alertAbout == null) {
            alertAbout = new Alert("About", "Guitar Tuner v1.0 (c) 2010, \n** http://apps.example **\nJohn Doe\n author@mail.example", this.getImgTuner(), null);
            alertAbout.setTimeout(Alert.FOREVER);
        }
        return alertAbout;
    }

    /**
     * Each image getter caches the image after the first successful load. It returns null when
     * loading fails and tries again on the next call.
     */
    public Image getImgTune() {     
        try {
            if (imgTune == null) {
                imgTune = Image.createImage("/tune.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return imgTune;
    }

    public Image getImgConfig() {
        if (imgConfig == null) {
            try {
                imgConfig = Image.createImage("/config.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return imgConfig;
    }

    public Image getImgAbout() { 
        try {
            if (imgAbout == null) {
                imgAbout = Image.createImage("/about.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return imgAbout;
    }
    
    public Image getImgClose() {     
        try {
            if (imgClose == null) {
                imgClose = Image.createImage("/close.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return imgClose;
    }

    public Alert getAlertHelp() {
        if (alertHelp == null) {
            alertHelp = new Alert("Help", "Keys available during tuning:\nLEFT/RIGHT = next/previous tone\nUP/DOWN = decrease/increase sensitivity (useful in noisy env.)\n\n*** http://tuner.example ***", null, null);
            alertHelp.setTimeout(Alert.FOREVER);
        }
        return alertHelp;
    }

    public Image getImgHelp() {
        try {
            if (imgHelp == null) {
                imgHelp = Image.createImage("/help.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return imgHelp;
    }

    public TextField getTfCVar() {
        if (tfCVar == null) {
            tfCVar = new TextField("CVar", null, 32, TextField.DECIMAL);
        }
        return tfCVar;
    }

    public Form getFrmLog() {
        if (frmLog == null) {
            frmLog = new Form("form");       
            frmLog.addCommand(getCmdLogBack());
            frmLog.addCommand(getCmdLogClear());
            frmLog.setCommandListener(this);
        }
        return frmLog;
    }

    public Command getCmdLogBack() {
        if (cmdLogBack == null) {
            cmdLogBack = new Command("Back", Command.BACK, 0);
        }
        return cmdLogBack;
    }

    public Command getCmdLogClear() {
        if (cmdLogClear == null) {
            cmdLogClear = new Command("Clear", Command.SCREEN, 0);
        }
        return cmdLogClear;
    }

    public Image getImgTuner() {
        try {
            if (imgTuner == null) {
                imgTuner = Image.createImage("/tuner.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return imgTuner;
    }
    
    /**
     * Unlike the other image getters, this one does not cache. Every call loads the named resource
     * again and returns null on failure.
     */
    public Image getImage(String name) {
        Image image = null;
        
        try {
            image = Image.createImage(name);  
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return image;
    }
    
    public Display getDisplay() {
        return Display.getDisplay(this);
    }
            
    /**
     * Hands control back to the platform after releasing resources through destroyApp.
     */
    public void exitMIDlet() {
        this.switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * On first start the menu is shown. On resume nothing is changed, so the screen that was
     * current before the pause stays in place.
     */
    public void startApp() {
        if (this.paused) {
            this.resumeMIDlet();
        } else {
            this.startMIDlet();
        }
        
        this.paused = false;
    }
    
    public void pauseApp() {
        this.paused = true;
    }
    
    /**
     * Stops recording before shutting down logging, so the recorder is stopped before the logging
     * shutdown runs.
     */
    public void destroyApp(boolean unconditional) {
        this.stop();
        LogFactory.shutdown();
    }
    
    /**
     * Acts only when the given screen is the tuner canvas. It stops recording and goes back to the
     * preset list rather than to the main menu.
     */
    public void exit(Displayable d) {
        if (d == this.tunerView) {
            this.stop();
            this.switchDisplayable(null, this.getLstInstruments());
        }
    }

}
