// Stand-in for the voice SDK's key list (com.voice.sdk): the words a client wants recognised.
package com.voice.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class VoiceKeyEntity {
    public List<String> keys = new ArrayList<>();
}
