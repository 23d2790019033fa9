/*
 * Contract for menu themes: a keyed map of icon pairs, a fallback pair and a background value.
 */
package us.elrotro.conferenceapp2.module.menu.themes;

import java.util.Map;

public abstract class BaseTheme {

    public abstract Map<String, int[]> getMenuIcons();

    public abstract int[] getMenuDefaultIcon();

    public abstract int getMenuBackground();
}
