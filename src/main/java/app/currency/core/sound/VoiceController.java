package app.currency.core.sound;

/**
 * Click and key sounds: a main pool of spoken key samples played by id, and a pool of the
 * click tips played by voice-mode name. soundS implements it.
 */
public interface VoiceController {
    void init();

    void loadSounds();

    void load();

    void releaseSounds();

    void play(String voiceMode, boolean isSound);

    void playClick(String voiceMode, boolean isSound);

    void playSound(int soundID, boolean isSound);

    void playTipById(int tipID);

    void release();
}
