/*
 * Checks that Gson fills the pro switch from the JSON key "switch" along with its url, and reads
 * the fullScreen array into entries whose width is kept.
 */
package com.belribex.lolicam.entity;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigInfoTest {

    @Test
    public void jsonKeySwitchFillsProSwitch() {
        ConfigInfo config = new Gson().fromJson("{\"interstitialProSwitch\":{\"switch\":true,\"url\":\"u\"},"
                + "\"fullScreen\":[{\"brand\":\"b\",\"width\":1080}]}", ConfigInfo.class);
        assertTrue(config.getInterstitialProSwitch().isProSwitch());
        assertEquals("u", config.getInterstitialProSwitch().getUrl());
        assertEquals(1080, config.getFullScreen().get(0).getWidth());
    }
}
