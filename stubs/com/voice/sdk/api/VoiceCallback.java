// Stand-in for the voice SDK's callback interface (com.voice.sdk): what a registered client supplies.
package com.voice.sdk.api;

/**
 * The client gives the words it wants recognised and receives each recognised one.
 */
public interface VoiceCallback {
    VoiceKeyEntity getVoiceKeys();

    void onEvent(String resultKey, String locate, String view);
}
